/*
 * RecyclerView adapter that lists file attachments. Each row inflates attachment_view, shows the
 * file name and size, and loads the file's location through Glide. The row's close icon reports
 * its item and current position to the OnDeleteClick listener. The list is kept by reference, so
 * the caller changes it directly and must notify the adapter afterwards.
 */
package zalravo.scale.employeeselfservice.glide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import zalravo.scale.employeeselfservice.FilesAttachment;
import zalravo.scale.employeeselfservice.R;
import zalravo.scale.employeeselfservice.databinding.AttachmentViewBinding;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {

    ArrayList<FilesAttachment> filenames;
    OnDeleteClick onDeleteClick;

    public AttachmentAdapter(ArrayList<FilesAttachment> filenames) {
        this.filenames = filenames;
    }

    /**
     * Must be set before any close icon is tapped, because the holder calls it without a null
     * check.
     */
    public void setOnDeleteClick(OnDeleteClick onDeleteClick) {
        this.onDeleteClick = onDeleteClick;
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here, because RecyclerView adds item views to the parent itself.
        AttachmentViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.attachment_view,parent,false);
        return new AttachmentViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        holder.binding.filename.setText(filenames.get(position).getFilename());
        holder.binding.filesize.setText(filenames.get(position).getFilesize());
        // Uses the application-context Glide manager. The image is center-cropped, and the generic
        // attachment icon appears if the location cannot be loaded, for example with a non-image
        // file.
        GlideManager.getP(holder.binding.attachmentImage.getContext())
                .load(filenames.get(position).getLocation())
                .centerCrop()
                .error(R.drawable.ic_attach_file_black)
                .into(holder.binding.attachmentImage);
    }

    @Override
    public int getItemCount() {
        return filenames.size();
    }

    public interface OnDeleteClick {
        void onDeleteClick(FilesAttachment uri, int position);
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AttachmentViewBinding binding;
        public AttachmentViewHolder(AttachmentViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // A holder is reused for different rows, so the listener is set once here and reads
            // the position when tapped.
            this.binding.close.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the position at click time, so it reflects earlier removals rather than the
            // position the row was bound at.
            onDeleteClick.onDeleteClick(filenames.get(getAdapterPosition()),getAdapterPosition());
        }
    }
}
