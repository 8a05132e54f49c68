/*
 * Floating edit menu: a stack of five icon-and-label items above a rotating toggle image, hosted
 * in a parent view that the caller adds to the WindowManager and registers with setParentView.
 * explan plays a sound, animates the stack out and rotates the toggle to -135 degrees. collapse
 * reverses both, and when its animation ends it removes the parent from the window and shows the
 * external button again. Tapping an item forwards a numeric code to EventUtils.OnEditMeun and
 * tears the window down the same way, without animation.
 */
package com.evbevan.weiji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.animation.SatelliteAnimationCreator;
import com.evbevan.weiji.tool.EffectType;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.SoundEffect;

public class EditMenuView extends FrameLayout implements View.OnClickListener{

	private FrameLayout mFrameLayout;
	private WindowManager mWindowManager = null;
	private SkinImageView mImageView;
	private BottomToolView mReacoderHandleView;//录音
	/**
	 * The three arrays are read by the same index i, so entry i of the normal icons, pressed icons
	 * and labels is one item. They must keep the same length and order.
	 */
	private int [] mImageResouce = {R.drawable.ic_remark_icon,R.drawable.ic_handle_icon,R.drawable.ic_photo_icon
			,R.drawable.ic_camar_icon,R.drawable.ic_recorder_icon};
	private int [] mImageResoucePress = {R.drawable.ic_remark_icon_press,R.drawable.ic_handle_icon_press,R.drawable.ic_photo_icon_press
			,R.drawable.ic_camar_icon_press,R.drawable.ic_recorder_icon_press};
	private int [] mTextResouce = {R.string.addreamrks,R.string.handwriting,R.string.photo,R.string.takeapicture,R.string.addauido};
	
	/**
	 * The constructor replaces both defaults with pixel values for 60dp and 5dp.
	 */
	private int mVstep = 70;
	private int mHstep = 10;
	private EventUtils mEventUtils = null;
	/**
	 * Must be set before collapse or any item click, since both remove it from mWindowManager and
	 * hide it.
	 */
	private View mParentView;//需要的秒腾越的layout子view的父view
	
	private SkinImageView mExteButtonView;
	
