/*
 * Callback receiving the access object and local file once a dialog finishes.
 */
package com.evbevan.weiji.core.backup.kuaipan;

import com.evbevan.weiji.core.backup.AbstractAccess;

import java.io.File;

public interface ICallBackDialogComplete {
	/**
	 * 对话框处理完成的回调
	 */
	void diglogComplete(AbstractAccess aBase,File localFile);
}
