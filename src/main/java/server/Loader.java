package server;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.download.HlsDownloadTask;
import fi.iki.elonen.NanoHTTPD;

/**
 * Local HTTP server of the web video extractor: serves the downloaded files (playlists, segments,
 * videos) from the download folder by their path below it. It listens on this machine only, on
 * the port of the "talneno_loader_port" setting (0, the default, picks a free one).
 */
public final class Loader extends NanoHTTPD {

    public Loader() {
        super("127.0.0.1", MMKV.defaultMMKV().decodeInt("talneno_loader_port", 0));
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(HlsDownloadTask.getCacheDir(), session.getUri());
        if (!file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
        String name = file.getName();
        String mime = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : name.endsWith(".ts") ? "video/mp2t"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        try {
            return newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
