/*
 * Typed data binding for the attachment_view layout, exposing its image, close button, file name
 * and file size views as final fields. The static inflate and bind factories all lead to
 * ViewDataBinding with this layout's id. Overloads without a component argument pass
 * DataBindingUtil's default component. The concrete subclass supplies the actual views through the
 * protected constructor.
 */
package zalravo.scale.employeeselfservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalravo.scale.employeeselfservice.R;

public abstract class AttachmentViewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView attachmentImage;
    @NonNull
    public final ImageView close;
    @NonNull
    public final TextView filename;
    @NonNull
    public final TextView filesize;
    /**
     * Takes views already located in the inflated layout; the field count is passed through
     * unchanged to ViewDataBinding.
     */
    protected AttachmentViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView attachmentImage, ImageView close, TextView filename, TextView filesize) {
        super(_bindingComponent, _root, _localFieldCount);
        this.attachmentImage = attachmentImage;
        this.close = close;
        this.filename = filename;
        this.filesize = filesize;
    }
    @NonNull
    public static AttachmentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttachmentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates attachment_view into the given parent, attaching it only when attachToRoot is
        // true.
        return ViewDataBinding.<AttachmentViewBinding>inflateInternal(inflater, R.layout.attachment_view, root, attachToRoot, component);
    }
    @NonNull
    public static AttachmentViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttachmentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller places the returned root
        // view itself.
        return ViewDataBinding.<AttachmentViewBinding>inflateInternal(inflater, R.layout.attachment_view, null, false, component);
    }
    public static AttachmentViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AttachmentViewBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view that already exists; it must come from the attachment_view layout for the
        // cast to hold.
        return (AttachmentViewBinding)bind(component, view, R.layout.attachment_view);
    }
}
