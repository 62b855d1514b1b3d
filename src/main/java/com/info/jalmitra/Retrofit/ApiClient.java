package com.info.jalmitra.Retrofit;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static WeakReference<Activity> mActivity;
    private static Retrofit retrofit = null;
    private static Retrofit retrofitRefresh;


    public static Retrofit getClient(Activity activity) {
        mActivity = new WeakReference<>(activity);


        if (retrofit == null) {
                OkHttpClient okClient = new OkHttpClient.Builder()
                        .readTimeout(60, TimeUnit.SECONDS)
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .build();


                retrofit = new Retrofit.Builder()
                        .baseUrl(url("https://api.example/api/mobile/")) // Set all the end-points here
                        .client(okClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

        }
        return retrofit;
    }

    /**
     * The server named by the system property jalmitra.server (for example http://127.0.0.1:8099/)
     * takes the place of the scheme and host of url; unset, url stays as given.
     */
    public static String url(String url) {
        String server = System.getProperty("jalmitra.server");
        if (server == null || server.isEmpty())
            return url;
        return server.replaceAll("/+$", "") + url.replaceFirst("^[a-z]+://[^/]+", "");
    }
}
