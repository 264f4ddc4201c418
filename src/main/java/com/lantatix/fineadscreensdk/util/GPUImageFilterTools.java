package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.graphics.PointF;

import com.google.gson.Gson;
import com.lantatix.fineadscreensdk.view.gpuimage.filter.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Photo effects of the theme editor, rendered with the GPUImage library (after the pattern of its
 * sample's filter tools). Effect names come from strings named fassdk_photo_filter_&lt;englishName&gt;.
 */
public class GPUImageFilterTools {
    public static final int FILTER_NONE = 0;
    public static final int FILTER_GRAYSCALE = 1;
    public static final int FILTER_SEPIA = 2;
    public static final int FILTER_CONTRAST = 3;
    public static final int FILTER_BRIGHTNESS = 4;
    public static final int FILTER_SATURATION = 5;
    public static final int FILTER_VIGNETTE = 6;
    public static final int FILTER_INVERT = 7;

    private static final int[] TYPES = {FILTER_NONE, FILTER_GRAYSCALE, FILTER_SEPIA, FILTER_CONTRAST,
            FILTER_BRIGHTNESS, FILTER_SATURATION, FILTER_VIGNETTE, FILTER_INVERT};
    private static final String[] ENGLISH_NAMES = {"original", "grayscale", "sepia", "contrast",
            "brightness", "saturation", "vignette", "invert"};

    /**
     * Every effect, "original" first; never null.
     */
    public static List<FilterData> getFilterList(Context context) {
        List<FilterData> list = new ArrayList<>();
        ResourceLoader res = ResourceLoader.createInstance(context);
        for (int i = 0; i < TYPES.length; i++) {
            String name = ENGLISH_NAMES[i];
            int id = res.string.get("fassdk_photo_filter_" + ENGLISH_NAMES[i]);
            if (id != 0) {
                name = context.getString(id);
            }
            list.add(new FilterData(name, ENGLISH_NAMES[i], TYPES[i]));
        }
        return list;
    }

    /**
     * A new filter of the type at its starting strength, or null for "original" and unknown types.
     */
    public static GPUImageFilter createFilterForType(Context context, int filterType) {
        switch (filterType) {
            case FILTER_GRAYSCALE:
                return new GPUImageFilter(new GPUImageGrayscaleFilter(), -1);
            case FILTER_SEPIA:
                return new GPUImageFilter(new GPUImageSepiaToneFilter(1.0f), 50);
            case FILTER_CONTRAST:
                return new GPUImageFilter(new GPUImageContrastFilter(1.2f), 60);
            case FILTER_BRIGHTNESS:
                return new GPUImageFilter(new GPUImageBrightnessFilter(0.1f), 55);
            case FILTER_SATURATION:
                return new GPUImageFilter(new GPUImageSaturationFilter(1.5f), 75);
            case FILTER_VIGNETTE:
                return new GPUImageFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f), 30);
            case FILTER_INVERT:
                return new GPUImageFilter(new GPUImageColorInvertFilter(), -1);
            default:
                return null;
        }
    }

    /**
     * Reads and sets the strength (0..100) of a filter that has one.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public boolean canAdjust() {
            return filter != null && filter.getPercentage() >= 0;
        }

        public int getPercentage() {
            return canAdjust() ? filter.getPercentage() : 0;
        }

        public void adjust(int percentage) {
            if (!canAdjust()) {
                return;
            }
            int p = Math.max(0, Math.min(100, percentage));
            filter.setPercentage(p);
            jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter f = filter.getFilter();
            if (f instanceof GPUImageSepiaToneFilter) {
                ((GPUImageSepiaToneFilter) f).setIntensity(range(p, 0f, 2f));
            } else if (f instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) f).setContrast(range(p, 0f, 2f));
            } else if (f instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) f).setBrightness(range(p, -1f, 1f));
            } else if (f instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) f).setSaturation(range(p, 0f, 2f));
            } else if (f instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) f).setVignetteStart(range(p, 0f, 1f));
            }
        }

        private static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }

    /**
     * One effect as stored with a photo theme: its shown name, its English name and its type.
     * toString gives its Gson JSON.
     */
    public static class FilterData {
        private String name;
        private String englishName;
        private int filterType;

        public FilterData(String name, String englishName, int filterType) {
            this.name = name;
            this.englishName = englishName;
            this.filterType = filterType;
        }

        public String getName() {
            return name;
        }

        public String getEnglishName() {
            return englishName;
        }

        public int getFilterType() {
            return filterType;
        }

        public FilterData copy() {
            return new Gson().fromJson(toString(), FilterData.class);
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
