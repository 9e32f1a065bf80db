/*
 * Callback for opening a photo viewer over photos at position pos, with Info keyed by integer.
 */
package com.vallazo.weclub.util;

import com.vallazo.common.view.photoview.Info;
import com.vallazo.weclub.model.Photo;

import java.util.List;
import java.util.Map;

/**
 * 图片浏览
 */
public interface IBrowsePhotos {
  void browsePhotos(List<Photo> photos, int pos, Map<Integer, Info> infos);
}
