/*
 * Lists the files picked for a new ticket and draws each row by its type tag. "url" rows are named
 * files with a path, and "img" rows carry a bitmap held in memory. Any other tag shows a generic
 * file icon. "url" rows with a document extension open their path in another app when tapped;
 * other "url" rows are loaded as images with Glide.
 */
package zalravo.scale.employeeselfservice.raise_ticket.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import zalravo.scale.employeeselfservice.R;
import zalravo.scale.employeeselfservice.raise_ticket.fragments.RaiseTicketFragment;
import zalravo.scale.employeeselfservice.responses.model_file_types;

public class AdapterFiles extends RecyclerView.Adapter<AdapterFiles.Holder> {
    private static final String tag = "AdapterFiles";
    Context c;
    RaiseTicketFragment raiseTicketFragment;
    private ArrayList<model_file_types> listFilesData;

    public AdapterFiles(Context c, RaiseTicketFragment raiseTicketFragment, ArrayList<model_file_types> listFilesData) {
        this.c = c;
        this.raiseTicketFragment = raiseTicketFragment;
        this.listFilesData = listFilesData;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_files, parent, false);
        Holder holder = new Holder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        final model_file_types model_file_types = listFilesData.get(i);
        try {
            // Only "url" document rows open a file on a tap, so a recycled row's listener goes.
            holder.ivType.setOnClickListener(null);
            // A null type makes the string switch throw NullPointerException. The catch below
            // swallows it, as it does the substring failure for a name without a dot, and in both
            // cases the row keeps its previous image and name.
            switch (model_file_types.getFileType()) {
                case "url":
                    // Taken from the file name, while Glide and the viewer use the file path, so
                    // both must describe the same file. For example, the name "scan.jpg" makes
                    // Glide load getFilePath.
                    String extension = model_file_types.getFileName()
                            .substring(model_file_types.getFileName().lastIndexOf("."));

                    if (extension.equals(".pdf") || extension.equals(".csv") || extension.equals(".doc")
                            || extension.equals(".docx") || extension.equals(".ppt") || extension.equals(".pptx")
                            || extension.equals(".xls") || extension.equals(".xlsx")) {
                        holder.ivType.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.icon_file_type));
                    } else {
                        Glide.with(c).load(model_file_types.getFilePath()).into(holder.ivType);
                    }

                    holder.txtFileName.setText(model_file_types.getFileName());

                    // The captured extension belongs to this bind, so the listener tests this
                    // row's file even after other rows are bound.
                    holder.ivType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (extension.equals(".pdf") || extension.equals(".csv") || extension.equals(".doc")
                                    || extension.equals(".docx") || extension.equals(".ppt") || extension.equals(".pptx")
                                    || extension.equals(".xls") || extension.equals(".xlsx")) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model_file_types.getFilePath()));
                                c.startActivity(browserIntent);
                            }
                        }
                    });
                    break;

                case "img":
                    // The bitmap comes ready-made from the model, so nothing is loaded here.
                    holder.ivType.setImageBitmap(model_file_types.getBitmap());
                    holder.txtFileName.setText(model_file_types.getFileName());
                    break;

                default:
                    holder.ivType.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.icon_file_type));
                    holder.txtFileName.setText(model_file_types.getFileName());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return listFilesData.size();
    }

    /**
     * Looks up the icon, name and close views once per inflated row.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView ivType;
        TextView txtFileName, txtClose;

        public Holder(View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.ivType);
            txtFileName = itemView.findViewById(R.id.txtFileName);
            txtClose = itemView.findViewById(R.id.txtClose);

        }
    }
}
