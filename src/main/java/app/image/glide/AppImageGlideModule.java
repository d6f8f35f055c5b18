package app.image.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** The app's Glide module: Glide's annotation processor makes GlideApp and GlideRequest from it in this package. */
@GlideModule
public final class AppImageGlideModule extends AppGlideModule {
}
