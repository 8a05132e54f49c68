/*
 * Draws a custom progress bar from three drawables: a background, a progress strip scaled to the
 * background's width, and a seek thumb. setProgress stores a value against mMax and redraws. Each
 * draw crops the strip to the played width and places the thumb at that offset.
 */
package com.evbevan.weiji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evbevan.weiji.R;

public class RecorderSeekView extends View {

	private int mMax = 100;
	private int mProgress = 0;

	/**
	 * Sizing waits for the first draw, because getWidth is only known after layout.
	 */
	private boolean mIsFirst = true;

	private int mMaxProgressW = 0;

	private int w = 0;
	private int h = 0;

	private Bitmap mProgressBitmap;
	private Bitmap mBackgroundBitmap;
	private Bitmap mSeekBitmap;

	public RecorderSeekView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mProgressBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_recorder_seek_progress);
		mBackgroundBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_recorder_seek_bg);
		mSeekBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_recorder_seek);

		w = mProgressBitmap.getWidth();
		h = mProgressBitmap.getHeight();
	}

	/**
	 * 设置最大值
	 * 
	 * @param max
	 */
	public void setMax(int max) {
		this.mMax = max;
	}

	/**
	 * 设置当前进度值，并刷新view
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		this.mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mIsFirst) {
			mIsFirst = false;
			Matrix matrix = new Matrix();
			// Stretches the progress strip horizontally to the background's width while keeping
			// its height.
			float scaleWidth = (float) mBackgroundBitmap.getWidth()
					/ mProgressBitmap.getWidth();
			matrix.postScale(scaleWidth, 0);
			mProgressBitmap = Bitmap.createScaledBitmap(mProgressBitmap,
					(int) (mProgressBitmap.getWidth() * scaleWidth),
					(int) (mProgressBitmap.getHeight() * 1), true);

			matrix = new Matrix();

			scaleWidth = this.getWidth() / mBackgroundBitmap.getWidth();
			matrix.postScale(scaleWidth, 1);

			// The parent must be a LinearLayout, or this cast throws; the view is then resized to
			// the background width and strip height.
			LinearLayout.LayoutParams lLayoutParams = (android.widget.LinearLayout.LayoutParams) this
					.getLayoutParams();
			lLayoutParams.width = mBackgroundBitmap.getWidth();
			lLayoutParams.height = mProgressBitmap.getHeight();
			this.requestLayout();

			// Thumb travel range, so the thumb stays inside the view at full progress.
			mMaxProgressW = this.getWidth() - mSeekBitmap.getWidth();
		}

		canvas.drawBitmap(mBackgroundBitmap, 0, 0, new Paint());

		// For example, progress 50 of max 100 with mMaxProgressW 200 gives tempW 100 pixels.
		int tempW = (mProgress * mMaxProgressW / mMax);

		// 裁剪出当前进度部分，保留完整的进度图
		Bitmap progressBitmap = mProgressBitmap;
		// createBitmap needs a positive width, so the strip is cropped and drawn only above zero.
		if (tempW > 0) {
			progressBitmap = Bitmap.createBitmap(mProgressBitmap, 0, 0,
					Math.min(tempW, mProgressBitmap.getWidth()), h);
			canvas.drawBitmap(progressBitmap, 0, 0, new Paint());
		}
		canvas.drawBitmap(mSeekBitmap, tempW, 0, new Paint());

		super.onDraw(canvas);
	}
}
