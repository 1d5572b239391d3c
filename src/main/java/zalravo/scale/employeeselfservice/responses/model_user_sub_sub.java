package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A third-level assignee: display name and user name.
 */
public class model_user_sub_sub {

    @SerializedName("name")
    private String name;

    @SerializedName("uname")
    private String uname;

    public String getName() {
        return name;
    }

    public String getUname() {
        return uname;
    }
}
