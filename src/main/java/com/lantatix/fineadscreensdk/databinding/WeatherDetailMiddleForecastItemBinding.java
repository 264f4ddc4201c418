// View binding for res/layout/weather_detail_middle_forecast_item.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds one middle forecast item: a date block, an am side and a pm side each made of a text, an
 * image and a precipitation probability, and a min and max temperature block. The constructor is
 * private, so instances come only from bind or inflate, and all thirteen child fields are non-null
 * once built.
 */
public final class WeatherDetailMiddleForecastItemBinding {
    /**
     * bind casts the received root to ConstraintLayout, so the item layout's root element must be
     * one.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    /**
     * The containers llDateContainer, llIcons and llTempContainer are exposed alongside their
     * children. Callers can change a whole group, for example its visibility, or a single view
     * inside it.
     */
    public final android.widget.LinearLayout llDateContainer;
    public final android.widget.TextView tvMiddleForecastDayofweek;
    public final android.widget.TextView tvMiddleForecastDate;
    public final android.widget.LinearLayout llIcons;
    /**
     * The am and pm views form two triples of the same types in the same order: TextView,
     * ImageView, TextView.
     */
    public final android.widget.TextView tvMiddleForecastAmText;
    public final android.widget.ImageView ivMiddleForecastAm;
    public final android.widget.TextView tvMiddleForecastAmPrecipitationProbability;
    public final android.widget.TextView tvMiddleForecastPmText;
    public final android.widget.ImageView ivMiddleForecastPm;
    public final android.widget.TextView tvMiddleForecastPmPrecipitationProbability;
    public final android.widget.LinearLayout llTempContainer;
    /**
     * Min and max temperature are separate TextViews inside llTempContainer's block, so each is
     * set independently.
     */
    public final android.widget.TextView tvMiddleForecastMinTemp;
    public final android.widget.TextView tvMiddleForecastMaxTemp;

    /**
     * Only assigns its arguments. The non-null guarantee for every field comes from the checks in
     * bind.
     */
    private WeatherDetailMiddleForecastItemBinding(androidx.constraintlayout.widget.ConstraintLayout rootView, android.widget.LinearLayout llDateContainer, android.widget.TextView tvMiddleForecastDayofweek, android.widget.TextView tvMiddleForecastDate, android.widget.LinearLayout llIcons, android.widget.TextView tvMiddleForecastAmText, android.widget.ImageView ivMiddleForecastAm, android.widget.TextView tvMiddleForecastAmPrecipitationProbability, android.widget.TextView tvMiddleForecastPmText, android.widget.ImageView ivMiddleForecastPm, android.widget.TextView tvMiddleForecastPmPrecipitationProbability, android.widget.LinearLayout llTempContainer, android.widget.TextView tvMiddleForecastMinTemp, android.widget.TextView tvMiddleForecastMaxTemp) {
        this.rootView = rootView;
        this.llDateContainer = llDateContainer;
        this.tvMiddleForecastDayofweek = tvMiddleForecastDayofweek;
        this.tvMiddleForecastDate = tvMiddleForecastDate;
        this.llIcons = llIcons;
        this.tvMiddleForecastAmText = tvMiddleForecastAmText;
        this.ivMiddleForecastAm = ivMiddleForecastAm;
        this.tvMiddleForecastAmPrecipitationProbability = tvMiddleForecastAmPrecipitationProbability;
        this.tvMiddleForecastPmText = tvMiddleForecastPmText;
        this.ivMiddleForecastPm = ivMiddleForecastPm;
        this.tvMiddleForecastPmPrecipitationProbability = tvMiddleForecastPmPrecipitationProbability;
        this.llTempContainer = llTempContainer;
        this.tvMiddleForecastMinTemp = tvMiddleForecastMinTemp;
        this.tvMiddleForecastMaxTemp = tvMiddleForecastMaxTemp;
    }

    /**
     * Returns the ConstraintLayout that bind received, which is the view to add when using this
     * item.
     */
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() { return rootView; }

