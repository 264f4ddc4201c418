/*
 * Draws a discrete horizontal slider with one tick per label, a round thumb that snaps to ticks, a
 * coloured progress bar from a base tick to the thumb, a value label above the thumb and optional
 * captions under the track ends. setSeekbarDatas or setMax must run first, because they set
 * tickCount and call initResources, which allocates the rects and sizes every other method reads.
 * onMeasure then runs updatePadding and updateLayout, and onDraw paints track, thumb and captions
 * from those rects. Touch events move the thumb through updateThumb, which picks the tick index,
 * notifies the listener and redraws.
 */
package com.lantatix.fineadscreensdk.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.RequiresApi;

import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;

public class IndicatorSeekBar extends View {

    public String logTag = "IndicatorSeekBar";

    /**
     * Draw
     */
    public ResourceLoader resourceLoader;
    /**
     * One Paint is shared by every measure and draw step, and each step sets its own colour and
     * text size just before use, so any text measurement must set the size first.
     */
    public Paint paint;

    /** View 너비 */
    public int measuredWidth;
    /** 좌측 Padding 값 */
    public int leftPadding;
    /** 우측 Padding 값 */
    public int rightPadding;
    /** 전체 위쪽 여백 */
    public int trackTop;
    /** 좌우 Padding 을 제외한 너비 */
    public float trackWidth;
    /** Track 길이 (양쪽 Tick 중심간의 거리) */
    public float trackLength;

    /**
     * Colour of the progress bar and selected ticks while enabled; initResources reads it from the
     * theme colour resource and also uses it as the default thumb colour.
     */
    public int mainColor;
    /**
     * Grey used for the track and for unselected ticks, and for every part of the view while it is
     * disabled.
     */
    public int disabledColor;

    /** Track 영역 */
    public RectF trackRect;
    /** Track Tick 넓이 */
    public float tickWidth;
    /** Track Tick Rect */
    public RectF[] tickRects;
    /** Track Tick 간의 x값 차이 */
    public double stepWidth;
    /** Track Tick 터치영역 Rect */
    public RectF[] tickTouchRects;
    /** Track Tick 터치영역 크기 */
    public float touchExtra;
    /** Track Base Tick Rect */
    public RectF baseTickRect;
    /** Track Slected Tick Rect */
    public RectF selectedTickRect;
    /** Progress 영역 */
    public RectF progressRect;

    /** Thumb Size */
    public int thumbSize;
    /** Thumb 터치 영역 */
    public RectF touchArea;
    /** Thumb Rect */
    public RectF thumbRect;
    /** Thumb 반지름 */
    public int thumbRadius;
    /** Thumb 색상 */
    @ColorInt
    public int thumbColor;

    /** 라벨 Rect */
    public RectF thumbTextRect;
    /**
     * Thumb label size while idle. selectedTextSize is used while dragging, and it also sets the
     * space that updatePadding and onMeasure reserve above the track.
     */
    public float thumbTextSize;
    public float selectedTextSize;

    /** 기준 라벨 */
    public String[] labels;
    /**
     * Optional prefix drawn before the value. When it is non-empty, width measurements include it
     * and clampLabelToTrack keeps the label between the track ends.
     */
    public String seekbarLabel;
    /**
     * Colour of the prefix only; drawThumb draws the value part in the thumb colour.
     */
    @ColorInt
    public int seekbarLabelColor;
    /** 하단 라벨 */
    public String bottomLeftLabel, bottomRightLabel;
    /** 하단 라벨 Rect */
    public RectF bottomLeftLabelRect, bottomRightLabelRect;
    /** 하단 라벨 폰트 크기 */
    public float bottomLeftLabelSize, bottomRightLabelSize;
    /**
     * Shared colour of both bottom captions; drawBottomLabels switches to disabledColor while the
     * view is disabled.
     */
    @ColorInt
    public int bottomLabelColor;

    /** 드래그 중 여부 */
    public boolean dragging = false;
    /** 틱 갯수 */
    public int tickCount;
    /** 선택된 인덱스 */
    public int currentIdx = 0;
    /** Progress BaseIdx */
    public int baseIdx = 0;

