/*
 * A request item for one upload: file name, privacy flag, width and height. There are no getters;
 * the constructor sets all four fields and nothing here changes them afterwards.
 */
package com.vallazo.weclub.model;

/**
 * 待上传的图片文件，随UPLOAD_NOTIFY以fileUploads发送
 */
public class FileUpload {
    private String fileName;
    private boolean isPrivate;
    private int width;
    private int height;

    public FileUpload(String fileName, boolean isPrivate, int width, int height) {
        this.fileName = fileName;
        this.isPrivate = isPrivate;
        this.width = width;
        this.height = height;
    }
}
