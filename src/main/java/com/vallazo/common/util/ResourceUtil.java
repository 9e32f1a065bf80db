/*
 * Reads and copies asset files and empties folders; both asset methods stream through copy, which
 * reads 8 KB at a time and closes both streams when done, even after an error.
 */
package com.vallazo.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * assets 与本地文件工具
 */
public class ResourceUtil {

    /**
     * 读取 assets 中文本文件的全部内容(UTF-8); 读取失败返回 null
     */
    public static String getFromAssets(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole asset is held in memory before decoding, so this suits small text files.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除文件夹中的所有文件和子文件夹, 文件夹本身保留
     */
    public static void delAllFile(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isDirectory())
                delAllFile(f.getPath());
            f.delete();
        }
    }

    /**
     * 把 assets 中的文件复制到 destDir, 文件名不变
     */
    public static void copyFromAsset2SDCard(Context context, String assetName, String destDir) throws IOException {
        new File(destDir).mkdirs();
        // The asset name becomes the file name inside destDir, and an existing file is
        // overwritten.
        copy(context.getAssets().open(assetName), new FileOutputStream(new File(destDir, assetName)));
    }

    /**
     * 复制后关闭两个流
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
        } finally {
            in.close();
            out.close();
        }
    }
}
