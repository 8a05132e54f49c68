package com.evbevan.weiji.core.backup.kuaipan;

import cn.kuaipan.android.openapi.KuaipanAPI;

import java.io.File;

/**
 * What an upload or download task works on: the API, and the local file (its path for upload,
 * remotePath for download, whose name is also the remote name).
 */
public class RequestBase {
	private KuaipanAPI api;
	private long size;
	private String filePath;
	private File remotePath;

	public KuaipanAPI getApi() {
		return api;
	}

	public void setApi(KuaipanAPI api) {
		this.api = api;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public File getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(File remotePath) {
		this.remotePath = remotePath;
	}
}
