/*
 * Shows a pattern-lock screen that works in two modes: mode 0 registers a new pattern by having
 * the user draw it twice, and any other mode checks a drawn pattern against the stored password
 * string. Construction inflates the layout, binds the widgets and calls updateUi. updateUi styles
 * the PatternLockView, reads the vibration setting from the database, attaches a listener for the
 * current mode and wires the bottom buttons. The listeners, buttons and setters share the mode,
 * pattern, forSetting and password fields, and setMode and setCurrentPassWord rerun updateUi so
 * the listener and buttons follow the new mode. Results leave through ScreenLockListener
 * callbacks.
 */
package com.lantatix.fineadscreensdk.screenlock;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.view.patternlockview.PatternLockView;
import com.lantatix.fineadscreensdk.view.patternlockview.listener.PatternLockViewListener;
import com.lantatix.fineadscreensdk.view.patternlockview.utils.PatternStringConverter;
import com.lantatix.fineadscreensdk.view.patternlockview.utils.PatternViewUtils;
import com.ralvarel.english.db.AppDatabase;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@SuppressWarnings("all")
public class ScreenLockPatternView extends ScreenLockBaseView
{
	/**
	 * A completed drawing with fewer dots than this is rejected in both modes with a prompt, a
	 * shake and a cleared grid; for example, 3 dots fail and 4 pass.
	 */
	public static final int MINIMUM_DOT = 4;

	/**
	 * Delay in milliseconds before an accepted drawing is acted on, used by both postDelayed
	 * calls.
	 */
	public static final int PROGRESS_DELAY = 100;
	public RelativeLayout settingLayout;
	/**
	 * 0 selects registration; any other value selects verification, and setCurrentPassWord sets it
	 * to 1.
	 */
	public int mode = 0;
	/**
	 * Verification compares this against the converted drawing; it keeps this default until
	 * setCurrentPassWord replaces it.
	 */
	public String password = "0123";
	public TextView titleView;
	public PatternLockView patternLockView;
	public TextView leftButton;
	public TextView rightButton;
	/**
	 * Set to true by tapping settingLayout in verification mode; on a match it makes the view call
	 * onScreenLockSetting instead of onScreenUnlock.
	 */
	public boolean forSetting = false;
	public ScreenLockListener screenLockListener;
	/**
	 * In registration mode this holds the string form of the first accepted drawing; while it is
	 * null, the next valid drawing counts as the first.
	 */
	public String pattern;
	/**
	 * Kept so attachPatternListener can remove the previous listener before adding a new one;
	 * otherwise every updateUi would stack another listener on the view.
	 */
	public PatternLockViewListener patternListener;
	public Vibrator vibrator;
	/**
	 * Refreshed from the database in configurePatternView; if that read throws, the previous
	 * value, initially true, stays.
	 */
	public boolean vibeEnabled = true;

	public ScreenLockPatternView(Context context)
	{
		super(context);
		initialize(context);
	}

