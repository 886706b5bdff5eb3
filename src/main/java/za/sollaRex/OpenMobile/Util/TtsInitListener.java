/*
 * After the text-to-speech engine initialises successfully, sets OmLog's shared engine to a
 * slightly higher pitch and slower speech rate.
 */
package za.sollaRex.OpenMobile.Util;

import android.speech.tts.TextToSpeech;

final class TtsInitListener implements TextToSpeech.OnInitListener {
	@Override
	public final void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			OmLog.tts.setPitch(1.2F);
			OmLog.tts.setSpeechRate(0.8F);
		}
	}
}
