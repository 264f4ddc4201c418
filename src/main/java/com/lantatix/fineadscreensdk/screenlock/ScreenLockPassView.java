/*
 * A four-digit pin lock view with two flows chosen by mode: PASSWORD mode registers a new pin that
 * must be entered twice, and PATTERN mode checks each entry against currentPassWord. setupPassLock
 * ties the parts together: it attaches the indicator dots, builds a PassLockListener for the
 * current mode, fixes the length at 4, sets which buttons show and rebinds the button handlers. It
 * runs at construction and again on every setMode. Results go out through screenLockListener, and
 * in both flows a failed entry resets the pad and shakes it.
 */
package com.lantatix.fineadscreensdk.screenlock;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.view.passlockview.IndicatorDots;
import com.lantatix.fineadscreensdk.view.passlockview.PassLockListener;
import com.lantatix.fineadscreensdk.view.passlockview.PassLockView;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScreenLockPassView extends ScreenLockBaseView {

	
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {

    }

    public IndicatorDots indicatorDots;
    public PassLockView passLockView;
    public RelativeLayout settingLayout;
    public TextView titleView;
    
    public TextView cancelButton;
    public TextView emergencyButton;
    public TextView findPassButton;
    
    public PassLockListener passLockListener;
    /**
     * First entry in registration mode. Null means the next completed pin is the first of the two
     * entries.
     */
    public String firstPin;
    /**
     * Pin that PATTERN mode checks against. This initial value is used until setCurrentPassWord
     * replaces it.
     */
    public String currentPassWord = "0000";

    /**
     * Starts in registration (PASSWORD) mode, so a newly built view asks for a new pin.
     */
    public int mode = ScreenLockMode.PASSWORD;
    
    public ScreenLockListener screenLockListener;
    /**
     * Set by tapping settingLayout. While it is true, a correct pin opens lock settings instead of
     * unlocking.
     */
    public boolean setting = false;
    
    public Vibrator vibrator;

    public ScreenLockPassView(Context context) {
        super(context);
        initLayout(context);
        // initLayout has already built the pin listeners. They read vibrator only inside
        // onComplete, which runs on user input after construction, so assigning it second still
        // leaves it set when it is used.
        initVibrator();
    }

    public ScreenLockPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
        initVibrator();
    }

    public ScreenLockPassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
        initVibrator();
    }

    public final void initLayout(Context context) {
		LogUtil.d("CommonTAG", "ScreenLockPassView ::: init");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the findViewById calls in initView search the
        // inflated children.
        inflater.inflate(RManager.getLayoutID(context, "fassdk_view_passlock"), this);
        
        // setupPassLock dereferences the views that initView looks up, so initView must run first.
        initView();
        setupPassLock();
        setBlur();
    }
    
    public final void initVibrator() {
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void initView() {
    	super.initView();

    	settingLayout = (RelativeLayout) findViewById(RManager.getID(getContext(), "rl_passlock_setting"));
    	titleView = (TextView) findViewById(RManager.getID(getContext(), "tv_passlock_title"));
    	indicatorDots = (IndicatorDots) findViewById(RManager.getID(getContext(), "id_passlock"));
 		passLockView = (PassLockView) findViewById(RManager.getID(getContext(), "pv_passlock"));
 		cancelButton = (TextView) findViewById(RManager.getID(getContext(), "btn_passlock_cancel"));
 		findPassButton = (TextView) findViewById(RManager.getID(getContext(), "btn_passlock_find_pass"));
 		emergencyButton = (TextView) findViewById(RManager.getID(getContext(), "btn_passlock_emergencies"));
    }
    
    /**
     * setOnClickListener replaces any earlier handler, so repeated calls from setupPassLock leave
     * one handler per view.
     */
    public final void initButtonListeners() {
    	settingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password_for_setting"));
		        setting = true;
			}
		});
    	
    	cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// The cancel button also serves as retry. Its current label decides the action,
		    	// and the flows below switch that label.
		    	if(cancelButton.getText().toString().equals(RManager.getText(getContext(), "fassdk_btn_cancel"))) {
		    		if(screenLockListener != null) {
		    			screenLockListener.onCancel();
		    		}
		    		
		    	} else{
		    		// "retry": restart entering the new password from scratch
		    		clearFirstPin();
		    		passLockView.resetPinLockView();
		            setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password_setting"));
		            cancelButton.setText(RManager.getText(getContext(), "fassdk_btn_cancel"));
		    	}
			}
		});
    	
    	findPassButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		    	if(screenLockListener != null)
		    	{
		    		// Passes 0, the value of ScreenLockMode.PASSWORD, whatever the current mode
		    		// is.
		    		screenLockListener.onFindPassword(0);
		    	}
			}
		});
    	
    	emergencyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    }

    /**
     * Registration shows only cancel, while verification hides cancel and shows the setting area
     * and find-password. Emergency stays invisible in both.
     */
    public final void updateButtonVisibility() {
    	if(mode == ScreenLockMode.PASSWORD) {
    		settingLayout.setVisibility(View.GONE);
    		cancelButton.setVisibility(View.VISIBLE);
    		emergencyButton.setVisibility(View.INVISIBLE);
    		findPassButton.setVisibility(View.INVISIBLE);
    	} else {
    		settingLayout.setVisibility(View.VISIBLE);
    		cancelButton.setVisibility(View.INVISIBLE);
    		emergencyButton.setVisibility(View.INVISIBLE);
    		findPassButton.setVisibility(View.VISIBLE);
    	}
    }
    
    public final void initPassLockListener() {
    	if(mode == ScreenLockMode.PASSWORD) {
    		// Registering a new password: it has to be entered twice
    		passLockListener = new PassLockListener() {
    			@Override
    			public void onComplete(final String pin) {
    				LogUtil.d("CommonTAG", "setPassLockListener ::: onComplete");
    				// Example: entering 1234 stores it and asks again. Entering 1234 a second time
    				// reports success through onSuccessSetting after 100 ms. Entering 1243 instead
    				// shows the wrong-password text, relabels cancel as retry and shakes the pad.
    				if(firstPin == null){
    					firstPin = pin;
    					// Clearing the pad is posted 100 ms later on a new Handler bound to the
    					// calling thread's looper, not done at once.
    					new Handler().postDelayed(new Runnable() {
    						public void run() { 	
    							passLockView.resetPinLockView();
    						} 
    					}, 100);
    					setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password_one_more"));
    				} else{
    					if(firstPin.equals(pin)) {
    						new Handler().postDelayed(new Runnable() {
    							public void run() { 	
    								if(screenLockListener != null) {
    									screenLockListener.onSuccessSetting(pin);
    								}
    							} 
    						}, 100);
    					} else{
    						// firstPin is kept, so the next full entry is compared with the same
    						// first entry. Only the retry button clears it.
    						new Handler().postDelayed(new Runnable() {
    							public void run() { 	
    								passLockView.resetPinLockView();
    							} 
    						}, 100);
    						setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password_wrong"));
                            cancelButton.setText(RManager.getText(getContext(), "fassdk_btn_retry"));
                            shake(passLockView, vibrator);
    					}
    				}
    			}

    			@Override
    			public void onEmpty() {
    				LogUtil.d("CommonTAG", "setPassLockListener ::: onEmpty");
    			}
    			
    			@Override
    			public void onPinChange(int pinLength, String intermediatePin) {
    				LogUtil.d("CommonTAG", "setPassLockListener ::: onPinChange lenght : " + pinLength);
    				// After the first entry, typing the first digit of another attempt restores
    				// the repeat prompt and turns retry back into cancel.
    				if(firstPin != null) {
    					if(pinLength == 1) {
    						setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password_one_more"));
    						cancelButton.setText(RManager.getText(getContext(), "fassdk_btn_cancel"));
    					}
    				}
    			}
    		};
    	} else{
    		// Checking the entered pin against the current password
        	setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password"));
    		passLockListener = new PassLockListener() {
                @Override
                public void onComplete(String pin) {
					LogUtil.d("CommonTAG", "setPassLockListener ::: onComplete");
					
                    // On a match, setting decides the route: onScreenLockSetting runs at once, and
                    // onScreenUnlock runs after 100 ms. If no listener is set, a correct pin does
                    // nothing.
                    if(currentPassWord.equals(pin)) {
                    	
                		if(screenLockListener != null)
                		{
                			if(setting) {
                				screenLockListener.onScreenLockSetting();
                			}else{
                    			new Handler().postDelayed(new Runnable() {
                    				public void run() { 	
                    					screenLockListener.onScreenUnlock();
                    				} 
                    			}, 100);
                			}
                		}
                    } else{
                        setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password_incorrect"));
                		new Handler().postDelayed(new Runnable() {
                			public void run() { 	
                                passLockView.resetPinLockView();
                			} 
                		}, 100);
                        shake(passLockView, vibrator);
                    }
                }

                @Override
                public void onEmpty() {
					LogUtil.d("CommonTAG", "setPassLockListener ::: onEmpty");
                }

                @Override
                public void onPinChange(int pinLength, String intermediatePin) {
					LogUtil.d("CommonTAG", "setPassLockListener ::: onPinChange lenght : " + pinLength);
                    // The first digit of a new attempt replaces the incorrect-password message
                    // with the prompt for the current purpose.
                    if(pinLength == 1){
                    	if(setting) {
                            setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password_for_setting"));
                    	} else{
                            setText(titleView, RManager.getText(getContext(), "fassdk_message_input_password"));
                    	}
                    }
                }
            };
    	}
    	
    	// The listener is replaced each time setupPassLock runs, so a mode change applies from the
    	// next pin on.
    	passLockView.setPinLockListener(passLockListener);
    }
    
    /**
     * Rebuilds the whole pad setup, not just the field, so the listener, button visibility and
     * handlers all match the new mode.
     */
    public void setMode(@ScreenLockMode int mode) {
    	this.mode = mode;
    	setupPassLock();
    }
    
    public @ScreenLockMode
    int getMode() {
        return mode;
    }
    
	public ScreenLockListener getScreenLockListener() {
		return screenLockListener;
	}

	public void setScreenLockListener(ScreenLockListener screenLockListener) {
		this.screenLockListener = screenLockListener;
	}

	public String getCurrentPassWord() {
		return currentPassWord;
	}

	public void setCurrentPassWord(String currentPassWord) {
		this.currentPassWord = currentPassWord;
		// Storing a password also switches to verification mode, so later entries are checked
		// against it.
		setMode(ScreenLockMode.PATTERN);
	}    
	
	/**
	 * Called by retry, so the next entry counts as the first of the pair.
	 */
	public final void clearFirstPin() {
		firstPin = null;
	}

	/**
	 * Takes a View visibility constant such as View.GONE and applies it to the settings area only.
	 */
	public void setVisibilityForSetting(@Visibility int visibility) {
		settingLayout.setVisibility(visibility);
	}
	
    public final void setupPassLock() {
        passLockView.attachIndicatorDots(indicatorDots);
        initPassLockListener();
        // Both flows compare the completed four-digit pin as a whole string.
        passLockView.setPinLength(4);
        updateButtonVisibility();
        initButtonListeners();
        
    }

}
