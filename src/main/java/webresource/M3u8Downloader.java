/*
 * Downloads M3U8 video-on-demand streams through Aria. It uses its own converters to turn relative
 * variant and segment links in a playlist into absolute URLs based on the playlist's URL. One
 * option object is built in the constructor and shared by every task this downloader creates;
 * stopping and cancelling come from AriaDownloader.
 */
package webresource;

import android.net.Uri;

import base.AppContext;
import app.download.HlsDownloadTask;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;
import com.arialyy.aria.core.processor.IBandWidthUrlConverter;
import com.arialyy.aria.core.processor.IVodTsUrlConverter;

import java.util.ArrayList;
import java.util.List;

public final class M3u8Downloader extends AriaDownloader {
    public final M3U8VodOption m3u8Option;

    public M3u8Downloader() {
        M3U8VodOption option = new M3U8VodOption();
        // Turns off Aria's built-in conversion so the two converters below are the ones applied.
        option.setUseDefConvert(false);
        option.setBandWidthUrlConverter(new BandWidthUrlConverter());
        option.setVodTsUrlConvert(new TsUrlConverter());
        // 开启M3U8的索引功能
        option.generateIndexFile();
        m3u8Option = option;
    }

    @Override
    public final long createTask(HlsDownloadTask task) {
        // Same request as the parent's createTask, plus the shared M3U8 option.
        return Aria.download(AppContext.context)
                .load(task.key)
                .setFilePath(task.getFilePath())
                .ignoreFilePathOccupy()
                .ignoreCheckPermissions()
                .m3u8VodOption(m3u8Option)
                .create();
    }

    /**
     * 绝对链接转换器
     */
    public static final class BandWidthUrlConverter implements IBandWidthUrlConverter {
        @Override
        public final String convert(String m3u8Url, String bandWidthUrl) {
            // A null URL or an absolute http/https link is returned unchanged; only relative links
            // are resolved against the playlist URL.
            if (m3u8Url != null && bandWidthUrl != null
                    && !startsWith(bandWidthUrl, "http://")
                    && !startsWith(bandWidthUrl, "https://")) {
                return resolveUrl(m3u8Url, bandWidthUrl);
            }
            return bandWidthUrl;
        }
    }

    /**
     * 通过地址转换器，将相对地址转换成绝对地址
     */
    public static final class TsUrlConverter implements IVodTsUrlConverter {
        @Override
        public final List<String> convert(String m3u8Url, List<String> tsUrls) {
            // A null or empty list is returned as is; otherwise a new list is built in the same
            // order.
            if ((tsUrls == null ? 0 : tsUrls.size()) > 0) {
                var ret = new ArrayList<String>(tsUrls.size());
                for (var str : tsUrls) {
                    str = (startsWith(str, "http://") ||
                            startsWith(str, "https://")) ? str : resolveUrl(m3u8Url, str);
                    ret.add(str);
                }
                return ret;
            }
            return tsUrls;
        }
    }

    /** Null-safe String.startsWith. */
    private static boolean startsWith(String str, String prefix) {
        return str != null && str.startsWith(prefix);
    }

    /**
     * Keeps the scheme and host, and the port only when one is set; the base's last path segment,
     * query and fragment are dropped. Base segments are copied until one occurs anywhere inside
     * path, then path is appended, so shared directories are not doubled. For base path
     * /a/b/index.m3u8, path seg.ts gives /a/b/seg.ts, and path /b/seg.ts also gives /a/b/seg.ts.
     */
    public static String resolveUrl(String baseUrl, String path) {
        Uri uri = Uri.parse(baseUrl);
        StringBuilder sb = new StringBuilder();
        sb.append(uri.getScheme());
        sb.append("://");
        sb.append(uri.getHost());
        // Uri.getPort gives -1 when the URL has no port, so the colon is added only for an
        // explicit one.
        if (-1 != uri.getPort()) {
            sb.append(":");
            sb.append(uri.getPort());
        }
        List<String> paths = uri.getPathSegments();
        int pathSize = paths.size();
        boolean hasJoin = false;
        // Stops one short of the end so the playlist file name is never copied.
        for (int i = 0; i < pathSize - 1; i++) {
            String item = paths.get(i);
            if (-1 == path.indexOf(item)) {
                sb.append("/");
                sb.append(item);
            } else {
                // A slash is added only when path lacks one, keeping exactly one separator.
                if (!path.startsWith("/")) {
                    sb.append("/");
                }
                sb.append(path);
                hasJoin = true;
                break;
            }
        }
        // No base directory appeared in path, so path is appended after all base directories.
        if (!hasJoin) {
            if (!path.startsWith("/")) {
                sb.append("/");
            }
            sb.append(path);
        }
        return sb.toString();
    }
}
