// Stand-in for the Kuaipan SDK's KuaipanAPI: the cloud disk is a folder on this machine
// (<files dir>/kuaipan_disk). Sign-in goes through the local AuthActivity, which issues the tokens this
// class accepts; upload stores the file in the folder and download hands it back.
package cn.kuaipan.android.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.kuaipan.android.http.IKscTransferListener;
import cn.kuaipan.android.openapi.session.AccessTokenPair;
import cn.kuaipan.android.sdk.exception.KscException;
import cn.kuaipan.android.sdk.model.KuaipanUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KuaipanAPI {
	public static final int REQUEST_AUTH = 100001;
	static final String TOKENS = "kuaipan_disk_tokens";

	private final Context context;
	private final AuthSession session;

	public KuaipanAPI(Context context, AuthSession session) {
		this.context = context;
		this.session = session;
	}

	public boolean isAuthorized() {
		return session.accessToken != null && session.accessToken.key != null
				&& session.accessToken.secret != null;
	}

	public void startAuthForResult() {
		((Activity) context).startActivityForResult(new Intent(context, AuthActivity.class), REQUEST_AUTH);
	}

	public void setAccessToken(String key, String secret) {
		session.accessToken = new AccessTokenPair(key, secret);
	}

	public void unAuthorize() {
		if (isAuthorized()) {
			tokens(context).edit().remove(session.accessToken.key).commit();
		}
		session.accessToken = null;
	}

	public KuaipanUser getUserInfo() throws KscException, InterruptedException {
		KuaipanUser user = new KuaipanUser();
		user.user_name = checkToken();
		return user;
	}

	public void upload(File local, String remotePath, IKscTransferListener listener)
			throws KscException, InterruptedException {
		checkToken();
		if (!local.isFile()) {
			throw new KscException(404, "no local file " + local);
		}
		File remote = remoteFile(remotePath);
		File part = new File(remote.getPath() + ".part");
		copy(local, part, listener, true);
		if (remote.exists() && !remote.delete() || !part.renameTo(remote)) {
			throw new KscException(500, "cannot store " + remotePath);
		}
	}

	/**
	 * The rev argument is ignored in this stub, so any revision gives back the one stored copy;
	 * the real SDK sends rev to the service to fetch that revision of the file.
	 */
	public void download(String remotePath, String savePath, String rev, boolean overwrite,
			IKscTransferListener listener) throws KscException, InterruptedException {
		checkToken();
		File remote = remoteFile(remotePath);
		if (!remote.isFile()) {
			throw new KscException(404, "no such file " + remotePath);
		}
		File save = new File(savePath);
		if (save.exists() && !overwrite) {
			throw new KscException(403, "file exists " + savePath);
		}
		copy(remote, save, listener, false);
	}

	/** Returns the account name that the token was issued to. */
	private String checkToken() throws KscException {
		String user = isAuthorized() ? tokens(context).getString(session.accessToken.key, null) : null;
		if (user == null) {
			throw new KscException(401, "not authorized");
		}
		return user;
	}

	private File remoteFile(String remotePath) {
		File root = new File(context.getFilesDir(), "kuaipan_disk");
		root.mkdirs();
		return new File(root, new File(remotePath).getName());
	}

	static SharedPreferences tokens(Context context) {
		return context.getSharedPreferences(TOKENS, 0);
	}

	private static void copy(File from, File to, IKscTransferListener listener, boolean sending)
			throws KscException, InterruptedException {
		long total = from.length();
		long pos = 0;
		byte[] buf = new byte[8192];
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			try {
				int n;
				while ((n = in.read(buf)) != -1) {
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}
					out.write(buf, 0, n);
					pos += n;
					if (listener != null) {
						if (sending) {
							listener.onDataSended(pos, total);
						} else {
							listener.onDataReceived(pos, total);
						}
					}
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			throw new KscException(500, e.toString());
		}
	}
}
