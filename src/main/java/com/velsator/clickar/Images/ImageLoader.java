/*
 * Loads an image URL into an ImageView at about requiredSize pixels. A hit in the shared memory
 * cache is shown at once. Otherwise one of three shared workers downloads the file to the file
 * cache if absent, decodes it with power-of-two subsampling, caches the bitmap and posts it to the
 * main thread. views remembers each view's latest URL, so a late result for a reused view is
 * dropped.
 */
package com.velsator.clickar.Images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.velsator.clickar.Utils.Utils;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures off the UI thread into ImageViews, scaled down to about requiredSize px, through
 * a memory cache and a file cache in the app's cache dir. A failed load leaves the view as it was.
 */
public class ImageLoader {

    /**
     * A 16 MiB budget measured in bitmap bytes and shared by all loaders.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;
    private final int requiredSize;

    public ImageLoader(Context context, int requiredSize) {
        this.cacheDir = new File(context.getCacheDir(), "images");
        this.requiredSize = requiredSize;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        if (url == null)
            return;
        // Recorded before the cache check, so a pending older load for this view is discarded when
        // it finishes.
        views.put(imageView, url);
        // The key includes the size, as in a.png@200, so each size is cached separately.
        Bitmap cached = memoryCache.get(url + "@" + requiredSize);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null)
                    return;
                memoryCache.put(url + "@" + requiredSize, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view may show another URL by now.
                        if (url.equals(views.get(imageView)))
                            imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        // Named by the URL's hash; Utils.download skips a file that is already there.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            Utils.download(url, file);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            int scale = 1;
            // Halves while both halved sides still reach requiredSize: 1000x800 with 200 gives
            // scale 4, which decodes to 250x200.
            while (bounds.outWidth / scale / 2 >= requiredSize && bounds.outHeight / scale / 2 >= requiredSize)
                scale *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            return BitmapFactory.decodeFile(file.getPath(), options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
