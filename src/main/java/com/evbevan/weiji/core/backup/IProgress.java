/*
 * Callbacks for a backup run to report a maximum, then progress against it.
 */
package com.evbevan.weiji.core.backup;

/**
 * 备份过程中的回调通知界面更新
 */
public interface IProgress
{
	public void setProgress (int max);
	public void progress (double progress, double max);
}
