/*
 * Plays one list item's recording at a time through a single shared instance. Paths containing
 * ".mp3" go through MediaPlayer, and a handler runnable polls the position every 500 ms. Every
 * other path is read whole into memory as raw 16 kHz mono 16-bit PCM and streamed to an AudioTrack
 * by a worker thread. A second thread posts a main-thread adapter refresh every 500 ms. Progress
 * is kept in the bound EditModel, and the adapter is notified so the row redraws. playForButton is
 * the entry point. For PCM, prepare must succeed before play, and mPlayState follows the
 * transitions commented below.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.adapter.EditAdapter;
import com.evbevan.weiji.model.EditModel;
import com.evbevan.weiji.tool.AudioParam;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.IPlayComplete;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EditPlayRecorder implements SeekBar.OnSeekBarChangeListener, IPlayComplete{
	
	public static final int STATE_MSG_ID = 0x0010;
	private MediaPlayer mMediaPlayer;
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static EditPlayRecorder mPlayRecorder;
	private PlayAudioThread mPlayAudioThread;
	/**
	 * True only while audio is actually playing; playForButton reads it to choose between pause
	 * and resume.
	 */
	public boolean mIsPlaying = false;
	/**
	 * Created only for .mp3 paths, and it reschedules itself until removed from mHandler.
	 */
	private RunnableJindu mRunnableJindu;
	private SeekBar mSeekBar;
	private TextView mTimeView;
	private TextView mAllTimeView;
	private View mDefaultImageView;
	private ImageView mPlayButton;
	/**
	 * The path of the bound recording, set to null by recoveryUI. playForButton and start compare
	 * against it to decide between resuming and restarting.
	 */
	private String mRecorderPath;
	private int mTimeToLeft = 0;
	public boolean isplay = false;
	EditAdapter editapapter;
	private EditModel editmodel;
	/**
	 * Handler() binds to the Looper of the thread that creates the instance, so getInstance must
	 * first be called on a thread with a Looper, such as the main thread.
	 */
	Handler mHandler = new Handler();
	private RelativeLayout.LayoutParams mLayoutParams;
	
	/* audioTrack */
	//data buffer
	private byte[] mData;
	private AudioTrack mAudioTrack;
	//audiotrack ready flag
	private boolean mBReady = false;
	/**
	 * Divisor, minus one, that turns AudioTrack frames into model progress; see the play thread.
	 */
	private int recorderTime=0;
	/* 记录当前播放进度，for pause recovery */
	private static int mPlayProgressForPause = 0;
	/**
	 * Both exit flags are volatile so that the worker threads see stopThread's writes. Each thread
	 * clears its own flag when it leaves its loop.
	 */
	private volatile boolean mThreadExitFlag = false;
	
	private volatile boolean mSecondThreadExitFlag = false;
	
	/**
	 * Bytes written per loop, set to twice the AudioTrack minimum buffer size.
	 */
	private int mPrimePlaySize = 0;
	/**
	 * Byte offset into mData for the next write. Only a play from state 1 resets it, so a resume
	 * from pause continues where playback stopped.
	 */
	private int mPlayOffset = 0;
	/**
	 * 0 means released or never prepared, 1 prepared or stopped, 2 playing and 3 paused.
	 */
	private int mPlayState = 0;
	
	/* audioTrack fengzhuang */
	private AudioParam mAudioParam;
	private PlayAudioForSeekThread mPlayAudioForSeekThread;
	
	
	private EditPlayRecorder(){
		
	}
	
	public static EditPlayRecorder getInstance(){
		if(mPlayRecorder == null){
			mPlayRecorder = new EditPlayRecorder();
		}
		return mPlayRecorder;
	}
	
	public MediaPlayer getMediaPlayer(){
		return mMediaPlayer;
	}
	
	public PlayAudioThread getPlayAudioThread(){
		return this.mPlayAudioThread;
	}
	
	/**
	 * Stops any current playback of either kind, resets the saved pause progress, and restores the
	 * previous row through recoveryUI. That call must come before the new views are stored,
	 * because it sets the view fields to null. It then binds the new row, hides its default image,
	 * shows its seek bar and starts playback.
	 */
	public void setSubUnitAndStartRecorder(SeekBar seekBar, View defaultImage, ImageView playButton, String recorderPath, 
			TextView timeView, TextView allTimeView,EditModel editmodel,EditAdapter editapapter){
		if(recorderPath.contains(".mp3")){
			 stopMusic();
			 stop();
			 mRunnableJindu = new RunnableJindu();
		}else{
			 stopMusic();
			 stop();
			 // recorderTime - 1 is used as a divisor, so it is kept at 1 or more.
			 recorderTime=Math.max(editmodel.getPlayTForPcm(), 2);
		}
		// Static, so it must be cleared for each new recording, or the last item's paused frames
		// would be added to this one.
		mPlayProgressForPause = 0;
		recoveryUI();
		mDefaultImageView = defaultImage;
		mPlayButton = playButton;
		mSeekBar = seekBar;
	    mRecorderPath=recorderPath;
	    mTimeView = timeView;
	    mAllTimeView = allTimeView;
	    this.editmodel=editmodel;
	    this.editapapter=editapapter;
	    isplay = true;
	    editmodel.setSeekbarprogress(0);
	    mTimeToLeft = mDefaultImageView.getLeft() + EventUtils.Dp2Px(WeijiApplication.getApplication(), 40);
	    mLayoutParams = (RelativeLayout.LayoutParams) mTimeView.getLayoutParams();
	    mDefaultImageView.setVisibility(View.INVISIBLE);
	    mSeekBar.setVisibility(View.VISIBLE);
	    initMediaplayer();
	}
	
	/**
	 * Puts the previous row back to its idle look, then drops every view reference and the path.
	 * After this, the next playForButton treats any path as new. It also cancels a pending mp3
	 * progress poll.
	 */
	private void recoveryUI(){
		 if(mSeekBar != null){
			 mSeekBar.setProgress(0);
			 mSeekBar.setVisibility(View.GONE);
		 }
		 if(mDefaultImageView != null){
			 mDefaultImageView.setVisibility(View.VISIBLE);
		 }
		 if(mPlayButton != null){
			 isplay = false;
		 }
		 if(mTimeView != null && mAllTimeView != null){
			 if(mLayoutParams == null){
				 mLayoutParams = (RelativeLayout.LayoutParams) mTimeView.getLayoutParams();
			 }
			 mTimeView.setVisibility(View.INVISIBLE);
			 mAllTimeView.setVisibility(View.INVISIBLE);
			 mLayoutParams = null;
			 mTimeView = null;
			 mAllTimeView = null;
		 }
		 mDefaultImageView = null;
		 mPlayButton = null;
		 mSeekBar = null;
		 mRecorderPath = null;
		 if(mRunnableJindu != null){
			 mHandler.removeCallbacks(mRunnableJindu);
		 }
	}
	
	/**
	 * Only acts when a MediaPlayer exists. The player is released and set to null so that
	 * initMediaplayer creates a new one. Exceptions are printed, not rethrown.
	 */
	public void stopMusic(){
		if(mMediaPlayer != null){
			try{
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				editmodel.setSeekbarprogress(0);
				editapapter.notifyDataSetChanged();
				if(mRunnableJindu!=null){
					mHandler.removeCallbacks(mRunnableJindu);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private void initMediaplayer(){
		// For mp3, reset clears any earlier source before setDataSource, and prepare is
		// synchronous. If any step throws, the player is released and the row restored, and the
		// method returns before the seek listener is set or mIsPlaying becomes true.
		if(mRecorderPath.contains(".mp3")){
			if(mMediaPlayer == null){
				mMediaPlayer = new MediaPlayer();
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.reset();
			try{
				mMediaPlayer.setDataSource(mRecorderPath);
				mMediaPlayer.prepare();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						recoveryUI();
						mIsPlaying = false;
						editmodel.setSeekbarprogress(0);
						editapapter.notifyDataSetChanged();
						editapapter=null;
					}
				});
				mMediaPlayer.start();
			}catch(Exception e){
				e.printStackTrace();
				mMediaPlayer.release();
				mMediaPlayer = null;
				recoveryUI();
				mIsPlaying = false;
				return;
			}
			int maxTime = mMediaPlayer.getDuration();
			// The seek bar's maximum is the duration in milliseconds, so its progress values are
			// positions that onProgressChanged can pass straight to seekTo.
			mSeekBar.setMax(maxTime);
			mHandler.post(mRunnableJindu);
		}else{
			mAudioParam = getAudioParam();
			// For PCM the maximum is 16000, the sample rate. The play thread scales frames against
			// it.
			mSeekBar.setMax(mAudioParam.mFrequency);
			mData=getPCMData(mRecorderPath);
			// prepare returns false when getPCMData returned null, for example for a missing file,
			// or when the AudioTrack cannot be created.
			if(!prepare()){
				recoveryUI();
				mIsPlaying = false;
				return;
			}
			play();
		}
		mSeekBar.setOnSeekBarChangeListener(this);
		mIsPlaying = true;
	}
	
	public void playForButton(SeekBar seekBar, View defaultImage, ImageView playButton, String recorderPath, 
			TextView timeView, TextView allTimeView,EditModel editmodel,EditAdapter editapapter){
		// Example: tapping the playing row's button pauses it, tapping it again resumes through
		// start, and tapping any other row restarts everything through setSubUnitAndStartRecorder.
		if(mRecorderPath != null && recorderPath.equals(mRecorderPath) ){
			if(mIsPlaying){
				if(recorderPath.contains(".mp3")){
					pause();
				}else{
					pauseForPcm();
				}
				isplay=false;
			}else{
				isplay=true;
				start(seekBar, defaultImage, playButton, recorderPath, timeView, allTimeView,editmodel,editapapter);
			}
		}else{
			setSubUnitAndStartRecorder(seekBar, defaultImage, playButton, recorderPath, timeView, allTimeView,editmodel,editapapter);
		}
	}
	
	/**
	 * Also removes the progress poller, so the model's progress stays frozen at the paused
	 * position.
	 */
	public void pause(){
		if(mMediaPlayer != null){
			mMediaPlayer.pause();
		}
		isplay=false;
		mHandler.removeCallbacks(mRunnableJindu);
		mIsPlaying = false;
		if(editapapter!=null){
			editapapter.notifyDataSetChanged();
		}
		
	}
	
	public void start(SeekBar seekBar, View defaultImage, ImageView playButton, String recorderPath, 
			TextView timeView, TextView allTimeView,EditModel editmodel,EditAdapter editapapter){
		if(mRecorderPath != null && recorderPath.equals(mRecorderPath) ){
			if(recorderPath.contains(".mp3")){
				if(mMediaPlayer != null){
					mMediaPlayer.start();
				}
				mHandler.post(mRunnableJindu);
			}else{
				// A PCM resume goes through play from state 3, which keeps mPlayOffset.
				play();
			}
			mIsPlaying = true;
		}else{
			setSubUnitAndStartRecorder(seekBar, defaultImage, playButton, recorderPath, timeView, allTimeView,editmodel,editapapter);
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user seek. The pollers' own setProgress calls pass fromUser false, so
		// they do not seek again. PCM playback has no MediaPlayer and cannot seek.
		if(mMediaPlayer != null &&  fromUser){
			mMediaPlayer.seekTo(progress);
		}
		if(mTimeView != null && mAllTimeView != null && mSeekBar != null){
			editmodel.setSeekbarprogress(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	
	/*audiotrack*/
	/*
	 * AudioTrack ready ,should call befor pause/play
	 */
	public boolean prepare() {
		// Returns false when there is no data or parameters, or when creating the AudioTrack
		// throws. The track is created only once until release clears mBReady.
		boolean result = true;
		if (!(mData != null && mAudioParam != null)) {
			result = false;
		} else {
			if (!mBReady) {
				try {
					createAudioTrack();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				mBReady = true;
				//reset play state
				setPlayState(1);
			}
		}
		return result;
	}
	
	/*
	 * stop and release audiotrack
	 */
	public boolean release() {
		stop();
		releaseAudioTrack();
		mBReady = false;
		//reset play state
		setPlayState(0);
		return true;
	}
	
	/*
	 * start play	
	 */
	public boolean play() {
		boolean result = false;
		if (mBReady) {
			// State 2 and state 0 start nothing, but the method still returns true whenever the
			// track is ready.
			switch (mPlayState) {
			case 1: // prepared or stopped
				//start from 0
				mPlayOffset = 0;
			// There is no break before this case: state 1 sets the offset to 0 and then shares the
			// start path with the resume from pause.
			case 3: // pause
				setPlayState(2);
				startThread();
				break;
			}
			result = true;
		}
		return result;
	}
	
	/*
	 * pause play
	 */
	public boolean pauseForPcm() {
		// Clears isStopPlayForPcm, which returns the play thread to adding the saved pause frames.
		// It only changes state and stops the threads when the state is 2.
		boolean result = false;
		isplay=false;
		if (mBReady) {
			if(Constant.isStopPlayForPcm){
				Constant.isStopPlayForPcm=false;
			}
			if(editapapter!=null){
				editapapter.notifyDataSetChanged();
			}
			if(mPlayState == 2){
				mIsPlaying = false;
				setPlayState(3);
				stopThread();
			}
			result = true;
		}
		return result;
	}
	
	/*
	 * stop play
	 */
	public boolean stop() {
		// Resetting to state 1 makes the next play start again from offset 0.
		boolean result = false;
		// if not release audiotrack still can track call back
		if (mBReady) {
			editmodel.setSeekbarprogress(0);
			if(editapapter!=null){
				editapapter.notifyDataSetChanged();
			}
			//reset play state
			setPlayState(1);
			stopThread();
			result = true;
		}
		return result;
	}
	 
	 /*
	  * set play state	
	  */
	 private synchronized void setPlayState(int state) {
	     mPlayState = state;
	 }
	 
	 /*
	  * create audiotrack with audio format
     */
     private void createAudioTrack() throws Exception {
         // For 16000 Hz mono 16-bit audio, the track's buffer is the minimum size and each write
         // is twice that. A negative error code from getMinBufferSize makes the constructor throw,
         // and prepare turns that into false.
         final int minBufSize = AudioTrack.getMinBufferSize(mAudioParam.mFrequency, mAudioParam.mChannel, mAudioParam.mSampBit);
         mPrimePlaySize = 2 * minBufSize;
         mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
                 									mAudioParam.mFrequency, 
                 									mAudioParam.mChannel, 
                 									mAudioParam.mSampBit,
                 									minBufSize, 
                 									AudioTrack.MODE_STREAM);
     }
	 
     /*
      * release audiotrack
      */
	private void releaseAudioTrack() {
		 if (mAudioTrack != null) {
             mAudioTrack.stop();
             mAudioTrack.release();
             mAudioTrack = null;
         }
	}
	
	/*
	 * create and start play thread
	 */
	private void startThread(){
		// Only starts threads when none are running, so repeated play calls do not start
		// duplicates. Both threads are started together and end together.
		if(mPlayAudioThread == null){
			mPlayAudioThread = new PlayAudioThread();
			mPlayAudioForSeekThread = new PlayAudioForSeekThread();
			mPlayAudioForSeekThread.start();
			mPlayAudioThread.start();
		}
	}
	
	/*
	 * stop play thread
	 */
	private void stopThread(){
		if(mPlayAudioThread != null){
            // The threads see the flags at their next loop check and exit; wait for them here.
            mThreadExitFlag = true;
            mSecondThreadExitFlag = true;
            // The threads are copied to locals before the fields are set to null, so join still
            // waits on these threads while a later startThread can create new ones.
            PlayAudioThread playThread = mPlayAudioThread;
            PlayAudioForSeekThread seekThread = mPlayAudioForSeekThread;
            mPlayAudioThread = null;
            mPlayAudioForSeekThread = null;
            mAudioTrack.stop();
            try {
                // Blocks the calling thread until both threads exit. The seek thread checks its
                // flag only after a 500 ms sleep, so this can wait up to about half a second.
                playThread.join();
                if (seekThread != null) {
                    seekThread.join();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared after the join so that the next threads started do not exit at once.
            mThreadExitFlag = false;
            mSecondThreadExitFlag = false;
		}
	}
     
	/*
	 * play thread
	 */
	public class PlayAudioThread extends Thread {
	     PlayAudioThread() {
	     }
	
	     @Override
	     public void run() {
	         try {
				// The 500 ms delay comes before playback begins, and also before the first exit
				// check.
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
	         mAudioTrack.play();
	         while (true) {
	             if (mThreadExitFlag) {
	                 mThreadExitFlag = false;
	                 // Saves the total frames played so far, so a later resume continues the
	                 // progress count.
	                 mPlayProgressForPause = mAudioTrack.getPlaybackHeadPosition() + mPlayProgressForPause;
	             	 break;
	             }
	             try {
	             // The last chunk is cut to the remaining bytes, but the offset still grows by the
	             // full chunk. Example: with 10000 bytes and chunks of 4096, the writes are 4096,
	             // 4096 and 1808, and the offset goes to 4096, 8192 and then 12288, which ends the
	             // loop.
	             mAudioTrack.write(mData, mPlayOffset, Math.min(mPrimePlaySize, mData.length - mPlayOffset));
	             	mPlayOffset += mPrimePlaySize; 
	             	if(mSeekBar != null&& mThreadExitFlag==false&&Constant.isStopPlayForPcm==false){
	             		mSeekBar.setProgress(editmodel.getSeekbarprogress());
	             		// The bar is set from the model's previous value before the new value is
	             		// computed. Example: with recorderTime 3, 32000 frames divided by 2 gives
	             		// 16000, which is the bar's maximum. So the bar is full after recorderTime
	             		// minus one seconds at 16 kHz.
	             		editmodel.setSeekbarprogress((mAudioTrack.getPlaybackHeadPosition()+mPlayProgressForPause)/(recorderTime-1));
	             		editmodel.setPhp(mAudioTrack.getPlaybackHeadPosition()+mPlayProgressForPause);
	             	}
	             	// While isStopPlayForPcm is set, progress uses only the current head position
	             	// and leaves out earlier paused frames.
	             	if(mSeekBar != null&& mThreadExitFlag==false&&Constant.isStopPlayForPcm==true){
	             		mSeekBar.setProgress(editmodel.getSeekbarprogress());
	             		editmodel.setSeekbarprogress((mAudioTrack.getPlaybackHeadPosition())/(recorderTime-1));
	             		editmodel.setPhp(mAudioTrack.getPlaybackHeadPosition());
	             	}
	             } catch (Exception e) {
	                 e.printStackTrace();
	                 Message message = new Message();
 		     		 message.what = 1;
 		     		 // A failed write ends playback the same way as reaching the end: message 1
 		     		 // makes onPlayComplete run on the handler's thread.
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
	         mAudioTrack.stop();
	     }
	}
	
	/**
	 * Runs on the Looper of the creating thread. Message 1 finishes playback and message 2
	 * refreshes the list, so the worker threads only touch the model and never the adapter.
	 */
	private  Handler mHandlerForPcm = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	onPlayComplete();
                    break;
                case 2:
                	editapapter.notifyDataSetChanged();
                	break;
                default:
                    break;
            }
        }

    };
	
    class PlayAudioForSeekThread extends Thread{
		  public void run() {
			while(true){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message message = new Message();
				// The flag is checked after the sleep, so exit takes up to 500 ms. The thread also
				// ends by itself once the play offset passes the end of the data.
				if (mSecondThreadExitFlag) {
					mSecondThreadExitFlag = false;
					break;
				}
				try {
					 message.what = 2;
					 mHandlerForPcm.sendMessage(message);
				} catch (Exception e) {
		              e.printStackTrace();
		              break;
				}
				if(mPlayOffset >= mData.length){
					break;
				}
				}
	    }
	}

	/*
	 * refresh mp3 progress every 500 ms
	 */
	private class RunnableJindu implements Runnable {
		@Override
		public void run() {
			// Reads the MediaPlayer position in milliseconds, which is on the same scale as the
			// seek bar's maximum.
			int currentPostion = mMediaPlayer.getCurrentPosition();
			editmodel.setSeekbarprogress(currentPostion);
			editapapter.notifyDataSetChanged();
			// A position of 0 is not pushed to the bar, so the bar is not moved back to the start
			// on a zero reading.
			if(mSeekBar != null && editmodel.getSeekbarprogress() != 0){
				mSeekBar.setProgress(editmodel.getSeekbarprogress());
			}
			// The runnable schedules itself again every 500 ms until removeCallbacks stops it.
			if(mRunnableJindu != null){
				mHandler.postDelayed(mRunnableJindu, 500);
			}
		}
	}

	@Override
	public void onPlayComplete() {
			recoveryUI();
			mIsPlaying = false;
			editmodel.setSeekbarprogress(0);
			editapapter.notifyDataSetChanged();
			Constant.isStopPlayForPcm=false;
			mThreadExitFlag = false;
			mSecondThreadExitFlag=false;
			mPlayAudioThread = null;
			mPlayAudioForSeekThread=null;
			// A paused state is kept. Any other state goes back to 1, so the next play starts from
			// offset 0.
			if (mPlayState != 3) {
            setPlayState(1);
			}
	}
	
	/*
	 * AudioFormat
	 */
	public AudioParam getAudioParam() {
  	 AudioParam audioParam = new AudioParam();
  	 // The format is fixed, and every byte of the file is treated as sample data.
  	 audioParam.mFrequency = 16000;
  	 audioParam.mChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
  	 audioParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
  	 return audioParam;
	}
	
	/*
	 * get byte[] data from PCM file.
	 */
	public byte[] getPCMData(String filePath) {
		File file = new File(filePath);
     	FileInputStream inStream = null;
       try {
           inStream = new FileInputStream(file);
           byte[] data_pack = null;
           if (inStream != null) {
               long size = file.length();
               // The whole file is read into one array sized by its length, using a single read
               // call. An empty file gives a zero-length array rather than null, and an
               // IOException gives null.
               data_pack = new byte[(int) size];
               try {
                   inStream.read(data_pack);
                   inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    data_pack = null;
                    try {
                        inStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            return data_pack;
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
	}
}
