package zalravo.scale.employeeselfservice.Settings;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the change-password reply. status is "true" on success; msg is shown either way.
 */
public class JsonResponseUpdatePassword {

    @SerializedName("status")
    private String status;

    @SerializedName("msg")
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
