/*
 * A horizontal slide control. It draws a circular button at the bottom centre, a left and a right
 * icon, and an optional text label above the button, and on release it calls one of three click
 * listeners depending on where the drag ends. The setters only store icons, label and listeners.
 * onMeasure sizes the view and then calls calculateLayout, which builds every rectangle, point and
 * scaled bitmap from those values, so the setters must run before measurement. A press on the
 * button row or column sets isDragging, spreads two target rings outward toward the icons, and
 * starts a looping arrow shake. The thumb then follows the finger horizontally inside that spread.
 * Releasing picks a listener from the zone under the thumb or finger, then resetState cancels both
 * animators and restores the targets and arrows.
 */
package com.lantatix.fineadscreensdk.screen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.lantatix.fineadscreensdk.screen.view.data.ShadowStyle;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;

public class SlideLock extends View {

    private static final String TAG = "SlideLock";

    //out interface
    public OnClickListener leftClickListener;
    /**
     * dispatchReleaseClick calls each of these with a null view, so handlers cannot use their
     * argument.
     */
    public OnClickListener rightClickListener;
    public OnClickListener middleClickListener;

    //internal param
    public Context context;
    /**
     * leftAnimator drives the outward spread of the target rings and rightAnimator drives the
     * arrow shake. Each animator posts its own redraws, so other code checks whether they are
     * running before invalidating.
     */
    public ValueAnimator leftAnimator;
    public ValueAnimator rightAnimator;
    public ResourceLoader resourceLoader;

    /**
     * The shadow feeds the text paint's shadow layer and the icon shadow bitmaps. Three times its
     * dy is also reserved below the button in both onMeasure and calculateLayout.
     */
    public ShadowStyle shadow;

    //paint objects
    public Paint textPaint;
    public Paint bitmapPaint;

    //layout param
    public int viewWidth;
    /**
     * Both are copied from the measured size in onMeasure just before calculateLayout reads them.
     */
    public int viewHeight;

    /**
     * The button ring is 56dp across. The thumb radius comes from a 40dp diameter, so the filled
     * thumb fits inside the ring.
     */
    public int buttonSize;
    public int buttonRadius;
    public int thumbRadius;

    /**
     * The track stroke outlines the idle button ring; the thumb stroke outlines the target rings
     * shown while dragging.
     */
    public int trackStrokeWidth;
    public int thumbStrokeWidth;

    public int strokeColor;
    public RectF trackRect;

    public int fillColor;
    /**
     * Only its horizontal edges change during a drag. Top and bottom are fixed by calculateLayout,
     * so the thumb slides along the button's row.
     */
    public RectF thumbRect;
    public RectF defaultThumbRect;

    public int arrowVerticalGap;
    public int arrowHorizontalGap;
    public int textSize;

    public SlideLock(Context context) {
        this(context, null);
    }

