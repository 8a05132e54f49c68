/*
 * Lets the user draw with a finger and hands the result to the caller as an image. onCreate picks
 * handwriting or doodle from the intent and sets the pen to match. DrawView keeps the stroke in
 * progress as a Path and commits it to an off-screen white bitmap when the finger lifts. save()
 * writes that bitmap as a PNG and returns its path and name, or returns RESULT_CANCELED when there
 * is no folder, nothing drawn, or the write fails.
 */
package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.tool.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * Handwriting ("type" true) or doodle ("type" false) screen. The finger draws on a white sheet;
 * saving writes it as a PNG under Util.SNA("images") and returns its path in "shouxie" or "tuya"
 * (the file name in "SAVE_SHOUXIE_NAME" / "SAVE_TUYA_NAME"). Cancel returns RESULT_CANCELED.
 */
public class WriteActivity extends Activity implements View.OnClickListener {

	private boolean mIsWrite;
	private DrawView mDrawView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; here it even precedes super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write);
		// A missing extra means handwriting.
		mIsWrite = getIntent().getBooleanExtra("type", true);
		((TextView) findViewById(R.id.write_title))
				.setText(mIsWrite ? R.string.handwriting : R.string.doodle);
		mDrawView = (DrawView) findViewById(R.id.write_view);
		// Handwriting is a thin dark pen, a doodle a wide coloured brush.
		mDrawView.setPen(mIsWrite ? Color.BLACK : Color.RED, mIsWrite ? 6 : 16);
		findViewById(R.id.write_save).setOnClickListener(this);
		findViewById(R.id.write_cancel).setOnClickListener(this);
		findViewById(R.id.write_clear).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_save:
			save();
			break;
		case R.id.write_clear:
			mDrawView.clear();
			break;
		// Reached through write_cancel.
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private void save() {
		String dir = Util.SNA("images");
		// Nothing drawn is nothing to keep.
		if (dir == null || !mDrawView.hasDrawing()) {
			// Only a missing folder gets a toast; an empty sheet cancels without a message.
			if (dir == null) {
				Toast.makeText(this, R.string.nosna, Toast.LENGTH_SHORT).show();
			}
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The file name is the current time formatted by Util.DateFormat plus ".png", and that
		// same name goes back in the result.
		String name = Util.DateFormat(new Date(System.currentTimeMillis())) + ".png";
		File file = new File(dir, name);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			mDrawView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		// The result's extra keys depend on the mode, so the caller reads "shouxie" or "tuya".
		data.putExtra(mIsWrite ? "shouxie" : "tuya", file.getAbsolutePath());
		data.putExtra(mIsWrite ? "SAVE_SHOUXIE_NAME" : "SAVE_TUYA_NAME", name);
		setResult(RESULT_OK, data);
		finish();
	}

	/** The drawing sheet: finger strokes drawn onto a bitmap of the view's size. */
	public static class DrawView extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * The stroke in progress; onDraw shows it over the bitmap until the finger lifts.
		 */
		private final Path mPath = new Path();
		private Bitmap mBitmap;
		private Canvas mCanvas;
		/**
		 * Set once a stroke reaches the bitmap; cleared by clear() and whenever a new bitmap is
		 * made.
		 */
		private boolean mDrawn;

		public DrawView(Context context, AttributeSet attrs) {
			super(context, attrs);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
		}

		void setPen(int color, float width) {
			mPaint.setColor(color);
			mPaint.setStrokeWidth(width);
		}

		boolean hasDrawing() {
			return mDrawn;
		}

		Bitmap getBitmap() {
			return mBitmap;
		}

		void clear() {
			mDrawn = false;
			if (mCanvas != null) {
				// Paints white over every committed stroke, so a save right afterwards returns
				// RESULT_CANCELED.
				mCanvas.drawColor(Color.WHITE);
			}
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (w > 0 && h > 0) {
				// A new size makes a new blank bitmap, so strokes drawn earlier are dropped and
				// mDrawn is reset.
				mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mCanvas = new Canvas(mBitmap);
				mCanvas.drawColor(Color.WHITE);
				mDrawn = false;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mBitmap != null) {
				canvas.drawBitmap(mBitmap, 0, 0, null);
			}
			canvas.drawPath(mPath, mPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPath.reset();
				mPath.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				mPath.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				mPath.lineTo(x, y);
				// Before the first size change there is no canvas, and the stroke is not kept.
				if (mCanvas != null) {
					mCanvas.drawPath(mPath, mPaint);
					mDrawn = true;
				}
				mPath.reset();
				break;
			default:
				// Other actions, such as cancel or extra pointers, are not consumed and cause no
				// redraw.
				return false;
			}
			invalidate();
			return true;
		}
	}
}
