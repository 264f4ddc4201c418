/*
 * Hosts the photo-editing controls: it inflates its layout through ResourceLoader, looks up child
 * views by string id and wires seek bars, a tab radio group, a horizontal effects RecyclerView and
 * two spinners (font and GIF repeat count). Every user change goes out through the single
 * PhotoEditListener set by setPhotoEditListener. The host pushes state back in through setters
 * such as setFilter, setCurrentFont, setRepeatCount and setSeekBarValueForDelay. A font that has
 * to be downloaded is applied later, when FontDownloadReceiver posts an ApplyFontResultTask to the
 * main looper. The gifReady flag decides whether repeat-spinner selections are forwarded at all.
 */
package com.lantatix.fineadscreensdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.activity.adapter.EffectsAdapter;
import com.lantatix.fineadscreensdk.activity.adapter.SpinnerListAdapter;
import com.lantatix.fineadscreensdk.activity.view.IndicatorSeekBar;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.GPUImageFilterTools;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ToastManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 이미지 편집 화면
 * 
 */
public class PhotoEditView extends LinearLayout  {

    /**
     * Callbacks through which the view reports every edit. Each one is invoked only while a
     * listener is set, and each call site checks for null first.
     */
    public interface PhotoEditListener {
        /**
         * 폰트 변경 시 호출됨
         * @param fineFont
         */
        void onFontChanged(FineFont fineFont);

        /**
         * 효과 변경 시 호출됨
         * @param filterData 세부 값을 갖는 필터 데이터
         * @param v 사용자에 의한 변경 여부
         */
        void onEffectsChanged(GPUImageFilterTools.FilterData filterData, boolean v);

        /**
         * 블러값이 변경 시 호출됨
         * @param n
         */
        void onBlurChanged(int n);

        /**
         * 테마 투명도 변경 시 호출됨
         * @param n
         */
        void onThemeOpacityChanged(int n);

        /**
         * 재생 속포 변경시 호출됨
         * @param f
         */
        void onSpeedChanged(float f);
        
        /**
         * 반복 횟수 변경 시 호출됨
         * @param n
         */
        void onRepeatCountChanged(int n);
        /**
         * Receives the effect strength, either from the adapter's per-item seek bar or from the
         * value that setFilter restores once its scroll has settled.
         */
        void onEffectsValueChanged(int n);
    }

    /**
     * Speed and seek index are converted as speed = (index + 1) / DELAY_MUTIPLE, so index 0 means
     * 0.1 and index 19 means 2.0.
     */
    public static final float DELAY_MUTIPLE = 10.0f;
    public static final float DELAY_DEFUALT = 1f;
    public static final int DELAY_MIN = 1;
    /**
     * Equals 19, the highest index of the speed seek bar; setupSeekBars builds 20 labels for
     * indexes 0 to 19.
     */
    public static final int DELAY_MAX = DELAY_MIN + 18;

    public static final int OPACITY_MAX = 100;
    public static final int BLUR_MAX = 100;

    /**
     * Positions match the four labels added in setupRepeatSpinner: once, three times, five times,
     * infinity. The -1 sits at the infinity position.
     */
    public static final int[] LOOP_SETTING = { 1, 3, 5, -1 };

    /**
     * Used as the font popup height in dp, and divided by 40 as the spinner drop-down offset:
     * -300/40 is integer division, giving -7 dp.
     */
    public static final int DROP_DOWN_HEIGHT = 300;

    public Context context;
    public PhotoEditListener listener;
    public ResourceLoader resourceLoader;
    public EffectsAdapter effectsAdapter;
    public SpinnerListAdapter<FineFont> fontAdapter;
    public SpinnerListAdapter<String> repeatAdapter;

    public ViewGroup menuParent, botMenuParent;
    public RadioGroup menuRadioGroup;
    public RadioButton effectsRadioButton,  fontRadioButton;

    public ViewGroup effectsLayout, blurLayout, seekBarLayout;
    public TextView opacityText, blurText;
    public IndicatorSeekBar opacitySeekBar, blurSeekBar;
    public RecyclerView effectsRecyclerView;

