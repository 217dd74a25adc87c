package in.india.rest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit that every screen uses. The server's address is the production one unless
 * the system property "anushravan.base_url" names another (the stand-in server in stubs/, say).
 */
public class ApiClient {

    public static final String BASE_URL =
            System.getProperty("anushravan.base_url", "https://app-server.example/apk/");

    private static Retrofit retrofit;

    /**
     * Callbacks are posted to the main looper, as on a phone, so they may touch views on every
     * runtime, a plain JVM included.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
