/*
 * A list item describing one downloadable resource, identified by its URL in key, that works out
 * where its files live on external storage and whether a download is complete. getFilePath joins
 * getDirPath, which creates and caches a folder under getCacheDir, with getSafeName. isCached uses
 * that path. For type 17 it reads the file as an m3u8 playlist and requires every absolute path
 * listed in it to exist. For type 33 it only checks that the file exists. Equality and hashing
 * depend on key alone.
 */
package app.download;

import android.text.TextUtils;

import app.util.LibUtils;

import item.ListItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Objects;

import com.tencent.mmkv.MMKV;

import base.AppContext;

public final class HlsDownloadTask extends ListItem {
    public String name = null;
    /** The resource URL; stored in the url column. */
    public String key = null;
    /** The page the resource was found on; stored in the host_url column. */
    public String pageUrl;
    public int type = 0;
    public int status = 0;
    public int downloadState = 0;
    public int percent = -1;
    public long taskId = -1;

    /** The row id (id column); 0 until the task is inserted. */
    public long id;
    public String dirPath;
    public String title;


    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HlsDownloadTask that = (HlsDownloadTask) o;
        // Tasks are equal only when this key is non-null and matches the other's key, so two
        // distinct tasks with null keys are never equal. This agrees with hashCode, which also
        // uses key only.
        return null == key || !key.equals(that.key) ? false : true;
    }


    @Override
    public final int hashCode() {
        return Objects.hash(key);
    }

    public static String getCacheDir() {
        File filesDir = AppContext.context.getExternalFilesDir("sub_app");
        File cacheDir = new File(filesDir, "TalneNo");

        // The last folder name is read from the default MMKV store under "key_cache_dir", falling
        // back to "download". mkdirs runs on every call, so a deleted folder is recreated.
        File retDir = new File(cacheDir, MMKV.defaultMMKV().decodeString("key_cache_dir", "download"));
        retDir.mkdirs();
        return retDir.getAbsolutePath();
    }

    public final String getDirPath() {

        // dirPath is computed once and then reused. Later calls only recreate the folder if it has
        // been deleted since.
        if (TextUtils.isEmpty(dirPath)) {
            File retDir = new File(getCacheDir(), getSafeName());
            retDir.mkdirs();

            dirPath = retDir.getAbsolutePath();
        } else if (!TextUtils.isEmpty(dirPath)) {
            File fileDir = new File(dirPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
        }

        return dirPath;
    }

    public final String getSafeName() {
        StringBuilder sb = new StringBuilder();
        // When name is empty the URL is used instead, so key must be non-null in that case.
        String filename = TextUtils.isEmpty(name) ? key : name;

        // i scans the whole input while j counts only the kept characters, so output stops at 50
        // kept characters. For example, "My Video: ep1?" becomes "MyVideoep1".
        for (int i = 0, s = filename.length(), j = 0; i < s && j < 50; i++) {
            char c = filename.charAt(i);
            // Keeps ASCII letters, digits, '_', '-', '.' and every character above 127, such as
            // CJK text. Spaces, slashes, colons and other ASCII punctuation are dropped.
            if (
                    (('0' <= c && '9' >= c)
                            || ('A' <= c && 'Z' >= c)
                            || ('a' <= c && 'z' >= c)
                            || ('_' == c || '-' == c || '.' == c)
                            || c > 127
                    )) {
                j++;
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public final String getFilePath() {
        StringBuilder sb = new StringBuilder(getSafeName());
        // Only type 17 gets the ".m3u8" extension; every other type uses the bare safe name.
        if (17 == type) {
            sb.append(".m3u8");
        }

        return new File(getDirPath(), sb.toString()).getAbsolutePath();
    }

    public final boolean isCached() {
        boolean flag = false;

        if (17 == type) {
            File file = new File(getFilePath());
            // A missing or zero-length playlist counts as not cached, without opening it.
            if (!file.exists() || 0 == file.length()) {
                return false;
            }

            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                // The result starts as true once the playlist opens and is cleared only when a
                // listed path is missing.
                flag = true;
                String line = null;
                while ((line = reader.readLine()) != null) {
                    String data = line;
                    // Only lines beginning with "/" are treated as local segment files. Tags such
                    // as "#EXTINF" and relative or remote URIs are skipped.
                    if (!data.startsWith("/")) {
                        continue;
                    }

                    File tracefile = new File(data);
                    if (!tracefile.exists()) {
                        LibUtils.logInfoFormat("checkLocalFile", "not exist path =%1s", data);
                        flag = false;
                        break;
                    }
                }
            } catch (FileNotFoundException e) {
                LibUtils.printStackTrace(e);
            } catch (IOException e) {
                LibUtils.printStackTrace(e);
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else if (33 == type) {
            // For type 33 the task counts as cached when the file exists. Types other than 17 and
            // 33 are never cached.
            flag = new File(getFilePath()).exists();
        }

        return flag;
    }
}
