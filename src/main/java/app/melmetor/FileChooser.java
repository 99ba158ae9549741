/*
 * Turns a web page's file-input request, given as an accept type and a capture hint, into an
 * Android activity launch, then hands the picked file back through whichever of three callback
 * styles asked for it. An open method stores its callback and calls dispatchFileChooser, which
 * picks a camera, camcorder, recorder or document intent and starts it through launch on the
 * activity given to setActivity. The host must pass the matching activity result to onFileResult,
 * which finds the URI and answers, then clears, the waiting callback. cameraImagePath links
 * createCameraIntent to onFileResult, so a photo can be found when the camera returns no data.
 */
package app.melmetor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.io.File;
import java.lang.ref.WeakReference;

import toast.ToastHelper;

public class FileChooser {

    /**
     * Every launch in this class passes this code to startActivityForResult, so a host can tell
     * these results from its other ones.
     */
    public static final int REQUEST_CODE = 444;
    /**
     * Made on first use by getInstance and set back to null by release, after which getInstance
     * builds a fresh object with no callbacks set.
     */
    public static FileChooser instance;
    /**
     * A weak reference, so holding it does not keep the activity alive; launch and onFileResult
     * skip their activity work when it is null, cleared or destroyed.
     */
    public WeakReference<Activity> activityRef;
    /**
     * At most one callback of each style waits at a time; onFileResult answers one and nulls it,
     * which lets the matching open method accept a new request.
     */
    public ValueCallback<Uri[]> uriCallback;
    public ValueCallback<String[]> multiCallback;
    public ValueCallback<Uri> uploadCallback;
    /**
     * Set to true by every onFileResult call and never reset in this class.
     */
    public boolean resultDelivered;
    /**
     * Written each time createCameraIntent runs and reset to null at the start of every dispatch.
     */
    public String cameraImagePath;

    /**
     * The second null check inside the lock stops two threads that both saw null from each making
     * an object.
     */
    public static FileChooser getInstance() {
        if (instance == null) {
            synchronized (FileChooser.class) {
                if (instance == null) {
                    instance = new FileChooser();
                }
            }
        }
        return instance;
    }

    public void clearActivity() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    public final Intent createAudioIntent() {
        return new Intent("android.provider.MediaStore.RECORD_SOUND");
    }

    public final Intent createVideoIntent() {
        return new Intent("android.media.action.VIDEO_CAPTURE");
    }

