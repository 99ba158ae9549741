/*
 * Backs IVideoService with the platform VideoView. createVideo adds a full-size VideoView to the
 * container and wraps it in a controller. The controller starts playback once the file is prepared
 * and runs a 500 ms ticker on the main looper that reports progress while playing. The host's
 * lifecycle calls pause, resume and release it, and events go to the last listener set.
 */
package com.lib.service_video

import android.app.Activity
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView
import java.util.Locale

/** Plays a video inside a container view (over the platform's VideoView). */
interface IVideoService {
    fun createVideo(activity: Activity, container: FrameLayout): IVideoController

    companion object {
        private val service = object : IVideoService {
            override fun createVideo(activity: Activity, container: FrameLayout): IVideoController =
                VideoController(VideoView(activity).also {
                    // -1 is MATCH_PARENT, so the view fills the container and is centred.
                    container.addView(it, FrameLayout.LayoutParams(-1, -1, Gravity.CENTER))
                })
        }

        @JvmStatic
        fun getInstance(): IVideoService = service
    }
}

/** Player state and commands; progress and buffer are in percent of the video's length. */
interface IVideoController {
    fun prepare(url: String)
    fun setVideoListener(listener: IVideoListener)
    fun isVideoPrepared(): Boolean
    fun isPlaying(): Boolean
    fun pause()
    fun resume()
    fun seekTo(progress: Int)
    fun updateVideoRotation(rotation: Int)
    fun getPlayedTime(): String?
    fun getTotalTime(): String?
    fun onPause()
    fun onResume()
    fun onDestroy()
}

interface IVideoListener {
    fun onInit()
    fun onClicked()
    fun onVideoPrepared()
    fun onPlayProgressUpdated(progress: Int)
    fun onBufferUpdated(buffer: Int)
    fun onVideoError()
}

private class VideoController(private val view: VideoView) : IVideoController {
    private var listener: IVideoListener? = null
    private var prepared = false
    /**
     * Records whether playback was running when onPause arrived, so onResume restarts only what
     * the lifecycle stopped.
     */
    private var pausedByLifecycle = false
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            // For example, 30000 ms played of 120000 gives 25. The duration check avoids dividing
            // by zero before the length is known.
            if (prepared && view.duration > 0) listener?.onPlayProgressUpdated(view.currentPosition * 100 / view.duration)
            // Reschedules only while playing, so after a pause or the end the loop stops until
            // resume() or the prepared listener posts it again.
            if (view.isPlaying) handler.postDelayed(this, 500)
        }
    }

    init {
        view.setOnClickListener { listener?.onClicked() }
        view.setOnPreparedListener { player ->
            prepared = true
            player.setOnBufferingUpdateListener { _, percent -> listener?.onBufferUpdated(percent) }
            // Playback starts on its own as soon as the file is prepared.
            view.start()
            handler.post(ticker)
            listener?.onVideoPrepared()
        }
        view.setOnCompletionListener { listener?.onPlayProgressUpdated(100) }
        // Returning true marks the error as handled, so VideoView does not go on to its own error
        // handling.
        view.setOnErrorListener { _: MediaPlayer, _: Int, _: Int -> listener?.onVideoError(); true }
    }

    override fun prepare(url: String) = view.setVideoPath(url)

    override fun setVideoListener(listener: IVideoListener) {
        this.listener = listener
        // The listener hears onInit as soon as it is set.
        listener.onInit()
    }

    override fun isVideoPrepared() = prepared
    override fun isPlaying() = view.isPlaying
    override fun pause() = view.pause()

    override fun resume() {
        view.start()
        handler.post(ticker)
    }

    override fun seekTo(progress: Int) {
        // Ignored before preparation. For example, progress 50 on a 120000 ms video seeks to 60000
        // ms.
        if (prepared) view.seekTo(view.duration * progress / 100)
    }

    override fun updateVideoRotation(rotation: Int) {
        view.rotation = rotation.toFloat()
    }

    override fun getPlayedTime() = if (prepared) format(view.currentPosition) else null
    override fun getTotalTime() = if (prepared) format(view.duration) else null

    override fun onPause() {
        pausedByLifecycle = view.isPlaying
        view.pause()
    }

    override fun onResume() {
        if (pausedByLifecycle) resume()
        pausedByLifecycle = false
    }

    override fun onDestroy() {
        handler.removeCallbacks(ticker)
        view.stopPlayback()
        // Drops the listener, so late callbacks reach nothing.
        listener = null
    }

    private fun format(ms: Int): String {
        // For example, 125000 ms gives "02:05". Minutes are not capped, so 3725000 ms gives
        // "62:05".
        val s = ms / 1000
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }
}
