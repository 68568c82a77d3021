/*
 * Base for recommendations that can be emailed as a PDF; a subclass supplies the download URL.
 * emailPDF streams that URL into a fixed file in the app's external cache on a background thread.
 * Back on the main thread it either shows a toast or offers a send intent carrying the file's URI
 * through a chooser. The file name never changes, so each download overwrites the previous one.
 */
package com.solvarix.weedmanagerplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A recommendation that the PDF service renders; emailPDF fetches the PDF and hands it to an email
 * app.
 */
public abstract class PDFRecommendation {

    /**
     * Read once on the calling thread, before the background task starts.
     */
    public abstract String getDownloadUrl();

    /**
     * Downloads the PDF off the main thread, then starts the chooser with it attached. A failed
     * download shows a toast.
     */
    public void emailPDF(final Activity activity) {
        final String url = getDownloadUrl();
        // The same File is written in the background and later put into the intent, so both steps
        // refer to one path.
        final File file = new File(activity.getExternalCacheDir(), "recommendation.pdf");

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int length;
                    // Copies in 4096-byte chunks until read returns -1 at end of stream. For
                    // example, a 10000-byte PDF takes reads of 4096, 4096 and 1808 bytes.
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                    out.close();
                    in.close();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean downloaded) {
                if (!downloaded) {
                    Toast.makeText(activity, "Sorry, the recommendation could not be downloaded.", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("application/pdf");
                send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                // The chooser makes the user pick the sending app each time rather than using a
                // remembered default.
                activity.startActivity(Intent.createChooser(send, "Email recommendation"));
            }
        }.execute();
    }
}
