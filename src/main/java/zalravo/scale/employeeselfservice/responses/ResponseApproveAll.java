package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an approve-all reply. type tells whether the approval went through ("1" for leaves,
 * "success" for official duties); msg is shown.
 */
public class ResponseApproveAll {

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
