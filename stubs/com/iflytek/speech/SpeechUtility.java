// Stand-in for the outside iFlytek speech SDK (com.iflytek.speech): only what the app calls.
// Its one speech engine is Android's TextToSpeech (see SpeechSynthesizer).
package com.iflytek.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class SpeechUtility {

	public static SpeechUtility getUtility(Context ctx) {
		return new SpeechUtility();
	}

	public String[] queryAvailableEngines() {
		return new String[] { TextToSpeech.class.getName() };
	}

	public void setAppid(String appid) {
	}
}
