/*
 * Plain mutable holder of three public int audio settings, each zero until assigned.
 */
package com.evbevan.weiji.tool;

public class AudioParam {
    public int mFrequency;
    public int mChannel;
    public int mSampBit;
}
