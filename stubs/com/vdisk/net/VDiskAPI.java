// Stand-in for the Sina VDisk (微盘) service: the disk is a folder on this machine (<files dir>/vdisk_disk).
// Only tokens issued by the local VDiskAuthSession are accepted; upload stores the file there, download
// hands it back, and both fail with VDiskException otherwise.
package com.vdisk.net;

import android.content.Context;

import com.vdisk.android.VDiskAuthSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VDiskAPI {

	public interface ProgressListener {
		void onProgress(long bytes, long total);
	}

	private final Context context;
	private String accessToken;

	public VDiskAPI(Context context, String accessToken) {
		this.context = context;
		this.accessToken = accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void putFile(File local, String remotePath, ProgressListener listener) throws VDiskException {
		checkToken();
		File remote = remoteFile(remotePath);
		File part = new File(remote.getPath() + ".part");
		copy(local, part, listener);
		if (remote.exists() && !remote.delete() || !part.renameTo(remote)) {
			throw new VDiskException("cannot store " + remotePath);
		}
	}

	public void getFile(String remotePath, File save, ProgressListener listener) throws VDiskException {
		checkToken();
		File remote = remoteFile(remotePath);
		if (!remote.isFile()) {
			throw new VDiskException("no such file " + remotePath);
		}
		copy(remote, save, listener);
	}

	private void checkToken() throws VDiskException {
		if (!VDiskAuthSession.getInstance(context).isValid(accessToken)) {
			throw new VDiskException("not authorized");
		}
	}

	private File remoteFile(String remotePath) {
		File root = new File(context.getFilesDir(), "vdisk_disk");
		root.mkdirs();
		// Only the last name in remotePath is kept, so "/a/x.db" and "/b/x.db" become the same
		// local file here, while the VDisk cloud drive keeps files apart by their folder paths.
		return new File(root, new File(remotePath).getName());
	}

	private static void copy(File from, File to, ProgressListener listener) throws VDiskException {
		long total = from.length();
		long pos = 0;
		byte[] buf = new byte[8192];
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			try {
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					pos += n;
					if (listener != null) {
						listener.onProgress(pos, total);
					}
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			throw new VDiskException(e.toString());
		}
	}
}
