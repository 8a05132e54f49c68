/*
 * Callback with one no-argument method, called on implementers to notify them.
 */
package com.evbevan.weiji.tool;

public interface IPlayComplete {

    public void onPlayComplete();
}
