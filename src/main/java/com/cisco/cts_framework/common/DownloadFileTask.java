/*
 * Downloads one URL to a fixed local path on a background thread and shows the progress in an
 * ongoing system notification. onPreExecute shows a toast and posts the notification only while
 * the activity is alive. doInBackground streams the bytes to the file and publishes either a
 * percentage or a running byte count, and onProgressUpdate turns these into the notification's
 * subtext. onPostExecute reports the result, offers to open the file through a view intent, and
 * switches the notification to its finished state. The builder and notificationManager fields are
 * shared across these callbacks.
 */
package com.cisco.cts_framework.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.HttpHelper;
import com.cisco.swtg_android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * This class responsible for downloading any uploaded artifact from the endpoint
 *
 */
public class DownloadFileTask extends AsyncTask<String, Long, Boolean> {

    private Base context;
    private String downloadUrl;
    private String downloadPath;
    private String progressBytesFormat;
    private String progressPercentageFormat;

    /**
     * One fixed id is used by the start, progress and stop updates, so each notify call replaces
     * the same notification instead of adding a new one.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 10001;
    private NotificationManager notificationManager;
    private PendingIntent contentIntent;
    private Notification.Builder builder;
    /**
     * When true, a successful download first shows a dialog whose action opens the file; otherwise
     * the file opens at once.
     */
    private boolean showConfirmation = true;

    /**
     * The format strings are read once here, so onProgressUpdate does not have to touch resources
     * on every update.
     */
    public DownloadFileTask(Base context, String downloadOutFilePath) {
        this.context = context;
        this.downloadPath = downloadOutFilePath;
        progressBytesFormat = context.getString(R.string.download_complete_bytes);
        progressPercentageFormat = context.getString(R.string.download_complete_percentage);
        builder = new Notification.Builder(context);
    }

