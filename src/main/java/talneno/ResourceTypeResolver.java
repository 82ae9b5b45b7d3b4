/*
 * Assigns a format type to a task before its header check. Tasks with status 3 pass unchanged.
 * Otherwise an empty key, or a key that neither ends in .m3u8 nor contains mp4, gets type 0 and
 * throws InvalidResourceException, which ends the pipeline.
 */
package talneno;

import android.text.TextUtils;

import app.util.LibUtils;

import app.download.HlsDownloadTask;

import exception.InvalidResourceException;

import io.reactivex.functions.Function;

public final class ResourceTypeResolver implements Function<Object, Object> {
    @Override
    public final Object apply(Object o) throws InvalidResourceException {
        HlsDownloadTask result = (HlsDownloadTask) o;
        LibUtils.logInfoFormat("TalneNo", "make sure resource thread=%s", Thread.currentThread());

        // 已存在的直接使用
        if (3 != result.status) {
            if (TextUtils.isEmpty(result.key)) {
                result.type = 0;
                throw new InvalidResourceException();
            }
            String lowercaseUrl = result.key.toLowerCase();
            String suffix = ".m3u8";
            int type = 0;
            // For example, a.M3U8 lowercases to a.m3u8 and gets 17, while v.mp4?x=1 fails the
            // suffix test but contains mp4, so it gets 33.
            if (lowercaseUrl.endsWith(suffix)) {
                type = 17;
            } else if (lowercaseUrl.contains("mp4")) {
                type = 33;
            } else {
                result.type = 0;
                throw new InvalidResourceException();
            }
            result.type = type;
        }
        return result;
    }
}
