/*
 * Turns a failed HttpURLConnection response into readable text, and disconnects that connection on
 * close. readErrorMessage returns null for any 2xx code; otherwise it builds a message from the
 * URL, the status code and every line of the error body.
 */
package network;

import log.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public final class HttpErrorReader implements Closeable {
    public final HttpURLConnection connection;

    public HttpErrorReader(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void close() {
        connection.disconnect();
    }

    /**
     * 读取HTTP错误响应消息（响应码为2xx时返回null）
     */
    public final String readErrorMessage() {
        // statusClass holds the status class, e.g. 404 / 100 = 4. If the code cannot be read, it
        // stays 0 and is treated as an error.
        int statusClass = 0;
        try {
            // Integer division keeps only the status class: 201 / 100 = 2 passes as success, while
            // 302 / 100 = 3 counts as a failure.
            statusClass = connection.getResponseCode() / 100;
        } catch (IOException ignored) {}
        if (statusClass != 2)
        {
            try {
                StringBuilder message = new StringBuilder();
                // getResponseCode is called again here and can throw. That IOException lands in
                // the outer catch, which logs it and returns its message instead. For a 404 this
                // line yields "Unable to fetch <url>. Failed with 404" and a newline.
                message.append("Unable to fetch ").append(connection.getURL()).append(". Failed with ").
                        append(connection.getResponseCode()).append("\n");
                // With no error body the message holds only the URL and the code.
                InputStream errorStream = connection.getErrorStream();
                if (errorStream == null)
                    return message.toString();
                //noinspection IOStreamConstructor
                BufferedReader reader = new BufferedReader
                        (new InputStreamReader(errorStream));
                try
                {
                    while (true)
                    {
                        // Each body line gets its own newline, so the result ends in one.
                        String line = reader.readLine();
                        if (line == null)
                            break;
                        message.append(line).append('\n');
                    }
                    return message.toString();
                }
                finally
                {
                    // A failure while closing the reader is swallowed, so the message already
                    // built is still returned.
                    try
                    {
                        reader.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
            catch (IOException e)
            {

                Logger.error("get error failed " , e);
                return e.getMessage();
            }
        }
        return null;
    }
}
