package zalravo.scale.employeeselfservice;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import zalravo.scale.employeeselfservice.databinding.AttachmentViewBindingImpl;

/**
 * Written by hand in place of the data binding compiler's output. attachment_view is the app's
 * only data binding layout; its root view carries the tag "layout/attachment_view_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String TAG_ATTACHMENT_VIEW = "layout/attachment_view_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId != R.layout.attachment_view) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (TAG_ATTACHMENT_VIEW.equals(tag)) {
            return new AttachmentViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_view is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of the app has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return TAG_ATTACHMENT_VIEW.equals(tag) ? R.layout.attachment_view : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId == BR._all ? "_all" : null;
    }
}
