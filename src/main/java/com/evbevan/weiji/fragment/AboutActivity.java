/*
 * Shows the about screen as a Fragment. It inflates the about layout, applies the current skin to
 * the title, background, back button and action bar, shows the installed version name, and reacts
 * to taps. onViewCreated wires four views to onClick, which opens a web page for two of them and
 * returns to the sliding menu for the back button and the title. onResume and onPause report the
 * screen to the Umeng MobclickAgent analytics.
 */
package com.evbevan.weiji.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.animation.LeftMenuAnimation;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Fragment implements View.OnClickListener{
	private TextView textview;
	private TextView guanyubanbenhao;
	private SkinImageView imagecancle;
	private TextView titleimage;
	private String version;
	private TextView guanyuweibo;
	private LinearLayout allbg;
	private RelativeLayout editactionbar;
	private View root;
	private ImageView imageicon;

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// Because the parent is null, the layout root's layout parameters are not resolved against
		// container.
		return inflater.inflate(R.layout.about, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// getView returns the view created by onCreateView, the same one passed in as view.
		root = getView();
		textview = (TextView) root.findViewById(R.id.guangwangdizhi);
		guanyubanbenhao = (TextView) root.findViewById(R.id.guanyubanbenhao);
		guanyuweibo = (TextView) root.findViewById(R.id.guanyuweibo);
		imagecancle = (SkinImageView) root.findViewById(R.id.title_back);
		editactionbar = (RelativeLayout) root.findViewById(R.id.editactionbar);
		imageicon = (ImageView) root.findViewById(R.id.imageicon);
		titleimage = (TextView) root.findViewById(R.id.title_name);
		titleimage.setText("关于我们");
		SkinUtils.getInstance().setTextViewColor(titleimage);
		// The title text acts as a second back control and goes through backCancel, just as the
		// back button does.
		titleimage.setOnClickListener(this);
		allbg = (LinearLayout) root.findViewById(R.id.allbg);
		SkinUtils.getInstance().setColorForBg(0, allbg, R.color.wholebg);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getApplication(),"/mainmenu.png","/mainmenu_down.png",imagecancle,R.drawable.btn_selector_mainmenu);
		SkinUtils.getInstance().setBitMapBackGround(editactionbar);
		textview.setOnClickListener(this);
		guanyuweibo.setOnClickListener(this);
		imagecancle.setOnClickListener(this);

		PackageManager  manager = getActivity().getPackageManager();
		try {
			// Reads the version name of this app's own package; if the lookup fails, the label
			// keeps its layout text.
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(),0);
			version = info.versionName;
			guanyubanbenhao.setText("版本号:"+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		try {
			ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo(
					getActivity().getPackageName(), PackageManager.GET_META_DATA);
			// The channel value is only logged; appending an empty string prints a missing value
			// as "null".
			String msg = applicationInfo.metaData.getString("UMENG_CHANNEL");
			Log.e("channel",msg+"");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	 @Override  
	    public void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(getActivity());
	    }
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(getActivity());
	    }

	    
	/**
	 * This override and the lifecycle overrides after it only call through to the superclass.
	 */
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
    }

	@Override  
    public void onDestroy() {  
        super.onDestroy(); 
    }  
	
	@Override  
    public void onDetach() {  
        super.onDetach(); 
    }   
	

    @Override  
    public void onStart() {  
        super.onStart(); 
    }  

    @Override  
    public void onStop() { 
        super.onStop(); 
    }  

	
	@Override
	public void onClick(View v) {
		
		// Dispatches by view id; any other id falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.guanyuweibo:
			Uri uriu = Uri.parse("http://weibo.example/u/1000000000");
			// ACTION_VIEW with a web URI hands the address to whichever installed app handles it.
			Intent itu =new Intent(Intent.ACTION_VIEW,uriu);
			this.startActivity(itu);
			break;
			case R.id.guangwangdizhi:
				 Uri uri = Uri.parse("http://www.company.example");  
				 Intent it =new Intent(Intent.ACTION_VIEW,uri);
				 this.startActivity(it);
			break;
		case R.id.title_back:
			backCancel();
			break;
		case R.id.title_name:
			backCancel();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Returns to the sliding menu. It resets the behind scroll scale to 0, installs the down
	 * transformer from LeftMenuAnimation, shows the colour menu view and opens the menu. The
	 * hosting activity must be both a BaseActivity and a FragmentChangeActivity, or the casts
	 * throw ClassCastException.
	 */
	private void backCancel(){
		LeftMenuAnimation leftMenuAnimation = new LeftMenuAnimation();
		((BaseActivity)getActivity()).getSlidingMenu().setBehindScrollScale(0.0f);
		((BaseActivity)getActivity()).getSlidingMenu().setBehindCanvasTransformer(leftMenuAnimation.getDownTransformer()); 
		((BaseActivity)getActivity()).getColorMenuFragment().getcolorMenuView().setVisibility(View.VISIBLE);
		((FragmentChangeActivity)getActivity()).openMenu();
	}
	

}
