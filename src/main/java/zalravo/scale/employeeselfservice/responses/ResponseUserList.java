/*
 * Gson target for a user list reply: a status string and the data array parsed into model_user
 * objects.
 */
package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseUserList {

    @SerializedName("status")
    private String status;

    /**
     * The JSON key is data, the same key ResponseOngoingTickets reads for tickets; in this reply
     * it has to hold user objects.
     */
    @SerializedName("data")
    private ArrayList<model_user> listMainUser;

    @Override
    public String toString() {
        return "ResponseUserList{" +
                "status='" + status + '\'' +
                ", listMainUser=" + listMainUser +
                '}';
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<model_user> getListMainUser() {
        return listMainUser;
    }

    public void setListMainUser(ArrayList<model_user> listMainUser) {
        this.listMainUser = listMainUser;
    }
}
