// Stand-in for the Tencent QQ Open SDK (not served): reads the channel written in the APK's zip comment.
package qqutils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Properties;

public final class ApkChannel {

    /** The zip file comment, or null when there is none. */
    public static byte[] readComment(RandomAccessFile file) throws IOException {
        long length = file.length();
        int scan = (int) Math.min(length, 22 + 0xFFFF);
        byte[] tail = new byte[scan];
        file.seek(length - scan);
        file.readFully(tail);
        for (int i = scan - 22; i >= 0; i--) {
            if (tail[i] == 0x50 && tail[i + 1] == 0x4b && tail[i + 2] == 0x05 && tail[i + 3] == 0x06) {
                int size = (tail[i + 20] & 0xff) | (tail[i + 21] & 0xff) << 8;
                if (size == 0 || i + 22 + size > scan) {
                    return null;
                }
                byte[] comment = new byte[size];
                System.arraycopy(tail, i + 22, comment, 0, size);
                return comment;
            }
        }
        return null;
    }

    public static final class CommentProperties {
        public final Properties properties = new Properties();

        public void decode(byte[] comment) throws IOException {
            properties.load(new ByteArrayInputStream(comment));
        }
    }
}
