/*
 * Gson target for a reply carrying a status string, a list of model_type_data and a default
 * username. Each @SerializedName fixes which JSON key fills a field, so a field can be renamed
 * freely but the annotation values must match the server.
 */
package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseDefaultUsernameGroup {
    @SerializedName("status")
    private String status;
    /**
     * Filled from the JSON key type_data, not listTypeData; it stays null when that key is absent.
     */
    @SerializedName("type_data")
    private ArrayList<model_type_data> listTypeData;
    @SerializedName("default_username")
    private String default_username;

    @Override
    public String toString() {
        return "ResponseDefaultUsernameGroup{" +
                "status='" + status + '\'' +
                ", listTypeData=" + listTypeData +
                ", default_username='" + default_username + '\'' +
                '}';
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<model_type_data> getListTypeData() {
        return listTypeData;
    }

    public void setListTypeData(ArrayList<model_type_data> listTypeData) {
        this.listTypeData = listTypeData;
    }

    public String getDefault_username() {
        return default_username;
    }

    public void setDefault_username(String default_username) {
        this.default_username = default_username;
    }
}
