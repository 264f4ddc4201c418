// View binding for res/layout/weatherlib_activity_add_app_widget.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the weatherlib_activity_add_app_widget layout under a LinearLayout root: a back control,
 * ten FrameLayout containers, ten numbered add TextViews and one description TextView. bind fills
 * every field, so none is null once an instance exists.
 */
public final class WeatherlibActivityAddAppWidgetBinding {
    private final android.widget.LinearLayout rootView;
    /**
     * Typed and looked up as a TextView. If the layout declares this id as another view class, the
     * assignment in bind throws ClassCastException.
     */
    public final android.widget.TextView ivBackBtn;
    /**
     * Each container is declared right before the add TextView with its slot number: clock4x1 with
     * 1, summary4x1 with 2, current2x2 with 3, option2x2 with 4, default with 5, and so on to
     * comprehensive4x3 with 10.
     */
    public final android.widget.FrameLayout flContainerWidgetClock4x1;
    public final android.widget.TextView tvAddBtn1;
    public final android.widget.FrameLayout flContainerWidgetSummary4x1;
    public final android.widget.TextView tvAddBtn2;
    public final android.widget.FrameLayout flContainerWidgetCurrent2x2;
    public final android.widget.TextView tvAddBtn3;
    /**
     * The only description view bound. It lies between the third add TextView and the option2x2
     * container in field, constructor and lookup order.
     */
    public final android.widget.TextView tvDesc4;
    public final android.widget.FrameLayout flContainerWidgetOption2x2;
    public final android.widget.TextView tvAddBtn4;
    /**
     * Container for slot 5, and the only container whose id has no size suffix.
     */
    public final android.widget.FrameLayout flContainerWidgetDefault;
    public final android.widget.TextView tvAddBtn5;
    /**
     * The hourly and weekly containers each come in 4x1 (slots 6 and 7) and 4x2 (slots 8 and 9),
     * so within each family the ids differ only by suffix.
     */
    public final android.widget.FrameLayout flContainerWidgetHourly4x1;
    public final android.widget.TextView tvAddBtn6;
    public final android.widget.FrameLayout flContainerWidgetWeekly4x1;
    public final android.widget.TextView tvAddBtn7;
    public final android.widget.FrameLayout flContainerWidgetHourly4x2;
    public final android.widget.TextView tvAddBtn8;
    public final android.widget.FrameLayout flContainerWidgetWeekly4x2;
    public final android.widget.TextView tvAddBtn9;
    public final android.widget.FrameLayout flContainerWidgetComprehensive4x3;
    public final android.widget.TextView tvAddBtn10;

    /**
     * Takes the views in the same order as the fields. Adding a view means changing the field,
     * this parameter list, the assignments and the call at the end of bind together. The
     * parameters are positional and many share a type, so a swapped pair would still compile.
     */
    private WeatherlibActivityAddAppWidgetBinding(android.widget.LinearLayout rootView, android.widget.TextView ivBackBtn, android.widget.FrameLayout flContainerWidgetClock4x1, android.widget.TextView tvAddBtn1, android.widget.FrameLayout flContainerWidgetSummary4x1, android.widget.TextView tvAddBtn2, android.widget.FrameLayout flContainerWidgetCurrent2x2, android.widget.TextView tvAddBtn3, android.widget.TextView tvDesc4, android.widget.FrameLayout flContainerWidgetOption2x2, android.widget.TextView tvAddBtn4, android.widget.FrameLayout flContainerWidgetDefault, android.widget.TextView tvAddBtn5, android.widget.FrameLayout flContainerWidgetHourly4x1, android.widget.TextView tvAddBtn6, android.widget.FrameLayout flContainerWidgetWeekly4x1, android.widget.TextView tvAddBtn7, android.widget.FrameLayout flContainerWidgetHourly4x2, android.widget.TextView tvAddBtn8, android.widget.FrameLayout flContainerWidgetWeekly4x2, android.widget.TextView tvAddBtn9, android.widget.FrameLayout flContainerWidgetComprehensive4x3, android.widget.TextView tvAddBtn10) {
        this.rootView = rootView;
        this.ivBackBtn = ivBackBtn;
        this.flContainerWidgetClock4x1 = flContainerWidgetClock4x1;
        this.tvAddBtn1 = tvAddBtn1;
        this.flContainerWidgetSummary4x1 = flContainerWidgetSummary4x1;
        this.tvAddBtn2 = tvAddBtn2;
        this.flContainerWidgetCurrent2x2 = flContainerWidgetCurrent2x2;
        this.tvAddBtn3 = tvAddBtn3;
        this.tvDesc4 = tvDesc4;
        this.flContainerWidgetOption2x2 = flContainerWidgetOption2x2;
        this.tvAddBtn4 = tvAddBtn4;
        this.flContainerWidgetDefault = flContainerWidgetDefault;
        this.tvAddBtn5 = tvAddBtn5;
        this.flContainerWidgetHourly4x1 = flContainerWidgetHourly4x1;
        this.tvAddBtn6 = tvAddBtn6;
        this.flContainerWidgetWeekly4x1 = flContainerWidgetWeekly4x1;
        this.tvAddBtn7 = tvAddBtn7;
        this.flContainerWidgetHourly4x2 = flContainerWidgetHourly4x2;
        this.tvAddBtn8 = tvAddBtn8;
        this.flContainerWidgetWeekly4x2 = flContainerWidgetWeekly4x2;
        this.tvAddBtn9 = tvAddBtn9;
        this.flContainerWidgetComprehensive4x3 = flContainerWidgetComprehensive4x3;
        this.tvAddBtn10 = tvAddBtn10;
    }

