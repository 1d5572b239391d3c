/*
 * Copies the body of a URL into a local file with HttpURLConnection, in one static call that
 * reports whether the copy finished.
 */
package zalravo.scale.employeeselfservice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
    /**
     * The copy buffer is 1 MiB, so each read moves up to that many bytes.
     */
    private static final int MEGABYTE = 1024 * 1024;

    /**
     * `directory` is opened as the output file itself and overwritten. Errors are printed, and
     * false tells the caller that the download failed.
     */
    public static boolean downloadFile(String fileUrl, File directory){
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(fileUrl);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.connect();

            // For an HTTP error status, HttpURLConnection throws here; a 404, for example,
            // surfaces as FileNotFoundException.
            InputStream inputStream = urlConnection.getInputStream();
            // Creates the file, or truncates an existing one, before any data is written.
            FileOutputStream fileOutputStream = new FileOutputStream(directory);
            int totalSize = urlConnection.getContentLength();

            byte[] buffer = new byte[MEGABYTE];
            int bytesRead;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((bytesRead = inputStream.read(buffer)) > 0){
                fileOutputStream.write(buffer, 0, bytesRead);
            }
            fileOutputStream.close();
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, releasing the connection.
            if (urlConnection != null) urlConnection.disconnect();
        }
        return false;
    }
}
