/*
 * Lazily creates one Retrofit instance shared by all callers. It uses a static OkHttpClient whose
 * connect, write and read timeouts are each 180 seconds, a lenient Gson converter, and the base
 * URL stored in prefs with a slash appended.
 */
package zalravo.scale.employeeselfservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroInstance {

    /**
     * Cached after the first call, so the base URL pref is read only once and a later change to it
     * is not picked up.
     */
    private static Retrofit retrofit;
    public static String base_do;

    public static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .build();
    public static Retrofit getRetroInstance() {
        // A new lenient Gson is built on every call but used only the first time, when the
        // instance is created.
        Gson gson = new GsonBuilder().setLenient().create();
        if (retrofit == null) {
            prefs sp = new prefs();
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(sp.getString("baseurl", "") + "/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

        }
        return retrofit;

    }
}
