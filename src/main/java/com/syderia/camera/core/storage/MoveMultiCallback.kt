/*
 * Acts as a permission-result function. When permission is granted, it moves each listed file into
 * the gallery on an IO coroutine, collects the returned Uris and schedules a delayed media scan
 * for each. It then reports the result on the main thread. When permission is denied, it reports
 * failure at once on the calling thread.
 */
package com.syderia.camera.core.storage

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class MoveMultiCallback(
    private val callback: MStorage.IStorageCallback<List<Uri>>?, private val filePathList: List<String>?, private val activity: FragmentActivity
) : (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        if (granted) {
            CoroutineScope(Dispatchers.IO).launch {
                // Holds the outcome of the last moved file only
                var flag = false
                val uriList = ArrayList<Uri>()
                filePathList?.onEach { filePath ->
                    val fileUri = MStorage.moveToGallery(filePath)
                    if (fileUri != null) {
                        flag = true
                        uriList.add(fileUri)
                        MStorage.scanMediaDelayed(activity, fileUri)
                    } else {
                        flag = false
                    }
                }
                // For example, moves returning Uri, null, Uri give onSuccess with two Uris, while
                // Uri, Uri, null give onFailed. A null or empty list also fails.
                if (flag) {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback?.onSuccess(uriList)
                    }
                } else CoroutineScope(Dispatchers.Main).launch {
                    callback?.onFailed()
                }

            }
        } else callback?.onFailed()
    }
}
