package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a single-punch approve/reject reply: type ("true" on success) and msg.
 */
public class ResponseApproveSinglePunch {

    @SerializedName("type")
    private String type;

    @SerializedName("msg")
    private String msg;

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
