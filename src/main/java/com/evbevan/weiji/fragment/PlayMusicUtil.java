/*
 * Keeps one lazily created, shared player that plays a reminder sound from a given URI, from the
 * saved "sounduri" preference, or from a bundled default resource. startMusic first tears down any
 * current player through stopMusic and then builds a new one, so only one sound plays at a time.
 * stopMusic releases the player and sets it to null, so isPlay then reports false.
 */
package com.evbevan.weiji.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.evbevan.weiji.WeijiApplication;

import java.io.IOException;

public class PlayMusicUtil {
	/**
	 * Created on the first getInsantce call and shared by every caller.
	 */
	private static PlayMusicUtil mMusicUtil;
	/**
	 * Null whenever nothing is loaded; stopMusic sets it back to null after release.
	 */
	private MediaPlayer mMediaPlayer;

	private PlayMusicUtil(){
	}

	public static PlayMusicUtil getInsantce(){
		if(mMusicUtil == null) mMusicUtil = new PlayMusicUtil();
		return mMusicUtil;
	}
	
	/**
	 * Returns false when no player exists or when isPlaying throws, as MediaPlayer does in some
	 * states.
	 */
	public boolean isPlay(){
		try {
			boolean isPlay = false;
			if(mMediaPlayer != null){
				isPlay = mMediaPlayer.isPlaying();
			}
			return isPlay;
		} catch (Exception e) {
			return false;
		}
		
	}
	
	/**
	 * The source is chosen in this order: a non-empty sourceUri, then the stored preference, then
	 * the bundled default.
	 */
	public void startMusic(String sourceUri , int eventId){
		Uri uri = null;
		if(sourceUri != null && !sourceUri.equals("")){
			 uri = Uri.parse(sourceUri);
		}else{
			String url = WeijiApplication.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).getString("sounduri", "");
		     if(url == null || url.equals("")){
		    	 // 默认提醒铃声
		    	 uri = Uri.parse("android.resource://"+WeijiApplication.getApplication().getPackageName() +"/2131099665");
		     }else{
				uri = Uri.parse(url);
			}
		}
		
		stopMusic();
		
		// Always null here, because stopMusic has just released the player, so each call builds a
		// fresh one.
		if(mMediaPlayer == null) mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(WeijiApplication.getApplication(), uri);
			mMediaPlayer.prepare();
			// 播放准备好的音乐
			mMediaPlayer.start();
		} catch (Exception e) {
			// The catch retries once with the string form of the same URI.
			try {
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(uri.toString());
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (IllegalArgumentException e2) {
				e2.printStackTrace();
			} catch (SecurityException e2) {
				e2.printStackTrace();
			} catch (IllegalStateException e2) {
				e2.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			} 
			e.printStackTrace();
		}
	}
	
	public void stopMusic(){
		try {
			if(mMediaPlayer != null){
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (Exception e) {
		}
		
	}

}
