/*
 * Keeps the application object in a static field when it is created, and lazily builds the single
 * ApiInterface that its getter hands out. The client has 30-second connect, read and write
 * timeouts, and Retrofit uses the base_url resource and Gson conversion.
 */
package com.drarilin.slifepey.apis;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.drarilin.slifepey.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: gives the presenters their API client.
 */
public class AppController extends Application {

    /**
     * Null until onCreate has run.
     */
    private static AppController instance;
    private ApiInterface apiInterfaceTimeOut30Sec;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    public ApiInterface getApiInterfaceTimeOut30Sec() {
        // Built on the first call and reused by every later one, so all presenters share one
        // client and its timeouts.
        if (apiInterfaceTimeOut30Sec == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            // Callbacks are posted to the main looper, so they may touch views; the tests' await
            // runs that looper.
            apiInterfaceTimeOut30Sec = new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterfaceTimeOut30Sec;
    }
}
