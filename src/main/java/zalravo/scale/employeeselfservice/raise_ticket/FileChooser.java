/*
 * Shows an attachment picker dialog for the raise-ticket fragment after first checking the storage
 * write permission. openDialogToChooseFiles calls get_permission, which sets the permission_req
 * flag. The four-item dialog appears only when that flag is true at the moment get_permission
 * returns. Each choice builds an intent for the camera, the image gallery or a document picker. It
 * hands that intent, with its label and a request code, to the fragment's getIntent, and the
 * fragment is null-checked before each hand-off.
 */
package zalravo.scale.employeeselfservice.raise_ticket;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;

import zalravo.scale.employeeselfservice.raise_ticket.fragments.RaiseTicketFragment;

public class FileChooser {
    private static final String TAG = "FileChooser";
    /**
     * The switch in the dialog listener matches these exact label strings, so changing a label
     * here without changing its case leaves that choice doing nothing.
     */
    final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Choose from Documents", "Cancel"};
    Context c;
    FragmentActivity activity;
    RaiseTicketFragment raiseTicketFragment;
    /**
     * Written only by get_permission and its rationale dialog buttons; openDialogToChooseFiles
     * reads it straight after get_permission returns.
     */
    private boolean permission_req = false;
    /**
     * Request codes passed to the fragment with each intent so the three sources can be told
     * apart: CAMERA_TAKE_REQUEST for the camera, SELECT_FILE for the gallery, PICKFILE_RESULT_CODE
     * for documents.
     */
    private static final int CAMERA_TAKE_REQUEST = 200;
    private static final int SELECT_FILE = 2;
    private static final int PICKFILE_RESULT_CODE = 3;

    public FileChooser(FragmentActivity activity, RaiseTicketFragment raiseTicketFragment) {
        this.activity = activity;
        this.raiseTicketFragment = raiseTicketFragment;
    }

    /**
     * The activity parameter, not the activity field, supplies the context for the dialog and the
     * document picker. When get_permission only opens a rationale dialog, permission_req still
     * holds its earlier value at the check below (false on a first call), so the chooser appears
     * on a later call.
     */
    public void openDialogToChooseFiles(Activity activity) {
        get_permission(activity);
        if (permission_req) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Add Attachment!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    // item is the tapped index into items; it is turned back into its label text
                    // for the switch.
                    switch (items[item].toString()) {
                        case "Take Photo":
                            Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (raiseTicketFragment != null) {
                                raiseTicketFragment.getIntent("Take Photo", takePhoto, CAMERA_TAKE_REQUEST);
                            }

                            break;
                        case "Choose from Gallery":
                            // ACTION_PICK over the external image store limits this choice to
                            // images.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            if (raiseTicketFragment != null) {
                                raiseTicketFragment.getIntent("Choose from Gallery", intent, SELECT_FILE);
                            }

                            break;
                        case "Choose from Documents":
                            if (raiseTicketFragment != null) {
                                Intent documentIntent = new Intent(activity, FilePickerActivity.class);
                                // The picker lists only files ending in one of the eight office or
                                // PDF suffixes and skips empty files. It hides images, videos and
                                // audio, offers no camera capture and checks its own permission.
                                documentIntent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                                        .setCheckPermission(true)
                                        .setShowImages(false)
                                        .setShowVideos(false)
                                        .setShowAudios(false)
                                        .enableImageCapture(false)
                                        .setShowFiles(true)
                                        .setSuffixes("pdf", "csv", "doc", "docx", "ppt", "pptx", "xls", "xlsx")
                                        .setSkipZeroSizeFiles(true)
                                        .build());

                                raiseTicketFragment.getIntent("Choose from Documents", documentIntent, PICKFILE_RESULT_CODE);
                            }

                            break;
                        case "Cancel":
                            dialog.dismiss();
                            break;
                    }

                }
            });
            builder.show();

        }
    }

    /**
     * There are three outcomes. If the permission is already granted, the flag is set true at
     * once. If Android says a rationale should be shown, a dialog explains the need and its
     * buttons set the flag later. Otherwise the flag is set false and the system request starts
     * directly. The grant result itself is not read here; checkSelfPermission re-checks it on the
     * next call.
     */
    public void get_permission(Activity activity) {
        if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Set before the system prompt has been answered; the real grant state is
                        // only seen by the next checkSelfPermission.
                        permission_req = true;
                        ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        permission_req = false;
                    }
                });
                builder.show();
            } else {
                // Cleared so that the chooser stays hidden on this call while the system prompt is
                // up.
                permission_req = false;
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }
        }else {
            permission_req = true;
        }
    }
}
