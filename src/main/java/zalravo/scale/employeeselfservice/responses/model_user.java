/*
 * Gson maps one top-level assignee from a reply: display name, user name, and the second-level
 * users under "sub_user". Each of those entries holds its own "sub_sub_user" list, which makes a
 * three-level tree.
 */
package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A top-level assignee: display name, user name, and the sub users under "sub_user".
 */
public class model_user {

    @SerializedName("name")
    private String name;

    @SerializedName("uname")
    private String uname;

    /**
     * Null when the reply has no "sub_user" key, because Gson leaves absent fields unset.
     */
    @SerializedName("sub_user")
    private ArrayList<model_user_sub> listUserSub;

    public String getName() {
        return name;
    }

    public String getUname() {
        return uname;
    }

    /**
     * uname is the only field with a setter; name and the sub list come only from the parsed JSON.
     */
    public void setUname(String uname) {
        this.uname = uname;
    }

    public ArrayList<model_user_sub> getListUserSub() {
        return listUserSub;
    }
}
