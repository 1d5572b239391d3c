/*
 * Second Retrofit service interface with form-encoded POSTs for bulk leave and OD approval, and
 * for listing and updating single-punch entries. AdapterSinglePunch builds it through
 * RetrofitInstance for approveSinglePunch. Unlike ApiConfig, its paths have no leading slash, so
 * they are appended to the base URL's path.
 */
package zalravo.scale.employeeselfservice;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import zalravo.scale.employeeselfservice.responses.ResponseApproveAll;
import zalravo.scale.employeeselfservice.responses.ResponseApproveSinglePunch;
import zalravo.scale.employeeselfservice.responses.ResponseSinglePunchList;

public interface ApiConfig2 {

    @FormUrlEncoded
    @POST("we_l_action")
    Call<ResponseApproveAll> approveAllLeave(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("we_od_action")
    Call<ResponseApproveAll> approveAllOd(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("we_single_punch_approval")
    Call<ResponseSinglePunchList> fetchSinglePunchList(
            @FieldMap Map<String, String> map);

    /**
     * Takes bukrs, idcrd, budat, punch and type; AdapterSinglePunch sends type "1" to approve and
     * "2" to reject.
     */
    @FormUrlEncoded
    @POST("web_single_punch_status_update")
    Call<ResponseApproveSinglePunch> approveSinglePunch(
            @FieldMap Map<String, String> map);

}
