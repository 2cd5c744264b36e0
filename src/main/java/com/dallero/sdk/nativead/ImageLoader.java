package com.dallero.sdk.nativead;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

/**
 * Loads ad images through a cache, at most one download in flight per cache key.
 */
class ImageLoader {
  private com.dallero.sdk.nativead.core.cache.ImageCache cache;

  ImageLoader(com.dallero.sdk.nativead.core.cache.ImageCache cache) {
    this.cache = cache;
  }

  private HashMap<String, String> pendingDownloads = new HashMap<>();

  private String bannerKey;
  private String iconKey;
  private String marketKey;

  /**
   * Must run before any load call, since download builds keys from these fields. The banner key is
   * left ending in "-" so loadBanner can append the ratio.
   */
  void initKeys(int adId) {
    this.iconKey = "ic" + adId + "-1";
    this.bannerKey = "bn" + adId + "-" ;
    this.marketKey = "mk-";
  }

  void loadBanner(AspectRatio ratio, String urlString, com.dallero.sdk.nativead.hA.BitmapCallback callback) {
    // The suffix is added only once; a later call with a different ratio reuses the first ratio's
    // key.
    if (bannerKey.endsWith("-")) {
      // Ordinal plus one, so for ad 7 with the second ratio the key becomes "bn7-2".
      bannerKey += ratio.ordinal() + 1;
    }
    download(ImageType.BANNER, callback, urlString);
  }

  void loadIcon(String urlString, com.dallero.sdk.nativead.hA.BitmapCallback callback) {
    download(ImageType.ICON, callback, urlString);
  }

  void loadMarket(String urlString, com.dallero.sdk.nativead.hA.BitmapCallback callback) {
    // Takes the file name between the last "/" and the last ".", so ".../a/logo.png" gives "logo".
    // Throws if the URL has no "." after its last "/".
    String name = urlString.substring(urlString.lastIndexOf("/") + 1, urlString.lastIndexOf("."));
    // Appends on every call, so a second market load builds a key from both names.
    marketKey += name;
    download(ImageType.MARKET, callback, urlString);
  }

  private void download(final ImageType imageType, final com.dallero.sdk.nativead.hA.BitmapCallback callback, final String urlString) {
    final String key = imageType == ImageType.ICON ? iconKey :
            (imageType == ImageType.BANNER) ? bannerKey : marketKey;
    // A second request for a key already in flight is dropped, and its callback never fires.
    if (pendingDownloads.get(key) != null) {
      com.dallero.sdk.nativead.logger.Logger.logDebug("Download " + key + " is In Progress");
      return;
    }
    pendingDownloads.put(key, key);
    com.dallero.sdk.nativead.logger.Logger.logDebug("Download " + key + " Added");
    // The key is marked pending before the cache check and cleared on a hit, so the pending set
    // holds only network fetches.
    boolean fromCache = checkCache(imageType, callback);
    if (fromCache) {
      pendingDownloads.remove(key);
      return;
    }
    String extension = "";
    // A dot at index 0 or none at all leaves the extension empty.
    if (urlString.lastIndexOf(".") > 0) {
      extension = urlString.substring(urlString.lastIndexOf(".") + 1);
    }
    final String finalExtension = extension;
    fetchBitmap(urlString, new com.dallero.sdk.nativead.hA.BitmapCallback() {
      @Override
      public void onBitmapLoaded(Bitmap bitmap) {
        // Clears pending before saving, and runs even when the bitmap is null, which is then
        // passed to save and the callback.
        pendingDownloads.remove(key);
        ImageLoader.this.cache.save(key, bitmap, imageType, finalExtension);
        callback.onBitmapLoaded(bitmap);
      }
    });
  }

  /**
   * On a hit the callback runs right away, on the calling thread, before download returns.
   */
  private boolean checkCache(ImageType type, com.dallero.sdk.nativead.hA.BitmapCallback callback) {
    String key = (type == ImageType.ICON) ? iconKey :
            (type == ImageType.BANNER) ? bannerKey : marketKey;
    Bitmap cachedBitmap = cache.get(key);
    if (cachedBitmap != null) {
      com.dallero.sdk.nativead.logger.Logger.logDebug("Download, IMAGE " + key + " FROM CACHE:" + type.name(), Log.WARN);
      callback.onBitmapLoaded(cachedBitmap);
      return true;
    } else {
      com.dallero.sdk.nativead.logger.Logger.logDebug("Download, IMAGE " + key + " FROM SERVER:" + type.name(), Log.DEBUG);
      return false;
    }
  }

  private void fetchBitmap(final String urlString, final com.dallero.sdk.nativead.hA.BitmapCallback callback) {
    com.dallero.sdk.nativead.hA.AdRequests.downloadImage(urlString, new com.dallero.sdk.nativead.hA.BitmapCallback() {
      @Override
      public void onBitmapLoaded(Bitmap bitmap) {
        com.dallero.sdk.nativead.logger.Logger.logDebug("Download (" + urlString + ") complete, result is " + (bitmap == null ? "NULL" : "NOT NULL"));
        callback.onBitmapLoaded(bitmap);
      }
    });
  }
}
