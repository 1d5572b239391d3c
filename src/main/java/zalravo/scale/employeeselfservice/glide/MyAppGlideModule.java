package zalravo.scale.employeeselfservice.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Application-level Glide module.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
