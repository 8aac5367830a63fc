/*
 * Copies the bytes at a URL into a local file and reports whether the whole transfer succeeded.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Helper class for downloading files given a url, and local path.
 *
 */
public class FileDownloader {


    /**
     * Returns true only if every step finishes without an IOException; a malformed URL is also an
     * IOException, so it returns false too.
     */
    public static boolean downloadFile(String urlString, String filePath) {
        boolean downloadFinished = false;

        try {
            System.out.println("URL: " + urlString);
            URL url = new URL(urlString);

            // try-with-resources closes both streams even when a read or write throws.
            try (InputStream inputStream = url.openStream();
                 OutputStream outputStream = new FileOutputStream(filePath)) {

                byte[] buffer = new byte[2048];

                int length;

                // read returns -1 at the end of the stream, and each pass writes only the first
                // length bytes of the buffer.
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }

            downloadFinished = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return downloadFinished;
    }

}