    public ViewGroup fontLayout;
    public AppCompatSpinner fontSpinner;

    public ViewGroup gifLayout;
    public IndicatorSeekBar gifSpeedSeekBar;
    public Spinner gifRepeatSpinner;
    public TextView gifSpeedText;

    /**
     * Stays false until isReadyForGif(true). Until then, repeat-spinner selections neither change
     * the count nor reach the listener.
     */
    public boolean gifReady;


    public PhotoEditView(Context context) {
        this(context, null);
    }

    public PhotoEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every construction path runs init exactly once.
     */
    public PhotoEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * 초기화
     *
     * @param context
     */
    public final void init(Context context){
        // The context must be stored first because inflateLayout reads this.context, and
        // resourceLoader must exist before the layout and ids can be resolved by name.
        this.context = context;
        resourceLoader = ResourceLoader.createInstance(context);

        // Inflation has to precede findViews, and findViews has to precede every setup call below,
        // because those calls dereference the view fields. setupListeners runs before
        // setInitialMode so that the radio listener is in place when the effects tab is checked.
        inflateLayout();
        findViews();

        setupListeners();
        hideEffectAndFontMenus();

        setupSeekBars();
        setInitialMode();
        setupEffectsList();
        setupFontSpinner();
        setupRepeatSpinner();

    }

    /**
     * 리소스 레이아웃 inflate
     */
    public final void inflateLayout(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as root attaches the inflated hierarchy directly as children of this
        // LinearLayout.
        inflater.inflate(resourceLoader.layout.get("fassdk_view_photo_edit" ), this);
    }

    /**
     * 리소스 컴포넌트 뷰 초기화
     */
    @SuppressLint("CutPasteId")
    public final void findViews(){

        menuParent = findViewById(resourceLoader.id.get("rl_photo_edit_menu_parent"));
        botMenuParent = findViewById(resourceLoader.id.get("ll_photo_edit_bot_menu_parent"));
        menuRadioGroup = findViewById(resourceLoader.id.get("rg_photo_edit_menu"));
        effectsRadioButton = findViewById(resourceLoader.id.get("rb_photo_edit_menu_effects"));
        fontRadioButton = findViewById(resourceLoader.id.get("rb_photo_edit_menu_font"));

        effectsLayout = findViewById(resourceLoader.id.get("rl_photo_edit_effects"));
        blurLayout = findViewById(resourceLoader.id.get("rl_photo_edit_blur"));
        seekBarLayout = findViewById(resourceLoader.id.get("ll_photo_edit_seekbar"));
        opacityText = findViewById(resourceLoader.id.get("tv_photo_edit_opacity"));
        blurText = findViewById(resourceLoader.id.get("tv_photo_edit_blur"));
        opacitySeekBar = findViewById(resourceLoader.id.get("isb_photo_edit_opacity"));
        blurSeekBar = findViewById(resourceLoader.id.get("isb_photo_edit_blur"));
        effectsRecyclerView = findViewById(resourceLoader.id.get("rv_photo_edit_effects"));

        fontLayout = findViewById(resourceLoader.id.get("rl_photo_edit_font"));
        fontSpinner = findViewById(resourceLoader.id.get("sp_photo_edit_font"));

        gifLayout = findViewById(resourceLoader.id.get("rl_photo_edit_gif"));
        gifSpeedSeekBar = findViewById(resourceLoader.id.get("isb_photo_edit_gif_speed"));
        gifRepeatSpinner = findViewById(resourceLoader.id.get("sp_photo_edit_gif_repeat"));
        gifSpeedText = findViewById(resourceLoader.id.get("tv_photo_edit_gif_speed"));
    }

    /**
     * The radio listener calls this before showing one panel, which keeps at most one of the
     * effects and font panels visible.
     */
    public final void hideEffectAndFontMenus(){
        effectsLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
    }