	private Context context;
	public EditMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mEventUtils = EventUtils.getInstance();
		mVstep = EventUtils.Dp2Px(getContext(), 60);
		mHstep = EventUtils.Dp2Px(getContext(), 5);
		init();
	}
	public SkinImageView getmExteButtonView() {
		return mExteButtonView;
	}
	public void setmExteButtonView(SkinImageView mExteButtonView) {
		this.mExteButtonView = mExteButtonView;
	}
	
	public void explan(){
		SoundEffect.getInstance().playEffect(EffectType.Pop);
		mFrameLayout.startAnimation(SatelliteAnimationCreator.createItemOutAnimation(getContext(), 0, 0, 0, 0, 0.9f, 1.0f));
		mImageView.startAnimation(SatelliteAnimationCreator.createImageRotateAnimation(0, -135));
	}
	
	public void collapse(){
		SoundEffect.getInstance().playEffect(EffectType.InsertAbort);
		// Detaching the listener of an unfinished animation first stops clearAnimation from firing
		// its end callback, which would remove the parent view early.
		if (mFrameLayout.getAnimation() != null) {
			mFrameLayout.getAnimation().setAnimationListener(null);
		}
		mFrameLayout.clearAnimation();
		mImageView.clearAnimation();

		mFrameLayout.startAnimation(SatelliteAnimationCreator.createItemInAnimation(getContext(), 0, 0, 0, 0, 0.9f, 1.0f));
		mImageView.startAnimation(SatelliteAnimationCreator.createImageRotateAnimation(-135, 0));
		
		// This listener goes on the collapse animation just started. Teardown waits until the
		// items have animated back in.
		mFrameLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mWindowManager.removeView(mParentView);
				mParentView.setVisibility(View.GONE);
				if(mExteButtonView != null){
					mExteButtonView.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	
	public void setParentView(View parentView){
		this.mParentView = parentView;
	}

	private static FrameLayout.LayoutParams getLayoutParams(View view) {
		return (android.widget.FrameLayout.LayoutParams) view.getLayoutParams();
	}
	private void init() {
		mFrameLayout = (FrameLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.bottom_menu, this, false);

		for (int i = 0; i < mTextResouce.length; i++) {
			final int inum = i;
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.menu_item_layout, this, false);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.sat_item_image);
			imageView.setImageResource(mImageResouce[i]);
			TextView textView = (TextView) view
					.findViewById(R.id.sat_item_text);
			textView.setText(mTextResouce[i]);
			
			// Item i sits mVstep*i + mVstep/5 from the bottom. Its right margin is (i*i/2)*mHstep,
			// which for i = 0 to 4 gives 0, 0, 2, 4 and 8 steps because of integer division.
			// Higher items therefore drift left along a curve.
			LayoutParams layoutParams = getLayoutParams(view);
			layoutParams.bottomMargin = mVstep * i + mVstep/5;
			layoutParams.rightMargin = (i*i/2) * mHstep ;
			view.setLayoutParams(layoutParams);
			
			view.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Finds the item by index inum, which works because the loop adds items to
					// mFrameLayout in array order and nothing else is added to it.
					ImageView view = (ImageView) mFrameLayout.getChildAt(inum).findViewById(R.id.sat_item_image);
					switch (event.getAction()) {
					// A down event shows the pressed icon, a move keeps it, and up, cancel and any
					// other action restore the normal icon. Returning false lets the click
					// listener still fire.
					case MotionEvent.ACTION_DOWN:
						view.setImageResource(mImageResoucePress[inum]);
					  break;
					case MotionEvent.ACTION_MOVE:
						break;	
					default:
						view.setImageResource(mImageResouce[inum]);
					  break;
					}
					return false;
				}
			});
			
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SoundEffect.getInstance().playEffect(EffectType.Pop);
					// Maps each label to a code for OnEditMeun: remark 2, audio 4, camera 1, photo
					// 3, handwriting 5.
					switch (mTextResouce[inum]) {
					case R.string.addreamrks:
						mEventUtils.OnEditMeun(2);
						break;
					case R.string.addauido:
						mEventUtils.OnEditMeun(4);
						break;	
					case R.string.takeapicture:
						mEventUtils.OnEditMeun(1);
						break;	
					case R.string.photo:
						mEventUtils.OnEditMeun(3);
						break;	
					case R.string.handwriting:
						mEventUtils.OnEditMeun(5);
						break;	
					default:
						break;
					}
					// Same teardown as collapse's animation end, but immediate.
					mWindowManager.removeView(mParentView);
					mParentView.setVisibility(View.GONE);
					if(mExteButtonView != null){
						mExteButtonView.setVisibility(View.VISIBLE);
					}
				}
			});

			mFrameLayout.addView(view, layoutParams);
		}
		
		mImageView = (SkinImageView) LayoutInflater.from(getContext())
				.inflate(R.layout.menu_image_view_layout_for_edit, this, false);
		SkinUtils.getInstance().setBitMapImageForSelector("/ic_more_menu_normal.png",
				"/ic_more_menu_press.png",
				mImageView,R.drawable.btn_selector_add_event_button_scroll);
		FrameLayout.LayoutParams imageParams = getLayoutParams(mImageView);
		imageParams.bottomMargin = Math.abs(EventUtils.Dp2Px(getContext(), 4));
		imageParams.rightMargin = Math.abs(EventUtils.Dp2Px(getContext(), 8));
		mImageView.setLayoutParams(imageParams);

		addView(mImageView);

		FrameLayout.LayoutParams layoutParams = getLayoutParams(mFrameLayout);
		// Lifts the item stack 50dp above the bottom. mImageView is added first, so the stack is
		// drawn above the toggle.
		layoutParams.bottomMargin = Math.abs(EventUtils.Dp2Px(getContext(), 50));

		addView(mFrameLayout);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sat_item_text:
			
			break;
		case R.id.sat_item_image:
			
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Collapses only once a parent view is registered, since collapse's end callback removes
		// that view from the window.
		if(mParentView != null){
			collapse();
		}
		return super.onTouchEvent(event);
	}
	
}
