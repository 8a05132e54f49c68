/*
 * Connects the app's backup feature to a Kuaipan cloud account. It builds an auth session from
 * tokens saved in the "prefs_yunpan" preferences, tracks whether the user is logged in, and
 * uploads or downloads one local backup file. Login takes two steps: onClickLogin opens the SDK's
 * auth screen, and the host activity must pass its result to onActivityResult, which applies and
 * saves the new token. getUserInfo then fetches the account name in the background, saves it and
 * refreshes the two title views through setUserMsg.
 */
package com.evbevan.weiji.core.backup.kuaipan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.kuaipan.android.openapi.AuthSession;
import cn.kuaipan.android.openapi.KuaipanAPI;
import cn.kuaipan.android.openapi.session.AccessTokenPair;
import cn.kuaipan.android.openapi.session.AppKeyPair;
import cn.kuaipan.android.sdk.exception.KscException;
import cn.kuaipan.android.sdk.exception.KscRuntimeException;
import cn.kuaipan.android.sdk.model.KuaipanUser;
import cn.kuaipan.android.sdk.oauth.Session;

import com.evbevan.weiji.core.StorageUtils;
import com.evbevan.weiji.core.backup.AbstractAccess;
import com.evbevan.weiji.ui.backup.DataManagerActivity;

import java.io.File;

public class KuaiPanAccess extends AbstractAccess{
	private final static String PATH = "kuaipan";
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	private static final String ACCESS_KEY_NAME = "ACCESS_KEY_" + PATH;
	private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET_" + PATH;
	private static final String ACCESS_UID_NAME ="ACCESS_UID_NAME_" + PATH;
	private static final String ACCESS_AUTH_TYPE_NAME ="ACCESS_AUTH_TYPE_NAME_" + PATH;
	private static final String ACCESS_USER_NAME ="ACCESS_USER_NAME_" + PATH;
	
	private Context context;
	/**
	 * init runs at once, so mApi and mLoggedIn are ready as soon as the object exists.
	 */
	public KuaiPanAccess(Context context) {
		this.context = context;
		init();
	}
	
	/**
	 * Upload and download share this one local path, the file SZToDoListBackups.sz in the
	 * "kuaipan" directory from StorageUtils. The upload first writes the backup here, and the
	 * file's name becomes its remote name.
	 */
	public File getFile() {
		return new File(StorageUtils.getYunpanDirectory(context, PATH)
				, "SZToDoListBackups.sz");
	}
	private final static String TAG = "lishm";
	private KuaipanAPI mApi;
	public void init() {
		// 构造登录过程中需要的数据并创建Session
		mAuthSession = buildSession();

		// 创建API接口,获取Session参数以及判断是否已经过期
		mApi = new KuaipanAPI(context, mAuthSession);
		
		// Login state comes from the SDK after the session is built, so a token restored from
		// preferences counts as logged in without a new auth round.
		setLoggedIn(mApi.isAuthorized());
	}
	
	public void setUserMsg(TextView backupTitle, TextView restoreTitle) {
		String[] res = getKeys();
		// res[4] is the saved user name. It is written only after getUserInfo succeeds, so right
		// after login the titles show the plain label.
		if (res != null && !TextUtils.isEmpty(res[4])) {
			SpannableString span = new SpannableString("金山快盘"+"("+res[4]+")");
			// The span starts after the four-character label. For user "abc" the text "金山快盘(abc)"
			// has length 9, so indices 4 to 9 cover "(abc)" and draw it at half size.
			span.setSpan(new RelativeSizeSpan(0.5f), 4, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			backupTitle.setText(span);
			restoreTitle.setText(span);
		} else {
			backupTitle.setText("金山快盘");
			restoreTitle.setText("金山快盘");
		}
	}
	
	public boolean mLoggedIn;
	private AuthSession mAuthSession;
	/**
	 * When getKeys finds a saved key and secret, the session is seeded with that token. Otherwise
	 * it is built without one and waits for startAuthForResult. Both sessions use the KUAIPAN
	 * root.
	 */
	private AuthSession buildSession() {
		AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);

		String[] stored = getKeys();
		AuthSession session;
		if (stored != null) {
			AccessTokenPair accessToken = new AccessTokenPair(stored[0],
					stored[1]);
			if (TextUtils.isEmpty(stored[2])) {
				authType = 0;
			} else {
				authType = Integer.valueOf(stored[2]);
			}
			session = new AuthSession(appKeyPair, accessToken,
					Session.Root.KUAIPAN);
			authType = Integer.valueOf(stored[3]);

		} else {
			session = new AuthSession(appKeyPair, Session.Root.KUAIPAN);
		}
		return session;
	}
	/**
	 * Reads five values in the order key, secret, uid, auth type, user name. It returns null
	 * unless both key and secret exist; the other three entries may still be null.
	 */
	private String[] getKeys() {
		String[] ret = null;
		SharedPreferences prefs = context.getSharedPreferences("prefs_yunpan", 0);
		String key = prefs.getString(ACCESS_KEY_NAME, null);
		String secret = prefs.getString(ACCESS_SECRET_NAME, null);
		String uid = prefs.getString(ACCESS_UID_NAME, null);
		String authType = prefs.getString(ACCESS_AUTH_TYPE_NAME, null);
		String userName = prefs.getString(ACCESS_USER_NAME, null);
		
		if (key != null && secret != null) {
			ret = new String[] { key, secret, uid, authType,userName };
		}
		return ret;
	}
	
