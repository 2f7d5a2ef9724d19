/*
 * Loads a URL's bytes and decodes them to a Bitmap off the main thread, reporting through
 * PPCore.submit so the callback runs on the main looper. A file under Cache's root is read first;
 * on a miss the bytes are downloaded with RequestProcessor's timeout and, once they decode,
 * written to that file. The executor is shared static state, so getImage and resetExecutor are
 * synchronized and no load is submitted while the executor is being replaced.
 */
package com.brareno.core.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.util.Cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Loads images over HTTP on its own executor, kept in files under Cache's root when there is one. */
public class ImageGetter {
    /**
     * At most three loads run at once, on daemon threads from PPCore.THREADS; the rest wait in the
     * queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3, PPCore.THREADS);

    public static synchronized Future<?> getImage(final String url, ApiCallbackAdapter<Bitmap> cb) {
        return PPCore.submit(cb, executor, new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                File root = Cache.getExtStoreRoot();
                File file = root == null ? null : new File(root, "images/" + url.replaceAll("[^\\w.-]", "_"));
                boolean cached = file != null && file.isFile();
                byte[] data;
                if (cached) {
                    data = read(new FileInputStream(file));
                } else {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(RequestProcessor.timeout());
                    c.setReadTimeout(RequestProcessor.timeout());
                    data = read(c.getInputStream());
                }
                // decodeByteArray returns null for bytes it cannot decode. That case fails with
                // RequestFailException before the cache write below, so such bytes are never
                // stored.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    throw new RequestFailException();
                }
                // Only fresh downloads are written, and only when the images folder exists or can
                // be made. A failed write still returns the bitmap.
                if (file != null && !cached && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                    } catch (IOException ignored) {
                        // the image is loaded anyway
                    }
                }
                return bitmap;
            }
        });
    }

    /** Drops pending loads: their handles end cancelled, with no callback. */
    public static synchronized void resetExecutor() {
        // shutdownNow returns the queued tasks, which are the FutureTasks from PPCore.submit.
        // Cancelling each one makes its done() return early, so no callback is posted for it.
        for (Runnable pending : executor.shutdownNow()) {
            ((Future<?>) pending).cancel(false);
        }
        // New loads go to a fresh pool of the same shape.
        executor = Executors.newFixedThreadPool(3, PPCore.THREADS);
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads in 8 KB chunks until read signals the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed whether the read succeeds or throws, for both file and HTTP
            // sources.
            in.close();
        }
    }
}
