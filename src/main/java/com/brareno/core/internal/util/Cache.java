/*
 * Locates the brareno folder on external storage, which ImageGetter uses for its image files.
 */
package com.brareno.core.internal.util;

import android.os.Environment;

import java.io.File;

/** The SDK's folder on external storage, looked up lazily. */
public class Cache {
    private static File root;

    /** Null while external storage isn't mounted. */
    public static synchronized File getExtStoreRoot() {
        // The lookup is retried on each call while storage is unmounted. Once found, the folder is
        // kept until resetExtStoreRoot.
        if (root == null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = new File(Environment.getExternalStorageDirectory(), "brareno");
        }
        return root;
    }

    /**
     * The next getExtStoreRoot checks the storage state again.
     */
    public static synchronized void resetExtStoreRoot() {
        root = null;
    }
}
