package com.evbevan.weiji.core.backup.kuaipan;

import java.io.File;

/**
 * Outcome of a download: the local file, or an error message when it failed.
 */
public class ResultBase {
	private File file;
	private String errorMsg;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