    /**
     * Returns the LinearLayout that bind cast from the view it was given.
     */
    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * Shorthand for inflating with no parent and no attach, so the root carries no parent layout
     * params.
     */
    public static WeatherlibActivityAddAppWidgetBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * attachToRoot is false even when attaching, because true would make the inflater return the
     * parent and bind would search the wrong view. The parent is still passed so its layout params
     * apply.
     */
    public static WeatherlibActivityAddAppWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weatherlib_activity_add_app_widget, parent, false);
        // Runs only when attachToParent is true and needs a non-null parent. The default overload
        // leaves the root detached for the caller to place.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Resolves all 22 children by id and checks each one right after its lookup. The exception
     * therefore names the first missing id in field order, and no later lookups run. The root cast
     * comes last, after every lookup has succeeded.
     */
    public static WeatherlibActivityAddAppWidgetBinding bind(View rootView) {
        android.widget.TextView ivBackBtn = rootView.findViewById(R.id.iv_back_btn);
        // Each check throws NullPointerException with the id's name, so a layout that drops or
        // renames a view fails at bind time rather than on first use of the field.
        if (ivBackBtn == null) throw new NullPointerException("Missing required view with ID: iv_back_btn");
        android.widget.FrameLayout flContainerWidgetClock4x1 = rootView.findViewById(R.id.fl_container_widget_clock4x1);
        if (flContainerWidgetClock4x1 == null) throw new NullPointerException("Missing required view with ID: fl_container_widget_clock4x1");
        android.widget.TextView tvAddBtn1 = rootView.findViewById(R.id.tv_add_btn1);
        if (tvAddBtn1 == null) throw new NullPointerException("Missing required view with ID: tv_add_btn1");
        android.widget.FrameLayout flContainerWidgetSummary4x1 = rootView.findViewById(R.id.fl_container_widget_summary4x1);
        if (flContainerWidgetSummary4x1 == null) throw new NullPointerException("Missing required view with ID: fl_container_widget_summary4x1");
        android.widget.TextView tvAddBtn2 = rootView.findViewById(R.id.tv_add_btn2);
        if (tvAddBtn2 == null) throw new NullPointerException("Missing required view with ID: tv_add_btn2");
        android.widget.FrameLayout flContainerWidgetCurrent2x2 = rootView.findViewById(R.id.fl_container_widget_current2x2);
        if (flContainerWidgetCurrent2x2 == null) throw new NullPointerException("Missing required view with ID: fl_container_widget_current2x2");
        android.widget.TextView tvAddBtn3 = rootView.findViewById(R.id.tv_add_btn3);
        if (tvAddBtn3 == null) throw new NullPointerException("Missing required view with ID: tv_add_btn3");
        android.widget.TextView tvDesc4 = rootView.findViewById(R.id.tv_desc4);
        if (tvDesc4 == null) throw new NullPointerException("Missing required view with ID: tv_desc4");
        android.widget.FrameLayout flContainerWidgetOption2x2 = rootView.findViewById(R.id.fl_container_widget_option2x2);
        if (flContainerWidgetOption2x2 == null) throw new NullPointerException("Missing required view with ID: fl_container_widget_option2x2");
        android.widget.TextView tvAddBtn4 = rootView.findViewById(R.id.tv_add_btn4);
        if (tvAddBtn4 == null) throw new NullPointerException("Missing required view with ID: tv_add_btn4");
        android.widget.FrameLayout flContainerWidgetDefault = rootView.findViewById(R.id.fl_container_widget_default);
        if (flContainerWidgetDefault == null) throw new NullPointerException("Missing required view with ID: fl_container_widget_default");
        android.widget.TextView tvAddBtn5 = rootView.findViewById(R.id.tv_add_btn5);
        if (tvAddBtn5 == null) throw new NullPointerException("Missing required view with ID: tv_add_btn5");
        android.widget.FrameLayout flContainerWidgetHourly4x1 = rootView.findViewById(R.id.fl_container_widget_hourly4x1);
        if (flContainerWidgetHourly4x1 == null) throw new NullPointerException("Missing required view with ID: fl_container_widget_hourly4x1");
        android.widget.TextView tvAddBtn6 = rootView.findViewById(R.id.tv_add_btn6);
        if (tvAddBtn6 == null) throw new NullPointerException("Missing required view with ID: tv_add_btn6");
        android.widget.FrameLayout flContainerWidgetWeekly4x1 = rootView.findViewById(R.id.fl_container_widget_weekly4x1);
        if (flContainerWidgetWeekly4x1 == null) throw new NullPointerException("Missing required view with ID: fl_container_widget_weekly4x1");
        android.widget.TextView tvAddBtn7 = rootView.findViewById(R.id.tv_add_btn7);
        if (tvAddBtn7 == null) throw new NullPointerException("Missing required view with ID: tv_add_btn7");
        android.widget.FrameLayout flContainerWidgetHourly4x2 = rootView.findViewById(R.id.fl_container_widget_hourly4x2);
        if (flContainerWidgetHourly4x2 == null) throw new NullPointerException("Missing required view with ID: fl_container_widget_hourly4x2");
        android.widget.TextView tvAddBtn8 = rootView.findViewById(R.id.tv_add_btn8);
        if (tvAddBtn8 == null) throw new NullPointerException("Missing required view with ID: tv_add_btn8");
        android.widget.FrameLayout flContainerWidgetWeekly4x2 = rootView.findViewById(R.id.fl_container_widget_weekly4x2);
        if (flContainerWidgetWeekly4x2 == null) throw new NullPointerException("Missing required view with ID: fl_container_widget_weekly4x2");
        android.widget.TextView tvAddBtn9 = rootView.findViewById(R.id.tv_add_btn9);
        if (tvAddBtn9 == null) throw new NullPointerException("Missing required view with ID: tv_add_btn9");
        android.widget.FrameLayout flContainerWidgetComprehensive4x3 = rootView.findViewById(R.id.fl_container_widget_comprehensive4x3);
        if (flContainerWidgetComprehensive4x3 == null) throw new NullPointerException("Missing required view with ID: fl_container_widget_comprehensive4x3");
        android.widget.TextView tvAddBtn10 = rootView.findViewById(R.id.tv_add_btn10);
        if (tvAddBtn10 == null) throw new NullPointerException("Missing required view with ID: tv_add_btn10");
        // Argument order mirrors the constructor exactly, with tvDesc4 between tvAddBtn3 and
        // flContainerWidgetOption2x2.
        return new WeatherlibActivityAddAppWidgetBinding((android.widget.LinearLayout) rootView, ivBackBtn, flContainerWidgetClock4x1, tvAddBtn1, flContainerWidgetSummary4x1, tvAddBtn2, flContainerWidgetCurrent2x2, tvAddBtn3, tvDesc4, flContainerWidgetOption2x2, tvAddBtn4, flContainerWidgetDefault, tvAddBtn5, flContainerWidgetHourly4x1, tvAddBtn6, flContainerWidgetWeekly4x1, tvAddBtn7, flContainerWidgetHourly4x2, tvAddBtn8, flContainerWidgetWeekly4x2, tvAddBtn9, flContainerWidgetComprehensive4x3, tvAddBtn10);
    }
}