    /**
     * With no parent, the root's layout_ attributes produce no layout params. When the item is
     * placed in a container, the three-argument form with that container as parent keeps them.
     */
    public static WeatherDetailMiddleForecastItemBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * Passing false to the inflater and adding by hand means attachToParent true requires a
     * non-null parent, or addView throws NullPointerException.
     */
    public static WeatherDetailMiddleForecastItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weather_detail_middle_forecast_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Performs thirteen lookups in field order and throws NullPointerException naming the first
     * missing ID. For example, if tv_middle_forecast_am_text and iv_middle_forecast_pm are both
     * absent, the error names tv_middle_forecast_am_text, because that check runs first.
     */
    public static WeatherDetailMiddleForecastItemBinding bind(View rootView) {
        android.widget.LinearLayout llDateContainer = rootView.findViewById(R.id.ll_date_container);
        if (llDateContainer == null) throw new NullPointerException("Missing required view with ID: ll_date_container");
        android.widget.TextView tvMiddleForecastDayofweek = rootView.findViewById(R.id.tv_middle_forecast_dayofweek);
        if (tvMiddleForecastDayofweek == null) throw new NullPointerException("Missing required view with ID: tv_middle_forecast_dayofweek");
        android.widget.TextView tvMiddleForecastDate = rootView.findViewById(R.id.tv_middle_forecast_date);
        if (tvMiddleForecastDate == null) throw new NullPointerException("Missing required view with ID: tv_middle_forecast_date");
        android.widget.LinearLayout llIcons = rootView.findViewById(R.id.ll_icons);
        if (llIcons == null) throw new NullPointerException("Missing required view with ID: ll_icons");
        android.widget.TextView tvMiddleForecastAmText = rootView.findViewById(R.id.tv_middle_forecast_am_text);
        if (tvMiddleForecastAmText == null) throw new NullPointerException("Missing required view with ID: tv_middle_forecast_am_text");
        android.widget.ImageView ivMiddleForecastAm = rootView.findViewById(R.id.iv_middle_forecast_am);
        if (ivMiddleForecastAm == null) throw new NullPointerException("Missing required view with ID: iv_middle_forecast_am");
        android.widget.TextView tvMiddleForecastAmPrecipitationProbability = rootView.findViewById(R.id.tv_middle_forecast_am_precipitation_probability);
        if (tvMiddleForecastAmPrecipitationProbability == null) throw new NullPointerException("Missing required view with ID: tv_middle_forecast_am_precipitation_probability");
        android.widget.TextView tvMiddleForecastPmText = rootView.findViewById(R.id.tv_middle_forecast_pm_text);
        if (tvMiddleForecastPmText == null) throw new NullPointerException("Missing required view with ID: tv_middle_forecast_pm_text");
        android.widget.ImageView ivMiddleForecastPm = rootView.findViewById(R.id.iv_middle_forecast_pm);
        if (ivMiddleForecastPm == null) throw new NullPointerException("Missing required view with ID: iv_middle_forecast_pm");
        android.widget.TextView tvMiddleForecastPmPrecipitationProbability = rootView.findViewById(R.id.tv_middle_forecast_pm_precipitation_probability);
        if (tvMiddleForecastPmPrecipitationProbability == null) throw new NullPointerException("Missing required view with ID: tv_middle_forecast_pm_precipitation_probability");
        android.widget.LinearLayout llTempContainer = rootView.findViewById(R.id.ll_temp_container);
        if (llTempContainer == null) throw new NullPointerException("Missing required view with ID: ll_temp_container");
        android.widget.TextView tvMiddleForecastMinTemp = rootView.findViewById(R.id.tv_middle_forecast_min_temp);
        if (tvMiddleForecastMinTemp == null) throw new NullPointerException("Missing required view with ID: tv_middle_forecast_min_temp");
        android.widget.TextView tvMiddleForecastMaxTemp = rootView.findViewById(R.id.tv_middle_forecast_max_temp);
        if (tvMiddleForecastMaxTemp == null) throw new NullPointerException("Missing required view with ID: tv_middle_forecast_max_temp");
        // The ConstraintLayout cast is the last step, so a root of another type is reported only
        // after all thirteen IDs are found.
        return new WeatherDetailMiddleForecastItemBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, llDateContainer, tvMiddleForecastDayofweek, tvMiddleForecastDate, llIcons, tvMiddleForecastAmText, ivMiddleForecastAm, tvMiddleForecastAmPrecipitationProbability, tvMiddleForecastPmText, ivMiddleForecastPm, tvMiddleForecastPmPrecipitationProbability, llTempContainer, tvMiddleForecastMinTemp, tvMiddleForecastMaxTemp);
    }
}
