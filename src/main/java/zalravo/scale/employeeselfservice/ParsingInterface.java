/*
 * Retrofit service that form-posts a single lang field to a URL given at call time and returns the
 * raw response body.
 */
package zalravo.scale.employeeselfservice;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ParsingInterface {
	@FormUrlEncoded
	@POST
	Call<ResponseBody> parsingJson(@Url String url, @Field("lang") String lang);
}
