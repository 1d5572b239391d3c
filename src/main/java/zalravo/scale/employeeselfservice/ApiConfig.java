/*
 * Retrofit service interface for the app's POST endpoints. It covers password reset, TDS
 * declaration save, expense claim save with or without an attachment, and bulk leave and OD
 * approval. It also covers the task module's calls: group presets, user lists, default values,
 * settings, save, file upload, ongoing-task reporting and attachment lookup. Form-encoded methods
 * send key/value fields. Multipart methods send each value as its own RequestBody part. Relative
 * paths are resolved against the base URL of whichever Retrofit instance creates this interface.
 */
package zalravo.scale.employeeselfservice;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import zalravo.scale.employeeselfservice.Settings.JsonResponseUpdatePassword;
import zalravo.scale.employeeselfservice.responses.ResponseApproveAll;
import zalravo.scale.employeeselfservice.responses.ResponseCheckAttachments;
import zalravo.scale.employeeselfservice.responses.ResponseDefaultUsernameGroup;
import zalravo.scale.employeeselfservice.responses.ResponseGroupPresets;
import zalravo.scale.employeeselfservice.responses.ResponseOngoingTickets;
import zalravo.scale.employeeselfservice.responses.ResponsePrioirtyListClassification;
import zalravo.scale.employeeselfservice.responses.ResponseSave;
import zalravo.scale.employeeselfservice.responses.ResponseUploadFile;
import zalravo.scale.employeeselfservice.responses.ResponseUserList;

public interface ApiConfig {

    /**
     * Sends the company code, id card, old password, new password and confirmation as five form
     * fields.
     */
    @FormUrlEncoded
    @POST("andrd_resetpwd")
    Call<JsonResponseUpdatePassword> updatePasswordRequest(@Field("bukrs") String bukrs, @Field("idcrd") String idcrd, @Field("old_pw") String old_pw, @Field("new_pw") String new_pw, @Field("conf_pw") String conf_pw);

    /**
     * Each value must be wrapped in a RequestBody by the caller; Retrofit uses the annotation
     * string as the part name.
     */
    @Multipart
    @POST("we_save_tds_emp/")
    Call<ResponseBody> saveTdsDeclaration(@Part("bukrs") RequestBody bukrs, @Part("idcrd") RequestBody idcrd,
                                          @Part("typeid") RequestBody typeid,
                                          @Part("saveid") RequestBody saveid,
                                          @Part("reimbid") RequestBody reimbid,
                                          @Part("year") RequestBody year,
                                          @Part("amount") RequestBody amount);

    /**
     * Expense claim with an attached file. saveExpenseClaim posts to the same path without a
     * file part.
     */
    @Multipart
    @POST("we_save_exp_claims/")
    Call<ResponseBody> uploadFile_expense(@Part MultipartBody.Part file, @Part("bukrs") RequestBody bukrs,
                                          @Part("idcrd") RequestBody idcrd,
                                          @Part("year") RequestBody year,
                                          @Part("month") RequestBody month,

                                          @Part("date") RequestBody date,
                                          @Part("remarks") RequestBody remarks,
                                          @Part("amount") RequestBody amount,
                                          @Part("type") RequestBody type,
                                          @Part("sop") RequestBody sop);

    /**
     * Carries the same nine named parts, in the same order, as uploadFile_expense.
     */
    @Multipart
    @POST("we_save_exp_claims/")
    Call<ResponseBody> saveExpenseClaim(@Part("bukrs") RequestBody bukrs,
                                        @Part("idcrd") RequestBody idcrd,
                                        @Part("year") RequestBody year,
                                        @Part("month") RequestBody month,

                                        @Part("date") RequestBody date,
                                        @Part("remarks") RequestBody remarks,
                                        @Part("amount") RequestBody amount,
                                        @Part("type") RequestBody type,
                                        @Part("sop") RequestBody sop);



    /**
     * Because of the leading slash, Retrofit resolves this path against the host root and drops
     * any path segment of the base URL. With a base URL ending in p/, this goes to /we_od_action
     * rather than /p/we_od_action. The raw ResponseBody is returned for the caller to parse.
     */
    @FormUrlEncoded
    @POST("/we_od_action")
    Call<ResponseBody> approveAllOd(
            @FieldMap Map<String, String> map);

    /**
     * Also rooted at the host by its leading slash, but its reply is parsed into
     * ResponseApproveAll.
     */
    @FormUrlEncoded
    @POST("/we_l_action")
    Call<ResponseApproveAll> approveAllLeave(
            @FieldMap Map<String, String> map);


    /**
     * For every FieldMap method here, the map's keys become the form field names, and Retrofit
     * rejects a null map, key or value.
     */
    @FormUrlEncoded
    @POST("api/get/v1/web_task_group_presets")
    Call<ResponseGroupPresets> fetchGroupPresets(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/get/v1/web_task_users")
    Call<ResponseUserList> fetchUserList(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/get/v1/web_task_default_dt")
    Call<ResponseDefaultUsernameGroup> fetchDefaultUsername(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/get/v1/web_settings")
    Call<ResponsePrioirtyListClassification> fetchPriorityListClassification(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/get/v1/web_task_save")
    Call<ResponseSave> saveTask(
            @FieldMap Map<String, String> map);

    /**
     * The file goes as an unnamed-annotation part built by the caller; each PartMap key becomes
     * the name of a further part.
     */
    @Multipart
    @POST("api/get/v1/web_task_file_upload")
    Call<ResponseUploadFile> uploadFile(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> map);

    /**
     * Returns tickets for the reporting screen, filtered by whatever fields the caller puts in the
     * map.
     */
    @FormUrlEncoded
    @POST("api/get/v1/web_reporting_selfservice")
    Call<ResponseOngoingTickets> fetchOngoingTasks(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/get/v1/web_get_task_images")
    Call<ResponseCheckAttachments> checkAttachments(
            @FieldMap Map<String, String> map);



}
