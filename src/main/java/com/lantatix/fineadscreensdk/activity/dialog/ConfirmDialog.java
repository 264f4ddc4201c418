/*
 * Shows a full-screen confirm dialog with a message and two buttons; each button reports to a
 * ConfirmListener and then closes the dialog. The layout, theme, view ids and default message are
 * all looked up by name through ResourceLoader. Views are bound in onCreate, so the setters that
 * touch them work only after the dialog has been created, normally by show().
 */
package com.lantatix.fineadscreensdk.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantatix.util.LogUtil;
import com.themesdk.feature.util.ResourceLoader;

public class ConfirmDialog extends Dialog {
    public ConfirmListener listener;
    public TextView messageText;
    public TextView leftButton;
    public TextView rightButton;
    public ResourceLoader resourceLoader;

    /**
     * 생성자
     * @param context : Context
     */
    public ConfirmDialog(@NonNull Context context, ConfirmListener listener) {
        // The theme is resolved by name here, before the dialog's window exists; the
        // resourceLoader field itself is set only in onCreate.
        super(context, ResourceLoader.createInstance(context).style.get("DialogFullScreenTheme"));
        this.listener = listener;
    }

    public static ConfirmListener getListener(ConfirmDialog dialog){
        return dialog.listener;
    }

    /**
     * bind View
     */
    @SuppressLint("CutPasteId")
    public final void bindViews(){
        // Uses resourceLoader, so this must run after onCreate assigns it.
        messageText = findViewById(resourceLoader.id.get("tv_dlg_confirm"));
        leftButton = findViewById(resourceLoader.id.get("tv_dlg_left"));
        rightButton = findViewById(resourceLoader.id.get("tv_dlg_right"));
    }

    /**
     * set Text : Confirm message
     * @param message : String
     */
    public void setText(String message){
        // messageText stays null until onCreate binds the views, so calling this earlier throws
        // NullPointerException.
        messageText.setText(message);
    }

    /**
     * setting Button listener
     */
    public final void setButtonListeners(){
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, and a null listener still lets the button
                // close the dialog.
                if(listener != null) listener.onClickLeftBtn();
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onClickRightBtn();
                dismiss();
            }
        });
    }

    /**
     * setOKText
     * @param text : String
     */
    public void setOKText(String text){
        // Changes only the right button's label; it has the same onCreate precondition as setText.
        rightButton.setText(text);
    }

    /**
     * set Button Border Visible
     * @param isShow : {true: visible, false: invisible}
     */
    public void setButtonBorderVisible(boolean isShow){
        try{
            // INVISIBLE keeps the line's space in the layout; a missing view or an unset
            // resourceLoader throws, and the exception is logged rather than raised.
            this.findViewById(resourceLoader.id.get("rl_dlg_line")).setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * make Window Transparent
     */
    public final void makeWindowTransparent(){
        Window window = getWindow();
        if(window != null) window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window background is made transparent before the layout is set, so only the layout's
        // own drawing shows.
        makeWindowTransparent();//transparent
        super.onCreate(savedInstanceState);
        resourceLoader = ResourceLoader.createInstance(getContext());
        // Order matters here: resourceLoader before setContentView, content before bindViews, and
        // bound views before the listeners and text.
        setContentView(resourceLoader.layout.get("fassdk_dlg_confirm"));
        bindViews();
        setButtonListeners();
        // Sets the default message; a later setText call replaces it.
        setText(resourceLoader.getString("fassdk_photo_edit_confirm_save"));
    }


    /**
     * Confirm Listener
     */
    public interface ConfirmListener {
        public void onClickLeftBtn();
        public void onClickRightBtn();
    }
}
