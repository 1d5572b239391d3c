/*
 * Shows a ticket's attachments as thumbnails. Document types get a generic file icon and open in
 * another app when tapped. Other paths are loaded as images with Glide from the stored path. The
 * list is handed in by the caller and read directly.
 */
package zalravo.scale.employeeselfservice.raise_ticket.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import zalravo.scale.employeeselfservice.R;
import zalravo.scale.employeeselfservice.raise_ticket.dialogs.dialog_show_attachments;
import zalravo.scale.employeeselfservice.responses.model_attachments;

public class AdapterAttachments extends RecyclerView.Adapter<AdapterAttachments.HolderAttach> {
    private static final String tag = "AdapterAttachments";
    int mobileWidth;

    Context c;
    dialog_show_attachments dialog_show_attachments;
    private ArrayList<model_attachments> attachmentsArrayList;

    public AdapterAttachments(Context c, dialog_show_attachments dialog_show_attachments,
                              ArrayList<model_attachments> attachmentsArrayList) {
        this.c = c;
        this.dialog_show_attachments = dialog_show_attachments;
        this.attachmentsArrayList = attachmentsArrayList;
    }

    @Override
    public HolderAttach onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attachments, parent, false);
        HolderAttach holder = new HolderAttach(view);

        // Row taps only log the position; opening a document is handled by the image view's own
        // listener, set in onBindViewHolder.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(tag, "pos: " + holder.getAdapterPosition());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(HolderAttach holder, int i) {
        final model_attachments model_attachments = attachmentsArrayList.get(i);
        // The extension is everything from the last dot, dot included and case kept: "report.PDF"
        // gives ".PDF", which fails the lower-case checks below and goes to Glide. A path with no
        // dot makes lastIndexOf return -1, and substring then throws.
        final String extension = model_attachments.getFile_path()
                .substring(model_attachments.getFile_path().lastIndexOf("."));

        if (extension.equals(".pdf") || extension.equals(".csv") || extension.equals(".doc")
                || extension.equals(".docx") || extension.equals(".ppt") || extension.equals(".pptx")
                || extension.equals(".xls") || extension.equals(".xlsx")) {
            holder.iv_Attach.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.icon_file_type));
        } else {
            // Any extension outside the document list is treated as an image location.
            Glide.with(c).load(model_attachments.getFile_path()).into(holder.iv_Attach);
        }


        // A listener is set on every bind, so a recycled view never keeps an earlier row's action;
        // for image rows the tap does nothing.
        holder.iv_Attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extension.equals(".pdf") || extension.equals(".csv") || extension.equals(".doc")
                        || extension.equals(".docx") || extension.equals(".ppt") || extension.equals(".pptx")
                        || extension.equals(".xls") || extension.equals(".xlsx")) {

                    // The stored path is parsed as a URI and opened with ACTION_VIEW; if no
                    // installed app handles it, startActivity throws ActivityNotFoundException.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model_attachments.getFile_path()));
                    c.startActivity(browserIntent);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // attachmentsArrayList must be non-null, because its size is read directly.
        return attachmentsArrayList.size();
    }

    public class HolderAttach extends RecyclerView.ViewHolder {
        ImageView iv_Attach;

        public HolderAttach(View itemView) {
            super(itemView);
            iv_Attach = itemView.findViewById(R.id.iv_Attach);

        }
    }
}
