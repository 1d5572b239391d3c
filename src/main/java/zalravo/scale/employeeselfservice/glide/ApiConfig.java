/*
 * Retrofit service for a multipart POST to "we_save_tds_files/". It sends one file part with bukrs
 * and file_id text parts and returns the raw response body.
 */
package zalravo.scale.employeeselfservice.glide;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiConfig {

    @Multipart
    @POST("we_save_tds_files/")
    Call<ResponseBody> uploadFile(
            @Part MultipartBody.Part file,
            @Part("bukrs") RequestBody bukrs,
            @Part("file_id") RequestBody file_id
    );

}
