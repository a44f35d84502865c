/*
 * Builds the Retrofit client for the tracking server named by ServicePaths.ACCESS_* and caches it
 * until resetRetrofit clears the cache, so the next getRetrofit builds it anew from those values.
 * ApiSpotit reuses build for the hub, and every request a built client sends carries a Basic
 * Authorization header.
 */
package com.example.spotit.ApiUtils;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit for the customer's tracking server that the login names (ServicePaths.ACCESS_*).
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = build(ServicePaths.ACCESS_URL, ServicePaths.ACCESS_USER, ServicePaths.ACCESS_PASS);
        }
        return retrofit;
    }

    public static void resetRetrofit() {
        retrofit = null;
    }

    static Retrofit build(String url, String user, String password) {
        final String credentials = Credentials.basic(user, password);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", credentials).build()))
                .build();
        // Callbacks of enqueued calls are posted to the main thread's Handler, so they may touch
        // views. Retrofit tries converters in the order added, so String and primitive bodies go
        // to the scalars converter before Gson sees them.
        Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .callbackExecutor(handler::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
