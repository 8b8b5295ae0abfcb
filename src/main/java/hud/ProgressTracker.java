package hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.zalnerex.diamond.remote.data.FileInfo;

import java.security.MessageDigest;

/**
 * Keeps the files the server lists (maps, locale, chapter art, user levels) in local storage
 * under their own path, where the AssetLoader serves them ahead of the internal assets. A file
 * counts as downloaded when its local copy has the listed MD5. One download runs at a time.
 */
public class ProgressTracker {
    private final ObjectSet<String> downloaded = new ObjectSet<>();
    private final Array<FileInfo> queue = new Array<>();
    /** Callbacks by path, run on the render thread when that file's download ends. */
    private final ObjectMap<String, Array<Runnable>> callbacks = new ObjectMap<>();
    private FileInfo current;

    /** The saved list at start: notes which files are already here. */
    public void setMapFiles(FileInfo[] files) {
        if (files == null) return;
        for (FileInfo file : files) register(file);
    }

    /** A new list from the server: fetches the files not yet here. */
    public void update(FileInfo[] files) {
        if (files == null) return;
        for (FileInfo file : files) {
            register(file);
            if (!isDownloaded(file)) download(file, null);
        }
    }

    /** Checks the local copy of a file the game may need. */
    public synchronized void register(FileInfo file) {
        if (file == null || file.path == null) return;
        FileHandle local = Gdx.files.local(file.path);
        if (local.exists() && (file.md5 == null || file.md5.equalsIgnoreCase(md5(local.readBytes())))) {
            downloaded.add(file.path);
        }
    }

    public synchronized boolean isDownloaded(FileInfo file) {
        return file != null && downloaded.contains(file.path);
    }

    /** done runs when the file is here or its download has failed. */
    public synchronized void download(FileInfo file, Runnable done) {
        if (isDownloaded(file) || file.url == null) {
            if (done != null) done.run();
            return;
        }
        Array<Runnable> waiting = callbacks.get(file.path);
        if (waiting == null) {
            callbacks.put(file.path, waiting = new Array<>());
            queue.add(file);
        }
        if (done != null) waiting.add(done);
        if (current == null) next();
    }

    private synchronized void next() {
        current = queue.size > 0 ? queue.removeIndex(0) : null;
        if (current == null) return;
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(current.url);
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                finish(response.getStatus().getStatusCode() == 200 ? response.getResult() : null);
            }

            @Override
            public void failed(Throwable t) {
                finish(null);
            }

            @Override
            public void cancelled() {
                finish(null);
            }
        });
    }

    /** data: what the server sent, null when the download failed. */
    private synchronized void finish(byte[] data) {
        if (data != null && (current.md5 == null || current.md5.equalsIgnoreCase(md5(data)))) {
            Gdx.files.local(current.path).writeBytes(data, false);
            downloaded.add(current.path);
        }
        final Array<Runnable> waiting = callbacks.remove(current.path);
        if (waiting != null && waiting.size > 0) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    for (Runnable done : waiting) done.run();
                }
            });
        }
        next();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