    public SlideLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init must complete before the first measure, because onMeasure reads the top arrow
        // bitmap and the shadow it creates.
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SlideLock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Returns the longer side of the display, so the requested width is the same in portrait and
     * landscape; resolveSize in onMeasure then limits it to the parent's spec.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (width > height) return width;
        else return height;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // isDragging is cleared before cancelling because cancel fires the shake's end listener,
        // which would otherwise schedule another shake step.
        isDragging = false;
        if (leftAnimator != null) leftAnimator.cancel();
        if (rightAnimator != null) rightAnimator.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb is painted last so that the filled thumb covers the rings and icons beneath
        // it.
        drawArrows(canvas);
        drawIcons(canvas);
        drawThumb(canvas);
    }


    /**
     * These are parallel arrays: shake step i animates from 0 to shakeOffsets[i] over
     * shakeDurations[i] ms. One cycle is outward for 200 ms, a 100 ms pause, then inward for 200
     * ms.
     */
    public int[] shakeOffsets = {10, 0, -10};
    public long[] shakeDurations = {200, 100, 200};
    /**
     * True from the first handled DOWN until UP, CANCEL or detach. It switches every draw method
     * to its pressed look and blocks restarting the spread and shake.
     */
    public boolean isDragging = false;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightExtra = getPaddingTop() + getPaddingBottom();
        heightExtra = Math.round(heightExtra);
        // Height is padding plus button, gap, top arrow and 1.5 times the text size, leaving room
        // for the label and top arrow above the button.
        int desiredH = heightExtra +
                buttonSize +
                arrowVerticalGap +
                arrowBitmaps[indexTop].getHeight() +
                (int) (textSize * 1.5f);

        desiredH += (int)(shadow.dy * 3);
        // Only the width goes through resolveSize; the computed height is applied whatever the
        // height spec says.
        widthMeasureSpec = resolveSize(getScreenWidth(), widthMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, desiredH);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Runs on every measure pass, rebuilding all geometry and rescaling the icon bitmaps each
        // time.
        calculateLayout();
    }

    /**
     * Index 0 is the horizontal band between the icons at button height; index 1 is the column
     * above the button. Both stay null until calculateLayout runs.
     */
    public RectF[] touchAreas = new RectF[2];
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only a DOWN outside both areas is passed on, so later MOVE and UP events of a started
        // gesture are handled wherever the finger goes.
        if(action == MotionEvent.ACTION_DOWN
                && !touchAreas[0].contains(event.getX(), event.getY())
                && !touchAreas[1].contains(event.getX(), event.getY())) {
            LogUtil.e(TAG , "out of area ::: return");
            return super.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking the gesture partway through the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                updateThumbPosition(event.getX(), event.getY(), true);

                // On MOVE both calls return immediately because isDragging is already true, so the
                // spread and shake start once per gesture. isDragging must be set after them for
                // DOWN to trigger them. Their work is posted to the main looper and begins after
                // this event returns.
                startSlideBackAnimation();
                resetArrows(0);
                isDragging = true;
                return true;

            case MotionEvent.ACTION_UP:
                isDragging = false;
                // The release x is applied first so the zone test in dispatchReleaseClick sees the
                // final thumb position.
                updateThumbPosition(event.getX(), event.getY(), true);
                // This must come before thumbRect is restored, since dispatch reads the thumb's
                // edges and centre.
                dispatchReleaseClick(thumbRect, event);
                getParent().requestDisallowInterceptTouchEvent(false);
                thumbRect.set(defaultThumbRect);
                moveThumb(thumbRect.left, thumbRect.top); //썸을 트랙 중심으로 롤백
                resetState();
                return true;

            // A cancelled gesture restores the same state as UP but calls no listener.
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                thumbRect.set(defaultThumbRect);
                moveThumb(thumbRect.left, thumbRect.top);
                resetState();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 손을 뗀 위치에 해당하는 버튼의 클릭 리스너 호출
     */
    public final void dispatchReleaseClick(RectF thumb, MotionEvent event) {
        // The left zone is tested first, then the right, then the middle, and the first match
        // wins. For the side zones, either the thumb's outer edge or the finger's x counts. The
        // thumb's centre lies below the middle zone, which ends at the button top, so only the
        // finger's y selects the middle. A y above the view is raised to 1 so it still lands in
        // that zone.
        try {
            float eventY = event.getY();
            if (eventY < 0) eventY = 1.0f;
            if (zoneRects[0].contains(thumb.left, thumb.centerY()) || zoneRects[0].contains(event.getX(), thumb.centerY())) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(null);
                }
            } else if (zoneRects[2].contains(thumb.right, thumb.centerY()) || zoneRects[2].contains(event.getX(), thumb.centerY())) {
                if (rightClickListener != null) {
                    rightClickListener.onClick(null);
                }
            } else if (zoneRects[1].contains(thumb.centerX(), thumb.centerY()) || zoneRects[1].contains(thumb.centerX(), eventY)) {
                if (middleClickListener != null) {
                    middleClickListener.onClick(null);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Always requests a redraw, subject to the animator check in updateThumbPosition.
     */
    public final void moveThumb(float x, float y) {
        updateThumbPosition(x, y, true);
    }

    /**
     * The y argument is ignored. The x is clamped between the centres of the left and right target
     * rings, so before the spread the thumb is held at the centre. With a 1080 px width and 3 px
     * per dp, after the spread x ranges over 154..926, and thumbRect.left becomes x - 60.
     */
    public final void updateThumbPosition(float x, float y, boolean isUpdate) {
        try {
            if (x < thumbTargetRects[indexLeft].centerX())
                x = thumbTargetRects[indexLeft].centerX();
            if (x > thumbTargetRects[indexRight].centerX())
                x = thumbTargetRects[indexRight].centerX();
            thumbRect.left = x - thumbRadius;
            thumbRect.right = thumbRect.left + thumbRadius * 2;
            // Skipping invalidate while an animator runs avoids a second redraw request on top of
            // the ones the animators post each frame.
            boolean isAnimation = false;
            if (leftAnimator != null) isAnimation = leftAnimator.isRunning();
            if (!isAnimation && rightAnimator != null) isAnimation = rightAnimator.isRunning();
            if (isUpdate && !isAnimation) {
                invalidate();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Animators are cancelled first so their update listeners cannot overwrite the restored
     * positions. The middle target and top arrow are not touched here.
     */
    public final void resetState() {
        if (leftAnimator != null) leftAnimator.cancel();
        if (rightAnimator != null) rightAnimator.cancel();
        thumbTargetRects[indexLeft].set(defaultThumbRect);
        thumbTargetRects[indexRight].set(defaultThumbRect);
        arrowPositions[indexLeft].set(defaultArrowPositions[indexLeft]);
        arrowPositions[indexRight].set(defaultArrowPositions[indexRight]);
        invalidate();
    }
    /**
     * Does nothing while dragging. Otherwise it restores the side arrows so each shake begins from
     * the layout positions.
     */
    public final void resetArrows(final int nCurrentIdx) {
        if(isDragging) return;
        arrowPositions[indexLeft].set(defaultArrowPositions[indexLeft]);
        arrowPositions[indexRight].set(defaultArrowPositions[indexRight]);
        startShake(nCurrentIdx);
    }
    /**
     * Each step creates a new animator in rightAnimator and chains the next step from
     * onAnimationEnd while isDragging holds. Because cancel also ends the animator, the loop stops
     * only when isDragging is false at that moment.
     */
    public final void startShake(final int nCurrentIdx) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rightAnimator = ValueAnimator.ofInt(0, shakeOffsets[nCurrentIdx]);
                rightAnimator.setDuration((long)shakeDurations[nCurrentIdx]);
                if(!rightAnimator.isStarted()) {
                    rightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The arrows move a fixed 2.5 px per frame in the direction of the
                            // value's sign, not by the value itself, so the distance depends on
                            // how many frames run. Positive values push both arrows outward,
                            // negative ones pull them in, and the zero step holds them still.
                            int nValue = (int)animation.getAnimatedValue();
                            float offset = 0;
                            if(nValue < 0) offset = -2.5f;
                            else if(nValue == 0) offset = 0;
                            else offset = 2.5f;
                            arrowPositions[indexLeft].x -= offset;
                            arrowPositions[indexRight].x += offset;
                            // leftAnimator is assigned by the slide-back runnable, which
                            // onTouchEvent posts ahead of the first shake runnable on the same
                            // looper.
                            if(!leftAnimator.isRunning()) {
                                postInvalidateOnAnimation();
                            }
                        }
                    });
                    rightAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if(isDragging) {
                                int nNextIdx = nCurrentIdx + 1;
                                // After the last step the arrows snap back to their defaults, so
                                // the drift from uneven frame counts does not build up across
                                // cycles.
                                if(nNextIdx >= shakeOffsets.length) {
                                    nNextIdx = 0;
                                    arrowPositions[indexLeft].set(defaultArrowPositions[indexLeft]);
                                    arrowPositions[indexRight].set(defaultArrowPositions[indexRight]);
                                }
                                startShake(nNextIdx);
                            }
                        }
                    });
                    rightAnimator.start();
                }
            }
        });

    }
    /**
     * Animates 0 to nCenterX over animationDuration, shifting the left target left and the right
     * target right by the same amount. Example: width 1080 with 3 px per dp gives centre 540 and
     * left icon centre 154, so the value runs 0..386. The right ring ends centred at 926,
     * mirroring the left distance rather than measuring the right icon at 924.
     */
    public final void startSlideBackAnimation() {
        if(isDragging) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Targets restart from the centre so a new spread does not begin where an earlier
                // one stopped.
                thumbTargetRects[indexLeft].set(defaultThumbRect);
                thumbTargetRects[indexRight].set(defaultThumbRect);
                int[] values = new int[2];
                int nCenterX = (int)(defaultThumbRect.centerX() - iconBounds[indexLeft].centerX());
                values[0] = 0;
                values[1] = nCenterX;
                leftAnimator = ValueAnimator.ofInt(values);
                leftAnimator.setDuration(animationDuration);
                if (!leftAnimator.isStarted()) {
                    leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int nValue = (int) animation.getAnimatedValue();
                            RectF leftRect = thumbTargetRects[indexLeft];
                            leftRect.left = defaultThumbRect.left - nValue;
                            leftRect.right = defaultThumbRect.right - nValue;
                            leftRect = thumbTargetRects[indexRight];
                            leftRect.left = defaultThumbRect.left + nValue;
                            leftRect.right = defaultThumbRect.right + nValue;
                            postInvalidateOnAnimation();
                        }
                    });
                    leftAnimator.start();
                }
            }
        });
    }


    /**
     * Indexed by indexLeft, indexTop and indexRight. The shake edits arrowPositions;
     * defaultArrowPositions keeps the layout values for restoring.
     */
    public Bitmap[] arrowBitmaps = new Bitmap[3];
    public PointF[] arrowPositions = new PointF[3];
    public PointF[] defaultArrowPositions = new PointF[3];

    /**
     * Slot indexTop holds no bitmaps because the middle button is drawn as text. Pressed bitmaps
     * are smaller than normal ones.
     */
    public Bitmap[] normalIconBitmaps = new Bitmap[3];
    public Bitmap[] normalShadowBitmaps = new Bitmap[3];
    public Bitmap[] pressedIconBitmaps = new Bitmap[3];
    public Bitmap[] pressedShadowBitmaps = new Bitmap[3];

    public RectF[] normalIconRects = new RectF[3];
    public RectF[] pressedIconRects = new RectF[3];

    public final int indexLeft = 0;
    public final int indexTop = 1;
    public final int indexRight = 2;

    /**
     * Target rings are drawn while dragging and also bound the thumb's travel. iconBounds are
     * thumb-sized squares around each icon centre. zoneRects decide which listener a release
     * calls.
     */
    public RectF[] thumbTargetRects = new RectF[3];
    public RectF[] iconBounds = new RectF[3];
    public RectF[] zoneRects = new RectF[3];

    /**
     * Read only in calculateLayout, which loads the drawable with this id for the matching side.
     */
    public int leftIconRes = 0;
    public int rightIconRes = 0;
    public String middleLabel = null;

    /**
     * Duration in ms of the outward spread of the target rings.
     */
    public long animationDuration = 200;


    public final void initColorsAndRects() {
        strokeColor = Color.parseColor("#ccffffff");
        trackStrokeWidth = GraphicsUtil.dpToPixel(context, 1.5);

        buttonSize = GraphicsUtil.dpToPixel(context, 56);
        buttonRadius = buttonSize / 2;

        trackRect = new RectF();
        fillColor = Color.parseColor("#d8d8d8");
        thumbRect = new RectF();
        defaultThumbRect = new RectF();
    }

    /**
     * Gaps are 15dp vertical and 32dp horizontal. Each arrow is loaded by drawable name through
     * the resource loader and resized to 24dp before layout reads its width and height.
     */
    public final void loadArrowBitmaps() {
        arrowVerticalGap = GraphicsUtil.dpToPixel(context, 15);
        arrowHorizontalGap = GraphicsUtil.dpToPixel(context, 32);
        int size = GraphicsUtil.dpToPixel(context, 24);

        int index;
        index = indexLeft;
        arrowBitmaps[index] = resourceLoader.drawableToBitmap(
                resourceLoader.getDrawable("fassdk_slide_arrow_left")
        );
        arrowBitmaps[index] = GraphicsUtil.resizeBitmapImage(arrowBitmaps[index], size);

        index = indexTop;
        arrowBitmaps[index] = resourceLoader.drawableToBitmap(
                resourceLoader.getDrawable("fassdk_slide_arrow_top")
        );
        arrowBitmaps[index] = GraphicsUtil.resizeBitmapImage(arrowBitmaps[index], size);

        index = indexRight;
        arrowBitmaps[index] = resourceLoader.drawableToBitmap(
                resourceLoader.getDrawable("fassdk_slide_arrow_right")
        );
        arrowBitmaps[index] = GraphicsUtil.resizeBitmapImage(arrowBitmaps[index], size);
    }

    public final void initSizes() {
        pressedIconBitmaps[indexTop] = null;

        thumbRadius = GraphicsUtil.dpToPixel(context, 40) / 2;
        thumbStrokeWidth = GraphicsUtil.dpToPixel(context, 0.5);
        textSize = GraphicsUtil.dpToPixel(context, 12);
    }

    /**
     * Called at the start of every draw method. The reset drops the colour, style, stroke width
     * and alpha left by the previous step, then antialiasing and the shadow layer are applied
     * again. Because of that layer, circles drawn with textPaint also cast the shadow.
     */
    public final void initPaints() {
        try {
            if (textPaint == null) textPaint = new Paint();
            textPaint.reset();
            textPaint.setAntiAlias(true);
            textPaint.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color);

            if (bitmapPaint == null) bitmapPaint = new Paint();
            bitmapPaint.reset();
            bitmapPaint.setAntiAlias(true);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    /**
     * The shadow must exist before initPaints uses it, and the resource loader before
     * loadArrowBitmaps.
     */
    public final void init() {
        resourceLoader = ResourceLoader.createInstance(this.context);
        shadow = new ShadowStyle(
                Color.parseColor("#99000000"),
                  0,
                GraphicsUtil.dpToPixel(context, 1),
                GraphicsUtil.dpToPixel(context, 2)
        );
        initPaints();
        initColorsAndRects();
        loadArrowBitmaps();
        initSizes();
    }

    /**
     * 화살표 위치 및 아이콘 버튼 위치 등 로직 처리.
     * 위치는 사용 비율에 따라 계산하면 된다.
     */
    public final void calculateLayout() {
        int size;
        int centerX = viewWidth / 2;

        // The button square is centred horizontally and raised 3*dy from the bottom. With width
        // 1080 and 3 px per dp it spans x 456..624.
        trackRect.left = centerX - buttonRadius;
        trackRect.right = centerX + buttonRadius;
        trackRect.top = viewHeight - buttonSize - shadow.dy * 3;
        trackRect.bottom = viewHeight - shadow.dy * 3;

        float trackCenterX = trackRect.centerX();
        float trackCenterY = trackRect.centerY();

        // Keeps the track's vertical centre with radius 60, giving x 480..600; that becomes the
        // rest position.
        thumbRect.set(trackRect);
        thumbRect.left = trackCenterX - thumbRadius;
        thumbRect.right = trackCenterX + thumbRadius;
        thumbRect.top = trackCenterY - thumbRadius;
        thumbRect.bottom = trackCenterY + thumbRadius;
        defaultThumbRect.set(thumbRect);

        // The side arrows sit just outside the button ring, separated by the horizontal gap. The
        // top arrow sits above the ring, separated by the vertical gap.
        arrowPositions[indexLeft] = new PointF(
                trackCenterX - buttonRadius - arrowHorizontalGap - arrowBitmaps[indexLeft].getWidth(),
                trackCenterY - arrowBitmaps[indexLeft].getHeight() / 2
        );
        arrowPositions[indexRight] = new PointF(
                trackCenterX + buttonRadius + arrowHorizontalGap,
                trackCenterY - arrowBitmaps[indexRight].getHeight() / 2
        );
        arrowPositions[indexTop] = new PointF(
                trackCenterX - arrowBitmaps[indexTop].getWidth() / 2,
                trackCenterY - buttonRadius - arrowVerticalGap - arrowBitmaps[indexTop].getHeight()
        );

        // Separate PointF copies let resetState and the shake undo their edits to arrowPositions.
        defaultArrowPositions[indexLeft] = new PointF();
        defaultArrowPositions[indexLeft].set(arrowPositions[indexLeft]);
        defaultArrowPositions[indexRight] = new PointF();
        defaultArrowPositions[indexRight].set(arrowPositions[indexRight]);
        defaultArrowPositions[indexTop] = new PointF();
        defaultArrowPositions[indexTop].set(arrowPositions[indexTop]);
        // Icon centres use integer division: for width 1080 they are at 154 and 154*6 = 924.
        int iconAreaWidth = viewWidth / 7;

        size = GraphicsUtil.dpToPixel(context, 28) / 2;
        int normalIconCenterX = iconAreaWidth;
        normalIconRects[indexLeft] = new RectF(
                normalIconCenterX - size, trackCenterY - size,
                normalIconCenterX + size, trackCenterY + size
        );
        // The pressed icon is 20dp instead of 28dp and is shifted right by the larger of the
        // shadow's dx and dy.
        size = GraphicsUtil.dpToPixel(context, 20) / 2;
        float additionW = Math.max(shadow.dx, shadow.dy);
        pressedIconRects[indexLeft] = new RectF(
                normalIconCenterX - size + additionW, trackCenterY - size,
                normalIconCenterX + size + additionW, trackCenterY + size
        );
        iconBounds[indexLeft] = new RectF(
                normalIconCenterX - thumbRadius,
                thumbRect.top,
                normalIconCenterX + thumbRadius,
                thumbRect.bottom
        );

        size = GraphicsUtil.dpToPixel(context, 28) / 2;
        normalIconCenterX = viewWidth / 7 * 6;
        normalIconRects[indexRight] = new RectF(
                normalIconCenterX - size, trackCenterY - size,
                normalIconCenterX + size, trackCenterY + size
        );
        size = GraphicsUtil.dpToPixel(context, 20) / 2;
        additionW = Math.max(shadow.dx, shadow.dy);
        pressedIconRects[indexRight] = new RectF(
                normalIconCenterX - size + additionW, trackCenterY - size,
                normalIconCenterX + size + additionW, trackCenterY + size
        );
        iconBounds[indexRight] = new RectF(
                normalIconCenterX - thumbRadius,
                thumbRect.top,
                normalIconCenterX + thumbRadius,
                thumbRect.bottom
        );

        // The label box is centred horizontally and vertically on the top arrow's top edge. When
        // the label is empty the top slots are left unset, and the draw methods check the label
        // before reading them.
        if(!TextUtils.isEmpty(middleLabel)) {
            normalIconCenterX = viewWidth / 2;
            textPaint.setTextSize(textSize);
            int textWidth = (int)(textPaint.measureText(middleLabel) / 2f);
            int textHeight = textSize / 2;
            normalIconRects[indexTop] = new RectF(
                    normalIconCenterX - textWidth, arrowPositions[indexTop].y - textHeight,
                    normalIconCenterX + textWidth, arrowPositions[indexTop].y + textHeight
            );
            iconBounds[indexTop] = new RectF(
                    normalIconCenterX - thumbRadius,
                    arrowPositions[indexTop].y - thumbRadius,
                    normalIconCenterX + thumbRadius,
                    arrowPositions[indexTop].y + thumbRadius
            );
            pressedIconRects[indexTop] = new RectF();
            pressedIconRects[indexTop].set(normalIconRects[indexTop]);
        }

        thumbTargetRects[indexLeft] = new RectF();
        thumbTargetRects[indexLeft].set(defaultThumbRect);

        thumbTargetRects[indexTop] = new RectF();
        thumbTargetRects[indexTop].set(defaultThumbRect);

        thumbTargetRects[indexRight] = new RectF();
        thumbTargetRects[indexRight].set(defaultThumbRect);


        // A failure to load or scale an icon is caught for that slot only. On the first pass it
        // leaves that slot's bitmaps null, and drawIcons skips null bitmaps.
        for (int i = 0; i < normalIconBitmaps.length; i++) {
            if (i == indexTop) continue;
            try {
                int resID = leftIconRes;
                if (i == indexRight) resID = rightIconRes;
                Bitmap bitmap = resourceLoader.drawableToBitmap(
                        context.getResources().getDrawable(resID)
                );

                normalIconBitmaps[i] = GraphicsUtil.resizeBitmapImage(
                        bitmap, (int)normalIconRects[i].width()
                );
                normalShadowBitmaps[i] = GraphicsUtil.getShadowBitmap(
                        normalIconBitmaps[i], shadow
                );
                pressedIconBitmaps[i] = GraphicsUtil.resizeBitmapImage(
                        bitmap, (int)pressedIconRects[i].width()
                );
                pressedShadowBitmaps[i] = GraphicsUtil.getShadowBitmap(
                        pressedIconBitmaps[i], shadow
                );
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }

        // Example, 1080 px and 3 px per dp: the band spans x 94..984 and y 456..624; the column
        // spans x 456..624 and y 0..624.
        touchAreas[0] = new RectF();
        touchAreas[0].left = iconBounds[indexLeft].left;
        touchAreas[0].right = iconBounds[indexRight].right;
        touchAreas[0].top = trackRect.top;
        touchAreas[0].bottom = trackRect.bottom;
        touchAreas[1] = new RectF();
        touchAreas[1].left = trackRect.left;
        touchAreas[1].right = trackRect.right;
        touchAreas[1].top = 0;
        touchAreas[1].bottom = trackRect.bottom;

        // Example, same sizes: the left zone ends at 540-84-96 = 360, the right zone starts at
        // 720, and the middle zone covers x 360..720 above y 456. The middle zone exists even when
        // the label is empty.
        zoneRects[indexLeft] = new RectF();
        zoneRects[indexLeft].left = 0;
        zoneRects[indexLeft].right = defaultArrowPositions[indexLeft].x + arrowBitmaps[indexLeft].getWidth();
        zoneRects[indexLeft].top = iconBounds[indexLeft].top;
        zoneRects[indexLeft].bottom = viewHeight;

        zoneRects[indexRight] = new RectF();
        zoneRects[indexRight].left = defaultArrowPositions[indexRight].x;
        zoneRects[indexRight].right = viewWidth;
        zoneRects[indexRight].top = iconBounds[indexRight].top;
        zoneRects[indexRight].bottom = viewHeight;

        zoneRects[indexTop] = new RectF();
        zoneRects[indexTop].left = zoneRects[indexLeft].right;
        zoneRects[indexTop].right = zoneRects[indexRight].left;
        zoneRects[indexTop].top = 0;
        zoneRects[indexTop].bottom = trackRect.top;
    }

    /**
     * Arrows appear only while dragging. The middle arrow is drawn at alpha 153, from 255 times
     * 0.6 truncated, and is skipped when there is no label.
     */
    public final void drawArrows(Canvas canvas) {
        initPaints();
        if(!isDragging) return;
        int alpha = 255;
        for (int i = 0; i < arrowBitmaps.length; i++) {
            if(i == 1 && TextUtils.isEmpty(middleLabel)) continue;
            alpha = 255;
            if(i == 1) alpha *= 0.6f;
            drawBitmapWithAlpha(
                    canvas, arrowBitmaps[i], alpha,
                    arrowPositions[i].x, arrowPositions[i].y
            );
        }
    }

    /**
     * The previous alpha is restored so the shared bitmapPaint does not leak alpha into later
     * calls.
     */
    public final void drawBitmapWithAlpha(Canvas canvas, Bitmap bitmap, int alpha, float left, float top) {
        int originAlpha = bitmapPaint.getAlpha();
        bitmapPaint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, left, top, bitmapPaint);
        bitmapPaint.setAlpha(originAlpha);
    }

    /**
     * Canvas.drawText treats y as the baseline, so the label's glyphs rise upward from the label
     * box's top edge.
     */
    public final void drawIcons(Canvas canvas) {
        initPaints();
        for (int i = 0; i < normalIconBitmaps.length; i++) {
            if(i == indexTop) {
                if (isDragging && !TextUtils.isEmpty(middleLabel)) {
                    textPaint.setTextSize(textSize);
                    textPaint.setColor(strokeColor);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setAlpha((int)(255 * 0.6f));
                    canvas.drawText(middleLabel,normalIconRects[i].left,normalIconRects[i].top,textPaint);
                }
                continue;
            }
            // While dragging, a ring is drawn at each moving target centre, then the pressed
            // shadow and icon at their fixed spots. When idle, only the normal shadow and icon are
            // drawn.
            if (isDragging) { //? pressed state
                textPaint.setColor(strokeColor);
                textPaint.setStrokeWidth(thumbStrokeWidth);
                textPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(
                        thumbTargetRects[i].centerX(),
                        thumbTargetRects[i].centerY(),
                        thumbRadius,
                        textPaint
                );
                if (pressedShadowBitmaps[i] != null) {
                    // The shadow is rebuilt from the pressed icon on every frame; the cached
                    // pressed shadow only decides whether it is drawn.
                    Bitmap shadowBitmap = GraphicsUtil.getShadowBitmap(pressedIconBitmaps[i], shadow);
                    drawBitmapWithAlpha(
                            canvas, shadowBitmap, 255,
                            pressedIconRects[i].left,
                            pressedIconRects[i].top
                    );
                }
                if (pressedIconBitmaps[i] != null)
                    drawBitmapWithAlpha(
                                canvas, pressedIconBitmaps[i], 255,
                                pressedIconRects[i].left,
                                pressedIconRects[i].top
                    );
            } else {
                if (normalShadowBitmaps[i] != null)
                    drawBitmapWithAlpha(
                            canvas, normalShadowBitmaps[i], 255,
                            normalIconRects[i].left, normalIconRects[i].top
                    );
                if (normalIconBitmaps[i] != null)
                    drawBitmapWithAlpha(
                            canvas, normalIconBitmaps[i], 255,
                            normalIconRects[i].left, normalIconRects[i].top
                    );
            }
        }

    }

    /**
     * While dragging, a filled circle follows thumbRect. When idle, only the outlined button ring
     * is drawn at the track centre.
     */
    public final void drawThumb(Canvas canvas) {
        initPaints();
        if (isDragging) { //? pressed state
            textPaint.setColor(fillColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(
                    thumbRect.centerX(),
                    thumbRect.centerY(),
                    thumbRadius,
                    textPaint
            );
        } else {
            textPaint.setColor(strokeColor);
            textPaint.setStrokeWidth(trackStrokeWidth);
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(
                    trackRect.centerX(),
                    trackRect.centerY(),
                    buttonRadius,
                    textPaint
            );
        }

    }

    /**
     * These setters call neither requestLayout nor invalidate. Icon ids take effect at the next
     * measure pass, and listeners at the next release.
     */
    public void setLeftButton(int mLeftIconRcsID, OnClickListener mLeftBtnClickListener) {
        try{
            leftClickListener = mLeftBtnClickListener;
            this.leftIconRes = mLeftIconRcsID;
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    public void setRightButton(int mRightIconRcsID, OnClickListener mRightBtnClickListener) {
        try{
            rightClickListener = mRightBtnClickListener;
            this.rightIconRes = mRightIconRcsID;
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * An empty or null label hides the label and the top arrow, but a release in the middle zone
     * still calls middleClickListener.
     */
    public void setMiddleButton(String mMiddleBtnLabel, OnClickListener mMiddleBtnClickListener) {
        try{
            middleClickListener = mMiddleBtnClickListener;
            middleLabel = mMiddleBtnLabel;
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

}
