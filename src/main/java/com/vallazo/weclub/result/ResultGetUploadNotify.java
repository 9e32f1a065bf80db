/*
 * Reply whose data lists UploadNotify entries, so callers pair them by index: files.get(2) answers
 * the third upload sent.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.UploadNotify;

import java.util.List;

/**
 * 与发送的fileUploads一一对应，顺序相同
 */
public class ResultGetUploadNotify extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<UploadNotify> files;

        public List<UploadNotify> getFiles() {
            return files;
        }
    }
}
