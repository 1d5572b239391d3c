/*
 * Gson target for the ticket fetch used by both ticket fragments. They test status against "true"
 * and copy the data array into their adapter list, or show msg otherwise.
 */
package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseOngoingTickets {
    @SerializedName("status")
    private String status;

    @SerializedName("msg")
    private String msg;

    /**
     * Read from the JSON key data; each element becomes a model_tickets_ongoing, and the fragments
     * addAll these into their own list.
     */
    @SerializedName("data")
    private ArrayList<model_tickets_ongoing> listOngoing;

    /**
     * The fragments log the whole body through this, and it in turn prints each ticket's own
     * toString.
     */
    @Override
    public String toString() {
        return "ResponseOngoingTickets{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", listOngoing=" + listOngoing +
                '}';
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<model_tickets_ongoing> getListOngoing() {
        return listOngoing;
    }

    public void setListOngoing(ArrayList<model_tickets_ongoing> listOngoing) {
        this.listOngoing = listOngoing;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
