package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

/**
 * One ticket attachment; file_path is an absolute URL.
 */
public class model_attachments {

    @SerializedName("file_path")
    private String file_path;

    public String getFile_path() {
        return file_path;
    }
}
