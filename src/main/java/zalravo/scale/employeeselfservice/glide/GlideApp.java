package zalravo.scale.employeeselfservice.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point for Glide requests of this app. Glide.with returns GlideRequests because
 * com.bumptech.glide.GeneratedRequestManagerFactory builds them.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
