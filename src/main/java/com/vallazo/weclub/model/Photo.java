/*
 * An image entry that can come from the server, from a single URL or from a finished upload, and
 * it travels in a Parcel. Its four fields are parcelled in the order url, thumbnailUrl,
 * fileUploadId, ratio. The protected constructor must read them back in that order, or the strings
 * and the float land in the wrong fields.
 */
package com.vallazo.weclub.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片，ratio为高宽比；url为"image_add_url"的是添加图片的占位项
 */
public class Photo implements Parcelable {
    private String url;
    private String thumbnailUrl;
    private String fileUploadId;
    private float ratio;

    public Photo() {
    }

    /**
     * Only url is set; thumbnailUrl and fileUploadId stay null and ratio stays 0.
     */
    public Photo(String url) {
        this.url = url;
    }

    /**
     * Built from an upload result. The uploaded URL serves as both the full image and the
     * thumbnail, and fileUploadId keeps the link to the upload. ratio stays 0 because no size is
     * known here.
     */
    public Photo(UploadNotify notify) {
        url = notify.getUrl();
        thumbnailUrl = notify.getUrl();
        fileUploadId = notify.getFileUploadId();
    }

    protected Photo(Parcel in) {
        url = in.readString();
        thumbnailUrl = in.readString();
        fileUploadId = in.readString();
        ratio = in.readFloat();
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getFileUploadId() {
        return fileUploadId;
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
        dest.writeString(fileUploadId);
        dest.writeFloat(ratio);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
