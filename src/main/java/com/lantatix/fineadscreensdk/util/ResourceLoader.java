/*
 * Resolves the host app's resources by name at run time and offers helpers for inflating views and
 * for reading the app's icon, name and wallpaper. One shared instance is built from the
 * application context, and its constructor makes one IdLoader per resource type. The getters and
 * inflateLayout overloads turn a name into an id through those loaders before calling Resources or
 * LayoutInflater. Every inflateLayout overload ends in the one taking a context, id, parent and
 * attach flag, which gets its inflater from getLayoutInflater. The icon helpers read the package
 * icon through PackageManager and, for bitmaps, redraw it onto a canvas.
 */
package com.lantatix.fineadscreensdk.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.util.LogUtil;

import java.lang.reflect.Field;

/**
 * Resource Loader
 */
public class ResourceLoader {

    /**
     * Holds the application context when built through createInstance, but the public constructor
     * stores whatever context it is given.
     */
    protected Context mContext;

    protected Resources mRes;

    /**
     * Guards both creation and reads of the shared instance, so a reader never sees a half-set
     * field.
     */
    private static Object singletoneLock = new Object();
    private static ResourceLoader singletone;
    /**
     * Only the first call builds the instance, from the application context. Later calls return
     * that same object and ignore their argument.
     */
    public static ResourceLoader createInstance(Context context){
        synchronized (singletoneLock){
            if(singletone == null)
                singletone = new ResourceLoader(context.getApplicationContext());
            return singletone;
        }
    }

    /**
     * Returns null until createInstance has run at least once.
     */
    public static ResourceLoader getInstance(){
        synchronized (singletoneLock){
            return singletone;
        }
    }

    /**
     * All loaders share this package name and Resources object. Ids are looked up on each get and
     * are not cached.
     */
    public ResourceLoader(Context context) {
        mContext = context;
        mRes = mContext.getResources();
        String pkgName = mContext.getPackageName();

        id = new IdLoader("id", pkgName, mRes);
        drawable = new IdLoader("drawable", pkgName, mRes);
        string = new IdLoader("string", pkgName, mRes);
        layout = new IdLoader("layout", pkgName, mRes);
        color = new IdLoader("color", pkgName, mRes);
        dimen = new IdLoader("dimen", pkgName, mRes);
        array = new IdLoader("array", pkgName, mRes);
        raw = new IdLoader("raw", pkgName, mRes);
        style = new IdLoader("style", pkgName, mRes);
        xml = new IdLoader("xml", pkgName, mRes);
        styleable = new IdLoader("styleable", pkgName, mRes);
        anim = new IdLoader("anim", pkgName, mRes);
    }

    public int getColor(String name) {
        return getColor(mContext, name);
    }

    /**
     * id resource loader
     */
    public IdLoader id;

    /**
     * drawable resource loader
     */
    public IdLoader drawable;

    /**
     * string resource loader
     */
    public IdLoader string;

    /**
     * layout resource loader
     */
    public IdLoader layout;

    /**
     * color resource loader
     */
    public IdLoader color;

    /**
     * dimen resource loader
     */
    public IdLoader dimen;

    /**
     * array resource loader
     */
    public IdLoader array;

    /**
     * raw resource loader
     */
    public IdLoader raw;

    public IdLoader style;

    public IdLoader xml;

    public IdLoader styleable;

    public IdLoader anim;

    /**
     * Binds one resource type and package, so a bare name such as "logo" resolves to an id of that
     * type.
     */
    public static class IdLoader {
        private final String type;
        private final String packageName;
        private Resources res;

        public IdLoader(String type, String packageName, Resources res) {
            this.type = type;
            this.packageName = packageName;
            this.res = res;
        }

