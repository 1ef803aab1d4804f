/*
 * Keeps avatar image bytes in memory keyed by URL, fetches missing ones over HTTP, and persists
 * the map to an encrypted local file. load answers at once with cached bytes or the placeholder
 * and queues a miss; pumpQueue and serveNext drain that queue in arrival order, and each finished
 * request triggers the next. Successful downloads are stored and mark the cache dirty, which save
 * uses to decide whether to rewrite the file through CacheUtils, while restore reads it back
 * during construction. The images and pendingUrls maps are each guarded by locking on the map
 * itself.
 */
package com.talbevan.clicker.storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.talbevan.clicker.callbacks.BytesCallback;

import java.util.concurrent.atomic.AtomicInteger;

public class AvatarCache {
    private static final String PLACEHOLDER = "no_avatar.jpg";

    /**
     * One pending URL per callback: queuing the same callback again replaces its URL and keeps its
     * place in the queue.
     */
    private final ArrayMap<BytesCallback, String> pendingUrls;
    /**
     * Holds the placeholder too, under its file name, so save writes it along with downloaded
     * images.
     */
    private final ArrayMap<String, byte[]> images;
    private final String path;
    /**
     * Set only after a successful download and cleared only after a successful save, so save skips
     * writing when nothing new arrived.
     */
    private boolean dirty;
    /**
     * Requests sent but not yet answered; incremented in startDownload and decremented in each of
     * the three listener outcomes.
     */
    private final AtomicInteger activeRequests;

    public AvatarCache(final String path) {
        this.path = path;
        this.images = new ArrayMap<String, byte[]>(77);
        this.pendingUrls = new ArrayMap<BytesCallback, String>(77);
        activeRequests = new AtomicInteger(0);
        dirty = false;
        // Loading here makes images from earlier runs available before the first load call;
        // restore catches its own errors, so a missing or unreadable file leaves the map empty.
        restore();
    }

    private void enqueue(String url, BytesCallback callback) {
        synchronized (pendingUrls) {
            pendingUrls.put(callback, url);
        }
        // Starts the new entry at once if fewer than two requests are active; otherwise it waits
        // for a running request to finish.
        pumpQueue();
    }

    private void startDownload(final String url, final BytesCallback callback) {
        // Counted before sending so a concurrent pumpQueue sees the slot as taken.
        activeRequests.incrementAndGet();

        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(url);
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                try {
                    final byte[] result = httpResponse.getResult();
                    // An error answer or an empty or null body is not cached and does not call the
                    // callback, so the caller keeps the placeholder it was given in load().
                    if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK && result != null && result.length > 0) {
                        synchronized (images) {
                            images.put(url, result);
                        }
                        dirty = true;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                callback.onData(result);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally so the slot is freed and the queue keeps moving even when storing
                    // or posting the result throws.
                    activeRequests.decrementAndGet();
                    pumpQueue();
                }
            }

