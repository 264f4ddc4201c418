// View binding for res/layout/fine_dust_view.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds direct references to the views of the fine_dust_view layout, so callers reach each widget
 * through a field instead of repeated lookups. The private constructor means instances come only
 * from bind, directly or through inflate. Every field is final and set once, so a binding keeps
 * pointing at the views that existed when it was bound, even if the hierarchy is changed later.
 */
public final class FineDustViewBinding {
    /**
     * The layout's root, cast to LinearLayout in bind and exposed only through getRoot.
     */
    private final android.widget.LinearLayout rootView;
    public final android.widget.LinearLayout clDustTab1;
    public final android.widget.TextView tvDustTab1;
    public final android.view.View divDustTab1;
    public final android.widget.LinearLayout clDustTab2;
    public final android.widget.TextView tvDustTab2;
    public final android.view.View divDustTab2;
    public final android.widget.LinearLayout llDustIndexBtnContainer;
    public final android.widget.TextView tvDustIndex;
    public final android.widget.FrameLayout flGraphViewContainer1;
    public final android.widget.TextView tvDustTitle1;
    public final android.widget.FrameLayout flGraphViewContainer2;
    public final android.widget.TextView tvDustTitle2;
    public final android.widget.LinearLayout llDustForecast;
    /**
     * A nested binding for the dust_forecast view rather than a raw view, so the forecast's own
     * children are reached through this object's fields.
     */
    public final FineDustForecastBinding dustForecast;

    /**
     * Being private means the null checks in bind always run before an instance can exist; the
     * arguments arrive in the same order that bind looks them up.
     */
    private FineDustViewBinding(android.widget.LinearLayout rootView, android.widget.LinearLayout clDustTab1, android.widget.TextView tvDustTab1, android.view.View divDustTab1, android.widget.LinearLayout clDustTab2, android.widget.TextView tvDustTab2, android.view.View divDustTab2, android.widget.LinearLayout llDustIndexBtnContainer, android.widget.TextView tvDustIndex, android.widget.FrameLayout flGraphViewContainer1, android.widget.TextView tvDustTitle1, android.widget.FrameLayout flGraphViewContainer2, android.widget.TextView tvDustTitle2, android.widget.LinearLayout llDustForecast, FineDustForecastBinding dustForecast) {
        this.rootView = rootView;
        this.clDustTab1 = clDustTab1;
        this.tvDustTab1 = tvDustTab1;
        this.divDustTab1 = divDustTab1;
        this.clDustTab2 = clDustTab2;
        this.tvDustTab2 = tvDustTab2;
        this.divDustTab2 = divDustTab2;
        this.llDustIndexBtnContainer = llDustIndexBtnContainer;
        this.tvDustIndex = tvDustIndex;
        this.flGraphViewContainer1 = flGraphViewContainer1;
        this.tvDustTitle1 = tvDustTitle1;
        this.flGraphViewContainer2 = flGraphViewContainer2;
        this.tvDustTitle2 = tvDustTitle2;
        this.llDustForecast = llDustForecast;
        this.dustForecast = dustForecast;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent, so the root gets no layout params from a container until the caller
     * adds it somewhere.
     */
    public static FineDustViewBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FineDustViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach. Passing the parent still lets it build layout
        // params for the root that fit the parent's type, and the attach is done by hand on the
        // next line.
        View root = inflater.inflate(R.layout.fine_dust_view, parent, false);
        // With attachToParent true the parent must be non-null, or addView is called on null and
        // throws NullPointerException; with false, a null parent is fine.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Looks up every required child under rootView in a fixed order and fails fast. The first
     * missing ID in this order is named in a NullPointerException, and no binding is returned.
     * findViewById also matches rootView itself, and where an ID repeats it takes the first match
     * found in the hierarchy.
     */
    public static FineDustViewBinding bind(View rootView) {
        android.widget.LinearLayout clDustTab1 = rootView.findViewById(R.id.cl_dust_tab1);
        if (clDustTab1 == null) throw new NullPointerException("Missing required view with ID: cl_dust_tab1");
        android.widget.TextView tvDustTab1 = rootView.findViewById(R.id.tv_dust_tab1);
        if (tvDustTab1 == null) throw new NullPointerException("Missing required view with ID: tv_dust_tab1");
        android.view.View divDustTab1 = rootView.findViewById(R.id.div_dust_tab1);
        if (divDustTab1 == null) throw new NullPointerException("Missing required view with ID: div_dust_tab1");
        android.widget.LinearLayout clDustTab2 = rootView.findViewById(R.id.cl_dust_tab2);
        if (clDustTab2 == null) throw new NullPointerException("Missing required view with ID: cl_dust_tab2");
        android.widget.TextView tvDustTab2 = rootView.findViewById(R.id.tv_dust_tab2);
        if (tvDustTab2 == null) throw new NullPointerException("Missing required view with ID: tv_dust_tab2");
        android.view.View divDustTab2 = rootView.findViewById(R.id.div_dust_tab2);
        if (divDustTab2 == null) throw new NullPointerException("Missing required view with ID: div_dust_tab2");
        android.widget.LinearLayout llDustIndexBtnContainer = rootView.findViewById(R.id.ll_dust_index_btn_container);
        if (llDustIndexBtnContainer == null) throw new NullPointerException("Missing required view with ID: ll_dust_index_btn_container");
        android.widget.TextView tvDustIndex = rootView.findViewById(R.id.tv_dust_index);
        if (tvDustIndex == null) throw new NullPointerException("Missing required view with ID: tv_dust_index");
        android.widget.FrameLayout flGraphViewContainer1 = rootView.findViewById(R.id.fl_graph_view_container1);
        if (flGraphViewContainer1 == null) throw new NullPointerException("Missing required view with ID: fl_graph_view_container1");
        android.widget.TextView tvDustTitle1 = rootView.findViewById(R.id.tv_dust_title1);
        if (tvDustTitle1 == null) throw new NullPointerException("Missing required view with ID: tv_dust_title1");
        android.widget.FrameLayout flGraphViewContainer2 = rootView.findViewById(R.id.fl_graph_view_container2);
        if (flGraphViewContainer2 == null) throw new NullPointerException("Missing required view with ID: fl_graph_view_container2");
        android.widget.TextView tvDustTitle2 = rootView.findViewById(R.id.tv_dust_title2);
        if (tvDustTitle2 == null) throw new NullPointerException("Missing required view with ID: tv_dust_title2");
        android.widget.LinearLayout llDustForecast = rootView.findViewById(R.id.ll_dust_forecast);
        if (llDustForecast == null) throw new NullPointerException("Missing required view with ID: ll_dust_forecast");
        // The dust_forecast view is passed straight to FineDustForecastBinding.bind. The check on
        // the next line tests the binding that bind returns, not the looked-up view.
        FineDustForecastBinding dustForecast = FineDustForecastBinding.bind(rootView.findViewById(R.id.dust_forecast));
        if (dustForecast == null) throw new NullPointerException("Missing required view with ID: dust_forecast");
        // The root cast comes only after every lookup has passed, so a missing child is reported
        // before a wrong root type. A root that is not a LinearLayout throws ClassCastException
        // here.
        return new FineDustViewBinding((android.widget.LinearLayout) rootView, clDustTab1, tvDustTab1, divDustTab1, clDustTab2, tvDustTab2, divDustTab2, llDustIndexBtnContainer, tvDustIndex, flGraphViewContainer1, tvDustTitle1, flGraphViewContainer2, tvDustTitle2, llDustForecast, dustForecast);
    }
}
