package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the ticket save reply: status ("true" on success) and msg.
 */
public class ResponseSave {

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
