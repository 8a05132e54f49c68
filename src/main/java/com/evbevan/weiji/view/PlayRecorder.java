/*
 * A single shared player for recordings, with two backends picked by whether the path contains
 * ".mp3". MP3 files play through a MediaPlayer, and a runnable copies its position in milliseconds
 * to the seekbar every 500 ms. Any other file is read whole into memory as raw 16 kHz mono 16-bit
 * PCM and streamed to an AudioTrack by a worker thread. That thread posts message 1 to a handler
 * when it finishes or fails. setSubUnitAndStartRecorder binds a row's views and starts playback;
 * playForButton and start pause or resume the bound path. Control is shared through mPlayState (0
 * not ready, 1 stopped, 2 playing, 3 paused), mBReady, mPlayOffset and two static progress
 * counters.
 */
package com.evbevan.weiji.view;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.tool.AudioParam;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.IPlayComplete;
import com.evbevan.weiji.tool.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PlayRecorder implements
		android.widget.SeekBar.OnSeekBarChangeListener, IPlayComplete {

	/**
	 * Created lazily by getInstance; it holds the bound views until recoveryUI drops them.
	 */
	private static PlayRecorder mPlayRecorder;
	private SeekBar mSeekBar;
	private MediaPlayer mMediaPlayer;
	/**
	 * True while either backend plays; playForButton reads it to choose between pause and resume.
	 */
	public boolean mIsPlaying = false;

	private View mDefaultImageView;

	private ImageView mPlayButton;

	private int mTimeToLeft = 0;

	private int mRecorderWidth = 0;

	/**
	 * Set once prepare has created the AudioTrack; play, pauseForPcm and stop return false and do
	 * nothing while it is false.
	 */
	private boolean mBReady = false;

	private String mRecorderPath;
	private RunnableJindu mRunnableJindu;

	private TextView mTimeView;
	private TextView mAllTimeView;

	/**
	 * Recording length in seconds, at least 2, so the PCM progress divisor recorderTime - 1 is
	 * never zero.
	 */
	private int recorderTime = 0;

	// 播放声音(pcm方式)的参数
	private AudioParam mAudioParam;
	/**
	 * The entire PCM file; mPlayOffset indexes into it.
	 */
	private byte[] mData;
	// 播放声音(pcm方式)的类
	private AudioTrack mAudioTrack;
	private PlayAudioThread mPlayAudioThread;

	/**
	 * Bytes per AudioTrack write, twice the track's minimum buffer size.
	 */
	private int mPrimePlaySize = 0;

	/**
	 * Byte offset of the next chunk in mData; reset to 0 only when play starts from the stopped
	 * state.
	 */
	private int mPlayOffset = 0;
	// 播放状态：0 未就绪，1 停止，2 播放中，3 暂停
	private int mPlayState = 0;

	// 播放声音(pcm方式)的Handler
	private Handler mHandlerForPcm = new Handler() {
		// Runs on the looper of the thread that created the instance, so the audio thread's
		// completion runs UI work there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onPlayComplete();
				break;
			default:
				break;
			}
		}
	};

	public static PlayRecorder getInstance() {
		if (mPlayRecorder == null) {
			mPlayRecorder = new PlayRecorder();
		}
		return mPlayRecorder;
	}

	private PlayRecorder() {
	}

	/**
	 * 设置一个播放seekbar的view，这是一个动画。多余的部分会被遮住！
	 * 
	 * @param seekBar
	 * @param recoderView
	 * @param playButton
	 * @param recorderPath
	 */
	public void setSubUnitAndStartRecorder(SeekBar seekBar, View recoderView,
			ImageView playButton, String recorderPath, TextView timeView,
			TextView allTimeView, String recorderTime) {
		// Both branches stop whatever is playing; only MP3 paths get a fresh polling runnable.
		if (recorderPath.contains(".mp3")) {
			stopMusic();
			stop();
			mRunnableJindu = new RunnableJindu();
		} else {
			stopMusic();
			stop();
		}
		// Reset after stop(), because an exiting audio thread adds its head position to
		// mPlayProgressForPause.
		mPlayProgressForPause = 0;
		mPlayTimePRogress = 0;
		// recoveryUI restores the previously bound views and nulls the fields, so it must run
		// before the new views are assigned.
		recoveryUI();
		// For example, "0" or "1" becomes 2, giving a divisor of 1.
		this.recorderTime = Math.max(Util.formatStringToInt(recorderTime), 2);
		mDefaultImageView = recoderView;
		mPlayButton = playButton;
		mSeekBar = seekBar;
		mRecorderPath = recorderPath;
		mTimeView = timeView;
		mAllTimeView = allTimeView;

		mPlayButton.setImageResource(R.drawable.ic_stop_recorder_l);

		mTimeToLeft = mDefaultImageView.getLeft()
				+ EventUtils.Dp2Px(WeijiApplication.getApplication(), 40);
		mRecorderWidth = mDefaultImageView.getWidth();

		// The seekbar takes the place of the recording view until recoveryUI swaps them back.
		mDefaultImageView.setVisibility(View.INVISIBLE);
		mSeekBar.setVisibility(View.VISIBLE);

		// Needs mRecorderPath, mSeekBar and both time views already set.
		initMediaplayer();

	}

	/**
	 * 恢复布局。
	 */
	public void recoveryUI() {

		if (mSeekBar != null) {
			mSeekBar.setProgress(0);
			mSeekBar.setVisibility(View.GONE);
		}

		if (mDefaultImageView != null) {
			mDefaultImageView.setVisibility(View.VISIBLE);
		}

		if (mPlayButton != null) {
			mPlayButton.setImageResource(R.drawable.ic_start_recorder_l);
		}

		// Only mTimeView is hidden; both references are dropped.
		if (mTimeView != null && mAllTimeView != null) {
			mTimeView.setVisibility(View.INVISIBLE);
			mTimeView = null;
			mAllTimeView = null;
		}

		// With mRecorderPath null, the next playForButton call takes the new-recording branch even
		// for the same path.
		mDefaultImageView = null;
		mPlayButton = null;
		mSeekBar = null;
		mRecorderPath = null;

		// Stops the MP3 position polling.
		if (mRunnableJindu != null) {
			mHandler.removeCallbacks(mRunnableJindu);
		}
	}

	public void stopMusic() {
		if (mMediaPlayer != null) {

			// Any exception from stop or release, such as an invalid player state, is swallowed.
			try {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				if (mRunnableJindu != null) {
					mHandler.removeCallbacks(mRunnableJindu);
				}
			} catch (Exception e) {

			}
		}
	}

	private void initMediaplayer() {
		if (mRecorderPath.contains(".mp3")) {

			if (null == mMediaPlayer) {
				mMediaPlayer = new MediaPlayer();
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// reset returns a reused player to idle so setDataSource is allowed.
			mMediaPlayer.reset();
			try {
				mMediaPlayer.setDataSource(mRecorderPath);
				// prepare blocks until the file is ready, so getDuration below is valid.
				mMediaPlayer.prepare();
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								recoveryUI();
								mIsPlaying = false;
							}
						});

				mMediaPlayer.start();

			} catch (Exception e) {
				e.printStackTrace();
				recoveryUI();
				mIsPlaying = false;
				return;
			}

			// The duration is in milliseconds, the same unit that RunnableJindu writes as
			// progress.
			int maxTime = mMediaPlayer.getDuration();
			mSeekBar.setMax(maxTime);
			mHandler.post(mRunnableJindu);

		} else {
			// For PCM the bar max is 16000. Progress is head frames / (recorderTime - 1), so 4.5 s
			// of a 10 s recording gives 72000 / 9 = 8000, half the bar.
			mAudioParam = getAudioParam();
			mSeekBar.setMax(mAudioParam.mFrequency);
			mData = getPCMData(mRecorderPath);
			// Fails if the file could not be read (mData null) or the AudioTrack could not be
			// created.
			if (!prepare()) {
				recoveryUI();
				mIsPlaying = false;
				return;
			}
			play();

		}
		// Attached after playback starts, so the time text follows later progress changes.
		mSeekBar.setOnSeekBarChangeListener(this);
		mTimeView.setVisibility(View.VISIBLE);
		mAllTimeView.setVisibility(View.VISIBLE);
		mIsPlaying = true;
	}

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public AudioParam getAudioParam() {
		// Fixed format: file bytes are written to the track unchanged, so they must already be in
		// this layout.
		AudioParam mAudioParam = new AudioParam();
		mAudioParam.mFrequency = 16000;
		mAudioParam.mChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		mAudioParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
		return mAudioParam;
	}

	/**
	 * 获取指定路径文件的pcm流
	 * 
	 * @param mPath
	 * @return
	 */
	public byte[] getPCMData(String mPath) {
		byte[] data_pack;
		File file = new File(mPath);
		// The whole file is read into one array sized by its length.
		long size = file.length();
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(file);
			if (inStream == null) {
				return null;
			}
			data_pack = new byte[(int) size];
			inStream.read(data_pack);
			inStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			data_pack = null;
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return data_pack;
	}

	public void playForButton(SeekBar seekBar, View recoderView,
			ImageView playButton, String recorderPath, TextView timeView,
			TextView allTimeView, String recorderTime) {

		// The same bound path toggles between pause and resume; any other path rebinds and starts
		// from the beginning.
		if (mRecorderPath != null && recorderPath.equals(mRecorderPath)) {
			if (mIsPlaying) {
				if (recorderPath.contains(".mp3")) {
					pause();
				} else {
					pauseForPcm();
				}
				// mPlayButton is the button bound for this same path.
				mPlayButton.setImageResource(R.drawable.ic_start_recorder_l);
			} else {
				start(seekBar, recoderView, playButton, recorderPath, timeView,
						allTimeView, recorderTime);
				mPlayButton.setImageResource(R.drawable.ic_stop_recorder_l);
			}
		} else {
			setSubUnitAndStartRecorder(seekBar, recoderView, playButton,
					recorderPath, timeView, allTimeView, recorderTime);
		}
	}

	public void pause() {
		if (null != mMediaPlayer) {
			mMediaPlayer.pause();
		}
		// Stops position polling while the MediaPlayer is paused.
		mHandler.removeCallbacks(mRunnableJindu);
		mIsPlaying = false;
	}

	public void start(SeekBar seekBar, View recoderView, ImageView playButton,
			String recorderPath, TextView timeView, TextView allTimeView,
			String recorderTime) {
		if (mRecorderPath != null && recorderPath.equals(mRecorderPath)) {
			if (recorderPath.contains(".mp3")) {
				if (null != mMediaPlayer) {
					mMediaPlayer.start();
				}
				mHandler.post(mRunnableJindu);
			} else {
				// play() resumes from state 3 at the current mPlayOffset.
				play();
			}
			mIsPlaying = true;
		} else {
			setSubUnitAndStartRecorder(seekBar, recoderView, playButton,
					recorderPath, timeView, allTimeView, recorderTime);
		}
	}

	/**
	 * Posts RunnableJindu on the looper of the constructing thread.
	 */
	Handler mHandler = new Handler();

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The views may already be nulled by recoveryUI. MP3 progress is milliseconds, so it is
		// divided by 1000. PCM shows mPlayTimePRogress + 1; for example, 2 whole seconds played
		// displays 3.
		if (mTimeView != null && mAllTimeView != null && mSeekBar != null) {
			if (mRecorderPath.contains(".mp3")) {
				mTimeView
						.setText(Util.formatLongToTimeStr(progress / 1000) + "s");
			} else {
				mTimeView.setText(Util.formatLongToTimeStr(mPlayTimePRogress
						+ 1) + "s");
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private class RunnableJindu implements Runnable {
		/**
		 * Re-posts itself every 500 ms until removeCallbacks is called in pause, stopMusic or
		 * recoveryUI.
		 */
		public void run() {
			int currentPostion = mMediaPlayer.getCurrentPosition();
			if (mSeekBar != null) {
				mSeekBar.setProgress(currentPostion);
			}
			if (mRunnableJindu != null) {
				mHandler.postDelayed(mRunnableJindu, 500);
			}

		}
	}

	public static final int STATE_MSG_ID = 0x0010;

	/**
	 * 准备播放
	 * 
	 */
	public boolean prepare() {
		boolean isPrepare = true;
		if ((mData == null) || (mAudioParam == null)) {
			isPrepare = false;
			return isPrepare;
		}
		// The AudioTrack is created only once; later calls return true without recreating it.
		if (!mBReady) {
			try {
				createAudioTrack();
			} catch (Exception e) {
				e.printStackTrace();
				isPrepare = false;
				return isPrepare;
			}

			mBReady = true;
			setPlayState(1);
		}

		return isPrepare;
	}

	/**
	 * 释放播放
	 * 
	 */
	private boolean release() {
		stop();
		releaseAudioTrack();
		mBReady = false;
		setPlayState(0);
		return true;
	}

	/**
	 * 播放
	 * 
	 */
	public boolean play() {
		// State 2 is left alone, 3 resumes from the current offset, and 1 restarts from offset 0;
		// any state returns true once ready.
		boolean isPlay = false;
		if (!mBReady) {
			return isPlay;
		} else {
			switch (mPlayState) {
			case 2:
				break;

			case 3:
				setPlayState(2);
				startThread();
				break;

			case 1:
				mPlayOffset = 0;
				setPlayState(2);
				startThread();
				break;

			default:
				break;
			}

			isPlay = true;
			return isPlay;
		}
	}

	/**
	 * Frames played before earlier pauses, added to the track head position so progress continues
	 * across a resume.
	 */
	private static int mPlayProgressForPause = 0;
	/**
	 * Whole seconds played, written by the audio thread and read by onProgressChanged.
	 */
	private static int mPlayTimePRogress = 0;

	/**
	 * 暂停
	 * 
	 */
	public boolean pauseForPcm() {
		boolean isPause = false;
		if (!mBReady) {
			return isPause;
		} else {
			// Clearing this flag makes later progress use the accumulated formula.
			if (Constant.isStopPlayForPcm) {
				Constant.isStopPlayForPcm = false;
			}
			// Only a playing track pauses; stopThread waits until the thread has saved its
			// position.
			if (mPlayState == 2) {
				mIsPlaying = false;
				setPlayState(3);
				stopThread();
			}
			isPause = true;
			return isPause;
		}
	}

	/**
	 * 停止
	 * 
	 */
	public boolean stop() {
		boolean isStop = true;
		if (!mBReady) {
			isStop = false;
			return isStop;
		} else {
			// State 1 makes the next play() restart from offset 0.
			setPlayState(1);
			stopThread();
			return isStop;
		}
	}

	/**
	 * Written from both the UI thread and the handler callback.
	 */
	private synchronized void setPlayState(int state) {
		mPlayState = state;
	}

	/**
	 * 创建AudioTrack
	 * 
	 * @throws Exception
	 */
	private void createAudioTrack() throws Exception {
		// 获得构建对象的最小缓冲区大小
		int minBufSize = AudioTrack.getMinBufferSize(mAudioParam.mFrequency,
				mAudioParam.mChannel, mAudioParam.mSampBit);

		// With a minimum buffer of N bytes, each write sends 2N bytes to a track buffered at N.
		mPrimePlaySize = minBufSize * 2;
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				mAudioParam.mFrequency, mAudioParam.mChannel,
				mAudioParam.mSampBit, minBufSize, AudioTrack.MODE_STREAM);
	}

	/**
	 * 释放 AudioTrack
	 * 
	 */
	private void releaseAudioTrack() {
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}

	/**
	 * 开启线程
	 * 
	 */
	private void startThread() {

		if (mPlayAudioThread == null) {
			mPlayAudioThread = new PlayAudioThread();
			mPlayAudioThread.start();
		}
	}

	/**
	 * 终止线程
	 * 
	 */
	private void stopThread() {
		// The thread is joined after it exits at its next flag check, and a later startThread
		// creates a new one.
		if (mPlayAudioThread != null) {
			PlayAudioThread thread = mPlayAudioThread;
			mThreadExitFlag = true;
			mPlayAudioThread = null;
			// The track is stopped before waiting for the thread, so output halts at once.
			mAudioTrack.stop();
			try {
				thread.join();
				// Cleared only after the thread has exited; the thread also clears it itself.
				mThreadExitFlag = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Volatile so the audio thread sees the exit request set from another thread.
	 */
	private volatile boolean mThreadExitFlag = false;

	@Override
	public void onPlayComplete() {
		// Runs after the thread has already left its loop, so the thread reference is dropped
		// without a join.
		recoveryUI();
		mIsPlaying = false;
		Constant.isStopPlayForPcm = false;
		// 播完停止播放线程
		mThreadExitFlag = false;
		mPlayAudioThread = null;
		// 恢复播放状态
		if (mPlayState != 3) {
			setPlayState(1);
		}
	}

	/**
	 * 播放音频
	 * 
	 */
	class PlayAudioThread extends Thread {
		@Override
		public void run() {
			try {
				// Waits 300 ms before the track starts playing.
				sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			mAudioTrack.play();
			while (true) {
				if (mThreadExitFlag) {
					mThreadExitFlag = false;
					// 记录暂停时已播放的位置
					mPlayProgressForPause = mAudioTrack
							.getPlaybackHeadPosition() + mPlayProgressForPause;
					break;
				}

				try {
					// Math.min clips the final chunk. For example, with 1000 bytes left and a
					// 2560-byte chunk, only 1000 are written.
					mAudioTrack.write(mData, mPlayOffset, Math.min(mPrimePlaySize, mData.length - mPlayOffset));
					// The offset advances by a full chunk even after a short write, so it can pass
					// mData.length, and the check below ends the loop.
					mPlayOffset += mPrimePlaySize;
					if (null != mSeekBar && !mThreadExitFlag
							&& !Constant.isStopPlayForPcm) {
						// Seconds and bar position include frames saved from earlier pauses; for
						// example, 48000 total frames / 16000 = 3 s.
						mPlayTimePRogress = (mAudioTrack
								.getPlaybackHeadPosition() + mPlayProgressForPause)
								/ mAudioParam.mFrequency;
						mSeekBar.setProgress((mAudioTrack
								.getPlaybackHeadPosition() + mPlayProgressForPause)
								/ (recorderTime - 1));
					}
					if (null != mSeekBar && !mThreadExitFlag
							&& Constant.isStopPlayForPcm) {
						// With Constant.isStopPlayForPcm set, only the current head position
						// counts and the saved pause frames are ignored.
						mPlayTimePRogress = (mAudioTrack
								.getPlaybackHeadPosition() / mAudioParam.mFrequency);
						mSeekBar.setProgress(mAudioTrack
								.getPlaybackHeadPosition() / (recorderTime - 1));
					}
				} catch (Exception e) {
					// Any write failure is reported as completion.
					e.printStackTrace();
					Message message = new Message();
					message.what = 1;
					mHandlerForPcm.sendMessage(message);
					break;
				}
				if (mPlayOffset >= mData.length) {
					Message message = new Message();
					message.what = 1;
					mHandlerForPcm.sendMessage(message);
					break;
				}
			}
			// 停止
			mAudioTrack.stop();
		}
	};
}
