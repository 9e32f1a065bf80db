/*
 * Loads local image files off the main thread and shows them in an ImageView. loadImage first
 * checks an in-memory LRU cache keyed by path; on a miss it shows a placeholder and hands decoding
 * to a pool of two threads. decode picks a power-of-two sample size against the screen size
 * divided by smallRate, the result is cached, and the view is set on the main thread only if its
 * tag still matches.
 */
package com.vallazo.weclub.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.vallazo.weclub.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步加载本地图片：按屏幕尺寸/smallRate 缩小解码，内存缓存，
 * 只有 ImageView 的 tag 仍是该路径时才显示（列表项会被复用）
 */
public class SDCardImageLoader {

    /**
     * Keyed by path alone, so loading the same file with another smallRate reuses whichever scale
     * was decoded first.
     */
    private final LruCache<String, Bitmap> imageCache;
    // 守护线程：解码任务不阻止进程退出
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SDCardImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int screenWidth;
    private final int screenHeight;

    public SDCardImageLoader(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // 使用最大可用内存的 1/8 作为缓存
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        imageCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Measures entries in bytes, so the budget is a byte count; with a 256 MB heap
                // limit the cache holds 32 MB, about eight 1000x1000 ARGB_8888 bitmaps of 4 MB
                // each.
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * @param smallRate 缩小倍数：目标尺寸为屏幕宽高除以它
     * @param filePath  本地文件路径，调用前已设为 imageView 的 tag
     */
    public void loadImage(final int smallRate, final String filePath, final ImageView imageView) {
        Bitmap bitmap = imageCache.get(filePath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.mipmap.bg_default_image);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = decode(filePath, smallRate);
                // BitmapFactory returns null for a missing or undecodable file; the placeholder
                // then stays and nothing is cached, so a later call retries.
                if (decoded == null) {
                    return;
                }
                imageCache.put(filePath, decoded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filePath.equals(imageView.getTag())) {
                            imageView.setImageBitmap(decoded);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String filePath, int smallRate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int reqWidth = Math.max(1, screenWidth / smallRate);
        int reqHeight = Math.max(1, screenHeight / smallRate);
        int sampleSize = 1;
        // Doubles while the next halving still meets both targets. Example: a 4000x3000 file, a
        // 1080x1920 screen and smallRate 4 give targets 270x480; 2 gives 2000x1500, 4 gives
        // 1000x750, 8 would give height 375, below 480, so 4 is used.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
