/*
 * Holds one MediaControllerCompat, built from the host activity's media browser session token in
 * onConnected, and redraws the title and play/pause icon whenever that controller reports new
 * metadata or playback state. Clicks go through the controller's transport controls or start the
 * configured player activity with the current description. The callback is registered on whichever
 * controller exists and unregistered when the view is destroyed or the controller is replaced.
 */
package app.podcast.miniplayer

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.playback.PodcastsManager
import com.jaltevio.corkbeo.R
import podcast.player.PlayerHost

/**
 * The bar over the bottom of a screen that shows the podcast episode playing and toggles play and
 * pause; a tap on the bar opens the configured full player with that episode. It follows the player
 * once the host's media browser has connected (onConnected).
 */
class MiniPlayerFragment : Fragment() {

    /**
     * Null until onConnected finds a PlayerHost activity; every use is null-safe, so until then
     * the bar shows no title and the play icon, and its clicks do nothing.
     */
    private var controller: MediaControllerCompat? = null

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) = render()

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) = render()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mini_player, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageButton>(R.id.mini_player_play_pause).setOnClickListener { togglePlayback() }
        view.setOnClickListener { openPlayer() }
        // When onConnected ran before this view was created, onDestroyView unregistered the
        // callback, so it is registered again here.
        controller?.registerCallback(controllerCallback)
        render()
    }

    fun onConnected() {
        // Returns without change when the activity is not a PlayerHost or has no media browser.
        val browser = (activity as? PlayerHost)?.mediaBrowser ?: return
        // Unregisters from the old controller first, so a second onConnected does not leave two
        // controllers calling render.
        controller?.unregisterCallback(controllerCallback)
        controller = MediaControllerCompat(requireContext(), browser.sessionToken).also {
            it.registerCallback(controllerCallback)
        }
        render()
    }

    /**
     * Only STATE_PLAYING counts; any other state, or none, shows the play icon and makes a tap
     * call play.
     */
    private fun isPlaying() = controller?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING

    private fun togglePlayback() {
        val controls = controller?.transportControls ?: return
        if (isPlaying()) controls.pause() else controls.play()
    }

    private fun openPlayer() {
        // With no metadata there is no episode to open, so a tap on the bar does nothing.
        val playing = controller?.metadata?.description ?: return
        startActivity(Intent(requireContext(), PodcastsManager.config.playerActivity)
            .putExtra("extra_media_description", playing))
    }

    private fun render() {
        // onConnected can run while the fragment has no view, and then there is nothing to draw.
        val root = view ?: return
        root.findViewById<TextView>(R.id.mini_player_title).text = controller?.metadata?.description?.title
        root.findViewById<ImageButton>(R.id.mini_player_play_pause).setImageResource(
            if (isPlaying()) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
    }

    override fun onDestroyView() {
        // Without this, the controller would keep calling render for a view that no longer exists.
        controller?.unregisterCallback(controllerCallback)
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance() = MiniPlayerFragment()
    }
}
