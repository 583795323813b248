package hz.dodo.media;

import android.content.Context;
import android.media.AudioManager;

import hz.dodo.Logger;

public class DSound {
	/** the system key click, if touch sounds are on */
	public static void playTouchSound(Context ctx) {
		try {
			((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
		} catch (Exception e) {
			Logger.e("playTouchSound " + e);
		}
	}
}
