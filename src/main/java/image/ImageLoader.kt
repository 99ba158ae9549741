/*
 * Four load paths over Glide: into a view with placeholder and error images, into a view through a
 * manual placeholder and a drawable callback, into a view with a request listener, and as a bare
 * Drawable. The view paths share request, bound to the caller's context with optional circle crop;
 * loadDrawable binds to the application context instead.
 */
package image

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lib.base.imageloader.ImageLoadListener

/** Image loading over Glide. */
object ImageLoader {
    /** Loads [url] into [view] with placeholder and error images; [circle] crops to a circle. */
    @JvmStatic
    fun load(context: Context, view: ImageView?, url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int, circle: Boolean) {
        // A null view starts no request.
        view ?: return
        request(context, url, circle).placeholder(placeholder).error(error).into(view)
    }

    /** Loads [url] into [view] (placeholder also on error) and reports the result to [listener]. */
    @JvmStatic
    fun load(context: Context, view: ImageView?, url: String?, @DrawableRes placeholder: Int, listener: ImageLoadListener?) {
        // A null view returns before the listener hears anything.
        view ?: return
        // Set by hand since loadDrawable shows none; it stays on failure.
        view.setImageResource(placeholder)
        // The target is a CustomTarget, not the view, so Glide does not cancel this load when the
        // view is reused; the last load to finish sets the image.
        loadDrawable(context, url, object : ImageLoadListener {
            override fun onLoadSuccess(drawable: Drawable?) {
                view.setImageDrawable(drawable)
                listener?.onLoadSuccess(drawable)
            }

            override fun onLoadFail() {
                listener?.onLoadFail()
            }
        })
    }

    /** Loads [url] into [view] and reports the result of that one request to [listener]. */
    @JvmStatic
    fun load(context: Context, view: ImageView?, url: String?, listener: ImageLoadListener?, circle: Boolean) {
        view ?: return
        // A null listener adds no RequestListener.
        request(context, url, circle).listener(listener?.let { report ->
            object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    report.onLoadFail()
                    // Returning false leaves the target to show the error image or the drawable.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    report.onLoadSuccess(resource)
                    return false
                }
            }
        }).into(view)
    }

    @JvmStatic
    fun load(context: Context, url: String?, listener: ImageLoadListener) = loadDrawable(context, url, listener)

    /** Loads [url] as a Drawable and reports it to [listener]. */
    @JvmStatic
    fun loadDrawable(context: Context, url: String?, listener: ImageLoadListener) {
        // Fails synchronously, before any Glide call.
        if (url.isNullOrBlank()) {
            listener.onLoadFail()
            return
        }
        Glide.with(context.applicationContext).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = listener.onLoadSuccess(resource)
            override fun onLoadFailed(errorDrawable: Drawable?) = listener.onLoadFail()
            // Nothing to clear: the drawable is only handed on, never held.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * Glide.with(context) ties the request to that context's lifecycle, so it stops with the
     * screen.
     */
    private fun request(context: Context, url: String?, circle: Boolean): RequestBuilder<Drawable> =
        Glide.with(context).load(url).let { if (circle) it.circleCrop() else it }
}
