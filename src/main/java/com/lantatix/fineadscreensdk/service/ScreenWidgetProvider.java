package com.lantatix.fineadscreensdk.service;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.lantatix.fineadscreensdk.screen.ScreenContentsLoaderProvider;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;

/**
 * Home screen widget of the current contents category: each update shows the category loader's
 * widget views.
 */
public class ScreenWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "ScreenWidgetProvider";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        try {
            String category = TNotificationManager.getContentsCategory(context);
            ScreenContentsLoader loader = new ScreenContentsLoaderProvider(context).getScreenContentsLoader(category);
            if (loader == null) return;
            RemoteViews views = loader.getWidgetRemoteViews();
            LogUtil.e(TAG, "onUpdate : " + category + " views : " + (views != null));
            if (views == null) return;
            for (int id : appWidgetIds) {
                appWidgetManager.updateAppWidget(id, views);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