    @Override
    protected Boolean doInBackground(String... sUrl) {

        boolean downloadSuccess = true;
        HttpHelper httpHelper = null;
        FileOutputStream output = null;
        try {
            long fileLength = 0;
            int count = 0;

            // Only the first argument is used, and it is kept in a field because onPostExecute
            // puts it into the result toasts.
            downloadUrl = sUrl[0];
            httpHelper = new HttpHelper();
            InputStream input = httpHelper.download(downloadUrl);
            if (input == null) {
                // Returning from inside the try still runs the finally block, so httpHelper is
                // closed on this path too.
                return false;
            }
            // available() only counts the bytes that can be read without blocking. It can
            // therefore be 0 or smaller than the real size, and that switches progress to byte
            // counts or lets the computed percentage pass 100.
            fileLength = input.available();

            CTSLogger.logInfoMessage("DownloadFileTask.doInBackground()-fileLength=" + fileLength);
            // download the file
            output = new FileOutputStream(downloadPath);

            byte data[] = new byte[8096];
            long total = 0;
            long prev = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                if (fileLength > 0) {
                    // A progress value is published only when the whole percentage rises. For
                    // example, with fileLength 20000, chunks of 8096 give 40 and then 80, so each
                    // chunk causes at most one update.
                    if ((100 * total / fileLength) > prev) {
                        prev = (100 * total / fileLength);
                        publishProgress(prev);
                    }
                } else {
                    // With no known length, the running byte total is published instead of a
                    // percentage.
                    publishProgress(total);
                }
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            output.close();
            input.close();
        } catch (Exception e) {
            downloadSuccess = false;
            CTSLogger.logErrorMessage("DownloadFileTask.doInBackground() - exception", e);
        } finally {
            // This closes the stream on every path. On the success path it was already closed, and
            // closing a FileOutputStream again has no effect.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpHelper != null) {
                try {
                    httpHelper.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is false when the helper returns no stream or when any exception occurs while
        // reading or writing.
        return downloadSuccess;
    }

    @Override
    protected void onPreExecute() {
        String title = context.getString(R.string.download_title);
        // The notification is started only while the activity is still alive. If it is not,
        // notificationManager stays null, and the progress and stop methods skip notifying.
        if ((context != null) && (!context.isFinishing())) {
            Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
            startDownloadNotification(title);
        }
    }

    @Override
    protected void onPostExecute(Boolean flag) {
        if ((context != null) && (!context.isFinishing())) {
            if (flag) {
                Toast.makeText(context, String.format(context.getString(R.string.download_success), downloadUrl), Toast.LENGTH_SHORT).show();
                if (showConfirmation) {
                    // The Runnable passed to the Base dialog opens the downloaded file.
                    context.showDialog(context, context.getString(R.string.download_view_title), String.format(context.getString(R.string.download_view),
                        downloadPath), context.getString(R.string.Ok), null, new Runnable() {

                            @Override
                            public void run() {
                                showDownloadedFile(downloadPath);
                            }
                        }, null);
                } else {
                    showDownloadedFile(downloadPath);
                }
            } else {
                Toast.makeText(context, String.format(context.getString(R.string.download_failed), downloadUrl), Toast.LENGTH_SHORT).show();
            }
        }

        // This runs even if the activity has finished, so an already posted notification never
        // stays in its ongoing state.
        stopDownloadNotification();
    }

    private void showDownloadedFile(String filePath) {
        try {
            final Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);

            String mimetype = URLConnection.guessContentTypeFromName(filePath);
            // Above API 23 the file is shared through the app's FileProvider as a content URI
            // that the viewer may read, otherwise as a file URI; the MIME type is guessed from the
            // name and may be null.
            if(Build.VERSION.SDK_INT > 23) {
                intent.setDataAndType(FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", new File(filePath)), mimetype);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.parse("file://" + filePath), mimetype);
            }
            CTSLogger.logDebugMessage("Downloaded file name :" + filePath + ", mimetype=" + mimetype);
            // startActivity must come before overridePendingTransition, because the transition
            // applies to the launch that was just requested.
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        } catch (Exception e) {
            CTSLogger.logErrorMessage("DownloadFileTask.showDownloed file failed :" + e.getMessage());
            Toast.makeText(context, context.getString(R.string.download_view_filed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        long prog = values[0];
        // Values above 100 are shown with the bytes format and smaller ones as a percentage. For
        // example, 57 becomes a percentage and 8096 becomes a byte count.
        builder.setSubText(prog > 100 ? String.format(progressBytesFormat, prog) : String.format(progressPercentageFormat, prog));
        builder.setOngoing(true);
        if (notificationManager != null) {
            notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
        }
        super.onProgressUpdate(values);
    }

    private void startDownloadNotification(String title) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The tap action opens the target file with the same URI choice as showDownloadedFile, so
        // the notification can open the file once it exists.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        String mimetype = URLConnection.guessContentTypeFromName(downloadPath);
        if(Build.VERSION.SDK_INT > 23) {
            intent.setDataAndType(FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", new File(downloadPath)), mimetype);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.parse("file://" + downloadPath), mimetype);
        }

        // The current time, truncated to an int, gives the PendingIntent its request code.
        int requestID = (int) System.currentTimeMillis();

        contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setContentTitle(context.getResources().getString(R.string.download_notif_title));
        builder.setContentText(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(true);
        builder.setContentIntent(contentIntent);
        // Later notify calls from progress updates refresh the content without sounding or
        // vibrating again.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);

        notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
    }

    private void stopDownloadNotification() {
        if (notificationManager == null) {
            return;
        }
        // This clears the ongoing flag and the progress subtext and swaps in the done icon, so the
        // finished notification can be dismissed. With auto-cancel set, a tap also removes it.
        builder.setOngoing(false);
        String msg= context.getResources().getString(R.string.download_complete_notif_message);
        builder.setContentText(msg);
        builder.setTicker(msg);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setSubText("");
        notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
    }
}
