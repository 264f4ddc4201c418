/*
 * Resolves resource ids by name and type against the context's own package. The ids are used to
 * inflate layouts, find views and read strings, string arrays, drawables and colors. The
 * constructor builds one IdLoader per resource type, all sharing the context's Resources and
 * package name; each accessor asks its IdLoader for the id and passes it to the platform call.
 * Nothing is cached, so every call repeats the name lookup.
 */
package com.lantatix.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Looks resources up by name in the app's package (getIdentifier), for code that knows them only
 * by name. Layouts inflate with the context given, so they take its theme.
 */
public class ResourceLoader {

    /**
     * The context the loader was made with; drawables, colors and inflation resolve against it.
     */
    protected Context mContext;
    protected Resources mRes;

    public IdLoader id;
    public IdLoader layout;
    public IdLoader string;
    public IdLoader drawable;
    public IdLoader color;
    public IdLoader array;

    public static ResourceLoader createInstance(Context context) {
        return new ResourceLoader(context);
    }

    public ResourceLoader(Context context) {
        mContext = context;
        mRes = context.getResources();
        String pkg = context.getPackageName();
        id = new IdLoader("id", pkg, mRes);
        layout = new IdLoader("layout", pkg, mRes);
        string = new IdLoader("string", pkg, mRes);
        drawable = new IdLoader("drawable", pkg, mRes);
        color = new IdLoader("color", pkg, mRes);
        array = new IdLoader("array", pkg, mRes);
    }

    /**
     * Binds one resource type and the package, so get needs only the name.
     */
    public static class IdLoader {
        private final String type;
        private final String packageName;
        private final Resources res;

        public IdLoader(String type, String packageName, Resources res) {
            this.type = type;
            this.packageName = packageName;
            this.res = res;
        }

        /**
         * 0 when there is no such resource.
         */
        public int get(String name) {
            // An unknown name gives 0, which the accessors pass on unchanged. The Resources
            // getters then throw Resources.NotFoundException.
            return res.getIdentifier(name, type, packageName);
        }
    }

    public View inflateLayout(String name) {
        // With a null root, the layout's root element gets no layout params from a parent until it
        // is added to one.
        return LayoutInflater.from(mContext).inflate(layout.get(name), null);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(View parent, String name) {
        // The cast is unchecked: if T does not match the view's class, a ClassCastException is
        // raised where the caller assigns the result.
        return (T) parent.findViewById(id.get(name));
    }

    public Drawable getDrawable(String name) {
        return ContextCompat.getDrawable(mContext, drawable.get(name));
    }

    public String getString(String name) {
        return mRes.getString(string.get(name));
    }

    public String[] getStringArray(String name) {
        return mRes.getStringArray(array.get(name));
    }

    public int getColor(String name) {
        return ContextCompat.getColor(mContext, color.get(name));
    }

    public String getApplicationName() {
        ApplicationInfo info = mContext.getApplicationInfo();
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(mContext.getPackageManager().getApplicationLabel(info));
    }
}
