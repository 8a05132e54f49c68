/*
 * Shows a set of image files as swipeable pages with a row of dot indicators, lets the user delete
 * the shown image, and returns the deleted paths to the caller. The ';'-separated path list from
 * the launching intent fills imagesshow, which the pager adapter, the dots array and the delete
 * dialog all index by the same position held in num. Each deletion removes that index from the
 * list, the dot row and the dots array together so the three stay aligned, then refreshes the
 * pager. Finishing by the back button or by deleting the last image sets a result whose
 * "deleteimgs" extra is the accumulated path string.
 */
package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.tool.EffectType;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.ImageLoader;
import com.evbevan.weiji.tool.ProcessManager;
import com.evbevan.weiji.tool.ScreenManager;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.SoundEffect;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.view.HackyViewPager;
import com.evbevan.weiji.view.ImageShowViewGallery;
import com.evbevan.weiji.view.PhotoView;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EidtImageShowActivity extends Activity implements View.OnClickListener {
	private SkinImageView imagefinish ,imagedelete;
	private List<String> imagesshow;
	/**
	 * Index of the image currently shown; seeded from "postionimg" and updated on each page
	 * change, it is the index the delete dialog removes.
	 */
	private int num =-1;
	private Handler mHandler=new Handler();
	
	ImageShowViewGallery imageview;
	private String imageshowstr;
	private LinearLayout circleViews;
	private ImageView circleView;
	private ImageView[] circleImageViews;
	private WeijiApplication wjapp;
	private RelativeLayout editactionbar;
	private int browseType;
	private HackyViewPager mViewPager;
	private ArrayList<View> pageViews;
	private ImageLoader mImageLoader;
	private int postionimg=0;
	private  SamplePagerAdapter samplepageradapter;
	/**
	 * Paths deleted so far, each followed by ';', e.g. deleting "a.jpg" then "b.jpg" gives
	 * "a.jpg;b.jpg;".
	 */
	private String deleteimages="";
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, where it is then nulled so a second
	 * unregister is skipped.
	 */
	private ScreenOnOffReceiver mScreenOnOffReceiver;
	//屏幕高宽
	public static int screenHeight;  
	public static int screenWidth; 
	
	
	protected static final String ImageShowViewGallery = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		ScreenManager.getScreenManager().pushActivity(this);
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.editimageshow);
		 mImageLoader=new ImageLoader(this);
		 wjapp= (WeijiApplication) getApplication();
		 imageshowstr=getIntent().getStringExtra("Image_name");
		 postionimg=getIntent().getIntExtra("postionimg", 0); 
		 browseType = getIntent().getIntExtra("browseType", 0); 
		 imagesshow=new ArrayList<String>();
		 num=postionimg;
		 // A null or empty extra leaves the list empty, so no dots are built and the delete button
		 // does nothing. Otherwise "a.jpg;b.jpg" yields two entries; String.split drops trailing
		 // empty pieces, so a trailing ';' adds none.
		 if (imageshowstr !=null && !imageshowstr.equals("")) {
				String[] imgstr=imageshowstr.split(";");
				for (int i = 0; i < imgstr.length; i++) {
					imagesshow.add(imgstr[i]);
				}
			}
		 imagefinish=(SkinImageView) findViewById(R.id.edit_finish);
		 imagedelete=(SkinImageView) findViewById(R.id.edit_delete);
		 editactionbar=(RelativeLayout) findViewById(R.id.editactionbar);
		 circleViews = (LinearLayout) findViewById(R.id.circle_view_group);
		 SkinUtils.getInstance().setBitMapBackGround(editactionbar);
		 SkinUtils.getInstance().setBitMapImageForSelector(getApplication(), "/editback.png", "/editback_down.png", imagefinish, R.drawable.btn_selector_edit_back);
		 SkinUtils.getInstance().setBitMapImageForSelector(getApplication(), "/editimagedelete.png", "/editimagedelete_down.png", imagedelete, R.drawable.btn_selector_edit_deleteimage);
		 imagefinish.setOnClickListener(this);
		 imagedelete.setOnClickListener(this);
		 mViewPager = (HackyViewPager) findViewById(R.id.myviewpager);
		 samplepageradapter=new SamplePagerAdapter();
		 mViewPager.setAdapter(samplepageradapter);
		 mViewPager.setCurrentItem(postionimg);
		 mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// keep the index of the shown image for deletion
					num = position;
					// Marks the selected dot pressed and every other dot normal; circleImageViews
					// is filled below in onCreate, before any page change can be delivered.
					for (int i = 0; i < circleImageViews.length; i++) {
						circleImageViews[position]
								.setBackgroundResource(R.drawable.indicator_normal_pressed);

						if (position != i) {
							circleImageViews[i]
									.setBackgroundResource(R.drawable.indicator_normal);
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		 circleViews.setVisibility(View.VISIBLE);
		 // One 10x10 dot per image, in list order, so dot i matches page i; the dot at postionimg
		 // starts pressed.
		 circleImageViews = new ImageView[imagesshow.size()];
		 pageViews = new ArrayList<View>();
		 for (int i = 0; i < imagesshow.size(); i++) {
			 circleView = new ImageView(this);

				LinearLayout.LayoutParams circleLayoutParams = new LinearLayout.LayoutParams(
						10, 10);
				circleLayoutParams.setMargins(5, 20, 5, 50);
				circleView.setLayoutParams(circleLayoutParams);

				circleImageViews[i] = circleView;
				if (i == postionimg) {
					circleImageViews[i]
							.setBackgroundResource(R.drawable.indicator_normal_pressed);
				} else {
					circleImageViews[i]
							.setBackgroundResource(R.drawable.indicator_normal);
				}
				circleViews.addView(circleImageViews[i]);
			}
		 // Browse mode (browseType 1) hides the edit bar, so no delete is offered, and pages close
		 // the screen on tap (see instantiateItem).
		 if(browseType==1){
			 editactionbar.setVisibility(View.GONE);
		 }
		 registScreenOnOffReceiver();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Once the screen has gone off, the receiver below clears isStarted, so the next resume
		// takes the second branch and passes false.
		if(ProcessManager.isStarted){
			ProcessManager.getInctance().startSecurity(this);
		} else {
			ProcessManager.getInctance().startSecurity(this, ProcessManager.isStarted);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		ProcessManager.getInctance().setIsForeground();
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		if (mScreenOnOffReceiver != null) {
			unregisterReceiver(mScreenOnOffReceiver);
			mScreenOnOffReceiver = null;
		}
		super.onDestroy();
	}
	/**
	 * Moves the pager back to num; scheduleDismissOnScreenControls posts it after 500 ms, removing
	 * any pending post first so only the latest request runs.
	 */
	private Runnable mDismissOnScreenControlRunner=new Runnable() {
		public void run() {
			mViewPager.setCurrentItem(num);
		}
	};
	private void scheduleDismissOnScreenControls(){
		mHandler.removeCallbacks(mDismissOnScreenControlRunner);
		mHandler.postDelayed(mDismissOnScreenControlRunner,500);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_finish:
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			Intent DeleteIntent = new Intent();
			DeleteIntent.putExtra("deleteimgs", deleteimages);
			// Result code EventUtils.ShowImgId with the deleted paths, an empty string when
			// nothing was deleted.
			setResult(EventUtils.ShowImgId, DeleteIntent);
			finish();
			break;
		case R.id.edit_delete:
			if(imagesshow!=null && imagesshow.size()>0){
			showDeleteImageDialog();
			}
			break;
		default:
			break;
		}
	}
	
	protected void showDeleteImageDialog() {
			//删除选中图片
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("删除该图片？");
			builder.setTitle("提示");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					SoundEffect.getInstance().playEffect(EffectType.Pop);
					// num starts at postionimg and tracks the pager, so it is checked against the
					// list size before anything is removed.
					if(num!=-1){
						if(imagesshow.size()>num){
						String str2url=imagesshow.get(num);
						deleteimages=deleteimages+str2url+";";
					    wjapp.setIsrevise(true);
					    wjapp.setIsrevise_img(true);
						// The list, the dot views in circleViews and the circleImageViews array
						// are all cut at the same index so dot i keeps matching page i.
						imagesshow.remove(num);
						circleViews.removeViewAt(num);
						List<ImageView> dots = new ArrayList<ImageView>(Arrays.asList(circleImageViews));
						dots.remove(num);
						circleImageViews = dots.toArray(new ImageView[dots.size()]);
						// Keeps num on a valid page after the last one is removed: with 3 images
						// and num 2, the list shrinks to 2 and num becomes min(2, 1) = 1. Deleting
						// the only image makes num -1, but the screen then finishes.
						num = Math.min(num, imagesshow.size() - 1);
						// Because getItemPosition returns POSITION_NONE, this rebuilds every page,
						// so the pager shows the shifted list.
						samplepageradapter.notifyDataSetChanged();
						// Deleting the final image ends the screen with the same result the back
						// button sets.
						if(imagesshow.size()==0){
							Intent DeleteIntent = new Intent();
							DeleteIntent.putExtra("deleteimgs", deleteimages);
							setResult(EventUtils.ShowImgId, DeleteIntent);
							finish();
						}
						}
					}
				}
			});
			
			builder.create().show();
	}
	/**
	 * Builds one thumbnail view per path, each scaled to 100 dp high and turned by the picture's
	 * stored degree.
	 */
	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imagesshow.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				imageview = new ImageShowViewGallery(EidtImageShowActivity.this);
			} else {
				imageview = (ImageShowViewGallery) convertView;
			}
			imageview.setAdjustViewBounds(true);

			imageview.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			File urlfile = new File(imagesshow.get(position));
			int Degree=Util.readPictureDegree(imagesshow.get(position));
			// Decodes the file bounded by 200 dp each way, then rescales to 100 dp high keeping
			// the aspect ratio: a 300x200 bitmap with h = 200 px gets w = 300*200/200 = 300.
			Bitmap bmp=Util.getBitmapFromFile(urlfile,EventUtils.Dp2Px(WeijiApplication.getApplication(), 200), EventUtils.Dp2Px(WeijiApplication.getApplication(), 200));
			int h = EventUtils.Dp2Px(WeijiApplication.getApplication(), 100);
			int w = bmp.getWidth()*h/bmp.getHeight();
			bmp= Bitmap.createScaledBitmap(bmp, w, h, false);
			// Rotation is applied after scaling, so a 90 degree turn swaps the final width and
			// height.
			if(Degree!=0){
				bmp=Util.rotaingImageView(Degree, bmp);
			}
			imageview.setImageBitmap(bmp);
			return imageview;
		}
	}
	/**
	 * One PhotoView per path, built on demand by instantiateItem and taken out again in
	 * destroyItem.
	 */
	private class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imagesshow.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// In browse mode the listener consumes every touch and closes the screen when a finger
			// lifts.
			if(browseType ==1){
				photoView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_UP){
							finish();
						}
						return true;
					}
				});
			}
			// Exceptions while loading or adding are swallowed; the PhotoView is still returned,
			// though it is then not in the container.
			try {
				mImageLoader.diaPlayImagezoom(imagesshow.get(position), photoView , ImageLoader.TYPE_ZOOM);
				container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
			} catch (Exception e) {
			}
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed makes notifyDataSetChanged destroy and recreate all
			// pages after a delete.
			return POSITION_NONE;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own view, as instantiateItem returns the very view it adds.
			return view == object;
		}
		@Override
		public void finishUpdate(View container) {}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) { }
		@Override
		public void startUpdate(View container) {
		}

	}
	private void registScreenOnOffReceiver() {
		mScreenOnOffReceiver = new ScreenOnOffReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenOnOffReceiver, filter);
	}
	class ScreenOnOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen off clears the shared flag that onResume reads.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
				ProcessManager.isStarted = false;
			}else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
			}
		}
	}
}