    /**
     * Has a side effect: each call picks a new file name and stores it in cameraImagePath, so the
     * last camera intent built is the one whose photo onFileResult looks for. At time 12345 ms the
     * path ends in browser-photos/12345.jpg.
     */
    public final Intent createCameraIntent() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File photoDir = new File(dcimDir.getAbsolutePath() + File.separator + "browser-photos");
        photoDir.mkdirs();
        this.cameraImagePath = photoDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        Uri outputUri = Uri.fromFile(new File(this.cameraImagePath));
        // The "output" extra asks the camera app to write the full image to this file, which is
        // why its result carries no data URI.
        intent.putExtra("output", outputUri);
        return intent;
    }

    public void dispatchFileChooser(String acceptType, String capture) {
        String[] acceptParts = (acceptType == null ? "" : acceptType).split(";");
        String mimeType = acceptParts[0];
        String captureMode = "filesystem";
        if (capture != null && capture.length() > 0) {
            captureMode = capture;
        }

        // A "capture=..." entry in the accept string overrides the default source
        if (TextUtils.equals(captureMode, "filesystem")) {
            int count = acceptParts.length;

            for(int index = 0; index < count; ++index) {
                String part = acceptParts[index];
                String[] keyValue = part.split("=");
                if (keyValue.length == 2 && TextUtils.equals("capture", keyValue[0])) {
                    captureMode = keyValue[1];
                }
            }
        }

        // Clears any path left from an earlier request; the image and content branches below set
        // it again when they build a camera intent, while the video and audio branches leave it
        // null.
        this.cameraImagePath = null;
        Intent directIntent;
        if (TextUtils.equals(mimeType, "image/*")) {
            if (TextUtils.equals(captureMode, "camera")) {
                directIntent = this.createCameraIntent();
                this.launch(directIntent);
            } else {
                // The camera is offered as an extra choice beside the main target, a picker for
                // existing images added as EXTRA_INTENT.
                Intent imageChooser = createChooserIntent(new Intent[]{this.createCameraIntent()});
                imageChooser.putExtra("android.intent.extra.INTENT", this.createTypeIntent("image/*"));
                this.launch(imageChooser);
            }

        } else if (TextUtils.equals(mimeType, "video/*")) {
            if (TextUtils.equals(captureMode, "camcorder")) {
                directIntent = this.createVideoIntent();
                this.launch(directIntent);
            } else {
                Intent videoChooser = createChooserIntent(new Intent[]{this.createVideoIntent()});
                videoChooser.putExtra("android.intent.extra.INTENT", this.createTypeIntent("video/*"));
                this.launch(videoChooser);
            }

        } else if (TextUtils.equals(mimeType, "audio/*")) {
            if (TextUtils.equals(captureMode, "microphone")) {
                directIntent = this.createAudioIntent();
                this.launch(directIntent);
            } else {
                Intent audioChooser = createChooserIntent(new Intent[]{this.createAudioIntent()});
                audioChooser.putExtra("android.intent.extra.INTENT", this.createTypeIntent("audio/*"));
                this.launch(audioChooser);
            }

        } else {
            // Any other type, such as "application/pdf", gets the all-types chooser whatever the
            // capture mode is.
            directIntent = this.createContentIntent();
            this.launch(directIntent);
        }
    }

    /**
     * Offers every openable file type, with photo, video and audio capture as extra choices;
     * building it also sets a new cameraImagePath.
     */
    public final Intent createContentIntent() {
        Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
        contentIntent.addCategory("android.intent.category.OPENABLE");
        contentIntent.setType("*/*");
        Intent chooser = createChooserIntent(new Intent[]{this.createCameraIntent(), this.createVideoIntent(), this.createAudioIntent()});
        chooser.putExtra("android.intent.extra.INTENT", contentIntent);
        return chooser;
    }

    /**
     * Callers must add the main target as EXTRA_INTENT themselves; the given intents only fill the
     * extra choices.
     */
    public final Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent("android.intent.action.CHOOSER");
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", intents);
        chooser.putExtra("android.intent.extra.TITLE", "选择要上传的文件");
        return chooser;
    }

    public boolean isResultDelivered() {
        return resultDelivered;
    }

    /**
     * A data URI is read only when the result is RESULT_OK and carries an intent; anything else
     * starts with a null result, and a cancel still answers the waiting callback with null.
     */
    public void onFileResult(int resultCode, Intent intent) {
        Uri result = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }

        // The camera returns no intent; the photo is at the path handed to it. A cancel leaves there
        // only the empty file the system made when the chooser started.
        if (result == null && intent == null && resultCode == Activity.RESULT_OK && cameraImagePath != null) {
            File cameraFile = new File(cameraImagePath);
            if (cameraFile.exists()) {
                result = Uri.fromFile(cameraFile);
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scanIntent.setData(result);
                Activity activity = activityRef == null ? null : activityRef.get();
                if (activity != null && !activity.isDestroyed()) {
                    activity.sendBroadcast(scanIntent);
                }
            }
        }

        // The callbacks are checked in a fixed order and only the first one set is answered, so
        // any other that is also set keeps waiting.
        if (multiCallback != null) {
            if (result != null) {
                String[] values = new String[]{result.toString()};
                multiCallback.onReceiveValue(values);
            } else {
                multiCallback.onReceiveValue(null);
            }
            multiCallback = null;
        } else if (uriCallback != null) {
            if (result != null) {
                uriCallback.onReceiveValue(new Uri[]{result});
            } else {
                uriCallback.onReceiveValue(null);
            }
            uriCallback = null;
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }

        resultDelivered = true;
    }

    public void openChooserForUris(ValueCallback<Uri[]> callback, String acceptType, String capture) {
        if (uriCallback != null) return;
        uriCallback = callback;
        dispatchFileChooser(acceptType, capture);
    }

    public void openChooserForStrings(ValueCallback<String[]> callback, String acceptType, String capture) {
        if (multiCallback != null) return;
        multiCallback = callback;
        dispatchFileChooser(acceptType, capture);
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        if (uploadCallback != null) return;
        uploadCallback = callback;
        dispatchFileChooser(acceptType, capture);
    }

    /**
     * Callbacks still waiting on this object are not answered, and the next getInstance call
     * returns a new object.
     */
    public void release() {
        clearActivity();
        instance = null;
    }

    public String getCameraImagePath() {
        return cameraImagePath;
    }

    /**
     * Drops the reference to any earlier activity before holding the new one.
     */
    public void setActivity(Activity activity) {
        clearActivity();
        activityRef = new WeakReference<>(activity);
    }

    public final Intent createTypeIntent(String type) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType(type);
        return intent;
    }

    /**
     * With no live activity nothing starts, and the stored callback stays set, so further requests
     * of that style are ignored until onFileResult runs.
     */
    public final void launch(Intent intent) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity != null && !activity.isDestroyed()) {
            try {
                activity.startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                try {
                    // A launch that throws delivers no result, so the fallback's result, a cancel
                    // included, is the one that answers. If the fallback also fails, only a toast is
                    // shown and the callback stays set.
                    Intent fallbackIntent = createContentIntent();
                    activity.startActivityForResult(fallbackIntent, REQUEST_CODE);
                } catch (ActivityNotFoundException e1) {
                    ToastHelper.show("文件上传功能已停用");
                }
            }
        }
    }
}
