package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a ticket attachment list: status and the files under "data".
 */
public class ResponseCheckAttachments {

    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private ArrayList<model_attachments> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<model_attachments> getData() {
        return data;
    }
}
