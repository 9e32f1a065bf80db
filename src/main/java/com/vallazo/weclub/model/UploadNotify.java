/*
 * Read-only upload data. fileUploadId identifies the upload, and url is what Photo(UploadNotify)
 * copies into both its url and its thumbnailUrl.
 */
package com.vallazo.weclub.model;

/**
 * UPLOAD_NOTIFY返回的上传信息：文件要上传到endPoint下的bucketName/objectKey
 */
public class UploadNotify {
    private String fileUploadId;
    private String url;
    private String endPoint;
    private String bucketName;
    private String objectKey;

    public String getFileUploadId() {
        return fileUploadId;
    }

    public String getUrl() {
        return url;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }
}
