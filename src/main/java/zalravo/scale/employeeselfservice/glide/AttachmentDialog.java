/*
 * Shows a picker dialog with camera, gallery and file buttons. Each tap forwards to the matching
 * SelectMode callback and then closes the dialog. setSelectMode must be called before any tap,
 * because the callbacks are invoked without a null check.
 */
package zalravo.scale.employeeselfservice.glide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import zalravo.scale.employeeselfservice.R;

public class AttachmentDialog extends Dialog implements View.OnClickListener{

    Button file,gallery,camera;
    SelectMode selectMode;

    public AttachmentDialog(@NonNull Context context) {
        super(context);
    }

    public void setSelectMode(SelectMode selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_picker);

        camera = findViewById(R.id.camera);
        gallery = findViewById(R.id.gallery);
        file = findViewById(R.id.file);

        camera.setOnClickListener(this);
        gallery.setOnClickListener(this);
        file.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.camera:
                selectMode.onCameraClick();
                break;
            case R.id.gallery:
                selectMode.onGalleryClick();
                break;
            case R.id.file:
                selectMode.onFileClick();
                break;
        }
        // Runs after each of the three choices, so the dialog always closes once a choice is made.
        dismiss();
    }

    public interface SelectMode{
        void onCameraClick();
        void onGalleryClick();
        void onFileClick();
    }
}
