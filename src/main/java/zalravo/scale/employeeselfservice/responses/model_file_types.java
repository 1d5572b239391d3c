package zalravo.scale.employeeselfservice.responses;

import android.graphics.Bitmap;

/**
 * A file attached to a ticket being raised (held locally, not read from JSON). fileType is "url",
 * "img" or "docs"; bitmap is the preview of an image and null otherwise.
 */
public class model_file_types {

    private String fileType;
    private String fileName;
    private String filePath;
    private String fileSize;
    private String file_id;
    private String temp_img_id;
    private Bitmap bitmap;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setTemp_img_id(String temp_img_id) {
        this.temp_img_id = temp_img_id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
