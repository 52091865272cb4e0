/*
 * Lets subclasses ask for one spoken phrase through the system recognizer, using request code
 * 9001, and get the text back through onActivityResult.
 */
package com.quarovia.ipsmap.base;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/**
 * Base of the SDK's screens: starts Android's speech recognizer and hands the first recognized
 * text to a StringCallback.
 */
public class BaseActivity extends Activity {
    private static final int REQUEST_SPEECH = 9001;
    /**
     * Only the latest callback is kept: a second startSpeech before the first result replaces it,
     * so the earlier request's text goes to the newer callback.
     */
    private StringCallback speechCallback;

    public interface StringCallback {
        void accept(String text);
    }

    protected void startSpeech(StringCallback callback) {
        speechCallback = callback;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        startActivityForResult(intent, REQUEST_SPEECH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, another request code, missing data or an empty result list leave the
        // callback uncalled. The callback is not cleared afterwards, so it stays set.
        if (requestCode == REQUEST_SPEECH && resultCode == RESULT_OK && data != null && speechCallback != null) {
            ArrayList<String> texts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (texts != null && !texts.isEmpty()) speechCallback.accept(texts.get(0));
        }
    }
}
