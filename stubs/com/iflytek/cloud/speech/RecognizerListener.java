/*
 * Stand-in for the iFlytek speech-recognition SDK (com.iflytek.cloud.speech, old MSC API), a cloud
 * service. Only the members Weiji calls; no recognition happens: a session started with
 * startListening ends, on the main thread, through its listener with SpeechError ERROR_NO_NETWORK.
 */
package com.iflytek.cloud.speech;


public interface RecognizerListener {
	void onVolumeChanged(int volume);

	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, String msg);

	void onEndOfSpeech();

	void onBeginOfSpeech();
}
