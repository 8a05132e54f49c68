/*
 * A RelativeLayout whose background colour follows touches: a press shows the pressed colour only
 * when SkinUtils reports a skin type other than 0, and a release or cancel always sets the normal
 * colour.
 */
package com.evbevan.weiji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.evbevan.weiji.tool.SkinUtils;

public class SkinRelativeLayout extends RelativeLayout {
		
		/**
		 * Both values go to setBackgroundColor, so they act as ARGB colours rather than drawable
		 * ids; each stays 0, fully transparent, until its setter is called.
		 */
		private int mNormalDrable;
		private int mPressDrable;
		private boolean mIsSetBackGround = false;
		private int mSkinType = 0;
		
		public SkinRelativeLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			
		}
		
		public void setSkinType(int skinType){
			mSkinType = skinType;
		}
		public void setIsBackGround(boolean flag){
			mIsSetBackGround = flag;
		}
		
		public void setPressDrable(int pressDrable){
			this.mPressDrable = pressDrable;
		}
		
		public void setPressNormal(int drable){
			this.mNormalDrable = drable;
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if(SkinUtils.getInstance().getSkintype() != 0){
					this.setBackgroundColor(mPressDrable);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.setBackgroundColor(mNormalDrable);
				break;

			default:
				break;
			}
			// Returning the superclass result leaves the layout's normal click handling in place.
			return super.onTouchEvent(event);
		}
		
		@Override
		public void onWindowFocusChanged(boolean hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
		}

	}
