/*
 * Gson maps the middle level of the assignee tree. An entry sits in a model_user's "sub_user" list
 * and holds its own model_user_sub_sub entries under "sub_sub_user".
 */
package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A second-level assignee: display name, user name, and the users under "sub_sub_user".
 */
public class model_user_sub {

    @SerializedName("name")
    private String name;

    @SerializedName("uname")
    private String uname;

    /**
     * Null when the entry has no "sub_sub_user" key, because Gson leaves absent fields unset.
     */
    @SerializedName("sub_sub_user")
    private ArrayList<model_user_sub_sub> listUserSubSub;

    public String getName() {
        return name;
    }

    public String getUname() {
        return uname;
    }

    /**
     * As at the top level, only uname can be changed after parsing.
     */
    public void setUname(String uname) {
        this.uname = uname;
    }

    public ArrayList<model_user_sub_sub> getListUserSubSub() {
        return listUserSubSub;
    }
}
