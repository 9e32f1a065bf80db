/*
 * Reply whose data wraps a list of Photo items; status checks such as isSuccess come from Result.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.Photo;

import java.util.List;

public class ResultGetUserPhotoList extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Photo> photos;

        public List<Photo> getPhotos() {
            return photos;
        }
    }
}
