/*
 * Gson target for a file upload reply, holding the returned status, file name, path and two ids,
 * all as strings.
 */
package zalravo.scale.employeeselfservice.responses;

import com.google.gson.annotations.SerializedName;

public class ResponseUploadFile {

    @SerializedName("status")
    private String status;
    @SerializedName("filename")
    private String filename;
    /**
     * Filled from the JSON key file_path, though the field and its getter use the name file_url.
     */
    @SerializedName("file_path")
    private String file_url;
    /**
     * temp_img_id and file_id are separate keys, so one reply can set both, either or neither.
     */
    @SerializedName("temp_img_id")
    private String temp_img_id;
    @SerializedName("file_id")
    private String file_id;

    /**
     * Prints this field under its Java name file_url, not under the JSON key.
     */
    @Override
    public String toString() {
        return "ResponseUploadFile{" +
                "status='" + status + '\'' +
                ", filename='" + filename + '\'' +
                ", file_url='" + file_url + '\'' +
                ", temp_img_id='" + temp_img_id + '\'' +
                ", file_id='" + file_id + '\'' +
                '}';
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getTemp_img_id() {
        return temp_img_id;
    }

    public void setTemp_img_id(String temp_img_id) {
        this.temp_img_id = temp_img_id;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }
}