        /**
         * A null or empty name gives 0 without a lookup. The name is trimmed, so " logo " finds
         * "logo". getIdentifier also returns 0 for names it cannot find.
         */
        public int get(String name) {
            if (TextUtils.isEmpty(name))
                return 0;
            return res.getIdentifier(name.trim(), type, packageName);
        }

    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Loads the R$styleable class under the context's package name by reflection and returns the
     * int[] held by the public field whose name equals name. Returns null when the class is
     * absent, when no field matches, or on any Throwable.
     */
    public int[] getResourceDeclareStyleableIntArray(String name) {
        try {
            Class<?> cls = Class.forName(mContext.getPackageName() + ".R$styleable");
            for (final Field field : cls.getFields()) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (final Throwable e) {
        }
        return null;
    }

    public String getString(String name) {
        // An unknown name yields id 0, which Resources.getString rejects with
        // Resources.NotFoundException, so callers must expect that exception.
        return mRes.getString(string.get(name));
    }

    public int getDimension(String name) {
        // getDimensionPixelSize converts the dimension to a whole pixel count for the current
        // display.
        return mRes.getDimensionPixelSize(dimen.get(name));
    }

    public int getThemeColor() {
        // Needs a color resource named apps_theme_color in the host package.
        return mRes.getColor(color.get("apps_theme_color"));
    }

    public Drawable getDrawable(String name) {
        return mRes.getDrawable(drawable.get(name));
    }

    public int getColor(Context context, String name) {
        return ContextCompat.getColor(context, color.get(name));
    }

    @Nullable
    public View inflateLayout(String name) {
        return inflateLayout(layout.get(name));
    }

    @Nullable
    public View inflateLayout(int id) {
        return inflateLayout(id, null);
    }

    @Nullable
    public View inflateLayout(String name, ViewGroup viewGroup, boolean attachToRoot) {
        return inflateLayout(layout.get(name), viewGroup, attachToRoot);
    }

    @Nullable
    public View inflateLayout(Context context, String name, ViewGroup viewGroup, boolean attachToRoot) {
        return inflateLayout(context, layout.get(name), viewGroup, attachToRoot);
    }

    @Nullable
    public View inflateLayout(int id, ViewGroup viewGroup) {
        // Attaches only when a parent is given, so a null parent produces a detached view.
        return inflateLayout(id, viewGroup, viewGroup != null);
    }

    @Nullable
    public <T extends View> T findViewById(View parent, String name) {
        // The id is resolved by name, and the result is null when no descendant carries it.
        return parent.findViewById(id.get(name));
    }

    @Nullable
    public <T extends View> T findViewById(Activity activity, String name) {
        return activity.findViewById(id.get(name));
    }

    @Nullable
    public View inflateLayout(int id, ViewGroup viewGroup, boolean attachToRoot) {
        return inflateLayout(mContext, id, viewGroup, attachToRoot);
    }

    @Nullable
    public View inflateLayout(Context context, String name) {
        return inflateLayout(context, layout.get(name), null, false);
    }

    @Nullable
    public View inflateLayout(Context context, int id, ViewGroup viewGroup, boolean attachToRoot) {
        // Any failure, including an unknown id of 0 or a null inflater, is printed and turned into
        // a null return.
        try {
            LayoutInflater inflater = getLayoutInflater(context);
            return inflater.inflate(id, viewGroup, attachToRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public LayoutInflater getLayoutInflater(Context context) {
        int theme = 0;
        try{
            // Reads the application theme declared in the manifest. It stays 0 if the lookup
            // throws.
            theme = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.theme;
        }catch(Exception e){
            try {
                e.printStackTrace();
            }catch (Exception e2){
                e2.printStackTrace();
                return null;
            }
        }
        try{

            // A non-zero theme wraps the given context so inflated views use the app theme.
            // Without one, the inflater comes from the stored mContext rather than the argument.
            return theme != 0
                    ? LayoutInflater.from(new ContextThemeWrapper(context, theme))
                    : (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public Drawable getWallpaper() {
        // Returns null when storage permission is missing, and also on OutOfMemoryError or
        // SecurityException from WallpaperManager.
        PermissionChecker permissionChecker = new PermissionChecker(mContext);
        if (!permissionChecker.isStoragePermissionGrant()) return null;

        try {
            return WallpaperManager.getInstance(mContext).getDrawable();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;        }
    }

    public Drawable getApplicationIcon() {
        Drawable d = null;
        try {
            final PackageManager pm = mContext.getPackageManager();
            // Stays null when the lookup throws. The exception is logged.
            d = pm.getApplicationIcon(mContext.getPackageName());
        } catch (final Exception e) {
            LogUtil.printStackTrace(e);
        }
        return d;
    }

    public int getApplicationIconID(){
        int iconID = 0;
        try{
            String packageName = mContext.getPackageName();
            // icon is the manifest icon resource id. The method returns 0 when none is set or the
            // lookup fails.
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            iconID = info.icon;
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
        return iconID;
    }

    public String getApplicationName() {
        String appName = null;
        try {
            // The app_name string is tried first. The package label is read only when that string
            // is empty, and an exception at any step, such as a missing app_name, leaves the
            // result null.
            appName = getString("app_name");
            if (TextUtils.isEmpty(appName)) {
                ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                appName = (String) mContext.getPackageManager().getApplicationLabel(ai);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return appName;
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // Bitmap-backed drawables are returned as they are, without redrawing.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Other drawables are drawn at their intrinsic size. Bitmap.createBitmap rejects a width
        // or height of zero or less, so a drawable reporting -1 fails here.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public Bitmap getApplicationIconAsBitmap() {
        Drawable d = getApplicationIcon();
        Bitmap bitmap;
        // A failed icon lookup also falls through to null, since instanceof is false for null.
        if (d instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) d).getBitmap();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && d instanceof AdaptiveIconDrawable) {
            // adaptive icon
            Drawable drawables[] = new Drawable[2];
            drawables[0] = ((AdaptiveIconDrawable) d).getBackground();
            drawables[1] = ((AdaptiveIconDrawable) d).getForeground();

            // Background is layer 0, so the foreground is painted over it.
            LayerDrawable layerDrawable = new LayerDrawable(drawables);

            int width = layerDrawable.getIntrinsicWidth();
            int height = layerDrawable.getIntrinsicHeight();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            // enlarge the layers so the adaptive icon's outer safe-zone padding is cropped away
            int scaledWidth = (int) (canvas.getWidth() * 1.2468749F);
            int scaledHeight = (int) (canvas.getHeight() * 1.2468749F);

            // The bounds stay centred on the canvas. For a 108-pixel icon, scaled is (int)(108 ×
            // 1.2468749) = 134, so the layers span -26 to 134: a 160-pixel box whose middle sits
            // at 54, the canvas centre.
            layerDrawable.setBounds(width - scaledWidth, height - scaledHeight, scaledWidth, scaledHeight);
            layerDrawable.draw(canvas);
        } else {
            // Icons before Android O that are not bitmaps, and any other drawable kind, give null.
            bitmap = null;
        }
        return bitmap;
    }

}
