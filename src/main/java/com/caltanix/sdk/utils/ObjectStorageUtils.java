/*
 * Reads back one Java-serialized object from an app-private file, closing the stream by
 * try-with-resources whether reading succeeds or throws; a missing file throws
 * FileNotFoundException.
 */
package com.caltanix.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;

public class ObjectStorageUtils {
    /**
     * Reads one serialized object from the app's private file of that name.
     */
    public static Object readState(Context context, String name) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            return in.readObject();
        }
    }
}
