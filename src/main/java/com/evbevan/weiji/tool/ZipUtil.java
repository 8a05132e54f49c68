package com.evbevan.weiji.tool;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip from the app's assets, e.g. the green skin's images into the app data dir.
 */
public class ZipUtil {

	/**
	 * Extracts every entry of the asset zip assetName under folder, keeping the entries' paths.
	 */
	public static void unZip(Context context, String assetName, String folder) throws Exception {
		File root = new File(folder).getCanonicalFile();
		InputStream in = context.getAssets().open(assetName);
		ZipInputStream zip = new ZipInputStream(in);
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(root, entry.getName()).getCanonicalFile();
				if (!file.getPath().startsWith(root.getPath())) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int n;
					while ((n = zip.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