	private void setLoggedIn(boolean b) {
		mLoggedIn = b;
	}
	private int authType;
	/**
	 * Turns the EXTRA_AUTH_TYPE code from the login result into a label. It is used only in log
	 * output.
	 */
	private String getAuthName(int authType) {
		return authType == 10000 ? "[weibo]"
				: authType == 10001 ? "[qq]"
						: authType == 10002 ? "[xiaomi]"
								: authType == 10003 ? "[kuaipan]"
										: "[UnKnown]";
	}

	/**
	 * Labels the auth activity's result code. onActivityResult treats 1000 as success.
	 */
	private String getAuthResultName(int resultCode) {
		return resultCode == 1002 ? "[CANCELED]"
				: resultCode == 1001 ? "[FAILED]"
						: resultCode == 1000 ? "[SUCCESSED]"
								: "[UnKnown]";
	}
	
	/**
	 * The user name is not written here; getUserInfo adds it later under ACCESS_USER_NAME.
	 */
	private void storeKeys(String key, String secret, String uid,
			String authType) {
		SharedPreferences prefs = context.getSharedPreferences("prefs_yunpan", 0);
		SharedPreferences.Editor edit = prefs.edit();

		edit.putString(ACCESS_KEY_NAME, key);
		edit.putString(ACCESS_SECRET_NAME, secret);
		edit.putString(ACCESS_UID_NAME, uid);
		edit.putString(ACCESS_AUTH_TYPE_NAME, authType);
		edit.commit();
	}

	public void onClickLogin() {
		if (!mLoggedIn) {
			// The SDK shows its login screen, and the answer comes back through onActivityResult
			// with request code 100001.
			mApi.startAuthForResult();
		} else {
			logOut();
		}
	}
	@Override
	public void logOut() {
		mApi.unAuthorize();
		clearKeys();
		setLoggedIn(false);
	}

	/**
	 * Clears every entry in "prefs_yunpan", including the saved user name, so the next
	 * buildSession makes a session without a token.
	 */
	private void clearKeys() {
		SharedPreferences prefs = context.getSharedPreferences("prefs_yunpan", 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
		// Only the SDK's auth request is handled; results for any other request code are only
		// logged.
		if (requestCode == 100001) {
			Log.v(TAG, "resultCode: " + getAuthResultName(resultCode));
			Log.v(TAG, "ResultData:  " + data);
			if (data != null && resultCode == 1000
					&& data != null) {
				Bundle values = data.getExtras();
				String accessToken = values.getString("ACCESS_TOKEN");
				String accessSecret = values.getString("ACCESS_SECRET");
				String uid = values.getString("UID");
				authType = values.getInt("EXTRA_AUTH_TYPE");
				Log.v(TAG,
						"Authorized by " + getAuthName(authType) + " server");
				String error_code = values.getString("ERROR_CODE");
				Log.v(TAG, "uid=" + uid + "\nerror_code"
						+ error_code);
				// 认证成功后需要在应用中自行存储获取到的AccessToken和AccessSecret
				mApi.setAccessToken(accessToken, accessSecret);
				setLoggedIn(mApi.isAuthorized());
				storeKeys(accessToken, accessSecret, uid, String.valueOf(authType));
			}
		}
	}
	
	public void showToast(String msg) {
		Toast error = Toast.makeText(context.getApplicationContext(), msg,
				Toast.LENGTH_LONG);
		error.show();
	}
	
	public void getUserInfo(final TextView backupName, final TextView restoreName) {
		// Does nothing while not authorized, so the title views keep their current text.
		if (mApi.isAuthorized()) {
			new AsyncTask<Void, Void, String>(){

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					// An empty result means the lookup failed, because doInBackground returns ""
					// on every exception. The saved name and the titles are then left unchanged.
					if (!TextUtils.isEmpty(result)) {
						SharedPreferences prefs = context.getSharedPreferences("prefs_yunpan"
								, 0);
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString(ACCESS_USER_NAME, result);
						edit.commit();
						setUserMsg(backupName, restoreName);
					}
				}

				@Override
				protected String doInBackground(Void... params) {
					try {
						KuaipanUser json = mApi.getUserInfo();
						String user_name = json.user_name;
						Log.e(TAG, "user name "+user_name);
						return user_name;
					} catch (KscRuntimeException e) {
						e.printStackTrace();
						Log.v(TAG, "KscRuntimeException--Failed!!!"+e.getErrorCode());
					}catch (KscException e) {
						e.printStackTrace();
						Log.v(TAG, "KscException--Failed!!!"+e.getErrorCode());
					}catch (InterruptedException e) {
						e.printStackTrace();
						Log.v(TAG, "InterruptedException--Failed!!!");
					} catch (Exception e) {
						e.printStackTrace();
					}
					return "";
				}
				
			}.execute();
		}
	}

	@Override
	public void uploadBackup() {
		File sdFile = getFile();

		if (sdFile != null) {

			// RequestBase carries the API, the file size and the local path to the upload helper.
			RequestBase req = new RequestBase();
			req.setApi(mApi);
			req.setSize(sdFile.length());
			req.setFilePath(sdFile.toString());
			UploadKuaipanBackUp upload = new UploadKuaipanBackUp(context);
			upload.start(req);
		}
	}

	public void downloadTask() {
		File sdFile = getFile();
		if (sdFile != null) {
			RequestBase req = new RequestBase();
			req.setApi(mApi);
			req.setRemotePath(sdFile);
			DownloadKuaipanBackUp download = new DownloadKuaipanBackUp(context);
			// Passes this access object along with the request to the download helper.
			download.start(this,req);
		}
	}
	@Override
	public void restoreData(File file) {
		// The cast requires the context to be a DataManagerActivity; any other context throws
		// ClassCastException here.
		DataManagerActivity activity = (DataManagerActivity)context;
		activity.yunpanDataRestore(this, file);
	}

}
