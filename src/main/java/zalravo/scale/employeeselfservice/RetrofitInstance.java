/*
 * Lazily builds a single Retrofit instance on first request and returns it afterwards. It combines
 * a static OkHttpClient with 180-second connect, write and read timeouts, a lenient Gson
 * converter, and the prefs base URL plus a trailing slash.
 */
package zalravo.scale.employeeselfservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitInstance {

    /**
     * Set once on the first call and then returned as is; the prefs value read at that moment
     * stays the base URL.
     */
    private static Retrofit retrofit;
    public static String base_do;

    public static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .build();

    public static Retrofit getRetrofitInstance() {
        // Built on each call, yet it only matters on the first call, when the converter is created
        // from it.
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
