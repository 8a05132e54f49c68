package com.evbevan.weiji.tool;

import java.io.File;
import java.util.HashMap;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;

/**
 * The skin and text size of every screen. Skin 0 is green: its PNGs are unpacked from the asset
 * skin_green.zip into the app data dir (the parent of the cache dir, see ChangeSkinActicity).
 * Skin 1 is blue, the built-in resources, and the default. A green PNG that is missing falls back
 * to the resource the caller gives. Both values are loaded from the "skin" preferences, keys
 * "skintype" and "textsize" (0 small, 1 default, 2 middle, 3 large), which the skin and text size
 * screens write.
 */
public class SkinUtils {

	public static final int SKIN_GREEN = 0;
	public static final int SKIN_BLUE = 1;

	/** Background of the list page, one per skin type. */
	public static final int[] COMPLETE_BACKGROUND_COLOR = { R.color.skin_green_complete_bg,
			R.drawable.complete_background_color };

	private static final int[] TITLE_TEXT_COLOR = { R.color.skin_green_title_text, R.color.skin_blue_title_text };

	private static final int[] TRANSFORM_TEXT_COLOR = { R.color.skin_green_transform_text,
			R.color.skin_blue_transform_text };

	/** Text scale for the text size types 0..3. */
	private static final float[] TEXT_SCALE = { 0.85f, 1.0f, 1.15f, 1.3f };

	/** Base size (sp) of a list row, used by getTextSize(). */
	private static final float ROW_TEXT_SIZE = 16f;

	private static SkinUtils mInstance;

	private Context mContext;

	private int mSkintype = SKIN_BLUE;

	private int mTextSizeType = 1;

	/** Decoded skin PNGs by file name; the pull-to-switch gesture asks for them on every move. */
	private HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

	private SkinUtils(Context context) {
		mContext = context;
		if (context != null) {
			SharedPreferences sp = mContext.getSharedPreferences("skin", Context.MODE_PRIVATE);
			setSkintype(sp.getInt("skintype", SKIN_BLUE));
			setTextSizeType(sp.getInt("textsize", 1));
		}
	}

	public static synchronized SkinUtils getInstance() {
		Context context = WeijiApplication.getApplication();
		if (mInstance == null) {
			mInstance = new SkinUtils(context);
		}
		return mInstance;
	}

	public int getSkintype() {
		return mSkintype;
	}

	/** Anything but green is blue, so the type can always index the per-skin tables. */
	public void setSkintype(int skintype) {
		mSkintype = skintype == SKIN_GREEN ? SKIN_GREEN : SKIN_BLUE;
		mBitmaps.clear();
	}

	public void setTextSizeType(int type) {
		mTextSizeType = type >= 0 && type < TEXT_SCALE.length ? type : 1;
	}

	/** The base size (sp) scaled by the chosen text size. */
	public float getTextSize(float size) {
		return size * TEXT_SCALE[mTextSizeType];
	}

	/** The text size (sp) of a list row. */
	public float getTextSize() {
		return getTextSize(ROW_TEXT_SIZE);
	}

	/** The skin file's bitmap, or null for the blue skin or a file that is not there. */
	private Bitmap getBitmap(Context context, String png) {
		if (mSkintype != SKIN_GREEN) {
			return null;
		}
		if (mBitmaps.containsKey(png)) {
			return mBitmaps.get(png);
		}
		Context ctx = context != null ? context : mContext;
		if (ctx == null) {
			return null;
		}
		File file = new File(ctx.getCacheDir().getParentFile().getAbsolutePath() + png);
		Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
		mBitmaps.put(png, bitmap);
		return bitmap;
	}

	public void setBitMapImageForSelector(Context context, String normalPng, String pressPng, ImageView view,
			int selectorRes) {
		Bitmap normal = getBitmap(context, normalPng);
		Bitmap press = getBitmap(context, pressPng);
		if (normal == null || press == null) {
			view.setImageResource(selectorRes);
			return;
		}
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(view.getResources(), press));
		selector.addState(new int[] {}, new BitmapDrawable(view.getResources(), normal));
		view.setImageDrawable(selector);
	}

	public void setBitMapImageForSelector(String normalPng, String pressPng, ImageView view, int selectorRes) {
		setBitMapImageForSelector(null, normalPng, pressPng, view, selectorRes);
	}

	public void setBitMapImage(String png, ImageView view, int res) {
		Bitmap bitmap = getBitmap(null, png);
		if (bitmap == null) {
			view.setImageResource(res);
		} else {
			view.setImageBitmap(bitmap);
		}
	}

	/** As setBitMapImage; the bitmaps come from the cache. */
	public void setBitMapImageForSwitch(String png, ImageView view, int res) {
		setBitMapImage(png, view, res);
	}

	public void setBitMapBackGround(String png, View view, int res) {
		Bitmap bitmap = getBitmap(null, png);
		if (bitmap == null) {
			view.setBackgroundResource(res);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	/** The title bar background. */
	public void setBitMapBackGround(View view) {
		setBitMapBackGround("/alltoptitle_bg.png", view, R.drawable.alltoptitle_bg);
	}

	/** Kind 0, the only one used, is the title bar. */
	public void setBitMapBackGround(int kind, View view) {
		setBitMapBackGround(view);
	}

	/**
	 * A page or row background by kind: 0 page / completed row, 1 deleted row, 2 plain row, 3 not
	 * completed, 5 completed, 6 deleted, 10 resumed, 11 resumed, 12 pinned row. The blue skin uses
	 * the given resource.
	 */
	public void setColorForBg(int kind, View view, int res) {
		if (mSkintype == SKIN_GREEN) {
			switch (kind) {
			case 0:
				res = R.color.skin_green_complete_bg;
				break;
			case 1:
			case 6:
				res = R.color.skin_green_delete_bg;
				break;
			case 2:
				res = R.color.skin_green_default_bg;
				break;
			case 12:
				res = R.color.skin_green_top_bg;
				break;
			case 3:
			case 5:
			case 10:
			case 11:
				res = R.color.skin_green_state_bg;
				break;
			default:
				break;
			}
		}
		view.setBackgroundResource(res);
	}

	/** The title text colour. */
	public void setTextViewColor(TextView view) {
		view.setTextColor(view.getResources().getColor(TITLE_TEXT_COLOR[mSkintype]));
	}

	/** The colour of the recorder's "transform to text" label. */
	public void setTransformTextColor(TextView view) {
		view.setTextColor(view.getResources().getColor(TRANSFORM_TEXT_COLOR[mSkintype]));
	}
}
