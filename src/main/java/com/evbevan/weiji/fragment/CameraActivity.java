/*
 * Captures one photo with the device camera, then either stores it as a new picture event or
 * reports success to the calling screen. onCreate reads the intent extras, notes a back-facing
 * camera and registers for surface callbacks. surfaceCreated opens the camera, and surfaceChanged
 * sets JPEG format, sizes and a 90-degree orientation before starting the preview; the shutter is
 * enabled only after that. A shutter tap either autofocuses first or shoots at once. The jpeg
 * callback writes the file and hands over to savePhoto, which finishes the activity. A switch
 * button cycles through the cameras.
 */
package com.evbevan.weiji.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.ProcessManager;
import com.evbevan.weiji.tool.ScreenManager;
import com.evbevan.weiji.tool.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class CameraActivity extends Activity implements SurfaceHolder.Callback,
		OnClickListener, AutoFocusCallback {

	private SurfaceHolder mHolder;
	private Camera mCamera;
	private ImageView mCameraButton;
	private ImageView mCameraSwitch;
	private SurfaceView mSurfaceView;
	/**
	 * Camera count, used as the modulus when switchCamera steps to the next camera.
	 */
	private int numOfCamera;
	/**
	 * Index of the last back-facing camera found in onCreate; it stays 0 if there is none.
	 */
	private int defaultCameraId;
	/**
	 * Index of the open camera. With two cameras and index 0, switchCamera opens (0+1)%2 = 1, and
	 * the next tap opens 0 again.
	 */
	private int cameraCurrentlyLocked;
	/**
	 * Default output path, replaced in onCreate by any non-empty "file" extra.
	 */
	private String mFilePath = "/sdcard/wjh.jpg";
	/**
	 * Set from the "type" extra; when true, savePhoto returns a result instead of inserting an
	 * event.
	 */
	private boolean typeflag = false;
	/**
	 * Registered in onCreate, then unregistered and cleared in onDestroy.
	 */
	private ScreenOnOffReceiver mScreenOnOffReceiver;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Picks between the two startSecurity overloads by ProcessManager.isStarted, which the
		// screen-off receiver sets to false.
		if(ProcessManager.isStarted){
			ProcessManager.getInctance().startSecurity(this);
		}else{
			ProcessManager.getInctance().startSecurity(this,ProcessManager.isStarted);
		}
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		ProcessManager.getInctance().setIsForeground();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the entry that onCreate pushed onto the ScreenManager stack.
		ScreenManager.getScreenManager().popActivity(this);	
		if (mScreenOnOffReceiver != null) {
			unregisterReceiver(mScreenOnOffReceiver);
			mScreenOnOffReceiver = null;
		}
		super.onDestroy();
	}

	private PictureCallback jpeg = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try{
				// The image is turned 90 degrees and re-encoded at quality 100 before saving. On
				// any failure the activity stays open with the preview running again, so the
				// shutter can be pressed once more.
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0,data.length);
				bm = Util.rotaingImageView(90, bm);
				// FileOutputStream overwrites any file already at mFilePath.
				File file = new File(mFilePath);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
				// Runs only after the stream is closed, so file.length() in savePhoto measures the
				// finished file.
				savePhoto();
			}catch(Exception e){
				e.printStackTrace();
				mCamera.startPreview();
				mCameraButton.setEnabled(true);
			}
		}
	};

	/**
	 * 将拍摄的照片作为事件添加到wj_events表中
	 * 由其他页面调用拍照时（typeflag为true），不向数据库中添加事件，只返回结果
	 */
	private void savePhoto(){
		if(!typeflag){
			DBManager manager = DBManager.getInstance();
			long currentTime = System.currentTimeMillis();
			/* 取当前毫秒数的前8位作为插入时间 */
			String crtTime = currentTime + "";
			// For a 13-digit value such as 1234567890123 this keeps "12345678", which equals the
			// value divided by 100000, so the stored time rises by one every 100 seconds.
			crtTime = crtTime.substring(0, 8);
			SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd HH:mm",
					Locale.getDefault());
			// Indexed by Time.weekDay, which runs from 0 for Sunday to 6, so the array needs at
			// least seven entries.
			String[] weeks = getResources().getStringArray(
					R.array.week_reminds);
			Time time = new Time();
			time.set(currentTime);
			time.normalize(true);
			File file = new File(mFilePath);
			// The title joins the weekday, the date and time, and the formatted file size. The
			// path goes in with a trailing ";", and the remaining numeric fields are all zero.
			manager.insertwj_events(EventUtils.getInstance().getType(),
					"图片记事 — " + weeks[time.weekDay] + " "
							+ formatter1.format(currentTime) + " " + Util.formatLongToMamery(file.length()),
					(mFilePath + ";"), "",
				    0,0,0,0,0,0,0,Integer.parseInt(crtTime));
			MobclickAgent.onEvent(this, "REQUEST_COD_TAKE_PHOTO", "列表页");
			EventUtils.getInstance().dataChange();
		}else{
			Intent mIntent = new Intent();
			mIntent.putExtra("issucceed", true);
			// The caller sees the custom result code together with "issucceed" set to true.
			setResult(EventUtils.resultCode_COD_TAKE_PHOTO, mIntent);
		}
		// Both branches close the camera screen after one capture.
		finish();
	}

	/**
	 * 从支持的预览尺寸和拍照尺寸中各选出一个不小于屏幕的最小尺寸，
	 * 没有合适尺寸时使用640x480
	 * 
	 * @param parameters
	 */
	private void setSize(Parameters parameters) {
		int width = 640;
		int height = 480;
		List<Size> size = parameters.getSupportedPreviewSizes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (null != size) {
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			boolean iscs = false;
			// Walks the sizes from last to first. The first size that fits is always taken; a
			// later one replaces it only if it is no larger in both dimensions. Width is compared
			// with screen height and height with screen width. For a 720x1280 screen and sizes
			// [1920x1080, 1280x720, 640x480], 640x480 fails, 1280x720 is taken and 1920x1080 is
			// skipped.
			for (int i = size.size() - 1; i >= 0; i--) {
				Size tmpsize = size.get(i);
				if (tmpsize.width >= screenHeight
						&& tmpsize.height >= screenWidth) {
					if ((tmpsize.width <= width && tmpsize.height <= height)
							|| !iscs) {
						iscs = true;
						width = tmpsize.width;
						height = tmpsize.height;
					}
				}
			}
		}
		parameters.setPreviewSize(width, height);
		// The picture loop starts from the preview's chosen size, so if no picture size fits, the
		// picture size equals the preview size.
		size = parameters.getSupportedPictureSizes();
		if (null != size) {
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			boolean iscs = false;
			for (int i = size.size() - 1; i >= 0; i--) {
				Size tmpsize = size.get(i);
				if (tmpsize.width >= screenHeight
						&& tmpsize.height >= screenWidth) {
					if ((tmpsize.width <= width && tmpsize.height <= height)
							|| !iscs) {
						iscs = true;
						width = tmpsize.width;
						height = tmpsize.height;
					}
				}
			}
		}
		parameters.setPictureSize(width, height);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ScreenManager.getScreenManager().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera);

		typeflag = this.getIntent().getBooleanExtra("type", false);
		mCameraButton = (ImageView) findViewById(R.id.camera_button);
		mCameraButton.setOnClickListener(this);
		// Stays disabled until surfaceChanged has started the preview.
		mCameraButton.setEnabled(false);
		mCameraSwitch = (ImageView) findViewById(R.id.camera_switch);
		mCameraSwitch.setOnClickListener(this);

		numOfCamera = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Every back-facing match overwrites the previous one, so the highest such index wins.
		for (int i = 0; i < numOfCamera; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				defaultCameraId = i;
			}
		}

		String filepath = this.getIntent().getStringExtra("file");
		if (filepath != null && !filepath.equals("")) {
			mFilePath = filepath;
		}

		mSurfaceView = (SurfaceView) findViewById(R.id.camera_surface);
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
		/* 旧版本系统需要设置此类型 */
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Screen-off broadcasts clear ProcessManager.isStarted while this screen exists.
		registScreenOnOffReceiver();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Relies on surfaceCreated having opened mCamera before this callback.
		Camera.Parameters params = mCamera.getParameters();
		params.setPictureFormat(PixelFormat.JPEG);
		setSize(params);
		// From API level 8 the rotation is applied to the preview display; older levels set the
		// rotation parameter instead.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			setDisplayOrientation(mCamera, 90);
		} else {
			params.setRotation(90);
		}
		mCamera.setParameters(params);
		mCamera.startPreview();
		mCameraButton.setEnabled(true);
	}
	
	/**
	 * Calls setDisplayOrientation by reflection. Any exception is swallowed, which leaves the
	 * orientation unchanged.
	 */
	protected void setDisplayOrientation(Camera camera, int angle) {
		Method orientationMethod;
		try {
			orientationMethod = camera.getClass().getMethod("setDisplayOrientation", int.class);
			if (orientationMethod != null)
				orientationMethod.invoke(camera, angle);
		} catch (Exception e1) {
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens only when no camera is held. The no-argument open returns the first back-facing
		// camera, recorded as the current index.
		if (mCamera == null) {
			mCamera = Camera.open();
			cameraCurrentlyLocked = defaultCameraId;
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing frees the camera for other apps, and the null lets surfaceCreated open it
		// again later.
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}

	@Override
	public void onClick(View v) {
		if (v == mCameraButton) {
			// Disabled so that a second tap cannot start another capture. Only the failure path in
			// jpeg re-enables it, since success finishes the activity.
			mCameraButton.setEnabled(false);
			Camera.Parameters params = mCamera.getParameters();
			// With focus mode "auto" the picture is taken in onAutoFocus once focusing completes.
			if (params.getFocusMode().equals("auto")) {
				mCamera.autoFocus(this);
			} else {
				params.setPictureFormat(PixelFormat.JPEG);
				mCamera.setParameters(params);
				mCamera.takePicture(null, null, jpeg);
			}
		} else if (v == mCameraSwitch) {
			switchCamera();
		}
	}

	@TargetApi(9)
	@SuppressLint("NewApi")
	private void switchCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		// Cycles to the next index, wrapping to 0 after the last camera.
		mCamera = Camera.open((cameraCurrentlyLocked + 1) % numOfCamera);
		Camera.Parameters params = mCamera.getParameters();
		params.setPictureFormat(PixelFormat.JPEG);
		setSize(params);
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			setDisplayOrientation(mCamera, 90);
		} else {
			params.setRotation(90);
		}
		params.set("orientation", "portrait");
		params.set("rotation", "180");
		mCamera.setParameters(params);

		// The new camera is attached to the existing holder and starts previewing without waiting
		// for a surface callback.
		mSurfaceView.requestLayout();
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
		// The index is advanced only after the new camera has been opened and started.
		cameraCurrentlyLocked = (cameraCurrentlyLocked + 1) % numOfCamera;
	}

	/**
	 * 对焦模式为自动对焦时，对焦完成后在此拍照
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Shoots whether or not focusing succeeded, because success is not checked.
		Camera.Parameters params = mCamera.getParameters();
		params.setPictureFormat(PixelFormat.JPEG);
		mCamera.setParameters(params);
		mCamera.takePicture(null, null, jpeg);
	}
	
	private void registScreenOnOffReceiver() {
		mScreenOnOffReceiver = new ScreenOnOffReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenOnOffReceiver, filter);
	}

	class ScreenOnOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only screen-off has an effect; screen-on does nothing.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				ProcessManager.isStarted = false;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			}
		}
	}
}
