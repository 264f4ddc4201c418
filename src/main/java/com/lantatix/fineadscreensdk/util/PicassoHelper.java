package com.lantatix.fineadscreensdk.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * 앱 전체에서 하나의 Picasso 를 쓴다.
 */
public class PicassoHelper {
    private static Picasso sPicasso;

    public static synchronized Picasso getPicasso(Context context) {
        if (sPicasso == null) {
            sPicasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return sPicasso;
    }
}
