/*
 * Gson target holding four string fields read from the keys main_user, sub_user, dl_date and
 * status, with getters, setters and a toString for logging.
 */
package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

public class ResponseGroupPresets {
    @SerializedName("main_user")
    private String main_user;

    @SerializedName("sub_user")
    private String sub_user;

    /**
     * Kept as raw text with no date parsing here, so callers must convert it themselves.
     */
    @SerializedName("dl_date")
    private String dl_date;

    /**
     * A string, not a boolean, so any check against it has to compare text.
     */
    @SerializedName("status")
    private String status;

    /**
     * Prints status first, even though it is declared last.
     */
    @Override
    public String toString() {
        return "ResponseGroupPresets{" +
                "status='" + status + '\'' +
                ", main_user='" + main_user + '\'' +
                ", sub_user='" + sub_user + '\'' +
                ", dl_date='" + dl_date + '\'' +
                '}';
    }

    public String getMain_user() {
        return main_user;
    }

    public void setMain_user(String main_user) {
        this.main_user = main_user;
    }

    public String getSub_user() {
        return sub_user;
    }

    public void setSub_user(String sub_user) {
        this.sub_user = sub_user;
    }

    public String getDl_date() {
        return dl_date;
    }

    public void setDl_date(String dl_date) {
        this.dl_date = dl_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
