/*
 * Decodes local image files into downsampled bitmaps for thumbnails. loadNativeImage returns a
 * cached bitmap at once. On a miss it returns null and queues a decode on a two-thread pool. The
 * decode reads the image bounds, picks a sample size, caches the bitmap by path and posts the
 * callback to the main thread. One shared instance holds the cache, pool and handler.
 */
package com.telnonix.ui.pickImg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按需要的尺寸采样解码，内存缓存，后台线程加载，回调在主线程
 */
public class NativeImageLoader {

    private static final NativeImageLoader mInstance = new NativeImageLoader();
    /**
     * Entries are keyed by path only, so one path requested at two sizes shares a single entry.
     */
    private final LruCache<String, Bitmap> mMemoryCache;
    private final ExecutorService mImageThreadPool = Executors.newFixedThreadPool(2);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private NativeImageLoader() {
        //用最大内存的1/8做缓存
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Capacity and sizeOf are both in KB. For example, a 262144 KB heap gives 262144 / 8 =
        // 32768 KB of cache.
        mMemoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts the bitmap's pixel bytes in KB, the same unit as the capacity.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static NativeImageLoader getInstance() {
        return mInstance;
    }

    /**
     * 加载本地图片：缓存里有就直接返回，没有就返回null并在后台加载，加载好后回调
     *
     * @param path     图片路径
     * @param mPoint   需要的尺寸（宽、高，px），0表示不压缩
     * @param callBack 回调
     */
    public Bitmap loadNativeImage(final String path, final Point mPoint, final NativeImageCallBack callBack) {
        Bitmap bitmap = mMemoryCache.get(path);
        if (bitmap == null) {
            // Each miss queues its own decode, even when the same path is already loading.
            mImageThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap mBitmap = decodeThumbBitmapForFile(path, mPoint.x, mPoint.y);
                    // Failed decodes are not cached, so a later request for that path tries again.
                    if (mBitmap != null) {
                        mMemoryCache.put(path, mBitmap);
                    }
                    // The callback always runs on the main thread, with a null bitmap when the
                    // decode failed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onImageLoader(mBitmap, path);
                        }
                    });
                }
            });
        }
        // Null means a load was queued and the result will arrive through callBack.
        return bitmap;
    }

    private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills in only outWidth and outHeight. The second pass decodes the pixels
        // using the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeScale(options, viewWidth, viewHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Uses the rounded smaller of the width and height ratios, at least 1. For 4000x3000 into
     * 180x180: round(22.2) = 22 and round(16.7) = 17, so the result is 17. A requested size of 0
     * or less keeps 1, which means no downsampling.
     */
    private int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
        int inSampleSize = 1;
        if (viewWidth <= 0 || viewHeight <= 0) {
            return inSampleSize;
        }
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
            int widthScale = Math.round((float) bitmapWidth / (float) viewWidth);
            int heightScale = Math.round((float) bitmapHeight / (float) viewHeight);
            inSampleSize = Math.max(1, Math.min(widthScale, heightScale));
        }
        return inSampleSize;
    }

    /**
     * 加载完成的回调
     */
    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }
}
