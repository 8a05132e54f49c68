/*
 * Stand-in for the iFlytek speech-recognition SDK (com.iflytek.cloud.speech, old MSC API), a cloud
 * service. Only the members Weiji calls; no recognition happens: a session started with
 * startListening ends, on the main thread, through its listener with SpeechError ERROR_NO_NETWORK.
 */
package com.iflytek.cloud.speech;


import android.os.Bundle;

public interface SpeechListener {
	void onData(byte[] buffer);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
