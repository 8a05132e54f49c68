/*
 * Single callback, fired once space unbinding has finished.
 */
package com.evbevan.weiji.core.backup;

/**
 * 解除空间绑定完成的监听
 */
public interface OnUnBindListener 
{
	public void unbind();
}
