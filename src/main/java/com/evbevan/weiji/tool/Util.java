package com.evbevan.weiji.tool;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.format.Time;

import com.evbevan.weiji.R;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.receiver.RemindsReceiver;

/**
 * Shared helpers: media folders and file names, duration and size text, bitmaps, and the reminder
 * alarms (one PendingIntent per event, request code = event id).
 */
public class Util {

	/** Reminder notifications use this id plus the event id. */
	public static final int WEIJI_NOTIFICATION_DEFALT = 10000;

	private static final String FILE_DATE_FORMAT = "yyyyMMdd_HHmmss";

	public static void SysOut(String msg) {
		System.out.println(msg);
	}

	/**
	 * The app's media folder on external storage, e.g. ".../weiji/images" or ".../weiji/radio",
	 * created if needed. Null without external storage.
	 */
	public static String SNA(String subDir) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(new File(Environment.getExternalStorageDirectory(), "weiji"), subDir);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}

	/** A file name stem for the time, e.g. "20140612_093005". */
	public static String DateFormat(Date date) {
		return new SimpleDateFormat(FILE_DATE_FORMAT, Locale.getDefault()).format(date);
	}

	/** The creation time of a file named by DateFormat (extension allowed), or "" if it is not one. */
	public static String getDate(String fileName) {
		if (fileName == null) return "";
		int dot = fileName.lastIndexOf('.');
		String stem = dot < 0 ? fileName : fileName.substring(0, dot);
		try {
			Date date = new SimpleDateFormat(FILE_DATE_FORMAT, Locale.getDefault()).parse(stem);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
		} catch (ParseException e) {
			return "";
		}
	}

	/** File size text: B, KB, MB or GB. */
	public static String formatLongToMamery(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		if (size < 1024) return size + "B";
		if (size < 1024 * 1024) return df.format(size / 1024.0) + "KB";
		if (size < 1024 * 1024 * 1024) return df.format(size / (1024.0 * 1024)) + "MB";
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** Timer text: seconds below a minute ("5"), else "m:ss" or "h:mm:ss". */
	public static String formatLongToTimeStr(long seconds) {
		if (seconds < 60) return String.valueOf(seconds);
		long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		if (h > 0) return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		return String.format(Locale.US, "%d:%02d", m, s);
	}

	/** Duration text for titles and rows, e.g. 5″, 1′05″. */
	public static String formatLongToTimeStrInsert(long seconds) {
		long m = seconds / 60, s = seconds % 60;
		if (m == 0) return s + "\u2033";
		return m + "\u2032" + String.format(Locale.US, "%02d", s) + "\u2033";
	}

	/** The number in the text, or 0 when there is none. */
	public static int formatStringToInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isFile(String path) {
		return path != null && !path.equals("") && new File(path).isFile();
	}

	/** Removes spaces, tabs and line breaks (过滤回车和空格). */
	public static String replaceBlank(String str) {
		if (str == null) return "";
		return str.replaceAll("\\s", "");
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap src = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(src);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return new BitmapDrawable(null, Bitmap.createScaledBitmap(src, w, h, true));
	}

	/** The picture's EXIF rotation: 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Decodes the file downsampled to about w x h. */
	public static Bitmap getBitmapFromFile(File file, int w, int h) {
		if (file == null || !file.exists()) return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/** Decodes the file scaled to the screen width. */
	public static Bitmap getBitmapFromFileEdiet(File file, int screenWidth) {
		Bitmap b = getBitmapFromFile(file, screenWidth, 1);
		if (b == null || b.getWidth() == screenWidth) return b;
		int height = b.getHeight() * screenWidth / b.getWidth();
		return Bitmap.createScaledBitmap(b, screenWidth, Math.max(height, 1), true);
	}

	public void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Activation and daily-login report to the vendor's statistics servers (CommonData.activateApp,
	 * dayLogin). Those servers cannot be reached, so nothing is sent.
	 */
	public static void channelInfo(Context context) {
	}

	/** The advance of a TimeBin type code, in ms. */
	private static long getAdvance(int type) {
		switch (type) {
		case TimeBin.TYPE_BEFORE_FIVE:
			return 5 * 60 * 1000L;
		case TimeBin.TYPE_BEFORE_FIVTEEN:
			return 15 * 60 * 1000L;
		case TimeBin.TYPE_BEFORE_THIRTY:
			return 30 * 60 * 1000L;
		case TimeBin.TYPE_BEFORE_ONE_HOUR:
			return 60 * 60 * 1000L;
		case TimeBin.TYPE_BEFORE_ONE_DAY:
			return 24 * 60 * 60 * 1000L;
		default:
			return 0;
		}
	}

	/** The event time of the reminder's next occurrence (month in TimeBin is 1-based). */
	private static Calendar getNextOccurrence(TimeBin bin, long now) {
		Calendar base = Calendar.getInstance();
		if (bin.getYear() != -1) {
			base.set(bin.getYear(), bin.getMouth() - 1, bin.getDay());
		}
		base.set(Calendar.HOUR_OF_DAY, bin.getHours());
		base.set(Calendar.MINUTE, bin.getMinute());
		base.set(Calendar.SECOND, 0);
		base.set(Calendar.MILLISECOND, 0);
		int repeat = bin.getRepeat();
		if (repeat < TimeBin.REPEAT_EVERYDAY || repeat > TimeBin.REPEAT_JOB) {
			return base;
		}
		long advance = getAdvance(bin.getType());
		Calendar next = (Calendar) base.clone();
		// Start just short of now, so an old reminder does not step through every past occurrence.
		long period = (repeat == TimeBin.REPEAT_MOUTH ? 31 : repeat == TimeBin.REPEAT_WEEK ? 7 : 1) * 24 * 3600 * 1000L;
		for (int i = (int) Math.max(1, (now - base.getTimeInMillis()) / period - 1); next.getTimeInMillis() - advance <= now
				|| (repeat == TimeBin.REPEAT_JOB && (next.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
						|| next.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)); i++) {
			next = (Calendar) base.clone();
			if (repeat == TimeBin.REPEAT_MOUTH) {
				next.add(Calendar.MONTH, i);
			} else {
				next.add(Calendar.DAY_OF_MONTH, repeat == TimeBin.REPEAT_WEEK ? 7 * i : i);
			}
		}
		return next;
	}

	/**
	 * When the reminder fires next: its next occurrence less the advance of its type. A one-off
	 * reminder gives its time even when passed. Null for no reminder or a date-only one.
	 */
	public static Time getNextTimeForEvent(TimeBin bin) {
		if (bin == null || bin.getHours() == -1) {
			return null;
		}
		Calendar next = getNextOccurrence(bin, System.currentTimeMillis());
		Time time = new Time();
		time.set(next.getTimeInMillis() - getAdvance(bin.getType()));
		return time;
	}

	/** The alarm broadcast of one event; the same for sendAlarm, snooze and clearAlarmForEvent. */
	public static PendingIntent getPendingIntent(Context context, int eventId) {
		Intent intent = new Intent();
		intent.setClass(context, RemindsReceiver.class);
		intent.putExtra("eventId", eventId);
		return PendingIntent.getBroadcast(context, eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** Schedules the next firing of an active reminder that has a time; passed ones are skipped. */
	public static void sendAlarm(Context context, TimeBin bin) {
		if (bin == null || bin.getActive() != TimeBin.ACTIVE_YES || bin.getHours() == -1) {
			return;
		}
		Time time = getNextTimeForEvent(bin);
		if (time == null || time.toMillis(true) <= System.currentTimeMillis()) {
			return;
		}
		sendAlarm(context, time, getPendingIntent(context, bin.getEventId()));
	}

	public static void sendAlarm(Context context, Time time, PendingIntent pendingIntent) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, time.toMillis(true), pendingIntent);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, time.toMillis(true), pendingIntent);
		}
	}

	public static void clearAlarmForEvent(Context context, TimeBin bin) {
		if (bin == null) {
			return;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getPendingIntent(context, bin.getEventId()));
	}

	/**
	 * The reminder as text, e.g. "明天 08:30", "每天 08:30", "每周一 08:30", "每月5日 08:30",
	 * "工作日 08:30"; "无提醒" when there is no active timed reminder.
	 */
	public static String getTimeStringForReminds(TimeBin bin, Context context) {
		if (bin == null || bin.getHours() == -1 || bin.getActive() != TimeBin.ACTIVE_YES) {
			return "无提醒";
		}
		Calendar next = getNextOccurrence(bin, System.currentTimeMillis());
		String clock = String.format(Locale.US, "%02d:%02d", bin.getHours(), bin.getMinute());
		String day;
		switch (bin.getRepeat()) {
		case TimeBin.REPEAT_EVERYDAY:
			day = context.getString(R.string.everyday);
			break;
		case TimeBin.REPEAT_WEEK:
			int[] weeks = { R.string.Sun, R.string.Mon, R.string.Tue, R.string.Wed, R.string.Thu,
					R.string.Fri, R.string.Sat };
			day = context.getString(weeks[next.get(Calendar.DAY_OF_WEEK) - 1]);
			break;
		case TimeBin.REPEAT_MOUTH:
			day = context.getString(R.string.data_mouth_string, next.get(Calendar.DAY_OF_MONTH));
			break;
		case TimeBin.REPEAT_JOB:
			day = context.getString(R.string.job_day);
			break;
		default:
			Calendar today = Calendar.getInstance();
			Calendar d = (Calendar) next.clone();
			for (Calendar c : new Calendar[] { today, d }) {
				c.set(Calendar.HOUR_OF_DAY, 12);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
			}
			long days = Math.round((d.getTimeInMillis() - today.getTimeInMillis()) / (24 * 3600 * 1000.0));
			if (days == 0) {
				day = context.getString(R.string.today);
			} else if (days == 1) {
				day = context.getString(R.string.tomorrow);
			} else if (days == -1) {
				day = context.getString(R.string.yestorday);
			} else {
				day = context.getString(R.string.data_string, next.get(Calendar.MONTH) + 1,
						next.get(Calendar.DAY_OF_MONTH));
			}
		}
		return day + " " + clock;
	}
}
