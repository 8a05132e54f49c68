/*
 * Shows the almanac entry for the date string passed in the "date" intent extra, loaded through
 * LaoHuangliDbManager. If the extra is missing or empty, or no record is found, the scroll area is
 * hidden and only the title bar with its back button remains. Otherwise the solar and lunar date
 * strings are reformatted and each almanac field is placed in its own TextView.
 */
package com.evbevan.weiji.calender.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.model.LaoHuangliModel;
import com.evbevan.weiji.calender.util.LaoHuangliDbManager;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;

public class OldAlmanacActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the window feature request
		// fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String date = getIntent().getStringExtra("date");
		LaoHuangliModel model = null;
		if (date != null && !date.equals("")) {
			LaoHuangliDbManager dbManager = new LaoHuangliDbManager(this);
			model = dbManager.getLaoHuangli(date);
		}
		MobclickAgent.onEvent(this, "calendarold", "日历老黄历查看");
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.calendar_old_layout);
		initView(model);
	}

	private void initView(LaoHuangliModel model) {
		findViewById(R.id.title_root);
		SkinImageView titleBackView = (SkinImageView) findViewById(R.id.title_back);
		titleBackView.setOnClickListener(this);
		if (model == null) {
			findViewById(R.id.calendar_scroll).setVisibility(View.GONE);
			return;
		}
		String newDate = model.getCalendar();
  		// The solar string is split on single spaces. With five or more parts, "A B C D E" becomes
  		// "A BC D" and E becomes the constellation text. With fewer parts the string is shown as
  		// is and the constellation text is empty.
  		String[] newdates = newDate.split(" ");
		String xinzuos = "";
		if (newdates.length >= 5) {
			newDate = newdates[0] + " " +newdates[1] +newdates[2] + " " + newdates[3];
			xinzuos = newdates[4];
		}
		
		String oldDate = model.getLunarcalendar();
		// With three or more parts the first part is replaced by the 农历 prefix, so "X Y Z" becomes
		// "农历 Y Z".
		String[] oldDates = oldDate.split(" ");
		if (oldDates.length >= 3) {
			oldDate = "农历" +" "+ oldDates[1] +" "+ oldDates[2];
 
		}
		
		TextView newCalendar = (TextView) findViewById(R.id.calendar_new);
		newCalendar.setText(newDate);
		
		TextView oldCalendar = (TextView) findViewById(R.id.calendar_old);
		oldCalendar.setText(oldDate);
		
		TextView xinzuo = (TextView) findViewById(R.id.calendar_xingzuo);
		xinzuo.setText(xinzuos);
		
		TextView yi = (TextView) findViewById(R.id.calendar_yi);
		yi.setText(model.getAppropriate());

		TextView ji = (TextView) findViewById(R.id.calendar_ji);
		ji.setText(model.getTaboo());

		TextView shiye = (TextView) findViewById(R.id.calendar_shiye);
		shiye.setText(model.getCause());

		TextView jingshang = (TextView) findViewById(R.id.calendar_jingshang);
		jingshang.setText(model.getBusiness());

		TextView qiuming = (TextView) findViewById(R.id.calendar_qiuming);
		qiuming.setText(model.getFame());

		TextView waichu = (TextView) findViewById(R.id.calendar_waichu);
		waichu.setText(model.getGoOut());

		TextView hunlian = (TextView) findViewById(R.id.calendar_hunlian);
		hunlian.setText(model.getLove());
		
		TextView juece = (TextView) findViewById(R.id.calendar_juece);
		juece.setText(model.getDecision());
	}

	/**
	 * Only the back button registers this listener, so any click here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
