/*
 * Retrofit service that form-posts every entry of the given map as a field to a URL given at call
 * time, returning the raw response body.
 */
package zalravo.scale.employeeselfservice;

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
	Call<ResponseBody> parsingJson(@Url String url, @FieldMap Map<String,String> param);
}
