/*
 * Shows a list of recommended apps. Once the view exists, the title text and the menu button are
 * wired to open the sliding side menu, and skin colors are applied. If the time check passes, a
 * blocking progress dialog appears while a single background thread runs the network query.
 * handlertype gets the result on the main thread. A non-null result replaces the cached rows in
 * the database; a null result falls back to the cached rows. Tapping a row opens that app's
 * download address and records an analytics event.
 */
package com.evbevan.weiji.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.adapter.TuiJianAdapter;
import com.evbevan.weiji.animation.LeftMenuAnimation;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.TuiJianModel;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.TypeApi;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecommendActivity  extends  Fragment{

	/**
	 *精品推荐的页面
	 *
	 *   */
	private LinearLayout allbg;
	private SkinImageView imagecancle;
	private ProgressDialog dialog;
	private ListView listview;
	private TextView titleimage;
	private RelativeLayout editactionbar;
	private View root;
	/**
	 * Set by handlertype from the network or the database, and the adapter is given this same
	 * list, so click positions index into it directly.
	 */
	private	List<TuiJianModel > list;
	/**
	 * One worker thread runs taskType; onDestroy shuts it down so it takes no new tasks once the
	 * fragment is gone.
	 */
	private	ExecutorService  executorService = Executors.newSingleThreadExecutor();  
	@Override
	public void onResume() {
		super.onResume();
		// Reports that the page is visible to the analytics agent; the matching pause call is in
		// onPause.
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		executorService.shutdown();
	}
	
	public View  onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState){
		
		// Inflated with no parent; views are looked up later, in onActivityCreated, through
		// getView.
		return inflater.inflate(
				R.layout.tuijian, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		root = getView();
		titleimage = (TextView)root.findViewById(R.id.title_name);
		titleimage.setText("精品推荐");

		SkinUtils.getInstance().setTextViewColor(titleimage);
		// The title text and the back icon run the same steps: flatten the behind-menu scroll, set
		// its canvas transformer, show the color menu, then open the menu. The hosting activity
		// must be both a BaseActivity and a FragmentChangeActivity, or the casts throw.
		titleimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LeftMenuAnimation lMA = new LeftMenuAnimation();
				((BaseActivity)getActivity()).getSlidingMenu().setBehindScrollScale(0f);
				((BaseActivity)getActivity()).getSlidingMenu().setBehindCanvasTransformer(lMA.getDownTransformer());
				((BaseActivity)getActivity()).getColorMenuFragment().getcolorMenuView().setVisibility(View.VISIBLE);
				((FragmentChangeActivity)getActivity()).openMenu();
			}
		});
		editactionbar = (RelativeLayout)root.findViewById(R.id.editactionbar);
		allbg = (LinearLayout) root.findViewById(R.id.allbg);
		imagecancle = (SkinImageView)root.findViewById(R.id.title_back);
		imagecancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LeftMenuAnimation lMA = new LeftMenuAnimation();
				((BaseActivity)getActivity()).getSlidingMenu().setBehindScrollScale(0f);
				((BaseActivity)getActivity()).getSlidingMenu().setBehindCanvasTransformer(lMA.getDownTransformer());
				((BaseActivity)getActivity()).getColorMenuFragment().getcolorMenuView().setVisibility(View.VISIBLE);
				((FragmentChangeActivity)getActivity()).openMenu();
			}
		});
		SkinUtils.getInstance().setColorForBg(0,allbg,R.color.wholebg);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity(), "/mainmenu.png", "/mainmenu_down.png", imagecancle,R.drawable.btn_selector_mainmenu);
		SkinUtils.getInstance().setBitMapBackGround(editactionbar);
		listview=(ListView)root.findViewById(R.id.thlistview);
		// arg2 is the row position. The row's download string is opened with ACTION_VIEW in a new
		// task, and the app name is sent as the event label.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					   //arg2是点击位置
					    String urldown= list.get(arg2).getAppdown(); //获取每一个app对应的应用地址
					    String appname=list.get(arg2).getAppname();
					    MobclickAgent.onEvent(getActivity(), "Boutique", appname);
					    Uri uri = Uri.parse(urldown);  
				        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        startActivity(it);
			}
		});

		// The dialog can't be cancelled, so the user waits until handlertype dismisses it.
		// Submitting before show is fine: the result is posted to the main thread, so it can't be
		// handled before this method returns.
		if(isShowRecommend()){
			//添加加载动画
			dialog=new ProgressDialog(getActivity());
			dialog.setTitle(null);
			dialog.setMessage("数据加载中。。。");
			dialog.setCancelable(false);
			executorService.submit(taskType);
			dialog.show();
		}

	}

	/**
	 * Runs on the executor thread and puts the query result, or null, in msg.obj, so the database
	 * and view work happen in handlertype.
	 */
	private Runnable taskType= new Runnable(){ 
		public void run(){
			 Message msg=new Message();
			 msg.obj=TypeApi.getInstance().queryTUIJIAN(); //调用网络，获取数据
			 handlertype.sendMessage(msg);   
		  }
	   };
	   
	   
	private Handler handlertype = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				//获取数据  保存数据库
				if(msg.obj!=null){
					// The old rows are cleared before inserting, so the table ends up holding only
					// the newly fetched rows.
					DBManager.getInstance().deletetabletuijian(); // 先删除推荐的数据库
					list=(List<TuiJianModel>) msg.obj;
					for (int i = 0; i < list.size(); i++) {
						String appclassuid=list.get(i).getAppclassuid();
						String appname=list.get(i).getAppname();
						String appicon=list.get(i).getAppicon();
						String appdown=list.get(i).getAppdown();
						String appcompany=list.get(i).getAppcompany();
						String appclassname=list.get(i).getAppclassname();
						String applink=list.get(i).getApplink();
						String appsort=list.get(i).getSort();
						DBManager.getInstance().inserttuijian(list.get(i).getId(),appclassuid, appname, appicon, appdown, appcompany, appclassname, applink,appsort); //保存到数据库中
					}
					// The dialog is dismissed before the activity check, so it closes even if the
					// fragment has detached; the database is already updated by this point.
					dialog.dismiss();
					if(getActivity()==null) return;
					TuiJianAdapter adapter = new TuiJianAdapter(getActivity(), list);
					listview.setAdapter(adapter);
				}else{
					
					list=DBManager.getInstance().selecttuijian();//读取数据库里面的东西
					dialog.dismiss();
					if(getActivity()==null) return;
					// Two or fewer cached rows count as a failed load. With 2 rows a toast is
					// shown and no adapter is set; with 3 rows the list is shown.
					if(list.size()<=2){
						Toast.makeText(getActivity(), R.string.data_acquisition_failure, Toast.LENGTH_SHORT).show();
						return;
					}
					TuiJianAdapter adapter = new TuiJianAdapter(getActivity(), list);
					listview.setAdapter(adapter);
				}
			}
		};

		/**
		 * Builds a fixed start moment by overwriting the fields of the current time. Returns true
		 * once the current time in milliseconds has reached that moment.
		 */
		private boolean isShowRecommend(){
			Time time = new Time();
			time.setToNow();
			time.year = 2014;
			time.month = 10;
			time.monthDay = 7;
			time.hour =0;
			time.minute = 0;
			time.second = 0;
			long timeOfstart = time.toMillis(true);
			time.set(timeOfstart);
			time.setToNow();
			long timeOfNow = time.toMillis(true);
			return timeOfNow >= timeOfstart;
		}
}
