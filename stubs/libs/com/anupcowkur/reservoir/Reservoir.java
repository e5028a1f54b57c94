/*
 * Stand-in for the Reservoir library (not served by any registry): a small persistent key-value
 * store of Gson JSON files in the app's cache folder. Only the members the app calls.
 */
package com.anupcowkur.reservoir;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Reservoir {
    private static final Gson GSON = new Gson();
    private static File sDir;

    public static synchronized void init(Context context, long maxSize) throws IOException {
        sDir = new File(context.getCacheDir(), "reservoir");
        if (!sDir.isDirectory() && !sDir.mkdirs()) {
            throw new IOException("cannot create " + sDir);
        }
    }

    private static File file(String key) {
        if (sDir == null) {
            throw new IllegalStateException("Reservoir.init was not called");
        }
        return new File(sDir, Integer.toHexString(key.hashCode()) + "-" + key.replaceAll("[^A-Za-z0-9_]", "_"));
    }

    public static synchronized boolean contains(String key) {
        return file(key).exists();
    }

    public static synchronized void put(String key, Object object) throws IOException {
        Files.write(file(key).toPath(), GSON.toJson(object).getBytes(StandardCharsets.UTF_8));
    }

    public static synchronized <T> T get(String key, Type type) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8), type);
    }
}
