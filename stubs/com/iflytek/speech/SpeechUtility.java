// Stand-in for the outside iFlytek speech SDK (com.iflytek.speech): only what the app calls.
// Its speech engines are the device's text-to-speech engines, used through Android's TextToSpeech (see SpeechSynthesizer).
package com.iflytek.speech;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;

import java.util.List;

public class SpeechUtility {
	private final Context ctx;

	private SpeechUtility(Context ctx) {
		this.ctx = ctx;
	}

	public static SpeechUtility getUtility(Context ctx) {
		return new SpeechUtility(ctx);
	}

	/** The package names of the services that answer TextToSpeech's engine intent; empty when there is none. */
	public String[] queryAvailableEngines() {
		List<ResolveInfo> l = ctx.getPackageManager().queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0);
		String[] engines = new String[l.size()];
		for (int i = 0; i < engines.length; i++)
			engines[i] = l.get(i).serviceInfo.packageName;
		return engines;
	}

	public void setAppid(String appid) {
	}
}