    /** 변경 체크 */
    public boolean changed = false;
    /** Text 보일지 여부 */
    public boolean drawThumbText = true;
    /** 드래그 중에만 Thumb Text 보일지 여부 */
    public boolean drawThumbTextOnlyScroll = false;
    /** Track 틱 보일지 여부 */
    public boolean indicatorVisible = true;

    public Context context;

    /**
     * updateThumb calls this with the new index each time currentIdx changes; setSelectIdx does
     * not call it.
     */
    public ChangeMarkListener changeMarkListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
    }

    /**
     * Returns the longer display side, so the preferred width is the same in portrait and
     * landscape; onMeasure passes it to resolveSize as the desired width.
     */
    private int getScreenWidth(){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // 가로, 세로 중 긴 쪽의 길이
        if(width > height){
            return width;
        }
        return height;
    }

    /**
     * in View
     */

    public final void initResources() {

        // The per-tick arrays are sized to tickCount, so this must run again whenever the label
        // count changes, as setSeekbarDatas does. If anything throws, the exception is logged and
        // the fields after that point keep their previous values.
        try {
            resourceLoader = ResourceLoader.createInstance(context);
            initPaint();

            // The theme colour resource is read as a string and given to Color.parseColor, so it
            // must be in a form that method accepts, such as #RRGGBB.
            mainColor = Color.parseColor(context.getResources().getString(resourceLoader.color.get("apps_theme_color")));

            tickRects = new RectF[tickCount];
            tickTouchRects = new RectF[tickCount];

            trackRect = new RectF();
            disabledColor = Color.parseColor("#d6d6d6");

            // Thickness of the track line and width of each tick; layoutTicks makes ticks four of
            // these tall.
            tickWidth = GraphicsUtil.dpToPixel(context, 1.0);
            selectedTickRect = new RectF();
            progressRect = new RectF();
            // Full size of a tick's hit box; layoutTicks grows each tick on every side by half of
            // this size's excess over tickWidth.
            touchExtra = GraphicsUtil.dpToPixel(context, 2.0);
            baseTickRect = new RectF();
            touchArea = new RectF();
            thumbRect = new RectF();

            thumbSize = GraphicsUtil.dpToPixel(context, 24.0);
            thumbRadius = thumbSize / 2;
            thumbColor = mainColor;

            thumbTextRect = new RectF();
            thumbTextSize = GraphicsUtil.spToPixel(context, 12.0f);
            selectedTextSize = GraphicsUtil.spToPixel(context, 16.0f);
            bottomLabelColor = Color.parseColor("#787878");


        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Derives side padding and the track top from the view's padding. When thumb text is shown,
     * the widest label measured at selectedTextSize adds side padding so a label centred on the
     * first or last tick stays inside the view. For example, a 100 px label with a 72 px thumb
     * adds 14 px on each side, and labels no wider than the thumb add nothing.
     */
    public final void updatePadding() {

        try {
            measuredWidth = getMeasuredWidth();

            leftPadding = getPaddingStart();
            rightPadding = getPaddingEnd();
            if(drawThumbText) {
                float maxWidth = 0;
                if(tickCount > 0) {
                    for (String text : labels) {
                        paint.setTextSize(selectedTextSize);
                        float strWidth = paint.measureText(text);
                        if (strWidth > maxWidth) {
                            maxWidth = strWidth;
                        }
                    }
                }
                if(maxWidth > thumbSize) {
                    leftPadding += (int)((maxWidth-thumbSize) / 2 );
                    rightPadding += (int)((maxWidth-thumbSize) / 2 );
                }
            }
            // Reserves 1.2 times the dragging text size above the track for the thumb label, or
            // nothing when labels are hidden.
            trackTop = getPaddingTop() + (drawThumbText ? (int) (selectedTextSize*1.2f) : 0);

            trackWidth = measuredWidth - leftPadding - rightPadding;

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * initialization paint
     */
    public final void initPaint() {
        try {
            if (paint == null) {
                paint = new Paint();
            }
            paint.setAntiAlias(true);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * calc rect for thumb label
     */
    public final void layoutThumbLabel() {
        try {
            if (tickCount <= 0) return;

            // Builds the thumb square around the selected tick's centre point from layoutTicks,
            // shifted left by half a tick so the circle centre lands on the tick's left edge.
            // updateThumb snaps to that same position.
            thumbRect.left = selectedTickRect.left - thumbRadius - tickWidth / 2;
            thumbRect.top = selectedTickRect.top - thumbRadius;
            thumbRect.right = selectedTickRect.right + thumbRadius - tickWidth / 2;
            thumbRect.bottom = selectedTickRect.bottom + thumbRadius;

            // The label starts as a copy of the thumb rect. It is then centred on the thumb
            // centre, measured with the prefix included, and its baseline is raised half a text
            // size above the thumb top, because drawText uses top as the baseline.
            thumbTextRect.set(thumbRect);
            paint.setTextSize(thumbTextSize);

            float textWidth = paint.measureText(prefixLabel(labels[currentIdx]));
            thumbTextRect.left = thumbTextRect.left - textWidth / 2 + thumbRadius;
            thumbTextRect.top = thumbTextRect.top - (thumbTextSize / 2);

            clampLabelToTrack(textWidth);

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * calc track tick rect
     */
    public final void layoutTicks() {

        try {
            // The track runs from the thumb centre at the leftmost position to the thumb centre at
            // the rightmost, so the thumb circle stays inside the padded area; the track is one
            // tick width tall.
            trackRect.left = leftPadding + thumbRadius;
            trackRect.top = trackTop + thumbRadius;

            trackRect.right = trackWidth + leftPadding - thumbRadius;
            trackRect.bottom = trackRect.top + tickWidth;

            trackLength = trackRect.right - trackRect.left;

            // Per-side margin for the hit boxes, and it shadows the field: a 2dp box around a 1dp
            // tick gives 0.5dp on each side.
            float touchExtra = (this.touchExtra - tickWidth) / 2;

            RectF tickRect = new RectF();
            tickRect.set(trackRect);
            // Ticks are four tick widths tall and start 1.5 widths above the track top, which
            // centres them vertically on the track line.
            tickRect.top -= (tickWidth * 1.5f);
            tickRect.bottom = tickRect.top + (tickWidth * 4);
            // Spacing between tick left edges. Five labels on a 400 px track give 100 px, which
            // puts ticks at offsets 0, 100, 200, 300 and 400 from trackRect.left, so the last tick
            // starts at trackRect.right.
            stepWidth = trackLength / (double) (tickCount - 1);

            for (int idx = 0; idx < tickCount; idx++) {
                tickRect.top = tickRect.top;
                tickRect.bottom = tickRect.bottom;
                // Each left edge is the previous one plus stepWidth, so tick 0 stays at
                // trackRect.left and rounding adds up along the track.
                if (idx != 0)
                    tickRect.left = (float) (tickRect.left + stepWidth);
                tickRect.right = tickRect.left + tickWidth;
                tickRects[idx] = new RectF();
                tickRects[idx].set(tickRect);
                tickTouchRects[idx] = new RectF();
                tickTouchRects[idx].set(tickRect);
                tickTouchRects[idx].left = tickTouchRects[idx].left - touchExtra;
                tickTouchRects[idx].right = tickTouchRects[idx].right + touchExtra;
                tickTouchRects[idx].top = tickTouchRects[idx].top - touchExtra;
                tickTouchRects[idx].bottom = tickTouchRects[idx].bottom + touchExtra;
            }

            // Shrinks the base tick to its centre point. drawTrack uses its x as one end of the
            // progress bar and finds the base tick by containment, so baseIdx must be a valid
            // index.
            baseTickRect.set(tickRects[baseIdx]);
            baseTickRect.left = baseTickRect.right = (tickRects[baseIdx].left + tickRects[baseIdx].right) / 2;
            baseTickRect.top = baseTickRect.bottom = (tickRects[baseIdx].top + tickRects[baseIdx].bottom) / 2;

            RectF tickRect2 = new RectF();
            // Takes the same centre point for the current tick and stretches it vertically by
            // twice the local margin each way. drawTrack copies its top and bottom as the progress
            // bar height.
            tickRect2.set(tickRects[currentIdx]);
            tickRect2.left = tickRect2.right = (tickRects[currentIdx].left + tickRects[currentIdx].right) / 2;
            tickRect2.top = tickRect2.bottom = (tickRects[currentIdx].top + tickRects[currentIdx].bottom) / 2;
            selectedTickRect.set(tickRect2);
            selectedTickRect.top -= (touchExtra * 2);
            selectedTickRect.bottom += (touchExtra * 2);

            selectedTickRect.right = (trackRect.right - trackRect.left) / 2;

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Always redraws; onTouchEvent calls it after a release to settle the thumb onto the selected
     * tick.
     */
    public final void moveThumb(float x) {
        updateThumb(x, true);
    }
    /**
     * Here x is the thumb's left edge. It is clamped so the thumb centre stays between the track
     * ends, and the tick index comes from indexAt. When the index changes, the listener is told
     * and the thumb snaps to that tick; otherwise the thumb follows x freely. isUpdate forces a
     * redraw even when the index did not change.
     */
    public final void updateThumb(float x, boolean isUpdate) {
        try {
            if (tickCount <= 0)
                return;
            if (x < trackRect.left - thumbRadius) {
                x = trackRect.left - thumbRadius;
            }
            if (x > trackRect.right - thumbRadius) {
                x = trackRect.right - thumbRadius;
            }

            thumbRect.left = x;
            thumbRect.right = x + thumbSize;

            // indexAt adds thumbRadius, so this compares the thumb centre plus half a tick with
            // tick left edges and rounds down, not to the nearest tick. With ticks at 30, 130 and
            // 230, a 30 px radius and a 3 px tick, x = 90 gives 121.5 and index 0, while x = 100
            // gives 131.5 and index 1.
            int idx = indexAt(x + tickWidth / 2);
            if (idx != currentIdx) {
                currentIdx = idx;
                // changed stays true until a later call leaves the index unchanged, and onMeasure
                // skips its relayout while it is true.
                changed = true;
                if(changeMarkListener != null) changeMarkListener.onChanged(idx);
                thumbRect.left = tickRects[currentIdx].left - thumbRadius;
                thumbRect.right = thumbRect.left + thumbSize;
            } else {
                changed = false;
            }

            // Recomputes the label position as layoutThumbLabel does, but measures at the dragging
            // size during a drag so the width matches what drawThumb renders.
            thumbTextRect.set(thumbRect);
            if(drawThumbText) {
                if (dragging) {
                    paint.setTextSize(selectedTextSize);
                } else {
                    paint.setTextSize(thumbTextSize);
                }

                float textWidth = paint.measureText(prefixLabel(labels[currentIdx]));
                thumbTextRect.left = thumbTextRect.left - textWidth / 2 + thumbRadius;
                thumbTextRect.top = thumbTextRect.top - (thumbTextSize / 2);

                clampLabelToTrack(textWidth);
            }

            if (changed || isUpdate) {
                invalidate();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Rebuilds geometry in dependency order: ticks first, because the thumb label and bottom
     * captions read trackRect and the selected tick. The touch area is then taken from the result,
     * spanning the track plus one thumb radius on each side at the thumb's height. It needs the
     * rects that initResources creates.
     */
    public final void updateLayout() {

            layoutTicks();
            layoutThumbLabel();
            layoutBottomLabels();

            touchArea.left = trackRect.left - thumbRadius;
            touchArea.right = trackRect.right + thumbRadius;
            touchArea.top = thumbRect.top;
            touchArea.bottom = thumbRect.bottom;

    }

    @Override
    public synchronized void onDraw(Canvas canvas) {

        // Nothing is drawn until labels exist. Drawing order matters, because the thumb must cover
        // the progress bar and ticks.
        if (tickCount <= 0)
            return;

        drawTrack(canvas);

        drawThumb(canvas);

        drawBottomLabels(canvas);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores heightMeasureSpec. It is the padding plus 1.2 thumb sizes, plus 1.2
        // dragging text sizes when thumb text is shown, plus the larger caption size and 1.5 thumb
        // radii when a caption is set. For example, no padding, a 72 px thumb, 48 px text and no
        // captions give 86 + 57 = 143 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {

            // 최소 높이 정의
            int height = Math.round( getPaddingTop() + getPaddingBottom() ) + (int)(thumbSize * 1.2F);
            if(drawThumbText) {
                height += (int)(selectedTextSize*1.2f);
            }
            if(!TextUtils.isEmpty(bottomLeftLabel) || !TextUtils.isEmpty(bottomRightLabel)) {
                height += Math.max( (int)bottomLeftLabelSize, (int)bottomRightLabelSize) + (int)(thumbRadius * 1.5f);
            }
            // Width is the longer screen side resolved against the spec: an exact width wins, and
            // an at-most width caps it.
            setMeasuredDimension(View.resolveSize(getScreenWidth(), widthMeasureSpec), height);

            if (tickCount <= 0) return;

            // Draw 할 영역 정의
            if (!changed) {
                updatePadding();
                updateLayout();
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            // Disabled views, and presses that start outside touchArea, fall through to the
            // default View handling.
            if (!isEnabled())
                return super.onTouchEvent(event);

            int action = event.getAction();
            if(action == MotionEvent.ACTION_DOWN && !touchArea.contains(event.getX(), event.getY()))
                return super.onTouchEvent(event);

            // Down and move drag the thumb and stop the parent from intercepting, so a scrolling
            // container keeps out of the gesture. Up releases the parent and snaps the thumb onto
            // the selected tick with a forced redraw.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                updateThumb(event.getX(), false);
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                moveThumb(tickRects[currentIdx].left - thumbRadius);
                return true;
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return super.onTouchEvent(event);
    }

    /**
     * prefix label before selectable item
     */
    public final String prefixLabel(String text) {
        // Used only to measure the prefix and value together; drawThumb draws the two parts
        // separately in different colours.
        if (!TextUtils.isEmpty(seekbarLabel)) {
            text = seekbarLabel + " " + text;
        }
        return text;
    }
    /**
     * index of the last tick at or before the given x
     */
    public final int indexAt(float x) {
        // Scans every tick, so the result is the highest index whose left edge is at or before x
        // plus thumbRadius. It returns 0 when no tick qualifies or when an error occurs.
        int idx = 0;
        try {
            for (int i = 0; i < tickRects.length; i++) {
                if (x + thumbRadius >= tickRects[i].left) {
                    idx = i;
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return idx;
    }

    public final void layoutBottomLabels() {
        try {
            // Both captions start half their text size left of a track end, so the right caption
            // runs past the track's right end. Their baselines sit one text size plus 1.5 thumb
            // radii below the track, which matches the space onMeasure adds.
            bottomLeftLabelRect = new RectF();
            bottomLeftLabelRect.set(trackRect);
            bottomLeftLabelRect.left = bottomLeftLabelRect.left - bottomLeftLabelSize / 2;
            bottomLeftLabelRect.top = bottomLeftLabelRect.bottom + bottomLeftLabelSize + (int)(thumbRadius*1.5f);

            bottomRightLabelRect = new RectF();
            bottomRightLabelRect.set(trackRect);
            bottomRightLabelRect.left = bottomRightLabelRect.right - bottomRightLabelSize / 2;
            bottomRightLabelRect.top = bottomRightLabelRect.bottom + bottomRightLabelSize + (int)(thumbRadius*1.5f);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public final void drawBottomLabels(Canvas canvas) {

        try {
            // Empty captions are skipped; both captions share one colour.
            paint.setColor(isEnabled() ? bottomLabelColor : disabledColor);

            if(!TextUtils.isEmpty(bottomLeftLabel)) {
                paint.setTextSize(bottomLeftLabelSize);
                canvas.drawText(bottomLeftLabel, bottomLeftLabelRect.left, bottomLeftLabelRect.top, paint);
            }
            if(!TextUtils.isEmpty(bottomRightLabel)) {

                paint.setTextSize(bottomRightLabelSize);
                canvas.drawText(bottomRightLabel, bottomRightLabelRect.left, bottomRightLabelRect.top, paint);
            }
        } catch(Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public final void drawTrack(Canvas canvas) {

        try {

            // Paints the grey track first and, when indicators are shown, every tick in grey.
            paint.setColor(disabledColor);
            canvas.drawRect(trackRect, paint);

            if (indicatorVisible) {

                for (RectF rect : tickRects) {
                    canvas.drawRect(rect, paint);
                }
            }
            paint.setColor(isEnabled() ? mainColor : disabledColor);
            // The bar takes its height from selectedTickRect and runs between the base tick centre
            // and the thumb centre in whichever order they fall, so a thumb left of the base draws
            // the bar leftward.
            progressRect.set(selectedTickRect);
            float rightX = (thumbRect.left + thumbRadius);
            if (rightX < baseTickRect.left) {
                progressRect.left = rightX;
                progressRect.right = baseTickRect.left;
            } else {
                progressRect.left = baseTickRect.left;
                progressRect.right = rightX;
            }

            canvas.drawRect(progressRect, paint);

            // Ticks whose right edge lies inside the bar are repainted in the bar colour using
            // their enlarged hit rects. The tick holding the base point is drawn as a rounded
            // marker even when indicators are hidden.
            for (RectF rect : tickTouchRects) {
                if (indicatorVisible) {
                    if (progressRect.left < rect.right && rect.right <= progressRect.right) {
                        canvas.drawRect(rect, paint);
                    }
                }

                if (rect.contains(baseTickRect)) {
                    float pos = (rect.right - rect.left) / 2;
                    canvas.drawRoundRect(rect, pos, pos, paint);
                }
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public final void drawThumb(Canvas canvas) {

        try {

            if (tickCount <= 0)
                return;

            // Draws the thumb as a circle centred in the thumb rect.
            @ColorInt int color = isEnabled() ? thumbColor : disabledColor;
            paint.setColor(color);
            paint.setStrokeWidth(thumbSize);
            canvas.drawCircle(thumbRect.left + thumbRadius, thumbRect.top + thumbRadius, thumbRadius, paint);

            // With drawThumbTextOnlyScroll set, the label shows only during a drag.
            if (drawThumbTextOnlyScroll) {
                if (!dragging) {
                    return;
                }
            }

            if(drawThumbText) {
                if (dragging) {
                    paint.setTextSize(selectedTextSize);
                } else {
                    paint.setTextSize(thumbTextSize);
                }

                if (TextUtils.isEmpty(seekbarLabel)) {
                    canvas.drawText(labels[currentIdx], thumbTextRect.left, thumbTextRect.top, paint);
                } else {
                    // The prefix is drawn in seekbarLabelColor. The value follows it, offset by
                    // the prefix width at the current text size, in the thumb colour.
                    String prefix = seekbarLabel + " ";
                    paint.setColor(seekbarLabelColor);
                    canvas.drawText(prefix, thumbTextRect.left, thumbTextRect.top, paint);

                    paint.setColor(color);
                    canvas.drawText(labels[currentIdx], thumbTextRect.left + paint.measureText(prefix), thumbTextRect.top, paint);
                }
            }

        } catch(Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * The argument is the label's text width, not the view width. This applies only when a prefix
     * is set, and it keeps the label between the leftmost thumb edge and the rightmost thumb edge.
     * With the first tick at 30, a 30 px radius and a 2 px tick, the minimum is -1, so a label
     * computed at -20 moves to -1.
     */
    public final void clampLabelToTrack(float measuredWidth) {
        if (!TextUtils.isEmpty(seekbarLabel)) {
            float labelMinX = tickRects[0].left - thumbRadius - tickWidth / 2;
            float labelMaxX = tickRects[tickRects.length - 1].left + thumbRadius;
            if (thumbTextRect.left < labelMinX) {
                thumbTextRect.left = labelMinX;
            }
            if (thumbTextRect.left + measuredWidth > labelMaxX) {
                thumbTextRect.left = labelMaxX - measuredWidth;
            }
        }
    }

    /**
     * out View
     */
    public void setBottomLeftLabel(String label, float textSize) {
        // The caption setters neither redraw nor request layout, and onMeasure adds caption height
        // only on the next measure pass.
        this.bottomLeftLabel = label;
        this.bottomLeftLabelSize = textSize;
    }
    public void setBottomRightLabel(String label, float textSize) {
        this.bottomRightLabel = label;
        this.bottomRightLabelSize = textSize;
    }

    public void setBottomLabelColor(@ColorInt int color) {
        this.bottomLabelColor = color;
        invalidate();
    }

    public void setDrawThumbText(boolean drawThumbText) {
        // Only redraws; the padding and height reserved for the label change on the next measure
        // pass.
        this.drawThumbText = drawThumbText;
        invalidate();
    }
    public void setDrawThumbTextOnlyScroll(boolean isDrawThumbTextOnlyScroll) {
        this.drawThumbTextOnlyScroll = isDrawThumbTextOnlyScroll;
        invalidate();
    }
    public void setIndicatorVisible(boolean indicatorVisible) {
        this.indicatorVisible = indicatorVisible;
        invalidate();
    }

    public void setSeekbarDatas(String[] datas) {
        // Each label becomes one tick. A null or empty array still replaces labels but leaves
        // tickCount and the allocated rects unchanged. Geometry is rebuilt on the next measure
        // pass or setSelectIdx.
        labels = datas;
        if(datas != null && datas.length > 0) {
            tickCount = labels.length;
            initResources();
        }
    }

    public void setMax(int maxValue)
    {
        setMax(maxValue, 0);
    }
    /**
     * Builds maxValue + 1 numeric labels starting at startIdx, so setMax(4, 1) gives 1 to 5. A
     * maxValue of zero or less changes nothing.
     */
    public void setMax(int maxValue, int startIdx)
    {
        if (maxValue > 0) {
            labels = new String[maxValue + 1];
            for (int i = 0; i <= maxValue; i++) {

                labels[i] = String.valueOf(i + startIdx);
            }
            setSeekbarDatas(labels);
        }
    }
    /**
     * Base equals current, so the progress bar has zero length.
     */
    public void setSelectIdx(int currentIdx) {
        setSelectIdx(currentIdx, currentIdx);
    }
    /**
     * layoutTicks uses both values as array positions, so they must be below tickCount and labels
     * must already be set. The listener is not notified.
     */
    public void setSelectIdx(int currentIdx, int baseIdx) {
        this.currentIdx = currentIdx;
        this.baseIdx = baseIdx;

        updateLayout();
        invalidate();
    }

    public int getCurrentIdx() {
        return currentIdx;
    }

    /**
     * The argument is converted with dpToPixel. Layout updates at once, but the measured height
     * and side padding change only on the next measure pass.
     */
    public void setThumbSize(int dpUnit) {
        thumbSize = GraphicsUtil.dpToPixel(context, dpUnit);
        thumbRadius = thumbSize / 2;
        updateLayout();
        invalidate();
    }

    /**
     * Doesn't redraw; takes effect on the next layout and draw.
     */
    public void setSeekbarLabel(String text, int color) {
        seekbarLabel = text;
        seekbarLabelColor = color;
    }

    public void setOnChangeMarkListener(ChangeMarkListener changeMarkListener) {
        this.changeMarkListener = changeMarkListener;
    }

    public void setMainColor(@ColorInt int mainColor) {
        this.mainColor = mainColor;
        invalidate();
    }

    public void setThumbColor(int color) {
        this.thumbColor = color;
        invalidate();
    }

    public interface ChangeMarkListener {
        void onChanged(int idx);
    }
}
