/*
 * Turns touches into an ordered list of grid dots and draws that list as a path over a dotCount by
 * dotCount grid. Dot positions are worked out again from the current view size on every draw and
 * hit test, so nothing needs updating after layout. onTouchEvent feeds each finger position to
 * handleMove. handleMove picks the dot under the finger plus any dot passed over in a straight
 * line, and addDot records it, animates it and reports progress. On lift, finishDrawing reports
 * the result; a cancel clears everything. The view mode decides only colours, through
 * currentColor.
 */
package com.lantatix.fineadscreensdk.view.patternlockview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.fineadscreensdk.view.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of dots (dot count x dot count) on which a pattern is drawn by touch. Reports the drawing to
 * its listeners and colours the dots and path by the view mode (correct, auto draw, wrong).
 */
public class PatternLockView extends View {

    /**
     * Read only by currentColor. A new touch always resets the mode to VIEW_MODE_CORRECT.
     */
    public static final int VIEW_MODE_CORRECT = 0;
    public static final int VIEW_MODE_AUTO_DRAW = 1;
    public static final int VIEW_MODE_WRONG = 2;

    /**
     * Used by onMeasure only while aspectRatioEnabled is true.
     */
    public static final int ASPECT_RATIO_SQUARE = 0;
    public static final int ASPECT_RATIO_WIDTH_BIAS = 1;
    public static final int ASPECT_RATIO_HEIGHT_BIAS = 2;

    /**
     * One dot of the grid.
     */
    public static class Dot {
        private final int row;
        private final int column;

