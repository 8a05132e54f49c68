package com.evbevan.weiji.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.evbevan.weiji.WeijiApplication;

/**
 * The short interface sounds of EffectType, preloaded in a SoundPool. The sound switch of the
 * left menu turns them on or off; the choice is kept in prefs "sound", key "soundenable".
 */
public class SoundEffect {

	private static SoundEffect mInstance;

	private Context mContext;

	private SoundPool mSoundPool;

	/** SoundPool ids by raw resource id. */
	private SparseIntArray mSounds = new SparseIntArray();

	private boolean mSoundEnable = true;

	private SoundEffect(Context context) {
		mContext = context;
		if (context == null) {
			return;
		}
		mSoundEnable = context.getSharedPreferences("sound", Context.MODE_PRIVATE).getBoolean("soundenable", true);
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (EffectType type : EffectType.values()) {
			mSounds.put(type.nativeInt, mSoundPool.load(context, type.nativeInt, 1));
		}
	}

	public static synchronized SoundEffect getInstance() {
		Context context = WeijiApplication.getApplication();
		if (mInstance == null) {
			mInstance = new SoundEffect(context);
		}
		return mInstance;
	}

	public boolean isSoundEnable() {
		return mSoundEnable;
	}

	public void setSoundEnable(boolean enable) {
		mSoundEnable = enable;
		if (mContext != null) {
			SharedPreferences.Editor editor = mContext.getSharedPreferences("sound", Context.MODE_PRIVATE).edit();
			editor.putBoolean("soundenable", enable).commit();
		}
	}

	public void playEffect(EffectType type) {
		if (mSoundEnable && mSoundPool != null) {
			mSoundPool.play(mSounds.get(type.nativeInt), 1f, 1f, 0, 0, 1f);
		}
	}
}
