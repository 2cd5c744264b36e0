package com.dallero.sdk.nativead.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dallero.sdk.nativead.ImageType;
import com.dallero.sdk.nativead.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Ad images on disk, one file per cache key in the app's cache folder.
 */
public class ImageCache {
    private final File dir;

    public ImageCache(Context context) {
        dir = new File(context.getCacheDir(), "tpg_ntv_img");
    }

    /** The cached bitmap, or null when the key has none. */
    public Bitmap get(String key) {
        File file = new File(dir, key);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * Writes the bitmap in the format its extension names (jpg/jpeg, webp, else png); a null
     * bitmap is not cached.
     */
    public void save(String key, Bitmap bitmap, ImageType type, String ext) {
        if (bitmap == null || (!dir.isDirectory() && !dir.mkdirs()))
            return;
        Bitmap.CompressFormat format = "jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)
                ? Bitmap.CompressFormat.JPEG
                : "webp".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Logger.log("Cache " + type + " " + key + ": " + e, 5);
        }
    }
}
