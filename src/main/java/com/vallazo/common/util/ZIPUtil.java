/*
 * Streams a zip archive entry by entry into a folder.
 */
package com.vallazo.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具
 */
public class ZIPUtil {

    /**
     * 把 zipPath 解压到 outDir, 保留其中的目录结构
     */
    public static void UnZipFolder(String zipPath, String outDir) throws Exception {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            // One buffer serves all entries.
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File f = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Creates the parent folders too, since a file entry may come before or without
                // its directory entry.
                f.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(f);
                int n;
                // read returns -1 at the end of the current entry, not the archive, so this copies
                // one file.
                while ((n = in.read(buf)) != -1)
                    out.write(buf, 0, n);
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
