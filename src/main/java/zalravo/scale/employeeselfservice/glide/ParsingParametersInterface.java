/*
 * Retrofit service that POSTs a URL-encoded form built from a map, each entry sent as one field,
 * to the URL given per call, returning the raw body.
 */
package zalravo.scale.employeeselfservice.glide;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ParsingParametersInterface {
    @FormUrlEncoded
    @POST
    Call<ResponseBody> parsingJson(@Url String url, @FieldMap Map<String, String> parameters);
}
