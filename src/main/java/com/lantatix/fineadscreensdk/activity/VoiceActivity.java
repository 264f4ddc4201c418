/*
 * Runs a full-screen speech-recognition screen that acts as a small replacement for the system
 * voice-input activity. It starts listening 300 ms after creation, driving a reusable
 * SpeechRecognizer with this activity as its RecognitionListener. The recognizer callbacks update
 * the record button's state (1 while listening, 0 after speech ends, 2 after an error) and the
 * icon drawn from that state. The first onResults with a non-null list returns the recognition
 * strings to the caller in the launching intent and finishes. A settings button tries a fixed list
 * of voice-search settings screens.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lantatix.fineadscreensdk.activity.view.VoiceRecButton;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

public class VoiceActivity extends Activity  implements RecognitionListener {

	private String language;

	private ImageView voiceIcon;
	private VoiceRecButton recButton;
	private ResourceLoader resourceLoader;
	/**
	 * Set true only in onReadyForSpeech and false in stopListening; onError logs only while it is
	 * true, so errors after a deliberate stop are not logged.
	 */
	private boolean listening = false;
    protected SpeechRecognizer recognizer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        resourceLoader = ResourceLoader.createInstance(this);
		// Called after super.onCreate but still before setContentView, which is the order the
		// window feature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(this.resourceLoader.inflateLayout("fassdk_activity_voice"));
        this.voiceIcon = (ImageView) findViewById(this.resourceLoader.id.get("voice_icon"));

        this.recButton = (VoiceRecButton) findViewById(this.resourceLoader.id.get("btn_voice_rec"));
        this.recButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleListening();
			}
		});

		this.findViewById(this.resourceLoader.id.get("btn_settings")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openSpeechRecognitionSettings();
			}
		});

		// The language comes from the caller's intent under EXTRA_LANGUAGE and is passed to the
		// recognizer unchanged, even when null.
		this.language = getIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);

		// Listening starts automatically 300 ms after creation, through the same toggle the button
		// uses.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleListening();
			}
		},300);

		LogUtil.e("VoiceActivity", "language : "+this.language);
	}

	private void releaseRecognizer() {
		try {
			if (this.recognizer != null)
				this.recognizer.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The field is cleared even if destroy throws, so startListening will build a new
		// recognizer next time.
		this.recognizer = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Listening is stopped before the recognizer is destroyed and released.
		stopListening();
		releaseRecognizer();
	}

	private void startListening() {
		Intent intent = new Intent( RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,getPackageName());
	    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, this.language);

		// Requires at least 3000 ms of input and ends after 1000 ms of silence; up to 10 candidate
		// results are requested.
		intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 3000L);
		intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1000L);
		intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1000L);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);

	    // The recognizer is created once, on the application context, and reused for later starts
	    // until releaseRecognizer clears it.
	    if (this.recognizer == null)  {
	      this.recognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
	      this.recognizer.setRecognitionListener(this);
	    }
	    this.recognizer.startListening(intent);
	}

	private void stopListening() {
		this.listening = false;
		try {
			if (this.recognizer != null)
				this.recognizer.stopListening();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void toggleListening() {
		// Button state 1 means a session is active, so a tap stops it; any other state starts a
		// new one.
		if (this.recButton.getState() == 1) {
			stopListening();
		} else {
			startListening();
		}
	}

	private void updateIcon() {
		int drawableId = 0;
		if (this.recButton.getState() == 1) {
			drawableId = this.resourceLoader.drawable.get("fassdk_dkd_voice_tap_push");
		} else {
			drawableId = this.resourceLoader.drawable.get("fassdk_dkd_voice_tap");
		}
		this.voiceIcon.setImageResource(drawableId);
	}

	@Override
	public void onBeginningOfSpeech() {
		LogUtil.e("VoiceActivity", "onBeginningOfSpeech ");
	}

	@Override
	public void onBufferReceived(byte[] paramArrayOfByte) {
		LogUtil.e("VoiceActivity", "onBufferReceived ");
	}

	@Override
	public void onEndOfSpeech() {
		LogUtil.e("VoiceActivity", "onEndOfSpeech ");
		this.recButton.setState(0);
		updateIcon();
	}

	@Override
	public void onError(int errorCode) {
		// The button state is set to 2 and the icon redrawn for every error, even when nothing is
		// logged.
		this.recButton.setState(2);
		updateIcon();
		if (this.recognizer != null && this.listening) {
			switch (errorCode) {
				case SpeechRecognizer.ERROR_AUDIO:          // 3
					LogUtil.e("VoiceActivity", "ERROR : ERROR_AUDIO");
					break;

		        case SpeechRecognizer.ERROR_CLIENT:         // 5
		        	LogUtil.e("VoiceActivity", "ERROR : ERROR_CLIENT");
		        	break;

		          case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:  //9
		        	LogUtil.e("VoiceActivity", "ERROR : ERROR_INSUFFICIENT_PERMISSIONS");
		        	break;

				case SpeechRecognizer.ERROR_NETWORK:        // 2
					LogUtil.e("VoiceActivity", "ERROR : ERROR_NETWORK");
					break;

				case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: // 1
					LogUtil.e("VoiceActivity", "ERROR : ERROR_NETWORK_TIMEOUT");
					break;

				case SpeechRecognizer.ERROR_SERVER:            // 4
					LogUtil.e("VoiceActivity", "ERROR : ERROR_SERVER");
					break;

				case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: //6
					LogUtil.e("VoiceActivity", "ERROR : ERROR_SPEECH_TIMEOUT");
					break;

				case SpeechRecognizer.ERROR_NO_MATCH: //7
					LogUtil.e("VoiceActivity", "ERROR : ERROR_NO_MATCH");
					break;

				case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: //8
					LogUtil.e("VoiceActivity", "ERROR : ERROR_RECOGNIZER_BUSY");
					break;

				default:
					LogUtil.e("VoiceActivity", "ERROR : "+errorCode);
					break;

	      }
	   }
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		LogUtil.e("VoiceActivity", "onEvent :" + eventType);
	}

	@Override
	public void onPartialResults(Bundle paramBundle) {

		LogUtil.e("VoiceActivity", "onPartialResults ");
    	// A non-empty first unstable-text entry stops capture early. The recognizer should then
    	// deliver final text through onResults.
    	ArrayList<String> arrayList = paramBundle.getStringArrayList("android.speech.extra.UNSTABLE_TEXT");
    	if(arrayList!=null && arrayList.size()>0) { // 인식 결과 있을 경우
    		if(!TextUtils.isEmpty(arrayList.get(0))) { // 인식 결과 있을 경우 인식되는동안 중지.
    			stopListening();
    		}
    	}

	}

	@Override
	public void onReadyForSpeech(Bundle paramBundle) {
		LogUtil.e("VoiceActivity", "onReadyForSpeech ");
		this.listening = true;
		this.recButton.setState(1);
		updateIcon();
	}

	@Override
	public void onResults(Bundle paramBundle) {
		LogUtil.e("VoiceActivity", "onResults ");
		ArrayList<String> arrayList = paramBundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// A null list leaves the activity open. Otherwise the strings go into the original
		// launching intent under EXTRA_RESULTS with RESULT_OK, even if the list is empty.
		if (arrayList != null){
			Intent i = getIntent();
			i.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, paramBundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
			setResult(Activity.RESULT_OK, i);
			finish();
		}

	}

	@Override
	public void onRmsChanged(float rmsdB) {
		LogUtil.e("VoiceActivity", "onRmsChanged :" +rmsdB);
		// The magnitude of the dB value is scaled down by 5 for the button: -2 dB gives 0.4 and 10
		// dB gives 2.0.
		float rms = Math.abs(rmsdB)/5f;
		this.recButton.setVolumn(rms);
	}


	public boolean openSpeechRecognitionSettings() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The candidates are tried in order, and the loop stops at the first one that starts
		// without throwing.
		ComponentName[] componentNameArr = new ComponentName[]{new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.gsa.settingsui.VoiceSearchPreferences"), new ComponentName("com.google.android.voicesearch", "com.google.android.voicesearch.VoiceSearchPreferences"),
				new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.voicesearch.VoiceSearchPreferences"), new ComponentName("com.google.android.googlequicksearchbox","com.google.android.apps.gsa.velvet.ui.settings.VoiceSearchPreferences")};
		boolean canLaunch = false;
		int i = 0;
		while (!canLaunch && i < componentNameArr.length) {
			ComponentName componentName = componentNameArr[i];
			try {
				intent.setComponent(componentName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				canLaunch = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			i++;
		}
		// Returns false only when every candidate component failed to start.
		return canLaunch;
	}
}
