/*
 * Stand-in for the iFlytek speech-recognition SDK (com.iflytek.cloud.speech, old MSC API), a cloud
 * service. Only the members Weiji calls; no recognition happens: a session started with
 * startListening ends, on the main thread, through its listener with SpeechError ERROR_NO_NETWORK.
 */
package com.iflytek.cloud.speech;


import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechRecognizer {
	private final HashMap<String, String> mParams = new HashMap<String, String>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private RecognizerListener mListener;

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		mParams.put(key, value);
		return true;
	}

	public int startListening(RecognizerListener listener) {
		mListener = listener;
		return 0;
	}

	/** Takes the audio in; there is no service to send it to. */
	public int writeAudio(byte[] data, int offset, int length) {
		return mListener == null ? -1 : 0;
	}

	/** Ends the session: the listener hears the end of speech, then the no-network error. */
	public void stopListening() {
		final RecognizerListener listener = mListener;
		mListener = null;
		if (listener == null) {
			return;
		}
		mHandler.post(new Runnable() {
			public void run() {
				listener.onEndOfSpeech();
				listener.onError(new SpeechError(SpeechError.ERROR_NO_NETWORK));
			}
		});
	}
}
