/*
 * Registers a decoder in Glide's registry that produces a File resource from a File source.
 * applyOptions leaves every Glide default as it is.
 */
package app.file;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

/**
 * The app's Glide set-up, named in the manifest's meta-data: a File can be loaded as the File itself.
 */
@SuppressWarnings("deprecation")
public class FileGlideModule implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append puts this decoder after any already registered for the same source and resource
        // types, so those are tried first.
        registry.append(File.class, File.class, new FileResourceDecoder());
    }
}
