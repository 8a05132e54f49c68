package com.evbevan.weiji.tool;

import android.content.Context;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.model.TuiJianModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The app's HTTP API: recommended apps and feedback. Called off the UI thread. The server's address
 * is the "settings"/"api_url" preference, else R.string.api_url (this machine).
 */
public class TypeApi {

	private static TypeApi instance;

	public static synchronized TypeApi getInstance() {
		if (instance == null) {
			instance = new TypeApi();
		}
		return instance;
	}

	private String baseUrl() {
		Context context = WeijiApplication.getApplication();
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getString("api_url", context.getString(R.string.api_url));
	}

	/**
	 * The recommended apps, or null when the server can't be reached or answers otherwise.
	 */
	public List<TuiJianModel> queryTUIJIAN() {
		try {
			String json = request(baseUrl() + "/tuijian", null);
			return new Gson().fromJson(json, new TypeToken<List<TuiJianModel>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends one feedback. Returns the server's code, Integer 0 on success, or -1 when it fails.
	 */
	public Object YiJian(String version, String content, String contact, String osRelease, String model) {
		try {
			String form = "version=" + URLEncoder.encode(version, "UTF-8")
					+ "&content=" + URLEncoder.encode(content, "UTF-8")
					+ "&contact=" + URLEncoder.encode(contact, "UTF-8")
					+ "&os=" + URLEncoder.encode(osRelease, "UTF-8")
					+ "&model=" + URLEncoder.encode(model, "UTF-8");
			String json = request(baseUrl() + "/yijian", form);
			return new Gson().fromJson(json, JsonObject.class).get("code").getAsInt();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** GET, or POST of a form when form is not null; the body of a 200 answer. */
	private String request(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
