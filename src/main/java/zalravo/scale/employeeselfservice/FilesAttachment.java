package zalravo.scale.employeeselfservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file picked for upload: its name, its size as display text, and its path on the device.
 * Parcelable so a list of them can travel in an Intent.
 */
public class FilesAttachment implements Parcelable {

    private final String filename;
    private final String filesize;
    private final String location;

    public FilesAttachment(String filename, String filesize, String location) {
        this.filename = filename;
        this.filesize = filesize;
        this.location = location;
    }

    protected FilesAttachment(Parcel in) {
        filename = in.readString();
        filesize = in.readString();
        location = in.readString();
    }

    public static final Creator<FilesAttachment> CREATOR = new Creator<FilesAttachment>() {
        @Override
        public FilesAttachment createFromParcel(Parcel in) {
            return new FilesAttachment(in);
        }

        @Override
        public FilesAttachment[] newArray(int size) {
            return new FilesAttachment[size];
        }
    };

    public String getFilename() {
        return filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeString(filesize);
        dest.writeString(location);
    }
}
