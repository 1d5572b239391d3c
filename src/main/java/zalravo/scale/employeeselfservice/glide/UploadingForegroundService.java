/*
 * Runs a foreground service that uploads a batch of files to the server one at a time and tells
 * the app through a local broadcast once all have succeeded. onStartCommand takes the task ID and
 * file list from the intent, shows the progress notification and starts the first upload. Each
 * reply whose status is true calls checkAndCallUpload, which advances count and uploads the next
 * file, so at most one upload of a batch is in flight. count, allfiles and taskId hold the current
 * batch and are shared by these callbacks. A transport failure, a non-2xx reply or a status other
 * than true ends the batch through cancelService, which stops the service and removes its
 * notification.
 */
package zalravo.scale.employeeselfservice.glide;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalravo.scale.employeeselfservice.FilesAttachment;
import zalravo.scale.employeeselfservice.Home;
import zalravo.scale.employeeselfservice.R;

public class UploadingForegroundService extends Service {
    /**
     * Channel ID shared by showNotification, cancelService and createChannel.
     */
    private static final String CHANNEL_ID = "ZENUPLOAD";
    public static final String ACTION_CANCEL = "com.zenscale.task.CANCELIMAGEUPLOAD";
    /**
     * Action that starts a batch; the intent must carry both the FileID and ALLFILES extras.
     */
    public static final String ACTION_UPLOADIMAGES = "com.zenscale.task.UPLOAD_IMAGES";
    /**
     * Sent through LocalBroadcastManager, with the task ID, once every file in the batch has
     * uploaded.
     */
    public static final String ACTION_UPLOADSUCCESS = "com.zenscale.task.UPLOAD_SUCCESS";
    public static final String ALLFILES = "allfiles";
    /**
     * Extra key for the task ID, which is used both as the notification ID and as the docno form
     * field.
     */
    public static final String FileID = "taskid";
    String CHANNEL_ONE_NAME = "Channel One";
    ArrayList<FilesAttachment> allfiles;
    String taskId;
    Call<ResponseBody> call;
    /**
     * Index of the next file to upload, which also equals the number of files already uploaded in
     * this batch.
     */
    int count;
    /**
     * Start ID of the latest command; stopSelf with it stops the service only if no newer start
     * request has arrived.
     */
    int startId;
    public UploadingForegroundService() {}
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_UPLOADIMAGES:
                    taskId = intent.getStringExtra(FileID);
                    // The list must hold at least one file, because the first upload reads index
                    // 0.
                    allfiles = intent.getParcelableArrayListExtra(ALLFILES);
                    // Reset so a new batch starts from the first file and the progress bar starts
                    // from zero.
                    count = 0;
                    showNotification();
                    uploadFiles(allfiles.get(0).getLocation());
                    break;
                case ACTION_CANCEL:
                    break;
            }
        }
        // The parent's return value is used, so restart behaviour after the process is killed is
        // the Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification() {
        createChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("File Upload")
                .setContentText("Upload in progress")
                .setSmallIcon(R.drawable.employee)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setTicker("Upload Started");
        // Determinate progress with the file count as maximum; count is 0 here, so three files
        // show 0 of 3.
        builder.setProgress(allfiles.size(), count, false);
        // The task ID is also the notification ID, so it must be a numeric string and, as Android
        // requires, non-zero; a non-numeric ID throws NumberFormatException before the service
        // goes to the foreground.
        startForeground(Integer.parseInt(taskId), builder.build());
    }
    private void uploadFiles(String path) {
        Log.e("uploadimage",""+path);
        Log.e("uploadimage",""+taskId);
        File fileUpload=new File(path);
        // The file is sent with a wildcard media type under the form name file, using the file's
        // own name as the filename.
        RequestBody filePart = RequestBody.create(MediaType.parse("*/*"),fileUpload);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file",fileUpload.getName(), filePart);
        // bukrs is read from the static Home.bukrs each time a file is sent, so each file uses the
        // value current at that moment.
        RequestBody bukrs = RequestBody.create(MediaType.parse("text/plain"), Home.bukrs);
        RequestBody docno = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(taskId));

        ApiConfig getResponse = RestClient.getRetrofitClient().create(ApiConfig.class);
        Log.d("uploadimage", "uploadFiles: "+Home.bukrs);
        Call<ResponseBody> call = getResponse.uploadFile(file,bukrs,docno);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("uploadimage","1"+response);
                // Only a 2xx reply whose "status" is the string "true" moves on to the next file.
                // Any other status and any non-2xx reply stop the service. Unparsable JSON does
                // neither.
                if (response != null && response.isSuccessful()) {
                    // The whole body is read into a string here, and convertStreamToString closes
                    // the stream afterwards.
                    InputStream is = response.body().byteStream();
                    String responseJson = convertStreamToString(is);
                    try {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        // getString throws JSONException when status is missing, so that case also
                        // ends in the catch below.
                        String status = jsonObject.getString("status");
                        if (status.equals("true")) {
                            checkAndCallUpload();
                        }
                        else {
                            cancelService();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    cancelService();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("failed","fail");
                t.printStackTrace();
                cancelService();
            }
        });

    }

    private void checkAndCallUpload() {
        // With three files, the first success sets count to 1, shows 1/3 and uploads
        // allfiles.get(1); the third sets it to 3, which equals the size, so the batch ends and
        // the success broadcast goes out.
        count = count + 1;
        Toast.makeText(getApplicationContext(), "Images Uploaded " + count + "/" + allfiles.size(), Toast.LENGTH_SHORT).show();
        if (count == allfiles.size()) {
            count = 0;
            Toast.makeText(getApplicationContext(), "Upload Successfull", Toast.LENGTH_SHORT).show();
            cancelService();
            Intent intent = new Intent();
            intent.setAction(ACTION_UPLOADSUCCESS);
            intent.putExtra(FileID, String.valueOf(taskId));
            // LocalBroadcastManager delivers only to receivers registered inside this app's
            // process.
            LocalBroadcastManager.getInstance(UploadingForegroundService.this).sendBroadcast(intent);
        } else {
            uploadFiles(allfiles.get(count).getLocation());
        }
    }

    private void cancelService() {
        if (call != null) {
            call.cancel();
        }
        createChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("File Upload")
                .setContentText("Upload in progress")
                .setSmallIcon(R.drawable.employee)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setProgress(0, 0, false);
        // stopSelf stops the service only if startId is still the latest start request, and
        // stopForeground(true) also removes the upload notification.
        stopSelf(startId);
        stopForeground(true);
    }

    /**
     * Called before each notification is built, because from API 26 on a notification needs an
     * existing channel; creating a channel again with the same ID keeps any settings the user
     * changed.
     */
    private void createChannel() {
        // NotificationChannel only exists on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel =
                    new NotificationChannel(CHANNEL_ID, CHANNEL_ONE_NAME, importance);
            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the stream line by line and adds a newline after each line, so two lines a and b
     * separated by CRLF come back as a, newline, b, newline. The reader uses the platform default
     * charset. On an IOException the text read so far is returned, and the stream is closed in
     * every case.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}
