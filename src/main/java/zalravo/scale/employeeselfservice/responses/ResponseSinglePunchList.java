package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import zalravo.scale.employeeselfservice.model_single_punch;

/**
 * Gson model of the single-punch approval list. The JSON key "data" fills listSinglePunch.
 */
public class ResponseSinglePunchList {

    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private List<model_single_punch> listSinglePunch;

    public String getStatus() {
        return status;
    }

    public List<model_single_punch> getListSinglePunch() {
        return listSinglePunch;
    }
}
