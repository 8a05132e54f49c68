/*
 * Draws a bitmap centred in the view and rotated about its own centre. After startRotato loads the
 * image, each draw adds 2 degrees and requests another draw, which keeps it spinning. stopRotato
 * halts it at its current angle.
 */
package com.evbevan.weiji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evbevan.weiji.R;

public class RotatoImageView extends View{
	
	private Matrix matrix = new Matrix();
	private float degree = 0;
	
	public RotatoImageView(Context context) {
		super(context);
	}
	
	public RotatoImageView(Context context, AttributeSet attribute) {
		super(context, attribute);
	}

	private Bitmap bitmapOrg;
	
	private boolean mIsRotato = false;
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmapOrg != null) {
			// Moves the bitmap's top-left corner so the image sits in the view's centre.
			matrix.setTranslate(getWidth() / 2 - (bitmapOrg.getWidth() / 2), getHeight() / 2  - (bitmapOrg.getHeight() / 2));
			matrix.preRotate(degree, (bitmapOrg.getWidth() / 2), (bitmapOrg.getHeight() / 2));
			canvas.drawBitmap(bitmapOrg, matrix, null);
			
			if (mIsRotato) {
				// The angle wraps to 0 after passing 360, so it stays small.
				if ((degree > 360)) {
					degree = 0;
				}
				degree+=2;
				// Requesting a redraw from onDraw gives a 2-degree step per frame.
				invalidate();
			}
			super.onDraw(canvas);
		}
	}

	public void startRotato(){
		if (bitmapOrg == null) {
			// Decoded only once, then reused across restarts.
			bitmapOrg = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.record_rotato);
		}
		mIsRotato = true;
		invalidate();
	}
	
	public void stopRotato(){
		mIsRotato = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	
	/**
	 * The angle takes effect at the next draw.
	 */
	public void setDegree(float degree){
		this.degree = degree;
	}
}
