/*
 * Stand-in for the iFlytek speech-recognition SDK (com.iflytek.cloud.speech, old MSC API), a cloud
 * service. Only the members Weiji calls; no recognition happens: a session started with
 * startListening ends, on the main thread, through its listener with SpeechError ERROR_NO_NETWORK.
 */
package com.iflytek.cloud.speech;


public class SpeechError {
	/** No network: the recognition service cannot be reached. */
	public static final int ERROR_NO_NETWORK = 20001;

	private final int mCode;

	public SpeechError(int code) {
		mCode = code;
	}

	public int getErrorCode() {
		return mCode;
	}
}
