package com.evbevan.weiji.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * SharedPreferences 工具类，可通过次类方便实现对SharedPreferences的操作
 */
public class SharedPrefenceManager {
	/**
	 * app的口令 sharedpreference key
	 */
	public final static String APP_PASSWORD_KEY = "apppassword";
	/**
	 * app修改口令的问题 sharedpreference key
	 */
	public final static String APP_PASSWORD_QUESTION = "appquestion";
	/**
	 * app修改口令的答案 sharedpreference key
	 */
	public final static String APP_PASSWORD_ANSWORD= "appanswer";
	
	/**
	 * 获取SharedPreferences指定文件
	 * 
	 * @param context
	 * @param spName
	 * @return SharedPreferences
	 */
	private static SharedPreferences getSharedPreferences(Context context,
			String spName) {
		// MODE_PRIVATE limits the file to this app; each spName is a separate file.
		SharedPreferences preferences = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		return preferences;
	}

	/**
	 * 存储键为 key value为String值到SharedPreferences指定文件
	 * 
	 * @param context
	 * @param spName
	 * @param key
	 * @param value
	 */
	public static void saveToSharedPreference(Context context, String spName,
			String key, String value) {
		SharedPreferences.Editor edit = getSharedPreferences(context, spName).edit();
		// commit writes on the calling thread before returning; its success flag is ignored.
		edit.putString(key, value).commit();
	}

	/**
	 * 存储键为 key value为int值到SharedPreferences指定文件
	 * 
	 * @param context
	 * @param spName
	 * @param key
	 * @param value
	 */
	public static void saveToSharedPreference(Context context, String spName,
			String key, int value) {
		SharedPreferences.Editor edit = getSharedPreferences(context, spName).edit();
		edit.putInt(key, value).commit();
	}

	/**
	 * 存储键为 key value为Float值到SharedPreferences指定文件
	 * 
	 * @param context
	 * @param spName
	 * @param key
	 * @param value
	 */
	public static void saveToSharedPreference(Context context, String spName,
			String key, Float value) {
		// value must be non-null, since the Float is unboxed for putFloat and a null throws
		// NullPointerException.
		SharedPreferences.Editor edit = getSharedPreferences(context, spName).edit();
		edit.putFloat(key, value).commit();
	}

	/**
	 * 存储键为 key value为boolean值到SharedPreferences指定文件
	 * 
	 * @param context
	 * @param spName
	 * @param key
	 * @param value
	 */
	public static void saveToSharedPreference(Context context, String spName,
			String key, boolean value) {
		SharedPreferences.Editor edit = getSharedPreferences(context, spName).edit();
		edit.putBoolean(key, value).commit();
	}

	/**
	 * 存储键为 key value为long值到SharedPreferences指定文件
	 * 
	 * @param context
	 * @param spName
	 * @param key
	 * @param value
	 */
	public static void saveToSharedPreference(Context context, String spName,
			String key, Long value) {
		// As with the Float overload, a null Long throws when unboxed.
		SharedPreferences.Editor edit = getSharedPreferences(context, spName).edit();
		edit.putLong(key, value).commit();
	}

	/**
	 * 读取SharedPreference key对应的整数值 如果没有找到 则返回-1
	 * 
	 * @param context
	 * @param spName
	 * @param key
	 * @return int
	 */
	public static int getIntFromPrefence(Context context, String spName,
			String key) {
		SharedPreferences preferences = getSharedPreferences(context, spName);
		// -1 marks a missing key, so a stored -1 reads the same as absence. A key holding another
		// type throws ClassCastException.
		return preferences.getInt(key, -1);
	}

	/**
	 * 读取SharedPreference key对应的String内容 如果没有找到 则返回null
	 * 
	 * @param context
	 * @param spName
	 * @param key
	 * @return String
	 */
	public static String getStringFromPrefence(Context context, String spName,
			String key) {
		SharedPreferences preferences = getSharedPreferences(context, spName);
		// null means the key is absent.
		return preferences.getString(key, null);
	}

	/**
	 * 读取SharedPreference key对应的long内容 如果没有找到 则返回-1
	 * 
	 * @param context
	 * @param spName
	 * @param key
	 * @return long
	 */
	public static long getLongFromPrefence(Context context, String spName,
			String key) {
		SharedPreferences preferences = getSharedPreferences(context, spName);
		// As with ints, a stored -1 reads the same as a missing key.
		return preferences.getLong(key, -1);
	}

	/**
	 * 读取SharedPreference key对应的Boolean内容 如果没有找到 则返回默认值
	 * 
	 * @param context
	 * @param spName
	 * @param key
	 * @param defaultValue
	 * @return boolean
	 */
	public static boolean getBooleanFromPrefence(Context context,
			String spName, String key, boolean defaultValue) {
		SharedPreferences preferences = getSharedPreferences(context, spName);
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * 读取SharedPreference key对应的Float内容 如果没有找到 则返回-1
	 * 
	 * @param context
	 * @param spName
	 * @param key
	 * @return float
	 */
	public static float getFloatFromPrefence(Context context, String spName,
			String key) {
		SharedPreferences preferences = getSharedPreferences(context, spName);
		// Missing keys read as -1.0f, the same as a stored -1.
		return preferences.getFloat(key, -1);
	}

	/**
	 * 移除键名为key的键值对
	 * 
	 * @param context
	 * @param spName
	 * @param key
	 */
	public static void removeFromPrefence(Context context, String spName,
			String key) {
		SharedPreferences.Editor edit = getSharedPreferences(context, spName).edit();
		// Removing an absent key changes nothing; the removal is committed synchronously.
		edit.remove(key).commit();
	}

	/**
	 * The app password is kept as "salt:hash" (PBKDF2), so the preference file does not hold the
	 * password itself.
	 */
	public static String hashPassword(String password) {
		String salt = new BigInteger(64, new SecureRandom()).toString(16);
		return salt + ":" + pbkdf2(password, salt);
	}

	/**
	 * Whether input is the password kept in stored. A value saved before passwords were hashed
	 * has no salt and is compared as it is.
	 */
	public static boolean isPassword(String stored, String input) {
		int colon = stored.indexOf(':');
		if (colon < 0) {
			return stored.equals(input);
		}
		return stored.substring(colon + 1).equals(pbkdf2(input, stored.substring(0, colon)));
	}

	private static String pbkdf2(String password, String salt) {
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), 10000, 256);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return new BigInteger(1, hash).toString(16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
