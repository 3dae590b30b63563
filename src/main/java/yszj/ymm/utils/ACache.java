/*
 * Stores one JSON object per key as UTF-8 text in its own file and reads it back. get ensures the
 * directory exists and returns a new instance each time; put writes the whole object, replacing
 * any earlier file for the key, and getAsJSONObject parses it again. Every I/O or parse error is
 * printed and swallowed, so a failed write is silent and a failed read returns null.
 */
package yszj.ymm.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small disk cache: one file per key under the app's cache directory ("ACache"). Used to show the
 * last server reply of a screen when offline.
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    public void put(String key, JSONObject value) {
        // The file name is the key's hashCode in decimal: key "a" maps to file "97", and negative
        // hash codes give names starting with '-'.
        File file = new File(cacheDir, String.valueOf(key.hashCode()));
        // Checked again because the folder can be gone since get:
        // DataCleanManage.cleanApplicationData deletes everything under the cache directory, this
        // folder included.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * @return the cached object, or null when nothing (readable) is cached under the key
     */
    public JSONObject getAsJSONObject(String key) {
        File file = new File(cacheDir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length, and read is looped because one call may
            // return fewer bytes; if the file ends early, only the bytes read are parsed.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            // An empty or truncated file fails to parse here, and the catch turns that into null.
            return new JSONObject(new String(data, 0, off, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
