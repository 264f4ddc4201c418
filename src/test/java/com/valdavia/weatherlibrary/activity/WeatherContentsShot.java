package com.valdavia.weatherlibrary.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.util.LocalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

/** Temporary: a picture of the main screen (i3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherContentsShot {
    @Test
    public void shot() throws Exception {
        for (int i = 0; ; i++) { try { StubServer.start(); break; } catch (java.net.BindException e) { Thread.sleep(100); } }
        org.robolectric.shadows.ShadowLog.stream = System.out;
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        LocalDataStore store = LocalDataStore.getInstance(ApplicationProvider.getApplicationContext());
        store.insertPlaceData(new PlaceData("seoul", "서울특별시 중구", "Seoul", "", 37.5636, 126.9976, "Asia/Seoul", false));
        store.insertPlaceData(new PlaceData("busan", "부산광역시 중구", "Busan", "", 35.1796, 129.0756, "Asia/Seoul", false));
        WeatherContentsActivity a = Robolectric.buildActivity(WeatherContentsActivity.class).setup().get();
        for (int i = 0; i < 30; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        File dir = new File("/tmp/i3-shots"); dir.mkdirs();
        printText(a.getWindow().getDecorView(), "");
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        save(root, 1080, 1920, new File(dir, "screen.png"));
        View content = a.binding.svWeatherContents.getChildAt(0);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
        save(content, 1080, content.getMeasuredHeight(), new File(dir, "content.png"));
        StubServer.stop();
    }

    private static void printText(View view, String ind) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(ind + view.getClass().getSimpleName() + " " + id + " vis=" + view.getVisibility() + " " + view.getWidth() + "x" + view.getHeight()
                + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : ""));
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) printText(g.getChildAt(i), ind + "  ");
        }
    }

    private static void save(View v, int w, int h, File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
