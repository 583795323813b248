// Stand-in for the outside iFlytek speech SDK (com.iflytek.speech): only what the app calls.
// Hands the text on to Android's TextToSpeech and reports begin (onSpeakBegin, onBufferProgress(100))
// and end (onCompleted) of each text to the listener. All callbacks run on the main thread.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

public class SpeechSynthesizer implements ISpeechModule {

	private final Handler main = new Handler(Looper.getMainLooper());
	private final TextToSpeech tts;
	private SynthesizerListener listener;

	public SpeechSynthesizer(Context ctx, final InitListener initListener) {
		tts = new TextToSpeech(ctx, null);
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				report(false, 0);
			}

			@Override
			public void onError(String utteranceId) {
				report(false, TextToSpeech.ERROR);
			}
		});
		main.post(new Runnable() {
			@Override
			public void run() {
				initListener.onInit(SpeechSynthesizer.this, 0);
			}
		});
	}

	private void report(final boolean begin, final int code) {
		final SynthesizerListener l = listener;
		main.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (begin) {
						l.onSpeakBegin();
						l.onBufferProgress(100);
					} else {
						l.onCompleted(code);
					}
				} catch (RemoteException e) {
				}
			}
		});
	}

	/** speed and pitch: 50 is the normal rate. */
	public int setParameter(String key, String value) {
		if ("speed".equals(key)) tts.setSpeechRate(Integer.parseInt(value) / 50f);
		if ("pitch".equals(key)) tts.setPitch(Integer.parseInt(value) / 50f);
		return 0;
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		this.listener = listener;
		int r = tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak");
		if (r == TextToSpeech.SUCCESS)
			report(true, 0); // begins once the engine takes the text
		return r;
	}

	public int stopSpeaking(SynthesizerListener listener) {
		return tts.stop();
	}

	public int pauseSpeaking(SynthesizerListener listener) {
		return -1;
	}

	public int resumeSpeaking(SynthesizerListener listener) {
		return -1;
	}

	public void destory() {
		tts.shutdown();
	}
}