        /**
         * Dots compare by row and column, so a new Dot for the same cell equals one already in the
         * pattern.
         */
        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Dot)) return false;
            Dot other = (Dot) o;
            return row == other.row && column == other.column;
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal dots hash alike.
            return row * 31 + column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    /**
     * Sets the size of both selected and dotScale. setDotCount rebuilds them together, so they
     * never get out of step with it.
     */
    private int dotCount = 3;
    private int dotNormalSize;
    private int dotSelectedSize;
    private int pathWidth;
    private boolean aspectRatioEnabled = false;
    private int aspectRatio = ASPECT_RATIO_SQUARE;
    private int normalStateColor = Color.WHITE;
    private int correctStateColor = Color.WHITE;
    private int wrongStateColor = Color.RED;
    /**
     * Both durations are in milliseconds. animateDot skips its animation when its duration is zero
     * or less.
     */
    private int dotAnimationDuration = 190;
    private int pathEndAnimationDuration = 100;
    /**
     * addDot gives haptic feedback only while both this flag and tactileFeedbackEnabled are true.
     */
    private boolean enableHapticFeedback = true;
    private boolean tactileFeedbackEnabled = true;
    private boolean inputEnabled = true;
    private int mode = 0;
    private int viewMode = VIEW_MODE_CORRECT;

    /**
     * pattern and selected mirror each other: every dot in the list is marked true in the grid.
     * handleMove relies on the grid to refuse repeats, so both are always reset together.
     */
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private boolean[][] selected = new boolean[3][3];
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private boolean drawing = false;
    /**
     * -1 means there is no live finger position. onDraw extends the path to the finger only while
     * drawing and touchX is 0 or more.
     */
    private float touchX = -1;
    private float touchY = -1;
    /**
     * Multiplies each dot's drawn radius; 1 means full size. animateDot grows it for newly added
     * dots.
     */
    private float[][] dotScale = new float[3][3];

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotNormalSize = (int) (10 * density);
        dotSelectedSize = (int) (24 * density);
        pathWidth = (int) (3 * density);
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        // Runs after the default dotCount is in place so the scale grid gets the matching size.
        resetScales();
    }

    private void resetScales() {
        // A new array is allocated rather than refilled. Animations still running from before then
        // write into the new array, which is why animateDot checks bounds.
        dotScale = new float[dotCount][dotCount];
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                dotScale[r][c] = 1f;
            }
        }
    }

    // ---- settings ----

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only the colours change; the pattern and the selected dots stay as they are.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        // Drops the current pattern without calling onCleared, unlike clearPattern.
        selected = new boolean[dotCount][dotCount];
        pattern.clear();
        resetScales();
        requestLayout();
        invalidate();
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotNormalSize(int size) {
        dotNormalSize = size;
        invalidate();
    }

    public void setDotSelectedSize(int size) {
        dotSelectedSize = size;
        invalidate();
    }

    public void setPathWidth(int width) {
        pathWidth = width;
        invalidate();
    }

    public void setAspectRatioEnabled(boolean enabled) {
        // Needs a new layout because onMeasure reads this flag.
        aspectRatioEnabled = enabled;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setNormalStateColor(int color) {
        normalStateColor = color;
        invalidate();
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    public void setWrongStateColor(int color) {
        wrongStateColor = color;
        invalidate();
    }

    public void setDotAnimationDuration(int duration) {
        dotAnimationDuration = duration;
    }

    public void setPathEndAnimationDuration(int duration) {
        pathEndAnimationDuration = duration;
    }

    public void setEnableHapticFeedback(boolean enable) {
        enableHapticFeedback = enable;
        // Also sets the View's own haptic flag. addDot passes FLAG_IGNORE_VIEW_SETTING, though, so
        // only the two booleans here decide whether it buzzes.
        setHapticFeedbackEnabled(enable);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        // While false, onTouchEvent returns false, so no new pattern can start.
        this.inputEnabled = inputEnabled;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    // ---- pattern ----

    public List<Dot> getPattern() {
        // Returns a copy, so callers cannot change the pattern being drawn.
        return new ArrayList<>(pattern);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        // Null and an already registered listener are ignored, so each listener is called once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    public void clearPattern() {
        pattern.clear();
        selected = new boolean[dotCount][dotCount];
        resetScales();
        drawing = false;
        // Puts the colours back to the correct state along with the empty pattern.
        viewMode = VIEW_MODE_CORRECT;
        invalidate();
        // Loops over a copy so a listener may add or remove itself inside the callback. The same
        // applies to the other notification loops.
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onCleared();
        }
    }

    // ---- measure / draw ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without the aspect ratio flag, the size from super is kept unchanged.
        if (!aspectRatioEnabled) return;
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Example with 1080 by 1500: square gives 1080 by 1080, width bias keeps the width and
        // gives 1080 by 1080, and height bias keeps 1500 and shrinks the width to 1080. With 1500
        // by 1080, width bias gives 1500 by 1080.
        switch (aspectRatio) {
            case ASPECT_RATIO_WIDTH_BIAS:
                h = Math.min(w, h);
                break;
            case ASPECT_RATIO_HEIGHT_BIAS:
                w = Math.min(w, h);
                break;
            default:
                w = h = Math.min(w, h);
                break;
        }
        setMeasuredDimension(w, h);
    }

    /**
     * The padded area is split into equal cells, and each dot sits at the middle of its cell.
     * Example: 900px wide, no padding, 3 dots gives cells of 300 and column centres at 150, 450
     * and 750.
     */
    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    private int currentColor(boolean isSelected) {
        // Unselected dots always use the normal colour. So does a selected state when nothing is
        // drawn, the mode is correct and the pattern is empty.
        if (!isSelected || (!drawing && viewMode == VIEW_MODE_CORRECT && pattern.isEmpty())) {
            return normalStateColor;
        }
        // Wrong beats every other case for selected dots and the path, even while drawing.
        if (viewMode == VIEW_MODE_WRONG) {
            return wrongStateColor;
        }
        if (drawing || viewMode == VIEW_MODE_CORRECT || viewMode == VIEW_MODE_AUTO_DRAW) {
            return correctStateColor;
        }
        return normalStateColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt from the pattern on every draw, so it follows size changes and
        // cleared patterns without extra state.
        if (!pattern.isEmpty()) {
            // rewind clears the lines but keeps the path's storage for reuse.
            path.rewind();
            Dot first = pattern.get(0);
            path.moveTo(centerX(first.getColumn()), centerY(first.getRow()));
            for (int i = 1; i < pattern.size(); i++) {
                Dot d = pattern.get(i);
                path.lineTo(centerX(d.getColumn()), centerY(d.getRow()));
            }
            // The path runs on to the finger only during a live drag, never after lift.
            if (drawing && touchX >= 0) {
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(currentColor(true));
            pathPaint.setStrokeWidth(pathWidth);
            canvas.drawPath(path, pathPaint);
        }
        // The dots are drawn after the path so they sit on top of it.
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                boolean isSel = selected[r][c];
                float size = isSel ? dotSelectedSize : dotNormalSize;
                dotPaint.setColor(currentColor(isSel));
                // A selected dot's radius is half of dotSelectedSize times its animated scale.
                canvas.drawCircle(centerX(c), centerY(r), size / 2f * dotScale[r][c], dotPaint);
            }
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also means no later events of this gesture arrive.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern without calling onCleared; onStarted
                // announces it instead.
                pattern.clear();
                selected = new boolean[dotCount][dotCount];
                resetScales();
                viewMode = VIEW_MODE_CORRECT;
                drawing = true;
                for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                    l.onStarted();
                }
                // A dot under the first touch point is taken at once.
                handleMove(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical points batched into one move event are replayed in order, so a fast
                // swipe still picks up dots it passed between frames.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The lift point may still add a last dot before the pattern is reported.
                handleMove(event.getX(), event.getY());
                finishDrawing();
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // A cancelled gesture leaves no pattern and notifies onCleared.
                clearPattern();
                return true;
        }
        return false;
    }

    private void finishDrawing() {
        drawing = false;
        if (pathEndAnimationDuration > 0 && touchX >= 0 && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            final float startX = touchX, startY = touchY;
            final float endX = centerX(last.getColumn()), endY = centerY(last.getRow());
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(pathEndAnimationDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    touchX = startX + (endX - startX) * f;
                    touchY = startY + (endY - startY) * f;
                    invalidate();
                }
            });
            animator.start();
        }
        touchX = -1;
        touchY = -1;
        invalidate();
        // A touch that hit no dot ends without any onComplete call.
        if (!pattern.isEmpty()) {
            // One copy is shared by all listeners and stays fixed even if the view's pattern
            // changes later.
            List<Dot> done = new ArrayList<>(pattern);
            for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                l.onComplete(done);
            }
        }
    }

    private void handleMove(float x, float y) {
        touchX = x;
        touchY = y;
        Dot hit = hitDot(x, y);
        // Dots already in the pattern are passed over without effect, so a pattern never holds the
        // same dot twice, though its path can cross one.
        if (hit == null || selected[hit.getRow()][hit.getColumn()]) {
            return;
        }
        if (!pattern.isEmpty()) {
            // A dot lying exactly between the last dot and the hit one is taken in on the way.
            Dot last = pattern.get(pattern.size() - 1);
            // Example: from (0,0) to (2,2), dr = 2 and dc = 2. From (0,0) to (0,2), dr = 0 and dc
            // = 2.
            int dr = hit.getRow() - last.getRow();
            int dc = hit.getColumn() - last.getColumn();
            // The gcd is the number of equal grid steps on the straight line. Both examples above
            // give 2, so s = 1 adds (1,1) or (0,1). A jump from (0,0) to (2,1) gives a gcd of 1
            // and adds nothing in between.
            int steps = gcd(Math.abs(dr), Math.abs(dc));
            for (int s = 1; s < steps; s++) {
                int r = last.getRow() + dr / steps * s;
                int c = last.getColumn() + dc / steps * s;
                // A dot already in the pattern is not added again.
                if (!selected[r][c]) {
                    addDot(new Dot(r, c));
                }
            }
        }
        addDot(hit);
    }

    private static int gcd(int a, int b) {
        // Example: gcd(0, 2) becomes gcd(2, 0), which is 2. When both are 0 it gives 1, so the
        // step loop does nothing and there is no division by zero.
        return b == 0 ? Math.max(a, 1) : gcd(b, a % b);
    }

    private void addDot(Dot dot) {
        // The grid is marked before the list grows, keeping the two in step before listeners see
        // the new dot.
        selected[dot.getRow()][dot.getColumn()] = true;
        pattern.add(dot);
        animateDot(dot);
        if (enableHapticFeedback && tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        // Every listener gets the same copy, taken after this dot was added.
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onProgress(progress);
        }
    }

    private void animateDot(final Dot dot) {
        // Skips the animation when a duration or size is zero or less; that also avoids dividing
        // by zero on the next line.
        if (dotAnimationDuration <= 0 || dotNormalSize <= 0 || dotSelectedSize <= 0) return;
        // The animation starts at the normal size and grows to the selected size. Example: 10dp
        // over 24dp starts the scale near 0.417, so the dot first looks exactly 10dp wide.
        final float from = (float) dotNormalSize / dotSelectedSize;
        ValueAnimator animator = ValueAnimator.ofFloat(from, 1f);
        animator.setDuration(dotAnimationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Guards against setDotCount or a reset having replaced dotScale with a smaller
                // grid while this animation runs.
                if (dot.getRow() < dotScale.length && dot.getColumn() < dotScale.length) {
                    dotScale[dot.getRow()][dot.getColumn()] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            }
        });
        animator.start();
    }

    private Dot hitDot(float x, float y) {
        float cw = cellWidth();
        float ch = cellHeight();
        // Before layout the cells have no size, so no dot can be hit.
        if (cw <= 0 || ch <= 0) return null;
        // The hit circle is 35% of the smaller cell side. Example: 300px cells give a 105px
        // radius, leaving a gap between neighbouring hit areas.
        float hitRadius = Math.min(cw, ch) * 0.35f;
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                // Distances are compared squared, so no square root is needed. The first match in
                // row order wins.
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return new Dot(r, c);
                }
            }
        }
        return null;
    }
}
