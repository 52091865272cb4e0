/*
 * Speaks prompts through Android TextToSpeech, which starts in the constructor; ready turns true
 * only after a successful init, so text given earlier is dropped with a false result, and release
 * shuts the engine down for good.
 */
package com.quarovia.ipsmap.service;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** Speaks navigation prompts in Chinese; an important prompt cuts off what is being spoken. */
public class VoiceManager {
    private TextToSpeech tts;
    private boolean ready;

    public VoiceManager(Context context) {
        tts = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS && tts != null) {
                tts.setLanguage(Locale.CHINA);
                ready = true;
            }
        });
    }

    public boolean textToVoice(String text, boolean important) {
        // QUEUE_FLUSH cuts off current and queued speech, QUEUE_ADD waits behind it; the text
        // doubles as the utterance id.
        return ready && text != null && tts.speak(text, important ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD,
                null, text) == TextToSpeech.SUCCESS;
    }

    public boolean textToVoiceFloor(String text, boolean important) {
        return textToVoice(text, important);
    }

    public void release() {
        ready = false;
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }
}