	public ScreenLockPatternView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
	}

	public ScreenLockPatternView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initialize(context);
	}

	private void updateUi()
	{
		configurePatternView();
		updateButtons();
	}

	private void initialize(Context context)
	{
		LogUtil.d("CommonTAG", "ScreenLockPatternView ::: init");
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation into this view must come before initView, because its findViewById lookups
		// resolve children of the inflated layout.
		inflater.inflate(RManager.getLayoutID(context, "fassdk_view_patternlock"), this);

		initView();
		// The vibrator is still null here, but only the pattern callbacks read it, and they run
		// after initVibrator has set it.
		updateUi();
		initVibrator();
		setBlur();

	}

	private void initVibrator()
	{
		vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public void initView()
	{
		super.initView();
		// View IDs are looked up by resource name through RManager, so a renamed layout ID makes
		// these lookups return null.
		settingLayout = (RelativeLayout)findViewById(RManager.getID(getContext(), "rl_patternlock_setting"));
		titleView = (TextView)findViewById(RManager.getID(getContext(), "tv_patternlock_title"));
		patternLockView = (PatternLockView)findViewById(RManager.getID(getContext(), "plv_patternlock"));
		leftButton = (TextView)findViewById(RManager.getID(getContext(), "btn_patternlock_left"));
		rightButton = (TextView)findViewById(RManager.getID(getContext(), "btn_patternlock_right"));
	}

	/**
	 * Mode 0 hides the setting link, stretches the left button as Cancel/Retry and leaves the
	 * Complete button disabled. Other modes turn the left button into a narrow, dimmed
	 * find-pattern link and hide the right button.
	 */
	public final void updateButtons()
	{
		if(mode == 0)
		{
			settingLayout.setVisibility(View.GONE);
			leftButton.setText(RManager.getText(getContext(), "fassdk_btn_cancel"));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)leftButton.getLayoutParams();
			// Width 0 with weight 1 lets the left button share the row's free space; the other
			// branch reverses this with WRAP_CONTENT and weight 0.
			params.width = 0;
			params.weight = 1.f;
			leftButton.setLayoutParams(params);
			leftButton.requestLayout();
			leftButton.setTextColor(Color.WHITE);
			leftButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The left button's label decides its action: while it reads cancel it reports
					// onCancel; after a first drawing it reads retry, and a tap restarts
					// registration.
					if(leftButton.getText().toString().equals(RManager.getText(getContext(), "fassdk_btn_cancel")))
					{
						if(screenLockListener != null)
						{
							screenLockListener.onCancel();
						}
					}
					else
					{
						leftButton.setText(RManager.getText(getContext(), "fassdk_btn_cancel"));
						pattern = null;
						patternLockView.clearPattern();
						// Input must be turned back on because a matching second drawing turns it
						// off.
						patternLockView.setInputEnabled(true);
						setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern_setting"));
						resetRightButton();
					}
				}
			});
			rightButton.setText(RManager.getText(getContext(), "fassdk_str_complete"));
			resetRightButton();
		}
		else
		{
			settingLayout.setVisibility(View.VISIBLE);
			settingLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern_for_setting"));
					forSetting = true;
				}
			});
			setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern"));
			leftButton.setText(RManager.getText(getContext(), "fassdk_btn_find_pattern"));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)leftButton.getLayoutParams();
			params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.weight = 0.f;
			leftButton.setLayoutParams(params);
			leftButton.requestLayout();
			// ARGB white with alpha 0x8A, so the link looks dimmer than the white Cancel text.
			leftButton.setTextColor(0x8AFFFFFF);
			leftButton.setOnClickListener(listener -> {
				if(screenLockListener != null)
				{
					screenLockListener.onFindPassword(1);
				}
			});
			rightButton.setText(RManager.getText(getContext(), "fassdk_btn_emergencies"));
			// The right button is hidden and given an empty click handler, although
			// enableRightButton styles it as clickable.
			rightButton.setVisibility(View.GONE);
			enableRightButton();
			rightButton.setOnClickListener(view -> { });
		}
	}

	/**
	 * Resolving selectableItemBackground with resolveRefs true yields a drawable resource ID,
	 * which supplies the touch feedback shown as the button's foreground.
	 */
	public final void enableRightButton()
	{
		rightButton.setTextColor(Color.WHITE);
		rightButton.setClickable(true);
		TypedValue value = new TypedValue();
		getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
		rightButton.setForeground(ContextCompat.getDrawable(getContext(), value.resourceId));
	}

	/**
	 * Disabled look used until registration is confirmed: visible, white at alpha 0x66, not
	 * clickable, no touch feedback and no handler.
	 */
	public final void resetRightButton()
	{
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setTextColor(0x66FFFFFF);
		rightButton.setClickable(false);
		rightButton.setForeground(null);
		rightButton.setOnClickListener(null);
	}

	/**
	 * After this, the next valid drawing in registration mode is stored as a new first pattern.
	 */
	public final void clearFirstPattern()
	{
		pattern = null;
	}

	public final void shakeIfEnabled(View view, Vibrator vibrator)
	{
		if(vibeEnabled)
		{
			shake(view, vibrator);
		}
	}

	public final void attachPatternListener()
	{
		patternLockView.removePatternLockListener(patternListener);

		if(mode == 0)
		{
			patternListener = new PatternLockViewListener()
			{
				@Override
				public void onStarted()
				{
					LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern drawing started");
					// Each new stroke resets the view mode to 0, the same value
					// configurePatternView sets.
					patternLockView.setViewMode(0);

					if(pattern == null)
					{
						setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern_setting"));
					}
					else
					{
						setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern_one_more"));
					}
				}

				@Override
				public void onProgress(List<PatternLockView.Dot> progressPattern)
				{
					LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern progress: " +
							progressPattern.size());
				}

				@Override
				public void onComplete(List<PatternLockView.Dot> pattern)
				{
					LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern complete: " +
							pattern.size());

					if(pattern.size() < MINIMUM_DOT)
					{
						setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern_more_than"));
						shakeIfEnabled(patternLockView, vibrator);
						patternLockView.clearPattern();
					}
					else
					{
						// Qualified with ScreenLockPatternView.this because the callback parameter
						// named pattern shadows the field.
						if(ScreenLockPatternView.this.pattern == null)
						{
							// The first drawing is converted and stored only after PROGRESS_DELAY
							// ms; then the grid is cleared and the prompt asks for the repeat.
							new Handler().postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									patternLockView.setViewMode(0);
									ScreenLockPatternView.this.pattern = PatternStringConverter.patternToString(patternLockView, pattern);
									patternLockView.clearPattern();

									setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern_one_more"));
									leftButton.setText(RManager.getText(getContext(), "fassdk_btn_retry"));
								}
							}, PROGRESS_DELAY);
						}
						else
						{
							// Both sides are strings from PatternStringConverter, so the second
							// drawing matches only if it converts to exactly the stored string.
							if(ScreenLockPatternView.this.pattern.equals(PatternStringConverter.patternToString(patternLockView, pattern)))
							{
								setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern_if_use"));
								enableRightButton();
								rightButton.setOnClickListener(new OnClickListener()
								{
									@Override
									public void onClick(View view)
									{
										if(screenLockListener != null)
										{
											// The pattern is read back from the view, which still
											// holds the confirming drawing because input is
											// disabled just below and the grid is not cleared on
											// this path.
											screenLockListener.onSuccessSetting(PatternStringConverter.patternToString(patternLockView, patternLockView.getPattern()));
										}
									}
								});
								patternLockView.setInputEnabled(false);
							}
							else
							{
								setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern_wrong"));
								shakeIfEnabled(patternLockView, vibrator);
								patternLockView.clearPattern();
							}
						}
					}
				}

				@Override
				public void onCleared()
				{
					LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern has been cleared");
				}
			};
		}
		else
		{
			patternListener = new PatternLockViewListener()
			{
				@Override
				public void onStarted()
				{
					LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern drawing started");
					patternLockView.setViewMode(0);
					// forSetting only changes the prompt here; it decides the outcome in
					// onComplete.
					if(forSetting)
					{
						setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern_for_setting"));
					}
					else
					{
						setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern"));
					}
				}

				@Override
				public void onProgress(List<PatternLockView.Dot> progressPattern)
				{
					LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern progress: " +
							progressPattern.size());
				}

				@Override
				public void onComplete(List<PatternLockView.Dot> pattern)
				{
					LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern complete: " +
							pattern.size());

					if(pattern.size() < MINIMUM_DOT)
					{
						setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern_more_than"));
						shakeIfEnabled(patternLockView, vibrator);
						patternLockView.clearPattern();
					}
					else
					{
						// The drawing is converted with the same converter used during
						// registration, so password must be a string in that same form.
						if(password.equals(PatternStringConverter.patternToString(patternLockView, pattern)))
						{
							new Handler().postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									// A match reports either the settings path or an unlock,
									// depending on whether the setting link was tapped earlier.
									if(forSetting)
									{
										screenLockListener.onScreenLockSetting();
									}
									else
									{
										screenLockListener.onScreenUnlock();
									}
								}
							}, PROGRESS_DELAY);
						}
						else
						{
							setText(titleView, RManager.getText(getContext(), "fassdk_message_input_pattern_wrong"));
							shakeIfEnabled(patternLockView, vibrator);
							patternLockView.clearPattern();
						}
					}
				}

				@Override
				public void onCleared()
				{
					LogUtil.d("CommonTAG", "setPatternLockViewListener ::: Pattern has been cleared");
				}
			};
		}

		patternLockView.addPatternLockListener(patternListener);
	}

	public final void configurePatternView()
	{
		// The mode is passed to the view first, and the listener attached at the end is built for
		// the same mode.
		patternLockView.setMode(mode);
		patternLockView.setViewMode(0);
		patternLockView.setDotCount(3);
		// Each size comes from a dimension resource found by name and is converted to pixels, then
		// cast to int, which drops any fraction.
		patternLockView.setDotNormalSize((int)PatternViewUtils.getDimensionInPx(getContext(), RManager.getDimenID(getContext(), "fassdk_pattern_lock_dot_size")));
		patternLockView.setDotSelectedSize((int)PatternViewUtils.getDimensionInPx(getContext(), RManager.getDimenID(getContext(), "fassdk_pattern_lock_dot_selected_size")));
		patternLockView.setPathWidth((int)PatternViewUtils.getDimensionInPx(getContext(), RManager.getDimenID(getContext(), "fassdk_pattern_lock_path_width")));
		patternLockView.setAspectRatioEnabled(true);
		patternLockView.setAspectRatio(0);
		patternLockView.setNormalStateColor(PatternViewUtils.getColor(getContext(), RManager.getColorID(getContext(), "fassdk_patternlock_normal")));
		patternLockView.setCorrectStateColor(PatternViewUtils.getColor(getContext(), RManager.getColorID(getContext(), "fassdk_patternlock_correct")));
		patternLockView.setWrongStateColor(PatternViewUtils.getColor(getContext(), RManager.getColorID(getContext(), "fassdk_patternlock_wrong")));
		patternLockView.setDotAnimationDuration(200);
		patternLockView.setPathEndAnimationDuration(100);
		// If the database read fails, only the stack trace is logged, and vibeEnabled and the
		// view's haptic settings keep their previous values.
		try
		{
			vibeEnabled = AppDatabase.getDatabase(getContext()).isLockMethodPatternVibe();
			patternLockView.setEnableHapticFeedback(vibeEnabled);
			patternLockView.setTactileFeedbackEnabled(vibeEnabled);
		}
		catch(Exception e)
		{
			LogUtil.printStackTrace(e);
		}

		attachPatternListener();
	}

	/**
	 * An empty marker annotation kept only in source; it labels the visibility parameter but does
	 * not check its value.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Visibility { }

	/**
	 * 보안 암호 얻기
	 * @return 현재 보안 암호
	 */
	public String getCurrentPassWord()
	{
		return password;
	}

	/**
	 * 스크린 모드 얻기
	 * @return 현재 화면 모드
	 */
	public int getMode()
	{
		return mode;
	}

	/**
	 *  화면 잠금 리스너 얻기
	 * @return 화면암호 리스너
	 */
	public ScreenLockListener getScreenLockListener()
	{
		return screenLockListener;
	}

	/**
	 * 보안 비밀번호 설정
	 * @param mCurrentPassWord 보안 비밀번호 매개변
	 */
	public void setCurrentPassWord(String mCurrentPassWord)
	{
		this.password = mCurrentPassWord;
		// Storing a password also switches to verification mode, which rebuilds the listener and
		// buttons.
		setMode(1);
	}

	/**
	 * 스크린 모드 설정
	 * @param mMode 모드 매개변
	 */
	public void setMode(int mMode)
	{
		this.mode = mMode;
		// Rerunning updateUi replaces the listener and rewires the buttons for the new mode; the
		// stored first pattern and forSetting are left as they were.
		updateUi();
	}

	/**
	 * 화면 잠금 리스너 설정
	 * @param mScreenLockListener 화면잠금 리스너
	 */
	public void setScreenLockListener(ScreenLockListener mScreenLockListener)
	{
		this.screenLockListener = mScreenLockListener;
	}

	public void setVisibilityForSetting(@Visibility int visibility)
	{
		// Expects a View visibility constant; a later updateButtons call sets the layout's
		// visibility again from the mode.
		settingLayout.setVisibility(visibility);
	}
}
