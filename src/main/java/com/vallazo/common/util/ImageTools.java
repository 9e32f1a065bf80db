/*
 * Helpers for photo files: down-sampling on decode, JPEG saving and clearing a folder.
 */
package com.vallazo.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存工具
 */
public class ImageTools {

    /**
     * 压缩后图片的最长边(像素)
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 删除文件夹中的临时图片
     */
    public static void deleteAllPhoto(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles is null when dir is missing or not a folder, so nothing happens then.
        if (files == null)
            return;
        for (File f : files) {
            // Subfolders and their contents are left alone.
            if (f.isFile())
                f.delete();
        }
    }

    /**
     * 按比例缩小解码图片, 最长边不超过 MAX_SIDE; 无法解码时返回 null
     */
    public static Bitmap compressImageBySrc(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight, which are -1 for an undecodable file, so
        // sample then stays 1.
        BitmapFactory.decodeFile(path, opts);
        int side = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        // Doubles until the longest side fits: 4000 x 3000 gives 4000, 2000, then 1000, so sample
        // 4 and about 1000 x 750.
        while (side / sample > MAX_SIDE)
            sample *= 2;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 把图片以JPEG保存为 dir/fileName
     */
    public static void savePhotoToSDCard(Bitmap bitmap, String dir, String fileName) {
        new File(dir).mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            // Quality 80; an existing file of that name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
