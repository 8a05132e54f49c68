/*
 * Stand-in for the iFlytek speech-recognition SDK (com.iflytek.cloud.speech, old MSC API), a cloud
 * service. Only the members Weiji calls; no recognition happens: a session started with
 * startListening ends, on the main thread, through its listener with SpeechError ERROR_NO_NETWORK.
 */
package com.iflytek.cloud.speech;


public class RecognizerResult {
	private final String mJson;

	public RecognizerResult(String json) {
		mJson = json;
	}

	public String getResultString() {
		return mJson;
	}
}
