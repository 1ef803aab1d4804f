/*
 * Downloads images by URL with libGDX HTTP, one request at a time, and shows each on its Image.
 * The head of pendingTasks is the task in flight; a response or a failure removes it and starts
 * the next one. Downloaded bytes stay in cache by URL. Textures are built on the render thread and
 * kept in textures so that dispose() can free them. After dispose(), resumeLoading() rebuilds each
 * loaded task's texture from cache instead of downloading it again.
 */
package com.talbevan.clicker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ArrayMap;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImageLoader implements Net.HttpResponseListener {

    List<ImageTask> pendingTasks = new LinkedList<ImageTask>();
    /**
     * Tasks whose bytes have arrived; resumeLoading() redraws these.
     */
    List<ImageTask> loadedTasks = new LinkedList<ImageTask>();
    List<Texture> textures = new ArrayList<Texture>();
    /**
     * Prevents a second request from running at the same time. dispose(), cancelled() and
     * resumeLoading() also clear it.
     */
    boolean requestInFlight = false;
    public boolean active = false;
    /**
     * Set once the pictures of a signed-out account were dropped.
     */
    public boolean reloadRequired = false;

    /**
     * Raw response bytes keyed by URL. dispose() keeps them; only clearCache() or an entry that
     * will not decode removes them.
     */
    ArrayMap<String, byte[]> cache = new ArrayMap<String, byte[]>();

    /**
     * The task stays at the head of the queue while its request runs.
     */
    public synchronized void startNextRequest() {
        if (!requestInFlight && !pendingTasks.isEmpty()) {
            requestInFlight = true;
            ImageTask task = pendingTasks.get(0);
            Net.HttpRequest request = new Net.HttpRequest("GET");
            request.setUrl(task.url);
            Gdx.net.sendHttpRequest(request, this);
        }
    }

    /**
     * On a cache hit the texture is built at once, so this must run on the render thread. Bytes
     * that are not a picture are dropped and fetched again.
     */
    public synchronized void loadCached(String url, Image image) {
        if (cache.containsKey(url)) {
            byte[] src = cache.get(url);
            try {
                Pixmap pixmap = new Pixmap(src, 0, src.length);
                Texture texture = new Texture(pixmap);
                pixmap.dispose();
                textures.add(texture);
                image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
                image.setVisible(true);

                loadedTasks.add(new ImageTask(url, image, null));
            }
            catch (Exception e) {
                cache.removeKey(url);
                pendingTasks.add(new ImageTask(url, image, null));
            }

        } else {
            pendingTasks.add(new ImageTask(url, image, null));
        }
        startNextRequest();
    }
    public synchronized void load(String url, Image image, EmptyCallback onComplete) {

        // With more than two tasks waiting, [A, B, C] becomes [A, N, B, C], so the new task N runs
        // right after A, the request in flight.
        if (pendingTasks.size() > 2) {
            // keep the head of the queue in place and put the new task right after it
            pendingTasks.add(1, new ImageTask(url, image, onComplete));
        } else {
            pendingTasks.add(new ImageTask(url, image, onComplete));
        }

        startNextRequest();
    }


    /**
     * Forgets the tasks and the texture list without freeing the textures; reload() calls
     * dispose() before this.
     */
    public synchronized void clear() {
        pendingTasks.clear();
        loadedTasks.clear();
        textures.clear();
    }

    public synchronized void clearCache() {
        cache.clear();
    }

    /**
     * Frees every loaded picture and forgets all tasks, so images are fetched anew when asked for.
     */
    public void reload() {
        dispose();
        clear();
        active = true;
    }

    /**
     * Textures freed by dispose() are rebuilt from cache for each loaded task. A task whose bytes
     * no longer decode goes back into the download queue.
     */
    public synchronized void resumeLoading() {
        active = true;

        for (ImageTask task : loadedTasks) {
            byte[] src = cache.get(task.url);
            if (cache.containsKey(task.url)) {
                try {
                    Pixmap pixmap = new Pixmap(src, 0, src.length);
                    Texture texture = new Texture(pixmap);
                    pixmap.dispose();
                    textures.add(texture);
                    task.texture = texture;

                    task.image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
                    task.image.setVisible(true);
                }
                catch (Exception e) {
                    cache.removeKey(task.url);
                    pendingTasks.add(task);
                }

            }
        }
        // A response that arrived while the loader was inactive left requestInFlight set, so it is
        // reset here before the queue restarts.
        requestInFlight = false;
        startNextRequest();
    }

    @Override
    public synchronized void cancelled() {
        requestInFlight = false;
    }

    /**
     * The queues and the cache are kept; only the textures are freed.
     */
    public synchronized void dispose() {
        active = false;
        for (Texture texture : textures) {
            texture.dispose();
        }
        textures.clear();
        requestInFlight = false;
    }

    @Override
    public synchronized void failed(Throwable t) {
        requestInFlight = false;
        // The failed task leaves the queue so the next one can start; while inactive it stays
        // queued, like a response.
        if (active) {
            pendingTasks.remove(0);
            startNextRequest();
        }
    }

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        // An error answer is dropped like a failed request: nothing is cached or shown.
        if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
            failed(null);
            return;
        }
        // The body is read before the lock, so the render thread never waits for a download.
        final byte[] bytes = httpResponse.getResult();
        synchronized (this) {
            if (active) {
                // The task leaves the queue under the lock, before its texture exists; the
                // runnable builds the texture on the render thread.
                final ImageTask task = pendingTasks.remove(0);
                loadedTasks.add(task);
                cache.put(task.url, bytes);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Pixmap pixmap;
                        try {
                            pixmap = new Pixmap(bytes, 0, bytes.length);
                        } catch (Exception e) {
                            // A body that is no picture is not shown. loadCached and
                            // resumeLoading drop such bytes from the cache.
                            return;
                        }
                        Texture texture = new Texture(pixmap);
                        pixmap.dispose();

                        // A texture from an earlier download of this task is freed before it is
                        // replaced.
                        if (task.texture != null)
                            task.texture.dispose();

                        task.texture = texture;
                        task.image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
                        task.image.setVisible(true);
                        textures.add(texture);
                        // onComplete runs only after the picture is shown, never after a failure
                        // or a body that will not decode.
                        if (task.onComplete != null) {
                            task.onComplete.onComplete();
                        }
                    }
                });
                requestInFlight = false;
                startNextRequest();
            }
        }
    }

    private class ImageTask {
        /**
         * The texture last built for this task, freed when a new one replaces it.
         */
        public Texture texture = null;
        public String url;
        public Image image;
        public EmptyCallback onComplete;

        private ImageTask(String url, Image image, EmptyCallback onComplete) {
            this.url = url;
            this.image = image;
            this.onComplete = onComplete;
        }
    }
}
