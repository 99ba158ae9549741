/*
 * Glide decoder that turns a File source into a File resource without reading it. handles accepts
 * every file, and decode ignores the requested width, height and options.
 */
package app.file;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public class FileResourceDecoder implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(@NonNull File file, int i, int i1, @NonNull Options options) {
        return new FileResource(file);
    }

    @Override
    public boolean handles(@NonNull File file, @NonNull Options options) {
        return true;
    }
}
