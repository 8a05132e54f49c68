/*
 * Renders a full-height time picker. A left slider sets the hour and a right slider sets the
 * minute, both by their vertical pixel position, and the background is a three-colour gradient
 * that changes with the chosen time. initView builds, for each of three bands, 288 colours (one
 * per five minutes of the day) by interpolating between 25 keyframe colours. onLayout turns the
 * view size and the calendar into geometry and slider positions. onTouchEvent moves the sliders,
 * derives hour and minute, recolours the background and notifies the listeners, and onDraw paints
 * it all. onLayout reads the calendar's hour and minute, so setmCalendar needs to run before the
 * first layout.
 */
package com.evbevan.weiji.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.util.NumberHelper;
import com.evbevan.weiji.tool.ColorCovent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class TimeSelectView extends View{
	
	private OnTimeChangeListener mTimeChanged;
	
	private OnSetButtonListener mSetButtonClick;
	
	/**
	 * Colour strings for the top, centre and bottom gradient stops, 288 each once initView
	 * finishes, indexed by minutes-of-day divided by five.
	 */
	private ArrayList<String> maptop =new ArrayList<String>();
	private ArrayList<String> mapcentern =new ArrayList<String>();
	private ArrayList<String> mapbuttom =new ArrayList<String>();
	/**
	 * Per-channel integers from rgbchange, appended in step; index k of the r, g and b lists
	 * together forms colour k of the band.
	 */
	private ArrayList<Integer> maptopr =new ArrayList<Integer>();
	private ArrayList<Integer> maptopg =new ArrayList<Integer>();
	private ArrayList<Integer> maptopb =new ArrayList<Integer>();
	private ArrayList<Integer> mapcenternr =new ArrayList<Integer>();
	private ArrayList<Integer> mapcenterng =new ArrayList<Integer>();
	private ArrayList<Integer> mapcenternb =new ArrayList<Integer>();
	private ArrayList<Integer> mapbuttomr =new ArrayList<Integer>();
	private ArrayList<Integer> mapbuttomg =new ArrayList<Integer>();
	private ArrayList<Integer> mapbuttomb =new ArrayList<Integer>();
	private GradientDrawable grad;
	
	/**
	 * Keyframe colours per band, 25 each, so there are 24 segments between them, one for each
	 * entry of colorcount.
	 */
	private String[] topcolor={"#061926","#0b2236","#13213d","#1b2045","#251f4e","#2b1e53","#2b1e53","#2b1e53","#2b1e53","#28265b",
			"#155c8f","#0099cc","#16a4d2","#50c2e4","#50c2e4","#50c2e4","#50c2e4","#b89a7c","#ec8648","#765e55","#003560","#002b54","#002248",
							"#031e37","#061926"};
	private String[] centercolor={"#09273b","#153956","#343956","#4f3957","#6d3758","#783557","#773557","#74375b","#4c4872",
			"#1b5b8e","#358ab4","#4fbadd","#5cc1e0","#66c9e2","#6ecde0","#88d6dd","#8ad6dc","#d1b484","#ef9b54","#b77e54",
							"#6d5452","#32465d","#003b6a","#052947","#09273b"};
	private String[] buttomcolor={"#0e3a59","#1b405f","#54475f","#824c5f","#c5545f","#ec585f","#ed585e","#dd5c67","#747a97",
			"#0c9ccd","#5bbfdf","#b2e4f3","#c4ebea","#ecf8cf","#ebf8cf","#f1facd","#f2face","#f9f29d","#feef84","#fdde79","#fecc6d",
							"#7f9481","#005c94","#07446d","#0e3a59"};
	/**
	 * Number of five-minute steps in each keyframe segment; they sum to 288, so segment 0 (36
	 * steps) spans 00:00 to 02:55.
	 */
	int[] colorcount={36,6,6,6,6,6,6,12,12,12,12,12,12,12,48,12,6,6,6,6,6,6,24,12};
	
	
	/**
	 * Static, so every instance shares the last laid-out size and text positions.
	 */
	private static int mViewWidth;
	private static int mViewHigth;
	/**
	 * Pixel height a slider can travel, used as the divisor when converting a slider's top y into
	 * hour or minute.
	 */
	private int mScaleLength;
	/**
	 * Horizontal centre of the hour column (a quarter of the width); mRight is the minute column
	 * centre at three quarters.
	 */
	private int mLeft;
	private int mRight;
	
	private Paint paint=new Paint();
	
	/**
	 * Receives each value rgbchange appends, so it holds the last one computed.
	 */
	int jieguo=0;
	
	private Bitmap mSlideButtonL;
	private Bitmap mSlideButtonR;
	private Bitmap mSettingButton;
	private Bitmap mHourScale;
	private Bitmap mMinuteScale;
	private Bitmap bmpH;
	private Bitmap bmpM;
	private int mSettingButtonWidth;
	private int mSettingButtonHigth;
	private int mHourScaleWidth;
	private int mHourScaleHigth;
	private int mMinuteScaleWidth;
	private int mMinuteScaleHigth;
	/**
	 * Static text and button anchors, all derived from the view width in onLayout.
	 */
	private static float mHourPointX;
	private static float mHourPointY;
	private static float mColonPointX;
	private static float mColonPointY;
	private static float mMinutePointX;
	private static float mMinutePointY;
	private static float mSettingButtonPointX;
	private static float mSettingButtonPointY;
	private static float mTimeSize;
	
	private float mScaleScaling;
	/**
	 * Top-left corners of the left (hour) and right (minute) slider bitmaps as drawn.
	 */
	private int x1;
	private int y1;
	private int x2;
	private int y2;
	/**
	 * Half the slider bitmap's width and height, set in initView and used to centre a bitmap on
	 * the finger.
	 */
	private int buttonWidth;
	private int buttonHigth;
	/**
	 * Extra pixels added around a slider's bounds when hit-testing a touch.
	 */
	private static final int mExpand = 20;
	/**
	 * Movement in pixels, on either axis from the down point, below which a gesture is still
	 * treated as a tap.
	 */
	private static final int MIN_SLIDE_DISTANCE = 30;
	/**
	 * Static, so a drag in one instance is visible to all.
	 */
	private static boolean mIsSlide;
	/**
	 * Slider tops as of the last commit; hit tests compare against these rather than against the
	 * live y1 and y2.
	 */
	private int mLastY1;
	private int mLastY2;
	private int hour;
	private int minute;
	/**
	 * Position of ACTION_DOWN; it is not updated during a move, so a drag that starts on a slider
	 * keeps controlling it.
	 */
	private int mLastMotionX;
	private int mLastMotionY;
	Calendar mCalendar;
	
	public TimeSelectView(Context context) {
		super(context);
		initView();
	}
	
	public TimeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TimeSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Decodes the bitmaps and fills the three colour tables. Each pair of neighbouring keyframes
	 * is split into its channels, and the per-channel difference is spread over colorcount[i]
	 * steps. The channels are then joined back into colour strings that setBackground parses with
	 * Color.parseColor.
	 */
	private void initView() {
		setWillNotDraw(false);
		mSlideButtonL = BitmapFactory.decodeResource(getResources(), R.drawable.slide_button);
		mSlideButtonR = BitmapFactory.decodeResource(getResources(), R.drawable.slide_button);
		mSettingButton = BitmapFactory.decodeResource(getResources(), R.drawable.reminds_setting_button);
		mHourScale = BitmapFactory.decodeResource(getResources(), R.drawable.time_select_hour_scale);
		mMinuteScale = BitmapFactory.decodeResource(getResources(), R.drawable.time_select_mintue_scale);
		//滑轮
		buttonWidth = mSlideButtonL.getWidth() / 2;
		buttonHigth = mSlideButtonR.getHeight() / 2;
		//设置按钮
		mSettingButtonWidth = mSettingButton.getWidth();
		mSettingButtonHigth = mSettingButton.getHeight();
		//时间刻度
		mHourScaleWidth = mHourScale.getWidth();
		mHourScaleHigth = mHourScale.getHeight();
		//分钟刻度
		mMinuteScaleWidth = mMinuteScale.getWidth();
		mMinuteScaleHigth = mMinuteScale.getHeight();
		// The three band loops are identical apart from the arrays; each produces colorcount's sum
		// of 288 entries per channel.
		int i = 0;
		int j = 0;
		ColorCovent colorcovent=new ColorCovent();
		for (i = 0; i < topcolor.length-1; i++) {
			String[] rgbcount=colorcovent.getRGB(topcolor[i]).split(",");
			String[] rgbcountj=colorcovent.getRGB(topcolor[i+1]).split(",");
			int r=Integer.parseInt(rgbcountj[0])-Integer.parseInt(rgbcount[0]);
			int g=Integer.parseInt(rgbcountj[1])-Integer.parseInt(rgbcount[1]);
			int b=Integer.parseInt(rgbcountj[2])-Integer.parseInt(rgbcount[2]);	
			rgbchange(r, colorcount[i], maptopr, Integer.parseInt(rgbcount[0]));
			rgbchange(g, colorcount[i], maptopg, Integer.parseInt(rgbcount[1]));
			rgbchange(b, colorcount[i], maptopb, Integer.parseInt(rgbcount[2]));
		}
		// Recombine the parallel channel lists into one colour string per index.
		for (j=0; j < maptopr.size(); j++) {
			String ccolor=colorcovent.getRandColor(maptopr.get(j), maptopg.get(j), maptopb.get(j));
			maptop.add(ccolor);
		}
		for (i = 0; i < centercolor.length-1; i++) {
			String[] rgbcount=colorcovent.getRGB(centercolor[i]).split(",");
			String[] rgbcountj=colorcovent.getRGB(centercolor[i+1]).split(",");
			int r=Integer.parseInt(rgbcountj[0])-Integer.parseInt(rgbcount[0]);
			int g=Integer.parseInt(rgbcountj[1])-Integer.parseInt(rgbcount[1]);
			int b=Integer.parseInt(rgbcountj[2])-Integer.parseInt(rgbcount[2]);
			rgbchange(r, colorcount[i], mapcenternr, Integer.parseInt(rgbcount[0]));
			rgbchange(g, colorcount[i], mapcenterng, Integer.parseInt(rgbcount[1]));
			rgbchange(b, colorcount[i], mapcenternb, Integer.parseInt(rgbcount[2]));
		}
		for (j=0; j < mapcenternr.size(); j++) {
			String ccolor=colorcovent.getRandColor(mapcenternr.get(j), mapcenterng.get(j), mapcenternb.get(j));
			mapcentern.add(ccolor);
		}
		for (i = 0; i < buttomcolor.length-1; i++) {
			String[] rgbcount=colorcovent.getRGB(buttomcolor[i]).split(",");
			String[] rgbcountj=colorcovent.getRGB(buttomcolor[i+1]).split(",");
			int r=Integer.parseInt(rgbcountj[0])-Integer.parseInt(rgbcount[0]);
			int g=Integer.parseInt(rgbcountj[1])-Integer.parseInt(rgbcount[1]);
			int b=Integer.parseInt(rgbcountj[2])-Integer.parseInt(rgbcount[2]);	
			rgbchange(r, colorcount[i], mapbuttomr, Integer.parseInt(rgbcount[0]));
			rgbchange(g, colorcount[i], mapbuttomg, Integer.parseInt(rgbcount[1]));
			rgbchange(b, colorcount[i], mapbuttomb, Integer.parseInt(rgbcount[2]));
		}
		for (j=0; j < mapbuttomr.size(); j++) {
			String ccolor=colorcovent.getRandColor(mapbuttomr.get(j), mapbuttomg.get(j), mapbuttomb.get(j));
			mapbuttom.add(ccolor);
		}
	}
	
	/**
	 * Returns true for every event, so the view keeps receiving the whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			mLastMotionX = (int) event.getX();
			mLastMotionY = (int) event.getY();
			mIsSlide = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int moveX = (int) (event.getX() - mLastMotionX);
			int moveY = (int) (event.getY() - mLastMotionY);
			// Dead zone: small jitter neither moves a slider nor cancels the tap handling in
			// ACTION_UP.
			if (Math.abs(moveX) < MIN_SLIDE_DISTANCE && Math.abs(moveY) < MIN_SLIDE_DISTANCE) {
				break;
			}
			mIsSlide = true;
			if (event.getPointerCount() == 1) {
				// Hit box is the slider's column centre plus or minus half its width plus mExpand,
				// and from mExpand above its last top to mExpand below its bottom.
				if (mLeft - buttonWidth - mExpand < mLastMotionX && mLastMotionX < mLeft + buttonWidth + mExpand && mLastY1 - mExpand < mLastMotionY && mLastMotionY < mLastY1 + (buttonHigth * 2) + mExpand) {
					x1 = (int) event.getX() - buttonWidth;
					y1 = (int) event.getY() - buttonHigth;
					if (x1 < 0) {
						x1 = 0;
					}
					// Limits the hour slider to the left half and its top to one pixel short of
					// mScaleLength. Thus with mScaleLength 480, y1 at most 479 gives 479*24/480 =
					// 23, never 24.
					if (x1 > mViewWidth / 2 - buttonWidth * 2) {
						x1 = mViewWidth / 2 - buttonWidth * 2;
					}
					if (y1 < 0) {
						y1 = 0;
					}
					if (y1 > mViewHigth - buttonHigth * 2) {
						y1 = mViewHigth - buttonHigth * 2 - 1;
					}
				} else if (mRight - buttonWidth - mExpand < mLastMotionX && mLastMotionX < mRight + buttonWidth + mExpand && mLastY2 - mExpand < mLastMotionY && mLastMotionY < mLastY2 + (buttonHigth * 2) + mExpand) {
					x2 = (int) event.getX() - buttonWidth;
					y2 = (int) event.getY() - buttonHigth;
					if (x2 < mViewWidth / 2) {
						x2 = mViewWidth / 2;
					}
					if (x2 > mViewWidth - buttonWidth * 2) {
						x2 = mViewWidth - buttonWidth * 2;
					}
					if (y2 < 0) {
						y2 = 0;
					}
					if (y2 > mViewHigth - buttonHigth * 2) {
						y2 = mViewHigth - buttonHigth * 2 - 1;
					}
					
				}
			} else if (event.getPointerCount() == 2){
				// Two fingers: the first branch maps pointer 0 to the hour slider and pointer 1 to
				// the minute slider. The second, with a much looser vertical window, maps them the
				// other way round.
				int pointerX0 = (int) event.getX(0);
				int pointerX1 = (int) event.getX(1);
				int pointerY0 = (int) event.getY(0);
				int pointerY1 = (int) event.getY(1);
				if (mLeft - buttonWidth - mExpand < pointerX0 && pointerX0 < mLeft + buttonWidth + mExpand && mLastY1 - mExpand < pointerY0 && pointerY0 < mLastY1 + (buttonHigth * 2) + mExpand 
						&& mLastY2 - mExpand < pointerY1 && pointerY1 < mLastY2 + (buttonHigth * 2) + mExpand){
					x1 = (int) event.getX(0) - buttonWidth;
					y1 = (int) event.getY(0) - buttonHigth;	
					x2 = (int) event.getX(1) - buttonWidth;
					y2 = (int) event.getY(1) - buttonHigth;	
				} else if (mLastY1 - buttonHigth * 20 < pointerY1 && pointerY1 < mLastY1 + buttonHigth * 4 + mExpand && mLastY2 - buttonHigth * 20 < pointerY0 && pointerY0 < mLastY2 + buttonHigth * 4 + mExpand ){
					x1 = (int) event.getX(1) - buttonWidth;
					y1 = (int) event.getY(1) - buttonHigth;	
					x2 = (int) event.getX(0) - buttonWidth;
					y2 = (int) event.getY(0) - buttonHigth;
				}
				if (x1 < 0) {
					x1 = 0;
				}
				if (x1 > mViewWidth / 2 - buttonWidth * 2) {
					x1 = mViewWidth / 2 - buttonWidth * 2;
				}
				if (y1 < 0) {
					y1 = 0;
				}
				if (y1 > mViewHigth - buttonHigth * 2) {
					y1 = mViewHigth - buttonHigth * 2 - 1;
				}
				if (x2 < mViewWidth / 2) {
					x2 = mViewWidth / 2;
				}
				if (x2 > mViewWidth - buttonWidth * 2) {
					x2 = mViewWidth - buttonWidth * 2;
				}
				if (y2 < 0) {
					y2 = 0;
				}
				if (y2 > mViewHigth - buttonHigth * 2) {
					y2 = mViewHigth - buttonHigth * 2 - 1;
				}
				// Unlike the one-finger path, two-finger moves commit the new tops at once, so the
				// next move hit-tests against them.
				mLastY1 = y1;
				mLastY2 = y2;
			}
			// Both values are recomputed from both sliders on every move. For example y1 271 with
			// mScaleLength 500 gives 6504/500 = 13.
			hour = y1 * 24 / mScaleLength;
			minute = y2 * 60 / mScaleLength;
			// Index into the 288-entry colour tables: 13:47 gives (780+47)/5 = 165.
			int temp=(hour*60+minute)/5;
			invalidate();
			setBackground(temp);
			break;
		}
		case MotionEvent.ACTION_UP: {
			// A gesture that never left the dead zone is a tap.
			if (!mIsSlide) {
				// Tapping inside the setting button's bitmap bounds fires its callback and leaves
				// through break, skipping the shared tail below.
				if (mSettingButtonPointX < mLastMotionX && mLastMotionX < mSettingButtonPointX + mSettingButtonWidth
						&& mSettingButtonPointY < mLastMotionY && mLastMotionY < mSettingButtonPointY + mSettingButtonHigth) {
					if (mSetButtonClick != null) {
						mSetButtonClick.onSetButtonClick();
					}
					break;
				} else if (mLastMotionX > 0 && mLastMotionX < mViewWidth / 2) {
					if (mLastMotionY > mLastY1) {
						if (hour < 23) {
							y1 += mViewHigth / (24);
							hour += 1;
						}
					} else {
						y1 -= mViewHigth / (24);
						hour -= 1;
					}
				} else {
					if (mLastMotionY > mLastY2) {
						if (minute < 59) {
							y2 += mViewHigth / (60);
							minute += 1;
						}
						
					} else {
						y2 -= mViewHigth / (60);
						minute -= 1;
					}
				}
				mLastY1 = y1;
				mLastY2 = y2;
				x1 = mLeft - buttonWidth;
				x2 = mRight - buttonWidth;
				if (mTimeChanged != null) {
					mTimeChanged.onTimeChange(hour, minute);
				}
				int temp=(hour*60+minute)/5;
				setBackground(temp);
				invalidate();
			}
			// Shared tail for every ACTION_UP that reaches it: hour and minute are read again from
			// y1 and y2, and that reading is the one the listener gets last, so a tap reports
			// twice.
			mIsSlide = false;
			mLastY1 = y1;
			mLastY2 = y2;
			hour = y1 * 24 / mScaleLength;
			minute = y2 * 60 / mScaleLength;
			x1 = mLeft - buttonWidth;
			x2 = mRight - buttonWidth;
			if (mTimeChanged != null) {
				mTimeChanged.onTimeChange(hour, minute);
			}
			invalidate();
			break;
		}
		// Snaps both sliders back to their column centres and commits their tops. The cast needs
		// the parent to be a ViewGroup with at least one child.
		case MotionEvent.ACTION_CANCEL:
			x1 = mLeft - buttonWidth;
			x2 = mRight - buttonWidth;
			mLastY1 = y1;
			mLastY2 = y2;
			invalidate();
			((ViewGroup)getParent()).getChildAt(0).invalidate();
			break;
		default:
			break;
		}
		return true;
	}
	
	
	/**
	 * Runs before onDraw can use bmpH and bmpM, which are created only here.
	 */
	@Override
	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);		
		mViewWidth = getWidth();
		mViewHigth = getHeight();
		// The slider's top can travel the height minus the slider bitmap's full height.
		mScaleLength = mViewHigth - buttonHigth * 2;
		mLeft = mViewWidth / 4;
		mRight = mLeft * 3;
		x1 = mLeft - buttonWidth;
		x2 = mRight - buttonWidth;
		// Example: mScaleLength 500 and hour 13 give (6500+23)/24 = 271, and 271*24/500 reads back
		// 13 while 270 would read 12.
		if (mCalendar != null) {
			// The top position is the first pixel that a drag reads as this hour and minute
			// (y * 24 / mScaleLength and y * 60 / mScaleLength), rounded up.
			mLastY1 = y1 = (int) ((mCalendar.get(Calendar.HOUR_OF_DAY) * (mViewHigth - buttonHigth * 2) + 23) / 24);
			mLastY2 = y2 = (int) ((mCalendar.get(Calendar.MINUTE) * (mViewHigth - buttonHigth * 2) + 59) / 60);
		}
		hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		minute = mCalendar.get(Calendar.MINUTE);
		// Text size and anchors scale with width; the setting button is centred horizontally, half
		// its height below the text baseline.
		mTimeSize = mViewWidth * 0.148f;
		mHourPointX = 0.315f * mViewWidth;
		mHourPointY = mViewWidth * 0.148f;
		mColonPointX = 0.481f * mViewWidth;
		mColonPointY = 0.133f * mViewWidth;
		mMinutePointX = 0.522f * mViewWidth;
		mMinutePointY = mViewWidth * 0.148f;
		mSettingButtonPointX = (float) ((mViewWidth - mSettingButtonWidth) / 2.0f);
		mSettingButtonPointY = (float) (mViewWidth * 0.148 + mSettingButtonHigth / 2);
		// One factor, the view height over the hour-scale bitmap's height, scales both scale
		// bitmaps, so the hour scale fills the height exactly.
		mScaleScaling = mViewHigth * 1.0f / (mHourScaleHigth * 1.0f) ;
		Matrix matrix = new Matrix();
		matrix.postScale(mScaleScaling, mScaleScaling);
		bmpH = Bitmap.createBitmap(mHourScale, 0,0, mHourScale.getWidth(), mHourScale.getHeight(), matrix, true);
		bmpM = Bitmap.createBitmap(mMinuteScale, 0,0, mMinuteScale.getWidth(), mMinuteScale.getHeight(), matrix, true);
	}
	
	/**
	 * Layers in order: hour scale at the left edge, minute scale right-aligned, both sliders, the
	 * zero-padded HH:MM text, then the setting button.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(bmpH, 0, 0, null);
		canvas.drawBitmap(bmpM, mViewWidth - bmpM.getWidth(), 0, null);
		canvas.drawBitmap(mSlideButtonL, x1, y1, null);
		canvas.drawBitmap(mSlideButtonR, x2, y2, null);
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setAntiAlias(true);
		paint.setTextSize(mTimeSize);
		canvas.drawText(NumberHelper.LeftPad_Tow_Zero(hour), mHourPointX, mHourPointY, paint);
		canvas.drawText(":", mColonPointX, mColonPointY, paint);
		canvas.drawText(NumberHelper.LeftPad_Tow_Zero(minute), mMinutePointX, mMinutePointY, paint);
		// Clears the text settings before the same paint draws the button bitmap; they are set
		// again on the next draw.
		paint.reset();
		canvas.drawBitmap(mSettingButton, mSettingButtonPointX, mSettingButtonPointY, paint);
	}
	
	public Calendar getmCalendar() {
		return mCalendar;
	}

	/**
	 * Updates the displayed numbers and the background at once. Slider positions come from the
	 * calendar only in onLayout.
	 */
	public void setmCalendar(Calendar mCalendar) {
		this.mCalendar = mCalendar;
		hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		minute = mCalendar.get(Calendar.MINUTE);
		
		int temp=(hour*60+minute)/5;
		setBackground(temp);
		invalidate();
	}

	/**
	 * Appends count values walking from startrgb by rgb/count and rounding each half-up, so the
	 * last one lands on the next keyframe. Example: start 0, difference 6 over 4 steps gives 1.5,
	 * 3, 4.5, 6, stored as 2, 3, 5, 6.
	 */
	private void rgbchange(int rgb,int count,ArrayList<Integer> Arrlist,int startrgb) {
		Double rcount =Double.valueOf(rgb)/Double.valueOf(count);
		Double jisuan=(double) startrgb;
		for (int j = 1; j <= count; j++) {
			jisuan=jisuan+rcount;
			BigDecimal decimal=new BigDecimal(jisuan) ;
			int rcountr=Integer.parseInt(decimal.setScale(0, BigDecimal.ROUND_HALF_UP)+"");
			jieguo=rcountr;
			Arrlist.add(jieguo);
		}
	}
	
	/**
	 * Clamps num to 0..287, so out-of-range indexes reuse the first or last colour. It then builds
	 * a top-to-bottom gradient from the three bands' colours at that index.
	 */
	public void setBackground(int num){
		if(num>=288){
			num=287;
		}
		if(num<0){
			num=0;
		}
		// Despite their names, r, g and b each hold a whole packed colour from one band, not a
		// channel.
		int r=Color.parseColor(maptop.get(num));
		int g=Color.parseColor(mapcentern.get(num));
		int b=Color.parseColor(mapbuttom.get(num));
		grad = new GradientDrawable(
		         GradientDrawable.Orientation.TOP_BOTTOM,
		         new int[] { r, g,b });
		setBackgroundDrawable(grad);
	}
	
	/**
	 * Receives hour and minute after drags, taps and cancels that reach the commit code.
	 */
	public void setmListener(OnTimeChangeListener mListener) {
		this.mTimeChanged = mListener;
	}
	
	public void setOnSetButtonListener(OnSetButtonListener listener) {
		this.mSetButtonClick = listener;
	}
	
	/**
	 * Hour is 0..23 and minute 0..59 when read from slider positions inside the clamped range.
	 */
	public interface OnTimeChangeListener {
		public void onTimeChange(int hour, int minute);
	}
	
	/**
	 * Fired on a tap, not a drag, released inside the setting button's bounds.
	 */
	public interface OnSetButtonListener {
		public void onSetButtonClick();
	}

}
