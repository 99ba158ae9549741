/*
 * Helpers for Android file work: inserting an image into the media store and broadcasting a scan,
 * and creating, copying, moving and deleting files. Other helpers measure how many segments a path
 * has. Deletion comes in two mutually recursive pairs. deleteDirectory with deleteEntrySafely
 * removes a tree including its root, while deleteRecursive with deleteEntry empties a directory
 * but keeps it. Both pairs refuse any entry whose absolute path splits into more than 15 segments,
 * which also bounds recursion depth. Most methods signal failure by returning false, an empty
 * string or null rather than throwing.
 */
package dravetra;

import app.config.AppContext;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {
    /**
     * 将图片插入系统相册，并通知媒体扫描
     *
     * @return 是否插入成功
     */
    public static boolean saveImageToGallery(Context context, File file){
        if (file == null || context == null) {
            return false;
        }

        boolean haveSave = false;

        try {
            // insertImage returns the new content URI as a string, or null on failure. The result
            // flag is set from it before the scan, so errors while scanning do not change the
            // returned value.
            String str = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            haveSave = str != null;

            //通过URL来扫描
            Uri uri = Uri.parse(str);
            // The content URI is resolved back to a filesystem path because the scan broadcast
            // below needs a file URI.
            File f = new File(getPathFromUri(uri, context));
            scanFile(f,context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return haveSave;
    }

    /**
     * Requests media-scanner indexing through a broadcast; a null file or context makes this a
     * no-op.
     */
    public static void scanFile(File file, Context context) {
        if (file != null && context != null) {
            Intent scanIntent = new Intent();
            scanIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(scanIntent);
        }
    }

    /**
     * Reads the DATA column from the first row of the query. Any failure, including a null cursor
     * or an empty result where moveToFirst finds no row, leaves the empty-string default.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        String path = "";
        if (uri == null || context == null) {
            return path;
        }

        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } catch (Throwable th) {
        } finally {
            // Closing has its own try because cursor is still null when the query itself failed.
            try {
                cursor.close();
            } catch (Throwable th) {
            }
        }

        return path;

    }

    /**
     * 通过绝对路径创建文件夹以及文件
     */
    public static File createFile(String path, String fileName) {
        // path and fileName are joined by plain concatenation, so path must end with a separator;
        // e.g. /a/b and c.txt give /a/bc.txt. An existing file is deleted first. Errors are only
        // printed, and the File is returned either way.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(path + fileName);
        if (file.exists()) {
            file.delete();
        }

        try {
            File fileParent = new File(path);
            fileParent.mkdirs();
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The leading separator of an absolute path yields an empty first segment and trailing empties
     * are dropped, so /a/b/c gives 4.
     */
    public static int getPathDepth(String path) {
        return TextUtils.isEmpty(path) ? 0 : path.split(File.separator).length;
    }

    /**
     * Depth beyond the first four segments, clamped at 0; e.g. /a/b/c/d/e splits into 6 segments
     * and gives 2.
     */
    public static int getExtraPathDepth(String path) {
        int depth = FileUtils.getPathDepth(path) - 4;
        return depth >= 0 ? depth : 0;
    }

    @SuppressLint("RESOURCE_LEAK")
    public static boolean copyFile(File source, File dst) {
        boolean isCopied = false;
        FileInputStream input = null;
        OutputStream oout = null;
        try {
            input = new FileInputStream(source);
            oout = new FileOutputStream(dst);
            byte[] buf = new byte[1024];

            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                oout.write(buf, 0, bytesRead);
            }
            isCopied = true;
        } catch (IOException e) {
            e.printStackTrace();
            isCopied = false;
        } finally {
            IoUtils.closeQuietly(input, oout);
        }
        return isCopied;
    }


    public static boolean deleteFileByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteIfFile(new File(path));
    }

    /**
     * Only existing regular files are deleted; directories, missing paths and null give false.
     */
    public static boolean deleteIfFile(File file) {
        return file != null && file.exists() && file.isFile() ? file.delete() : false;
    }

    public static boolean deleteUri(Uri fileuri) {
        if (fileuri == null || TextUtils.isEmpty(fileuri.getPath())) {
            return false;
        }

        // The URI is resolved with the application context from AppContext, and deletion happens
        // only when it names an existing single file.
        DocumentFile uriFile = DocumentFile.fromSingleUri(AppContext.getContext(), fileuri);
        return uriFile != null && uriFile.exists() && uriFile.isFile() ? uriFile.delete() : false;
    }

    public static String moveFile(String srcFilePath, String destFilePath, boolean isLastModify2Current) {
        // Runs in non-rename mode, so an existing destination makes the move pick a _copy-suffixed
        // name.
        return moveFileWithOptions(srcFilePath, destFilePath, isLastModify2Current, false);
    }

    public static boolean isDeepFile(File parent) {
        return isPathDeeperThan(parent, 13);
    }

    /**
     * A missing file is never deeper than anything. E.g. /a/b splits into 3 segments, counting the
     * leading empty one, so it is deeper than 2 but not 3.
     */
    public static boolean isPathDeeperThan(File file, int deep) {
        if (file != null && file.exists()) {
            String[] pathSegments = file.getAbsolutePath().split(File.separator);
            return pathSegments != null && pathSegments.length > deep;
        }
        return false;
    }

    // 删除目录下的内容以及目录本身
    public static boolean deleteDirectory(File dir) {
        try {
            if (dir != null && dir.exists()) {
                if (dir.isFile()) {
                    return deleteEntrySafely(dir);
                }
                // listFiles returns null on an I/O error; that case and an empty listing both go
                // straight to deleting the directory.
                File[] subFiles = dir.listFiles();
                if (subFiles == null || subFiles.length == 0) {
                    return dir.delete();
                }
                boolean deleteSuccess = true;
                for (File file : subFiles) {
                    // &= keeps looping after a failure so as many children as possible are
                    // removed, while still remembering that one failed.
                    deleteSuccess &= deleteEntrySafely(file);
                }
                // The non-short-circuit & makes dir.delete() run even when a child failed; that
                // delete fails anyway if any child remains.
                return dir.delete() & deleteSuccess;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    // 路径层级过深时不删除
    public static boolean deleteEntrySafely(File file) {
        if (file == null) {
            return false;
        } else if (FileUtils.isPathDeeperThan(file, 15)) {
            return false;
        } else {
            if (file.isDirectory()) {
                // deleteDirectory removes the directory itself too, so its result is the answer.
                return deleteDirectory(file);
            }
            return file.delete();
        }
    }

    // 只删除目录下的内容，不删除目录本身
    public static boolean deleteRecursive(File file) {
        try {
            if (file != null && file.exists()) {
                if (file.isFile()) {
                    return deleteEntry(file);
                }
                File[] files = file.listFiles();
                boolean result = true;
                if (files != null) {
                    for (File subfile : files) {
                        // A failed child does not stop the loop; the directory passed in is never
                        // deleted by this method.
                        result &= deleteEntry(subfile);
                    }
                }

                return result;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public static boolean deleteEntry(File file) {
        if (file == null) {
            return false;
        } else if (FileUtils.isPathDeeperThan(file, 15)) {
            return false;
        } else {
            // File.delete removes only empty directories, so contents are cleared first. The
            // emptying result is ignored and the directory's own delete decides the answer.
            if (file.isDirectory()) {
                deleteRecursive(file);
            }
            return file.delete();
        }
    }

    // isRename为false时，目标文件已存在则在文件名后追加_copy
    public static String moveFileWithOptions(String srcFilePath, String destFilePath, boolean isLastModify2Current, boolean isRename) {
        // Returns the final destination path on success and an empty string otherwise. Identical
        // paths return the destination without touching the disk.
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(destFilePath)) {
            return "";
        }

        if (TextUtils.equals(srcFilePath, destFilePath)) {
            return destFilePath;
        }

        String desPath = "";
        try {
            File fileSrc = new File(srcFilePath);
            File fileDest = new File(destFilePath);
            if (!fileSrc.exists() || !fileSrc.isFile()) {
                return desPath;
            }

            String parentPath = null;
            String prefix = "";
            String suffix = "";
            int dot = 0;
            String fileName = null;

            // Each collision inserts _copy before the last dot and re-checks, so a.txt becomes
            // a_copy.txt, then a_copy_copy.txt. Names without a dot get _copy appended. In rename
            // mode the loop is skipped and renameTo targets the existing path.
            while (!isRename && fileDest.exists()) {
                if (parentPath == null) {
                    // Captured once, since every candidate name stays in the original destination
                    // directory.
                    parentPath = fileDest.getParent();
                }

                fileName = fileDest.getName();
                if (fileName == null) {
                    fileName = "";
                }

                dot = fileName.lastIndexOf(".");
                if (dot != -1) {
                    prefix = fileName.substring(0, dot);
                    suffix = fileName.substring(dot);
                    fileName = prefix + "_copy" + suffix;
                    fileDest = new File(parentPath + "/" + fileName);
                } else {
                    fileDest = new File(parentPath + "/" + fileName + "_copy");
                }
            }

            // The timestamp is set on the source before renaming, so the moved file carries it.
            if (isLastModify2Current) {
                fileSrc.setLastModified(System.currentTimeMillis());
            }

            // renameTo succeeds only where the platform can rename in place, typically within one
            // file system; on failure desPath stays empty.
            if (fileSrc.renameTo(fileDest)) {
                desPath = fileDest.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return desPath;
    }
}
