/*
 * Wraps a File in Glide's SimpleResource so a decoder can hand it back as a resource.
 */
package app.file;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileResource extends SimpleResource<File> {
    public FileResource(File file) {
        super(file);
    }
}
