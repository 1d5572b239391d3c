// Stand-in for the file picker library's Configurations: the real library is not served by any
// registry here. This plain version keeps only what FilePickerActivity uses (permission check,
// suffixes, skipping empty files). The picker lists plain files by suffix, so the image, video,
// audio, capture and show-files options are accepted and not used.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

public class Configurations implements Parcelable {
    final boolean checkPermission;
    final boolean skipZeroSizeFiles;
    final String[] suffixes;

    Configurations(boolean checkPermission, boolean skipZeroSizeFiles, String[] suffixes) {
        this.checkPermission = checkPermission;
        this.skipZeroSizeFiles = skipZeroSizeFiles;
        this.suffixes = suffixes;
    }

    public boolean isCheckPermission() {
        return checkPermission;
    }

    public boolean isSkipZeroSizeFiles() {
        return skipZeroSizeFiles;
    }

    public String[] getSuffixes() {
        return suffixes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(checkPermission ? 1 : 0);
        dest.writeInt(skipZeroSizeFiles ? 1 : 0);
        dest.writeStringArray(suffixes);
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in.readInt() == 1, in.readInt() == 1, in.createStringArray());
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public static class Builder {
        private boolean checkPermission;
        private boolean skipZeroSizeFiles;
        /**
         * With no suffixes set, hasSuffix matches nothing and the stub lists no files, whereas the
         * library's Builder shows images and videos by default.
         */
        private String[] suffixes = new String[0];

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            return this;
        }

        public Builder enableImageCapture(boolean enableImageCapture) {
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            return this;
        }

        public Builder setSuffixes(String... suffixes) {
            this.suffixes = suffixes;
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            this.skipZeroSizeFiles = skipZeroSizeFiles;
            return this;
        }

        public Configurations build() {
            return new Configurations(checkPermission, skipZeroSizeFiles, suffixes);
        }
    }
}
