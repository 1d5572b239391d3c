/*
 * Gson target bundling a status string with three lookup lists: priorities, classifications and a
 * third list read from list_arr. Each list is kept in its own typed ArrayList.
 */
package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponsePrioirtyListClassification {
    @SerializedName("status")
    private String status;
    /**
     * The singular JSON key priority feeds this list of model_priority.
     */
    @SerializedName("priority")
    private ArrayList<model_priority> listPriority;
    /**
     * The JSON key classification fills model_classification entries; a missing key leaves the
     * field null rather than an empty list.
     */
    @SerializedName("classification")
    private ArrayList<model_classification> listClassification;
    /**
     * The key list_arr maps to listList. Renaming the field is harmless, but changing the
     * annotation value breaks the mapping.
     */
    @SerializedName("list_arr")
    private ArrayList<model_list> listList;

    @Override
    public String toString() {
        return "ResponsePrioirtyListClassification{" +
                "status='" + status + '\'' +
                ", listPriority=" + listPriority +
                ", listClassification=" + listClassification +
                ", listList=" + listList +
                '}';
    }

    public ArrayList<model_priority> getListPriority() {
        return listPriority;
    }

    public void setListPriority(ArrayList<model_priority> listPriority) {
        this.listPriority = listPriority;
    }

    public ArrayList<model_classification> getListClassification() {
        return listClassification;
    }

    public void setListClassification(ArrayList<model_classification> listClassification) {
        this.listClassification = listClassification;
    }

    public ArrayList<model_list> getListList() {
        return listList;
    }

    public void setListList(ArrayList<model_list> listList) {
        this.listList = listList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
