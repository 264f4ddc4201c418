/*
 * Draws a round record button entirely in onDraw. In the recording state, a translucent outer disc
 * sized by the latest volume surrounds a solid disc in the theme colour; any other state,
 * including the failure state, draws a white disc. A grey 2 px ring always outlines the inner
 * disc. The setters use postInvalidate, so they can be called from a non-UI thread.
 */
package com.lantatix.fineadscreensdk.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

public class VoiceRecButton extends View {
    
    public static final int STATE_INIT = 0;
    public static final int STATE_RECODING = 1;
    public static final int STATE_INIT_FAIL = 2;
    
    public VoiceRecButton(Context context) {
        this(context, null);
    }
    
    public VoiceRecButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public VoiceRecButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        ResourceLoader loader = ResourceLoader.createInstance(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        state = STATE_INIT;
        volume = 0f;
        setColor(getContext().getResources().getColor(loader.color.get("apps_theme_color")));
    }
    
    public int getState() {
        return state;
    }
    
    /**
     * Clamps the value to 0 to 1, because onDraw uses it as a fraction of the ring width.
     */
    public void setVolumn(float volumn) {
        if (volumn < 0) {
            volumn = 0;
        } else if (volumn > 1) {
            volumn = 1;
        }
        this.volume = volumn;
        postInvalidate();
    }
    
    public void setState(int state) {
        // Volume resets only on an actual state change, so the outer disc starts collapsed.
        if (this.state != state) {
            this.volume = 0;
            this.state = state;
            postInvalidate();
        }
    }
    
    public void setColor(int color) {
        this.innerColor = color;
        // Keeps the RGB of the inner colour and scales its alpha to 20%, so an opaque colour with
        // alpha 255 becomes alpha 51.
        this.outerColor = ((int)(((innerColor >> 24) & 0x000000ff) * 0.2f) << 24) | (innerColor & 0x00ffffff);
        postInvalidate();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        
        // Skips drawing until the view has a size.
        if (width < 1 || height < 1) {
            return;
        }
        
        int center_x = width >> 1;
        int center_y = height >> 1;
        // The radius is half the shorter side, and the inner disc takes 70% of it. A 200 by 100
        // view gives radius 50 and inner 35, and a volume of 0.5 puts the outer disc at 35 + 7 =
        // 42.
        int radius = Math.min(center_x, center_y);
        int inner = (int)(radius * 0.7f);
        
        if (state == STATE_RECODING) {
            
            int outer = (int)((radius-inner) * volume) + inner;
            
            paint.setColor(this.outerColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(center_x, center_y, outer, paint);
            
            paint.setColor(this.innerColor);
            canvas.drawCircle(center_x, center_y, inner, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffffff);
            canvas.drawCircle(center_x, center_y, inner, paint);
        }
        
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffa0a0a0);
        paint.setStrokeWidth(2);
        canvas.drawCircle(center_x, center_y, inner, paint);
    }
    
    public Paint paint;
    public int state;
    public float volume;
    public int outerColor;
    public int innerColor;
}
