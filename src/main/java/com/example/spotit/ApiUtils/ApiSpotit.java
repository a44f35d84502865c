package com.example.spotit.ApiUtils;

import retrofit2.Retrofit;

/**
 * Retrofit for the hub: the login, the customers and the toll plazas. The system property
 * spotit.hub.url points it at another hub (a test server on this machine, say).
 */
public class ApiSpotit {
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        // Compared as text: a property written differently from how HttpUrl prints it, without a
        // trailing slash say, builds anew on each call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(hubUrl())) {
            retrofit = getNewRetrofit();
        }
        return retrofit;
    }

    public static Retrofit getNewRetrofit() {
        return ApiClient.build(hubUrl(), ServicePaths.SPOTIT_USER, ServicePaths.SPOTIT_PASS);
    }

    private static String hubUrl() {
        return System.getProperty("spotit.hub.url", ServicePaths.SPOTIT_URL);
    }
}