            @Override
            public void cancelled() {
                Gdx.app.error("Clicker load image", "canceled");
                // Unlike a success, the placeholder is delivered directly on the listener's thread
                // rather than through postRunnable.
                callback.onData(loadPlaceholder());
                activeRequests.decrementAndGet();
                pumpQueue();
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error("Clicker load image", "error message: " + t.getMessage());
                t.printStackTrace();
                callback.onData(loadPlaceholder());
                activeRequests.decrementAndGet();
                pumpQueue();
            }
        });
    }

    // at most two downloads run at the same time
    private void pumpQueue() {
        if(activeRequests.get() < 2) {
            serveNext();
        }
    }

    private void serveNext() {
        synchronized (pendingUrls) {
            if(pendingUrls.size > 0) {
                // firstKey is the oldest remaining entry because the map keeps insertion order.
                final BytesCallback callback = pendingUrls.firstKey();
                final String url = pendingUrls.get(callback);
                pendingUrls.removeKey(callback);

                // The URL may have been downloaded since it was queued, for example when two
                // callbacks asked for the same URL, so a cache hit is answered without a request.
                final byte[] data = getImage(url);
                if(data != null) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            callback.onData(data);
                        }
                    });
                    // No slot was used, so the next queued entry is tried straight away.
                    pumpQueue();
                } else {
                    startDownload(url, callback);
                }
            }
        }
    }

    /**
     * Reads the internal asset only on first use and then serves it from the map; returns null if
     * the asset does not exist.
     */
    private synchronized byte[] loadPlaceholder() {
        byte[] ph = images.get(PLACEHOLDER);
        if(ph == null) {
            final FileHandle file = Gdx.files.internal(PLACEHOLDER);
            if(file.exists()) {
                ph = file.readBytes();
                synchronized (images) {
                    images.put(PLACEHOLDER, ph);
                }
            }
        }
        return ph;
    }

    public synchronized void save() {
        // Skips the write when nothing changed or there is nothing to store.
        if(!dirty || images.size == 0) return;
        try {
            synchronized (images) {
                final Array<CachedImage> arr = new Array<CachedImage>(images.size);
                for (ObjectMap.Entry<String, byte[]> entry : images.entries()) {
                    arr.add(new CachedImage(entry.key, entry.value));
                }
                final Json json = CacheUtils.createJson();
                // Each entry becomes a Base64 CachedImage, the array is serialized to JSON and
                // encrypted, and the file is overwritten rather than appended to.
                Gdx.files.local(path).writeString(CacheUtils.encryptValue(json.toJson(arr)), false);
                // Reached only after a successful write; if it fails, dirty stays true and the
                // next save tries again.
                dirty = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load(final String url, final BytesCallback callback) {
        byte[] data = getImage(url);
        // An empty array counts as a miss too.
        if(data == null || data.length == 0) {
            data = loadPlaceholder();
            // The callback gets the placeholder now and can be called a second time with the real
            // bytes once the download succeeds.
            enqueue(url, callback);
        }
        // Called on the caller's thread, unlike download results, which are posted.
        callback.onData(data);
    }

    public byte[] getImage(final String url) {
        synchronized (images) {
            return images.get(url);
        }
    }

    public synchronized void restore() {
        try {
            final FileHandle file = Gdx.files.local(path);
            if(file.exists()) {
                final String content = file.readString();
                final String json = CacheUtils.decryptValue(content);
                // Decoding reverses save: decrypt the file text, parse the JSON array, then
                // Base64-decode each entry.
                final Array<CachedImage> result = CacheUtils.createJson().fromJson(Array.class, json);
                if (result != null && result.size > 0) {
                    synchronized (images) {
                        for (CachedImage cachedImage : result) {
                            // Per-entry try so one undecodable entry is skipped while the rest are
                            // still loaded.
                            try {
                                images.put(cachedImage.key, cachedImage.decodeData());
                            } catch (Exception e) {
                                Gdx.app.error("Clicker load images", "json: " + json);
                                e.printStackTrace();
                            }
                        }
                    }
                    // The count is the number of entries in the file, including any that failed to
                    // decode.
                    Gdx.app.log("Clicker VK images loaded", "count: " + result.size);
                }
            }
        } catch (Exception e) {
            Gdx.app.error("Clicker load images", "file=" + path);
            e.printStackTrace();
        }
    }

    /**
     * Requests already in flight still finish and add their images afterwards.
     */
    public void clear() {
        synchronized (images) {
            images.clear();
        }
        synchronized (pendingUrls) {
            pendingUrls.clear();
        }
    }

    /**
     * The no-argument constructor lets Json build instances when reading; the bytes are kept as
     * Base64 text so they fit in a JSON string.
     */
    public static class CachedImage {
        private String key, data;

        public CachedImage() {
        }

        public CachedImage(final String key, final byte[] data) {
            this.key = key;
            this.data = String.valueOf(Base64Coder.encode(data));
        }

        public byte[] decodeData() {
            return Base64Coder.decode(data);
        }
    }
}
