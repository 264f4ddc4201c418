/*
 * Starts VoiceActivity with a language extra and finds the SpeechRecognizer it created, which must
 * have received that language. The test then fires the ready and results callbacks through
 * Robolectric's shadow. It expects the activity to finish with RESULT_OK, returning the recognised
 * strings in EXTRA_RESULTS in the same order.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {

    /** The screen starts listening by itself and returns what was recognised to its caller. */
    @Test
    public void returnsSpeechResultsToTheCaller() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, VoiceActivity.class).putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
        Activity activity = Robolectric.buildActivity(VoiceActivity.class, intent).setup().get();
        // Advances the main looper by 300 ms, so a posted or delayed start of listening has run
        // before the recognizer is looked up.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull("listening", recognizer);
        assertEquals("ko-KR", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Ready comes before results, matching the order of a real recognizer's callbacks.
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        // Two candidates in a set order, which must come back unchanged in the result intent.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("맑음", "맑은")));
        shadowOf(recognizer).triggerOnResults(results);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("맑음", "맑은"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
    }
}
