/*
 * Turns any url into a Retrofit whose base is that url's server, running on the shared OkHttp
 * client with converters for String and Gson bodies. Each call builds a new Retrofit instance.
 */
package com.lantatix.common.util;

import android.content.Context;
import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.lantatix.finead.util.OkHttpClientHelper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit for the server of the given url. Only the scheme, host and port of the url are
 * kept as base URL, so a full url (with path and query) may be passed. Bodies convert to String or,
 * through Gson, to any other type.
 */
public class RetrofitHelper {

    public static Retrofit getRetrofit(Context context, String url) {
        Uri uri = Uri.parse(url);
        String baseUrl = uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClientHelper.getCommonOkHttpClient())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
    }

    /**
     * Reads a response body as text when the call asks for a String.
     */
    static final class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit that this factory does not handle the type, so
            // Retrofit asks the next factory.
            if (type != String.class) return null;
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        return value.string();
                    } finally {
                        // Closing the body after reading releases the connection.
                        value.close();
                    }
                }
            };
        }
    }
}
