package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.StatFs;
import android.text.TextUtils;

import app.util.LibUtils;
import app.media.storage.StorageConfig;
import net.jalvovia.RequestCallback;
import net.jalvovia.EasyHttp;
import net.jalvovia.RequestBuilder;
import crypto.HashUtils;
import android.util.Pair;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.regex.Pattern;

public final class ImageLoader extends AbstractImageLoader {
    public static ImageLoader instance;

    public ImageLoader(BitmapReusePool bitmapReusePool) {
        super(bitmapReusePool);
    }

    /**
     * Double-checked creation: only the first call's pool is used, and later calls return the same
     * loader whatever they pass.
     */
    public static ImageLoader getInstance(BitmapReusePool bitmapReusePool) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(bitmapReusePool);
                }
            }
        }
        return instance;
    }

    /**
     * Fills imageRequest.holder with a KeyedBitmapDrawable keyed by the local path of the source
     * that worked. If every candidate fails, holder keeps its previous value. The call blocks on
     * disk and network I/O.
     */
    public final void loadImage(ImageRequest imageRequest) {
        try {
            // The primary url is put at the head of urlList so it is tried first. Calling
            // loadImage again on the same request prepends it once more.
            if (!TextUtils.isEmpty(imageRequest.url) && !TextUtils.isEmpty(imageRequest.url)) {
                if (imageRequest.urlList == null) {
                    imageRequest.urlList = new LinkedList();
                }
                imageRequest.urlList.add(0, imageRequest.url);
            }
            // A request with neither a url nor a non-empty urlList returns without touching
            // holder.
            if (imageRequest.urlList != null && imageRequest.urlList.size() > 0) {
                String originalUrl = imageRequest.url;
                Iterator it = imageRequest.urlList.iterator();
                Bitmap bitmap = null;
                // Try each candidate url until one of them yields a bitmap
                while (it.hasNext()) {
                    String url = (String) it.next();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    // The current candidate is written into imageRequest.url for the branches and
                    // logs below. The original is restored after the loop, so getKey gives the
                    // same key as before.
                    imageRequest.url = url;
                    if (url.startsWith("file://")) {
                        StringBuilder message = new StringBuilder(">>load image from file=");
                        message.append(imageRequest.url);
                        LibUtils.logErrorWithTag("ImageLoader_disco", message.toString());
                        String path = url.substring(url.indexOf("file://") + 7);
                        imageRequest.localPath = path;
                        bitmap = decodeFileBitmap(path, imageRequest.reqWidth, imageRequest.reqHeight, imageRequest.density);
                    } else if (url.startsWith("video://")) {
                        StringBuilder message = new StringBuilder(">>load image from local file video=");
                        message.append(imageRequest.url);
                        LibUtils.logErrorWithTag("ImageLoader_disco", message.toString());
                        String videoPath = url.substring(url.indexOf("video://") + 8);
                        imageRequest.localPath = videoPath;
                        int width = imageRequest.reqWidth;
                        int height = imageRequest.reqHeight;
                        bitmap = null;
                        if (!TextUtils.isEmpty(videoPath)) {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            try {
                                mediaMetadataRetriever.setDataSource(videoPath);
                                bitmap = mediaMetadataRetriever.getFrameAtTime();
                                // Without a requested size, the frame is returned at full size.
                                if (bitmap != null && (width > 0 || height > 0)) {
                                    if (width <= 0) {
                                        width = bitmap.getWidth();
                                    }
                                    if (height <= 0) {
                                        height = bitmap.getHeight();
                                    }
                                    // Fit the frame into the requested box, keeping its aspect ratio
                                    float ratio = (bitmap.getWidth() * 1.0f) / bitmap.getHeight();
                                    // Example: a 1920x1080 frame with request 400 x -1 has its
                                    // height set to 1080 first. Since 1080*1.78 exceeds 400,
                                    // height becomes 400/1.78 = 225, so the frame is scaled to
                                    // 400x225.
                                    if (height * ratio > width) {
                                        height = (int) (width / ratio);
                                    } else {
                                        width = (int) (height * ratio);
                                    }
                                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
                                    bitmap.recycle();
                                    bitmap = scaled;
                                }
                            } catch (Exception e) {
                                // A missing or unreadable video counts as no bitmap, so the next
                                // candidate is tried.
                                LibUtils.printStackTrace(e);
                                bitmap = null;
                            } finally {
                                // Releasing in finally frees the retriever on success and failure
                                // alike.
                                mediaMetadataRetriever.release();
                            }
                        }
                    } else if (url.startsWith("assets://")) {
                        StringBuilder message = new StringBuilder(">>load image from assets=");
                        message.append(imageRequest.url);
                        LibUtils.logErrorWithTag("ImageLoader_disco", message.toString());
                        String assetPath = url.substring(url.indexOf("assets://") + 9);
                        imageRequest.localPath = assetPath;
                        int width = imageRequest.reqWidth;
                        int height = imageRequest.reqHeight;
                        int density = imageRequest.density;
                        try {
                            if (!TextUtils.isEmpty(assetPath)) {
                                // The whole asset is read into memory and then decoded in RGB_565
                                // with the shared pool. The inner catch covers reading and
                                // decoding, the outer one a failed open, and both leave no bitmap.
                                InputStream open = LibUtils.getAppContext().getApplicationContext().getResources().getAssets().open(assetPath);
                                BitmapReusePool bitmapReusePool = this.bitmapPool;
                                Bitmap.Config config = Bitmap.Config.RGB_565;
                                try {
                                    byte[] data = BitmapDecoder.readStreamToBytes(open);
                                    bitmap = BitmapDecoder.decodeByteArrayBitmap(data, data.length, width, height, density, bitmapReusePool, config);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    bitmap = null;
                                } finally {
                                    open.close();
                                }
                            } else {
                                bitmap = null;
                            }
                        } catch (IOException e) {
                            LibUtils.printStackTrace(e);
                            bitmap = null;
                        }
                    } else if (url.startsWith("http://") || url.startsWith("https://")) {
                        String cacheDir;
                        // Cache directory precedence: the request's own cacheDir; else the
                        // external dir when storage is enabled; else the internal dir; else the
                        // app files dir. Each fallback gets /ldcache/ appended.
                        if (TextUtils.isEmpty(imageRequest.cacheDir)) {
                            StorageConfig sharedInstance = StorageConfig.get(LibUtils.getAppContext());
                            String baseDir = null;
                            if (sharedInstance.enabled && !TextUtils.isEmpty(sharedInstance.externalDir)) {
                                baseDir = sharedInstance.externalDir;
                            }
                            if (baseDir == null && !TextUtils.isEmpty(sharedInstance.internalDir)) {
                                baseDir = sharedInstance.internalDir;
                            }
                            if (baseDir == null) {
                                baseDir = sharedInstance.context.getFilesDir().getAbsolutePath();
                            }
                            cacheDir = baseDir + "/ldcache/";
                        } else {
                            cacheDir = imageRequest.cacheDir;
                        }
                        String fileName;
                        if (TextUtils.isEmpty(imageRequest.fileName)) {
                            // Without an explicit fileName, the hash of the url names the file.
                            // Slashes, colons and the other characters in the class are stripped
                            // so the result is a single file name.
                            fileName = HashUtils.hash(url.getBytes());
                            if (!TextUtils.isEmpty(fileName)) {
                                fileName = Pattern.compile("[///:*?\"<>|]").matcher(fileName).replaceAll("").trim();
                            }
                        } else {
                            fileName = imageRequest.fileName;
                        }
                        File file = new File(cacheDir, fileName);
                        boolean needsDownload;
                        // A cached file is tried before the network. One that no longer decodes is
                        // deleted and downloaded again.
                        if (file.exists()) {
                            StringBuilder message = new StringBuilder(">>load image from file=");
                            message.append(file.getAbsolutePath());
                            LibUtils.logErrorWithTag("ImageLoader_disco", message.toString());
                            imageRequest.fileName = fileName;
                            imageRequest.cacheDir = cacheDir;
                            imageRequest.localPath = file.getAbsolutePath();
                            bitmap = decodeFileBitmap(file.getPath(), imageRequest.reqWidth, imageRequest.reqHeight, imageRequest.density);
                            if (bitmap != null) {
                                needsDownload = false;
                            } else {
                                file.delete();
                                needsDownload = true;
                            }
                        } else {
                            needsDownload = true;
                        }
                        if (needsDownload) {
                            StringBuilder message = new StringBuilder(">>load image from net=");
                            message.append(imageRequest.url);
                            LibUtils.logErrorWithTag("ImageLoader_disco", message.toString());
                            File cacheDirFile = new File(cacheDir);
                            cacheDirFile.mkdirs();
                            // Clear the cache when its files pass 100 MB or less than 2 MB of space is left
                            long cacheSize = 0L;
                            File[] cachedFiles = cacheDirFile.listFiles();
                            if (cachedFiles != null) {
                                for (File cached : cachedFiles) {
                                    cacheSize += cached.length();
                                }
                            }
                            if (cacheSize <= 104857600L) {
                                long availableBytes = -1L;
                                if (!TextUtils.isEmpty(cacheDir)) {
                                    try {
                                        StatFs statFs = new StatFs(cacheDir);
                                        long blockSizeLong = statFs.getBlockSizeLong();
                                        availableBytes = statFs.getAvailableBlocksLong() * blockSizeLong;
                                    } catch (Exception e) {
                                        LibUtils.printStackTrace(e);
                                    }
                                }
                                // If StatFs failed, availableBytes is still -1, which is below the
                                // threshold, so the cache is cleared in that case too.
                                if (availableBytes < 2097152L) {
                                    deleteDirectory(cacheDir);
                                }
                            } else {
                                deleteDirectory(cacheDir);
                            }
                            String requestUrl = imageRequest.url;
                            int hostStart = requestUrl.indexOf("//") + 2;
                            int lastSlash = requestUrl.substring(hostStart).lastIndexOf("/");
                            int refererEnd = lastSlash == -1 ? requestUrl.length() : lastSlash + hostStart;
                            int firstSlash = requestUrl.substring(hostStart).indexOf("/");
                            int hostEnd = firstSlash == -1 ? requestUrl.length() : firstSlash + hostStart;
                            RequestBuilder httpRequest = new RequestBuilder();
                            httpRequest.method = 2;
                            httpRequest.url = requestUrl;
                            httpRequest.addHeader("Referer", requestUrl.substring(0, refererEnd));
                            httpRequest.addHeader("Host", requestUrl.substring(hostStart, hostEnd));
                            httpRequest.sync = true;
                            EasyHttp httpClient = EasyHttp.getInstance();
                            Objects.requireNonNull(httpClient);
                            Pair result;
                            if (httpRequest.sync) {
                                // Blocks until the response arrives; bitmap is reset so a failed
                                // download leaves this candidate without a bitmap.
                                Response syncResponse = httpClient.executeSync(httpRequest);
                                bitmap = null;
                                result = new Pair(syncResponse, null);
                            } else {
                                String targetUrl = httpRequest.url;
                                String key = TextUtils.isEmpty(null) ? httpRequest.toString() : null;
                                Request request = httpClient.buildRequest(targetUrl, httpRequest.params, httpRequest.method);
                                Call call = null;
                                try {
                                    if (httpClient.client == null) {
                                        OkHttpClient.Builder builder = httpClient.builder;
                                        Objects.requireNonNull(builder);
                                        httpClient.client = builder.build();
                                    }
                                    call = httpClient.client.newCall(request);
                                    RequestCallback callback = new RequestCallback(httpClient, key);
                                    call.enqueue(callback);
                                    httpClient.callMap.put(key, call);
                                } catch (Exception e) {
                                    httpClient.callMap.remove(key);
                                    e.printStackTrace();
                                }
                                result = new Pair(null, call);
                                bitmap = null;
                            }
                            Response httpResponse = (Response) result.first;
                            // Only a successful response is read. Its body is copied into memory,
                            // and also into the cache file when storage is enabled, then decoded
                            // from the bytes in RGB_565.
                            if (httpResponse != null && httpResponse.isSuccessful()) {
                                byte[] data;
                                try {
                                    data = readStreamToFile(httpResponse.body().byteStream(), file);
                                } catch (IOException e) {
                                    LibUtils.printStackTrace(e);
                                    data = null;
                                }
                                if (data != null) {
                                    bitmap = BitmapDecoder.decodeByteArrayBitmap(data, data.length, imageRequest.reqWidth, imageRequest.reqHeight, imageRequest.density, this.bitmapPool, Bitmap.Config.RGB_565);
                                }
                                httpResponse.close();
                            } else if (httpResponse != null) {
                                httpResponse.close();
                            }
                            // The request's file fields point at the cache only after a successful
                            // decode.
                            if (bitmap != null) {
                                imageRequest.fileName = fileName;
                                imageRequest.cacheDir = cacheDir;
                                imageRequest.localPath = file.getAbsolutePath();
                            }
                        }
                    } else {
                        StringBuilder message = new StringBuilder(">>load image from file=");
                        message.append(imageRequest.url);
                        LibUtils.logErrorWithTag("ImageLoader_disco", message.toString());
                        // Any other url is treated as a plain file path.
                        imageRequest.localPath = url;
                        bitmap = decodeFileBitmap(url, imageRequest.reqWidth, imageRequest.reqHeight, imageRequest.density);
                    }
                    // The first bitmap wins: its localPath becomes the drawable's key and the loop
                    // stops.
                    if (bitmap != null) {
                        Resources resources = LibUtils.getResources();
                        imageRequest.holder = new KeyedBitmapDrawable(resources, bitmap, imageRequest.localPath);
                        break;
                    }
                }
                imageRequest.url = originalUrl;
            }
        } catch (Throwable thrown) {
            // Any failure that escapes the branches, a checked IOException included, reaches the
            // caller unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast performs no runtime check and the original throwable is thrown
        // as it is. Nothing is ever returned.
        throw (T) thrown;
    }
}
