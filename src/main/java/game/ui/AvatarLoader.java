/*
 * Loads avatar images from URLs into scene2d Images through three layers: an in-memory drawable
 * cache keyed by URL, local files named by TextUtils2.sha1 of the URL, and HTTP downloads made one
 * after another. load shows a placeholder, tries the cache and then the disk, and otherwise merges
 * the request into a queue. processNext sends one GET at a time; the response listener writes the
 * file, decodes it on the render thread, applies it to every waiting Image, runs the callbacks and
 * moves on. The queue, current and loading are shared between callers and network callbacks.
 */
package game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import app.context.MainGame;
import app.util.StringUtils;
import app.util.TextUtils2;

public class AvatarLoader {

    /**
     * One pending download: key is the URL to fetch, url is the local file path, and views and
     * callbacks are the Images and runnables waiting on it.
     */
    private class ImageRequest {

        public String key, url;
        private Array<Image> views;
        private Array<Runnable> callbacks;

        public ImageRequest(String key) {
            this.key = key;
            this.url = pathFor(key);
        }

        public Array<Runnable> getCallbacks() {

            // Created on first use, so requests without callbacks allocate no list.
            return callbacks == null ? callbacks = new Array<Runnable>() : callbacks;
        }

        public Array<Image> getViews() {

            return views == null ? views = new Array<Image>() : views;
        }
    }

    private final MainGame app;

    private boolean loading = false;
    private ImageRequest current = null;
    private Net.HttpResponseListener responseListener = new Net.HttpResponseListener() {
        @Override
        public void handleHttpResponse(Net.HttpResponse response) {

            // A non-200 status, or a response arriving after current was cleared, drops the
            // request, and its waiting views keep the placeholder.
            if (current == null || response.getStatus().getStatusCode() != 200) {

                loading = false;
                processNext();
                return;
            }

            final FileHandle file = Gdx.files.local(current.url);
            file.parent().mkdirs();
            // The file is written on the network callback thread and replaces any existing
            // content, since append is false.
            file.write(response.getResultAsStream(), false);

            loading = false;
            // current is captured here because processNext below clears and reassigns it before
            // the posted runnable runs.
            final ImageRequest request = current;
            // Creating a Texture needs the GL context, so decoding runs on the render thread
            // through postRunnable.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {

                    Drawable drawable = decode(request.key, file);
                    // If decoding fails, the views keep the placeholder and the callbacks are not
                    // run.
                    if (drawable != null) {
                        for (Image image : request.getViews())
                            image.setDrawable(drawable);
                        for (Runnable callback : request.getCallbacks()) {
                            if (callback != null)
                                callback.run();
                        }
                    }
                }
            });
            // The next download starts at once, without waiting for the posted decode.
            processNext();
        }

        @Override
        public void failed(Throwable t) {

            loading = false;
            processNext();
        }

        @Override
        public void cancelled() {
            loading = false;
            processNext();
        }
    };

    private Array<ImageRequest> queue = new Array<ImageRequest>();
    private ObjectMap<String, Drawable> cache = new ObjectMap<String, Drawable>();
    private Drawable placeholder;

    private String pathFor(final String key) {

        // The file name depends only on the URL, so the same URL maps to the same file across runs
        // and load can find it on disk.
        return "images/" + TextUtils2.sha1(key);
    }

    private Drawable decode(final String key, final FileHandle file) {

        try {

            Texture texture = new Texture(file);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            Drawable drawable = new TextureRegionDrawable(new TextureRegion(texture));
            // Each successful decode is cached under its key, so later loads of that URL skip both
            // disk and network.
            cache.put(key, drawable);
            return drawable;
        }
        catch (Exception e) {
            // Returning null lets callers fall back to the placeholder or to a download.
            return null;
        }
    }

    private void processNext() {

        synchronized (queue) { try {

            // current is cleared first, so an empty queue leaves the loader idle, with loading
            // already set false by the caller.
            current = null;
            if (queue.size > 0) {

                loading = true;
                // Requests are taken from the front, so urgent ones inserted at index 0 are sent
                // first.
                current = queue.removeIndex(0);
                Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
                // The key field holds the URL to fetch; the url field holds the local path.
                request.setUrl(current.key);
                Gdx.net.sendHttpRequest(request, responseListener);
            }
        } catch (Exception e) {} }
    }

    public AvatarLoader(MainGame app) {

        this.app = app;
    }

    public void load(Image view, String url) {

        load(view, url, false, null);
    }

    public void load(Image view, String url, boolean urgent, final Runnable callback) {

        // The placeholder is fetched from the atlas on first use and then shared by every view.
        if (placeholder == null)
            placeholder = app.atlas.getDrawable("common/avatar");
        view.setDrawable(placeholder);

        // An empty URL keeps the placeholder and runs the callback at once.
        if (StringUtils.isEmpty(url)) {

            if (callback != null) callback.run();
            return;
        }

        Drawable drawable = cache.get(url, null);
        if (drawable != null) {

            view.setDrawable(drawable);
            if (callback != null) callback.run();
            return;
        }

        String file = pathFor(url);
        FileHandle handle = Gdx.files.local(file);
        // A stored file that fails to decode falls through to a fresh download, which then
        // overwrites it.
        if (handle.exists()) {

            drawable = decode(url, handle);
            if (drawable != null) {

                view.setDrawable(drawable);
                if (callback != null) callback.run();
                return;
            }
        }

        synchronized (queue) { try {

            // A URL already queued or downloading gets this view and callback attached instead of
            // a second request. For example, two avatars with the same URL share one GET, and both
            // receive the drawable.
            boolean noRequest = true;
            for (int i = 0; i < queue.size; i++) {

                ImageRequest request = queue.get(i);
                if (url.equals(request.key)) {

                    noRequest = false;
                    request.getViews().add(view);
                    if (callback != null) request.getCallbacks().add(callback);
                    break;
                }
            }
            if (current != null && url.equals(current.key)) {

                noRequest = false;
                current.getViews().add(view);
                if (callback != null) current.getCallbacks().add(callback);
            }

            if (noRequest) {

                ImageRequest request = new ImageRequest(url);
                request.getViews().add(view);
                // Urgent requests jump to the front of the queue, but not ahead of the one already
                // downloading.
                if (urgent) {
                    queue.insert(0, request);
                    if (callback != null) request.getCallbacks().insert(0, callback);
                }
                else {
                    queue.add(request);
                    if (callback != null) request.getCallbacks().add(callback);
                }
            }

            // The queue is started only when no download is in flight; otherwise the response
            // listener picks up the request later.
            if (!loading) processNext();

        } catch (Exception e) {}}
    }
}
