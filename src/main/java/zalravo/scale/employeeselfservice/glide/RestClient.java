/*
 * Builds the Retrofit client used for the app's server calls and hands out the two form-posting
 * services. Each call creates a new OkHttpClient and Retrofit instance and reads the base URL from
 * prefs at that moment, so a changed base URL takes effect on the next call.
 */
package zalravo.scale.employeeselfservice.glide;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zalravo.scale.employeeselfservice.prefs;

public class RestClient {
    public static ParsingInterface getJsonResponse() {
        return getRetrofitClient().create(ParsingInterface.class);
    }
    public static ParsingParametersInterface getJsonParmeterResponse() {
        return getRetrofitClient().create(ParsingParametersInterface.class);
    }
    public static Retrofit getRetrofitClient() {
        // Connect, read and write each wait up to 60 seconds, so a stalled exchange fails through
        // onFailure after a minute without progress.
        OkHttpClient okHttpClient=new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // Retrofit validates the base URL here and throws if it is not a valid HTTP URL; full URLs
        // passed through @Url bypass it.
        return new Retrofit.Builder()
                .baseUrl(new prefs().getString("baseurl",""))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }
}