    /**
     * 이펙트 리스트를 설정
     */
    public final void setupEffectsList(){
        // Horizontal list with a custom layout manager and item animator; setHasFixedSize below
        // tells RecyclerView that adapter changes do not alter the list's own size.
        CenterLayoutManager layoutManager = new CenterLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false);
        RecyclerView.ItemAnimator itemAnimator = new EffectsItemAnimator();

        effectsRecyclerView.setItemAnimator(itemAnimator);

        effectsAdapter = new EffectsAdapter(this.getContext());
        effectsAdapter.setEffectsListener(new EffectsAdapter.EffectsListener() {
            @Override
            public void onProgressChanged(int progress) {
                if(PhotoEditView.this.listener != null){
                    PhotoEditView.this.listener.onEffectsValueChanged(progress);
                }
            }

            @Override
            public void onItemClick(int oldIdx, int newIdx, GPUImageFilterTools.FilterData data, boolean isSetData) {
                if(PhotoEditView.this.listener != null){
                    PhotoEditView.this.listener.onEffectsChanged(data, isSetData);
                }

            }

            @Override
            public void onViewAnimationUpdate(int idx) {
                // The adapter asks for this scroll while an item animates, keeping the animated
                // item in view.
                effectsRecyclerView.smoothScrollToPosition(idx);
            }
        });

        effectsRecyclerView.setHasFixedSize(true);
        effectsRecyclerView.setLayoutManager(layoutManager);
        effectsRecyclerView.setAdapter(effectsAdapter);
    }

    /**
     * 이펙트 목록에 사용할 샘플 이미지를 설정한다.
     *
     * @param source
     */
    public void setSampleImage(Bitmap source){
        // Ignored when either the adapter or the bitmap is null.
        if(effectsAdapter != null && source != null){
            effectsAdapter.setSampleImage(source);
        }
    }

    /**
     * 필터를 설정한다.
     * @param data
     * @param selectedSeekBarValue 선택된 시크바의 값
     */
    public void setFilter(GPUImageFilterTools.FilterData data, final int selectedSeekBarValue) {
        if(data != null){
            // The adapter returns the list position of the matching filter; that position is what
            // the scroll and the later view-holder lookup use.
            final int position = effectsAdapter.setFilter(data);
            effectsAdapter.selectedProgress = selectedSeekBarValue;

            // 1. 임시로 스크롤 리스너를 생성
            RecyclerView.OnScrollListener finishingScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                    // 2. 스크롤이 완전히 멈췄는지(IDLE) 확인
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        // 3. 스크롤이 멈춘 시점에 필요한 작업 수행
                        // 이때는 이미 애니메이션이 끝나 뷰가 레이아웃에 안착했으므로 안전하게 접근 가능
                        EffectsAdapter.ItemViewHolder viewHolder = (EffectsAdapter.ItemViewHolder)effectsRecyclerView.findViewHolderForAdapterPosition(position);
                        // The holder is looked up only after scrolling stops, because before that
                        // it may not be bound yet. A null holder simply skips restoring the value.
                        // A value of -1 means there is nothing to restore, so neither the item
                        // seek bar nor the listener is touched.
                        if(viewHolder != null){
                            if(selectedSeekBarValue != -1) {
                                viewHolder.isb_list_item_effects.setSelectIdx(selectedSeekBarValue);
                                if(listener != null){
                                    listener.onEffectsValueChanged(selectedSeekBarValue);
                                }
                            }

                        }


                        // 4. 리스너가 한 번만 실행되도록 자기 자신을 해제(removeOnScrollListener)
                        recyclerView.removeOnScrollListener(this);
                    }
                }
            };

            // 5. 리스너를 제거한 뒤 다시 등록
            effectsRecyclerView.removeOnScrollListener(finishingScrollListener);
            // The listener removes itself at its first IDLE state, so each setFilter call waits
            // for one scroll to settle.
            effectsRecyclerView.addOnScrollListener(finishingScrollListener);

            // 6. 스크롤 실행 (이동 중에는 finishingScrollListener가 위에서 대기함)
            effectsRecyclerView.smoothScrollToPosition(position);

            // The indicator is turned on only when a concrete seek value was supplied.
            if(selectedSeekBarValue != -1) {
                effectsAdapter.setIsIndicatorVisible(true);
            }

        }
    }

    /**
     * 폰트 리스트를 설정함
     */
    public final void setupFontSpinner(){

        // The font list arrives asynchronously for the "theme" category; the callback replaces the
        // adapter list whatever the success flag is, so the spinner stays empty until then.
        fontAdapter = new SpinnerListAdapter<>(this.getContext());
        FineFontManager fontManager = FineFontManager.getInstance(context);
        fontManager.doLoadFontList("theme", new FineFontManager.FontListReceiveListener() {
            @Override
            public void onReceive(boolean success, ArrayList<FineFont> list) {
                fontAdapter.setSpinnerList(list);
                fontAdapter.notifyDataSetChanged();
            }
        });
        fontSpinner.setAdapter(fontAdapter);
        fontSpinner.setDropDownVerticalOffset(GraphicsUtil.dpToPixel(this.getContext(), -DROP_DOWN_HEIGHT/40));

        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

                // Selection path: record the click, then download the font if its file is absent
                // and its id is not -1. Otherwise it is applied at once, so an id -1 font without
                // a file still goes straight to setFontFace.
                if (fontAdapter.getSpinnerList() != null
                        && fontAdapter.getSpinnerList().get(i) instanceof FineFont) {
                    FineFont font = fontAdapter.getSpinnerList().get(i);

                    fontManager.setFontClick(font);

                    if (!fontManager.isExistFontFile(font)) {
                        if(font.id != -1) {
                            downloadFont2(font);
                        }else {
                            setFontFace(font);
                        }
                    } else {
                        setFontFace(font);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //스피너 길이 설정
        try {
            // Reads AppCompatSpinner's private popup field by reflection in order to fix the
            // drop-down height at 300 dp. Any failure (missing field, different type) is caught
            // and printed, and the default height is kept.
            Field field = AppCompatSpinner.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ListPopupWindow listPopupWindow = (ListPopupWindow) field.get(fontSpinner);
            listPopupWindow.setHeight(GraphicsUtil.dpToPixel(this.getContext(), DROP_DOWN_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 폰트 콤보박스에서 선택된 폰트를 Set함
     * @param fineFont
     */
    public void setCurrentFont(FineFont fineFont){
        // Matches on font id and selects the first hit. If the position changes, Spinner may call
        // onItemSelected, which runs the normal apply or download path. A null list, or a list
        // that is not an ArrayList, ends here without a change.
        if(fineFont != null){
            try{
                ArrayList<FineFont> fontList = (ArrayList<FineFont>) fontAdapter.getSpinnerList();
                if(fontList != null){
                    for(int i = 0; i<fontList.size(); i++){
                        FineFont font = fontList.get(i);
                        if(font.id == fineFont.id){
                            fontSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * GIF 재생 속도를 시크바에 반영함
     *
     * @param f
     */
    public void setSeekBarValueForDelay(float f) {
        // Inverse of getSeekBarValueForDelay with truncation. For example, 1.0 gives 9, which
        // reads back as 1.0; 0.15 gives 0, which is clamped up to DELAY_MIN 1 (speed 0.2); 3.0
        // gives 29, which is clamped to 19 (speed 2.0). Index 0 is never set from here.
        int n = (int)(f * DELAY_MUTIPLE - 1);

        if(n > DELAY_MIN-1 && n <= DELAY_MAX){
            gifSpeedSeekBar.setSelectIdx(n);

        }else if(n> DELAY_MAX){
            gifSpeedSeekBar.setSelectIdx(DELAY_MAX);

        }else {
            gifSpeedSeekBar.setSelectIdx(DELAY_MIN);

        }
    }

    /**
     * 시크바 값으로 GIF 재생 속도를 반환함
     *
     * @return
     */
    private float getSeekBarValueForDelay(){
        // Reads the current index rather than a callback argument. Index 4, for example, gives 5 /
        // 10 = 0.5.
        float retValue = ((float)gifSpeedSeekBar.getCurrentIdx() + 1)/DELAY_MUTIPLE;

        return retValue;
    }

    /**
     * 반복 횟수를 설정함
     * @param repeatCount
     */
    public void setRepeatCount(int repeatCount) {
        // Finds the first LOOP_SETTING entry equal to repeatCount and selects that position in
        // both the spinner and the adapter. A count not in the table, such as 2, leaves the
        // selection as it was.
        try {
            for(int i =0; i<LOOP_SETTING.length; i++){
                int n = LOOP_SETTING[i];
                if(n == repeatCount){
                    gifRepeatSpinner.setSelection(i);
                    repeatAdapter.setSelectedPosition(i);
                    break;
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 모드 설정
     *
     * @param mode
     */
    public void setMode(int mode){
        // Mode 1 (GIF) shows the speed and repeat controls, hides blur and the effects list,
        // relabels the effects tab and lets the seek bar area wrap its content. Mode 2 hides all
        // three sections. Any other value only hides the GIF section.
        if(mode == 1){
            gifLayout.setVisibility(View.VISIBLE);
            blurLayout.setVisibility(View.GONE);
            effectsRecyclerView.setVisibility(View.GONE);

            effectsRadioButton.setText(resourceLoader.getString("fassdk_photo_edit_menu_effect_gif"));
            seekBarLayout.setBackgroundColor(Color.TRANSPARENT);
            seekBarLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        }else if(mode == 2){
            gifLayout.setVisibility(View.GONE);
            blurLayout.setVisibility(View.GONE);
            effectsRecyclerView.setVisibility(View.GONE);

            seekBarLayout.setBackgroundColor(Color.TRANSPARENT);

        }else{
            gifLayout.setVisibility(View.GONE);

        }
    }

    public void setView(boolean isGif) {
        if(isGif) {
            setMode(1);
        }else {
            //블러와 투명도 텍스트의 최대 너비를 변경한다.
            int px = GraphicsUtil.dpToPixel(getContext(), 100);

            opacityText.setMaxWidth(px);
            blurText.setMaxWidth(px);

        }
    }

    /**
     * 반복 횟수 목록을 설정하는 부분
     */
    public final void setupRepeatSpinner(){
        // The insertion order here must stay aligned with LOOP_SETTING, because selections are
        // translated by index.
        repeatAdapter = new SpinnerListAdapter<>(this.getContext());
        ArrayList<String> list = new ArrayList<>();

        list.add(resourceLoader.getString("fassdk_gif_repeat_once"));
        list.add(resourceLoader.getString("fassdk_gif_repeat_three_times"));
        list.add(resourceLoader.getString("fassdk_gif_repeat_five_times"));
        list.add(resourceLoader.getString("fassdk_gif_repeat_infinity"));

        repeatAdapter.setSpinnerList(list);
        repeatAdapter.setDisplayCheck(false);

        gifRepeatSpinner.setAdapter(repeatAdapter);
        // Same -7 dp offset as the font spinner.
        gifRepeatSpinner.setDropDownVerticalOffset(GraphicsUtil.dpToPixel(this.getContext(), -DROP_DOWN_HEIGHT/40));
    }

    public final void setupListeners(){
        menuRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Both panels are hidden first, then only the panel for the checked tab is shown;
                // an unknown id leaves both hidden.
                hideEffectAndFontMenus();

                if (i == effectsRadioButton.getId()) {
                    effectsLayout.setVisibility(View.VISIBLE);

                }else if (i == fontRadioButton.getId()) {
                    fontLayout.setVisibility(View.VISIBLE);

                    // Opening the font tab writes an analytics event.
                    FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("CLICK_THEME_EDIT_TAB_FONT");
                }

            }
        });


        blurSeekBar.setOnChangeMarkListener(new IndicatorSeekBar.ChangeMarkListener() {
            @Override
            public void onChanged(int i) {
                if(PhotoEditView.this.listener != null){
                    // The blur index (0 to 100) is scaled down by four and truncated before it is
                    // reported: 100 becomes 25, and 7 becomes 1.
                    PhotoEditView.this.listener.onBlurChanged((int) (i / 4.0f));
                }
            }
        });

        gifSpeedSeekBar.setOnChangeMarkListener(new IndicatorSeekBar.ChangeMarkListener() {
            @Override
            public void onChanged(int n) {
                if(PhotoEditView.this.listener != null){
                    // The speed is recomputed from the seek bar's current index; the callback
                    // argument is not used.
                    PhotoEditView.this.listener.onSpeedChanged(getSeekBarValueForDelay());
                }
            }
        });

        gifRepeatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    // Without gifReady the selection is dropped. An index outside LOOP_SETTING
                    // throws and is caught by the surrounding try.
                    if(PhotoEditView.this.gifReady){
                        setRepeatCount(LOOP_SETTING[i]);

                        if(PhotoEditView.this.listener != null){
                            PhotoEditView.this.listener.onRepeatCountChanged(LOOP_SETTING[i]);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        opacitySeekBar.setOnChangeMarkListener(new IndicatorSeekBar.ChangeMarkListener() {
            @Override
            public void onChanged(int i) {
                if(PhotoEditView.this.listener != null){
                    // The seek bar is inverted against opacity: index 0 reports 100 and index 100
                    // reports 0. setSeekbarValueForThemeOpacity applies the same inversion on the
                    // way in.
                    PhotoEditView.this.listener.onThemeOpacityChanged(OPACITY_MAX - i);
                }
            }
        });
    }

    /**
     * 초기 모드 설정
     */
    public final void setInitialMode(){
        // Mode 0 only hides the GIF section; the effects tab is then checked so that its panel can
        // be shown through the radio listener.
        setMode(0);

        menuRadioGroup.check(effectsRadioButton.getId());
    }

    public void setPhotoEditListener(PhotoEditListener listener){
        this.listener = listener;
    }

    /**
     * 기본 시크바와 관련된 설정을 함
     * @param seekBar
     */
    private void setCommonSeekbarOption(IndicatorSeekBar seekBar){
        // Shared look for all three seek bars: no indicator, a theme main color, a white thumb of
        // size 18, and thumb text drawn only while scrolling.
        seekBar.setIndicatorVisible(false);
        seekBar.setMainColor(resourceLoader.getColor("libthm_main_on_color"));
        seekBar.setThumbColor(Color.WHITE);
        seekBar.setDrawThumbTextOnlyScroll(true);
        seekBar.setThumbSize(18);
    }

    /**
     * 시크바를 세팅한다.
     */
    public final void setupSeekBars(){
        opacitySeekBar.setMax(OPACITY_MAX);
        setCommonSeekbarOption(opacitySeekBar);

        blurSeekBar.setMax(BLUR_MAX);
        setCommonSeekbarOption(blurSeekBar);

        gifSpeedSeekBar.setMax(DELAY_MAX);

        // The expression reduces to DELAY_MAX + 1, which is 20 labels, one for each index 0 to 19.
        String[] seekBardatas = new String[DELAY_MAX - DELAY_MIN + DELAY_MIN + 1];
        for(int i = 0; i < seekBardatas.length; i++) {
            // i / 10 + 0.1 equals (i + 1) / 10, so each label matches getSeekBarValueForDelay;
            // index 9, for example, shows "1.0" plus the speed suffix. The number is formatted
            // with the current locale, so the decimal separator follows that locale.
            float curNumber = i / DELAY_MUTIPLE + 0.1f;
            String curText = String.format(getResources().getConfiguration().locale, "%.1f", curNumber);

            seekBardatas[i] = curText + resourceLoader.getString("libthm_multiple_speed");
        }

        gifSpeedSeekBar.setSeekbarDatas(seekBardatas);

        setCommonSeekbarOption(gifSpeedSeekBar);
    }

    /**
     * blur값 변경시 Seekbar 업데이트
     */
    public void setSeekbarValueForBlur(int blurValue){
        // The value is used directly as the seek index, on the 0 to 100 scale, not the
        // divided-by-four value that onBlurChanged reports.
        blurSeekBar.setSelectIdx(blurValue);
    }

    /**
     * 테마 투명값 변경 시 Seekbar를 업데이트 함
     * @param themeOpacity
     */
    public void setSeekbarValueForThemeOpacity(int themeOpacity){
        // 100 here equals OPACITY_MAX; opacity 30, for example, selects index 70.
        opacitySeekBar.setSelectIdx(100 - themeOpacity);
    }

    /**
     * 로케일에 따라 하단 메뉴를 변경해 준다.
     */
    public void setBottomMenu(){
        // A Korean locale shows the bottom menu at the full menu height. Otherwise the bottom menu
        // is hidden and its height is subtracted from the menu height. Nothing happens if either
        // parent view is missing.
        if(botMenuParent != null && menuParent != null) {
            if(CommonUtil.isKoreanLocale()){
                botMenuParent.setVisibility(View.VISIBLE);
                menuParent.getLayoutParams().height = (int)resourceLoader.getDimension("fassdk_theme_edit_menu_height");
            }else{
                botMenuParent.setVisibility(View.GONE);
                menuParent.getLayoutParams().height = (int)resourceLoader.getDimension("fassdk_theme_edit_menu_height")
                        - (int)resourceLoader.getDimension("fassdk_theme_edit_bot_menu_height");
            }

        }
    }

    public void setFontDropDownBackground(Drawable background) {
        fontSpinner.setPopupBackgroundDrawable(background);
    }

    /**
     * Marks the font as loading and starts the download. The receiver keeps both this view and the
     * font, so the result can be applied to this view later.
     */
    public final void downloadFont2(FineFont font) {
        Log.d("CommonTAG", "doDownload ::: fineFont : " + font.toString());
        font.isLoading = true;
        FineFontManager fineFontManager = FineFontManager.getInstance(getContext());
        fineFontManager.downloadFont(font, new FontDownloadReceiver(this, font));
    }

    public final void showToast(String mess) {
        try{
            // Null or empty messages are skipped, which is how ApplyFontResultTask shows nothing
            // after a successful apply.
            if (!TextUtils.isEmpty(mess)) {
                ToastManager.showToast(getContext(), mess, Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Exceptions thrown by the listener are logged rather than propagated, so a failing host
     * callback does not break spinner selection or the posted task.
     */
    private void setFontFace(FineFont fineFont) {
        try{
            if (listener != null) {
                listener.onFontChanged(fineFont);
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * GIF 준비 완료됨
     * @param ready
     */
    public void isReadyForGif(boolean ready) {
        // Gates the repeat spinner listener in setupListeners.
        gifReady = ready;
    }

    /**
     * Runs on the main thread. Result 0 applies the downloaded font through the listener; any
     * other result loads the failure text and shows it as a long centered toast.
     */
    private static class ApplyFontResultTask implements Runnable {
        private final FontDownloadReceiver receiver;
        private final int result;

        ApplyFontResultTask(FontDownloadReceiver fontDownloadReceiver, int i) {
            receiver = fontDownloadReceiver;
            result = i;
        }

        @Override
        public void run() {
            String toastMsg = null;
            if (result != 0) {
                toastMsg = ResourceLoader.createInstance(receiver.view.getContext()).getString("fassdk_toast_apply_font_failed");

            } else {
                receiver.view.setFontFace(receiver.font);
            }

            receiver.view.showToast(toastMsg);
        }
    }

    /**
     * The download may report on any thread, so the result is posted to the main looper. isLoading
     * is cleared on the calling thread right away, possibly before the posted task has run.
     */
    private static class FontDownloadReceiver implements FineFontManager.FontDownloadReceiveListener {
        final FineFont font;
        final PhotoEditView view;

        FontDownloadReceiver(PhotoEditView photoEditView, FineFont fineFont) {
            view = photoEditView;
            font = fineFont;
        }

        @Override
        public void onReceive(int result) {
            new Handler(Looper.getMainLooper()).post(new ApplyFontResultTask(this, result));
            font.isLoading = false;
        }
    }
}
