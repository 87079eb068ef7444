/*
 * Bridges the IMA SDK's VideoAdPlayer interface to a Brightcove ExoAdPlayer. IMA drives playback
 * through loadAd, playAd, pauseAd and stopAd, which are forwarded to the ExoAdPlayer. The
 * ExoAdPlayer reports back through the AdPlayer.Listener methods; these update the shared playing,
 * progress and duration fields and relay each event to every registered VideoAdPlayerCallback as
 * an AdMediaInfo. setCurrentAd must be called before loadAd, or loadAd records the media info but
 * loads nothing. release drops the callbacks and context and releases the ExoAdPlayer.
 */
package app.ads.ima;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brightcove.player.ads.AdAsset;
import com.brightcove.player.ads.AdPlayer;
import com.brightcove.player.ads.ExoAdPlayer;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.util.Objects;
import com.brightcove.player.view.BaseVideoView;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ImaAdPlayer implements VideoAdPlayer, AdPlayer.Listener<AdAsset> {

    /**
     * Sentinel of -1 held by progress and duration until the player first reports them, so
     * getAdProgress yields (-1, -1) before playback.
     */
    static long UNSET_TIME = -1L;

    /**
     * Callbacks are notified in registration order; adding the same callback twice makes it
     * receive every event twice, and removeCallback drops only one occurrence.
     */
    private final List<VideoAdPlayerCallback> callbacks;

    /**
     * Supplies the id, title, pod and skip data for the AdAsset built in loadAd; only setCurrentAd
     * assigns it.
     */
    private Ad currentAd;
    /**
     * Set by loadAd and cleared by release; toMediaInfo returns this same instance when URLs
     * match, and onAdProgress reports against it directly.
     */
    private AdMediaInfo currentMediaInfo;
    private final AdMediaInfo emptyMediaInfo;

    private Context context;
    private ExoAdPlayer adPlayer;

    /**
     * Only onDurationChanged and onAdProgress overwrite these after construction, so values from
     * one ad remain until the player reports new ones.
     */
    private long duration;
    private long progress;

    /**
     * True after onAdStarted or onAdResumed; false after completion, pause, skip, error or
     * notifyContentComplete.
     */
    private boolean playing;

    ImaAdPlayer(@NonNull Context context, @NonNull ExoAdPlayer adPlayer) {
        this.duration = UNSET_TIME;
        this.progress = UNSET_TIME;
        this.emptyMediaInfo = new AdMediaInfo("");

        // Keeps the application context rather than the one passed in; a null argument fails on
        // the getApplicationContext call before the check runs.
        this.context = Objects.requireNonNull(context.getApplicationContext(), "Context cannot be null");
        this.adPlayer = Objects.requireNonNull(adPlayer, "AdPlayer cannot be null");
        // From here on, ExoAdPlayer events arrive through the listener methods below.
        this.adPlayer.addListener(this);

        this.callbacks = new ArrayList<>();
    }

    /**
     * Builds the ExoAdPlayer inside adContainer, sharing the video view's event emitter, with ad
     * event handling and the play/pause button turned off; only adContainer gets a message on
     * null.
     */
    static ImaAdPlayer create(@NonNull BaseVideoView videoView, @NonNull ViewGroup adContainer) {
        ViewGroup container = Objects.requireNonNull(adContainer, "ViewGroup cannot be null");
        AdPlayer.AdPlayerSettings settings = new AdPlayer.AdPlayerSettings.Builder()
                .handleAdEvents(false)
                .showPlayPauseButton(false)
                .build();
        return new ImaAdPlayer(videoView.getContext(),
                ExoAdPlayer.create(container, videoView.getEventEmitter(), settings));
    }

    @Override
    public void addCallback(@NonNull VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    @Nullable
    public Ad getCurrentAd() {
        return currentAd;
    }

    @Nullable
    public AdMediaInfo getCurrentMediaInfo() {
        return currentMediaInfo;
    }

    /**
     * Returns the progress of the current Ad, truncated to an int.
     */
    public int getProgress() {
        // The narrowing cast truncates, and values above Integer.MAX_VALUE wrap; before any report
        // it returns -1.
        return (int) progress;
    }

    /**
     * Returns the progress of the current video Ad that is playing.
     *
     * @return Current progress and total duration of the Ad.
     */
    @NonNull
    @Override
    public VideoProgressUpdate getAdProgress() {
        // A new object per call, pairing the last reported progress with the last reported
        // duration.
        return new VideoProgressUpdate(this.progress, this.duration);
    }

    @Override
    public int getVolume() {
        if (this.context != null) {
            AudioManager audioMgr = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            if (audioMgr != null) {
                double currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                double maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Guards the division below, so a stream reporting a zero maximum reads as volume
                // 0.
                if (maxVolume <= 0) {
                    return 0;
                }
                // Scales to 0–100 and truncates, e.g. current 7 of max 15 gives 46.67, returned as
                // 46.
                return (int) (100 * (currentVolume / maxVolume));
            }
        }
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onAdCompleted(@NonNull AdAsset asset) {
        this.playing = false;
        for (VideoAdPlayerCallback callback : callbacks) {
            callback.onEnded(toMediaInfo(asset));
        }
    }

    @Override
    public void onAdPaused(@NonNull AdAsset asset) {
        this.playing = false;
        for (VideoAdPlayerCallback callback : callbacks) {
            callback.onPause(toMediaInfo(asset));
        }
    }

    @Override
    public void onAdProgress(long progress, @NonNull AdAsset asset) {
        this.progress = progress;
        for (VideoAdPlayerCallback callback : callbacks) {
            // Uses currentMediaInfo rather than the asset's URL, so progress is attributed to
            // whatever loadAd stored last.
            callback.onAdProgress(currentMediaInfo, getAdProgress());
        }
    }

    @Override
    public void onAdResumed(@NonNull AdAsset asset) {
        this.playing = true;
        for (VideoAdPlayerCallback callback : callbacks) {
            callback.onResume(toMediaInfo(asset));
        }
    }

    @Override
    public void onAdSkipped(@NonNull AdAsset asset) {
        this.playing = false;
        // Stops the underlying player first, then reports the skip to IMA as an ordinary end.
        this.stopAd(toMediaInfo(asset));
        for (VideoAdPlayerCallback callback : callbacks) {
            callback.onEnded(toMediaInfo(asset));
        }
    }

    @Override
    public void onAdStarted(@NonNull AdAsset asset) {
        this.playing = true;
        for (VideoAdPlayerCallback callback : callbacks) {
            callback.onPlay(toMediaInfo(asset));
        }
    }

    /**
     * Package-private hook that tells every callback the content finished and clears the playing
     * flag.
     */
    void notifyContentComplete() {
        this.playing = false;
        for (VideoAdPlayerCallback callback : callbacks) {
            callback.onContentComplete();
        }
    }

    @Override
    public void onDurationChanged(long duration) {
        this.duration = duration;
    }

    @Override
    public void onError(@NonNull AdAsset asset, @NonNull Exception e) {
        this.playing = false;
        for (VideoAdPlayerCallback callback : this.callbacks) {
            callback.onError(toMediaInfo(asset));
        }
    }

    @Override
    public void loadAd(@NonNull final AdMediaInfo mediaInfo, @NonNull AdPodInfo podInfo) {
        // Stored before the currentAd check, so a later event can still match it even when nothing
        // is loaded.
        this.currentMediaInfo = mediaInfo;

        String adUrl = currentMediaInfo.getUrl();

        if (this.currentAd != null) {
            // Metadata comes from currentAd but the URL from the media info; the skip offset is
            // truncated by the cast, e.g. 5.9 becomes 5.
            AdAsset adAsset = new AdAsset(this.currentAd.getAdId(), this.currentAd.getTitle(),
                    adUrl,
                    toDeliveryType(Uri.parse(adUrl)),
                    resolveAdType(currentAd.getAdPodInfo()),
                    currentAd.isSkippable(),
                    (long) currentAd.getSkipTimeOffset(),
                    currentAd.getAdPodInfo().getAdPosition(),
                    currentAd.getAdPodInfo().getTotalAds());

            adPlayer.loadAd(adAsset);
        }
    }

    @Override
    public void playAd(@NonNull AdMediaInfo adMediaInfo) {
        // The argument is ignored; the player plays whatever asset it last loaded.
        this.adPlayer.playAd();
    }

    @Override
    public void pauseAd(@NonNull final AdMediaInfo adMediaInfo) {
        this.adPlayer.pauseAd();
    }

    public void setCurrentAd(@NonNull Ad ad) {
        this.currentAd = ad;
    }

    @Override
    public void release() {
        this.context = null;
        this.currentMediaInfo = null;
        // Clearing callbacks stops all further relays; currentAd is kept.
        this.callbacks.clear();
        this.adPlayer.release();
    }

    @Override
    public void removeCallback(@NonNull VideoAdPlayerCallback callback) {
        this.callbacks.remove(callback);
    }

    @Override
    public void stopAd(@NonNull AdMediaInfo mediaInfo) {
        // Like playAd and pauseAd, acts on the loaded asset regardless of the argument.
        this.adPlayer.stop();
    }

    @Override
    public void onError(@NonNull Exception e) {
        // Defers to the interface's default handling; unlike the asset overload, it neither clears
        // playing nor notifies callbacks.
        AdPlayer.Listener.super.onError(e);
    }

    /**
     * Maps the pod's time offset: 0 gives PREROLL, -1 gives POSTROLL, any other value such as 30.0
     * gives MIDROLL, and a null pod gives UNKNOWN.
     */
    private AdAsset.AdType resolveAdType(@Nullable AdPodInfo podInfo) {
        AdAsset.AdType type = AdAsset.AdType.UNKNOWN;
        if (podInfo != null) {
            final double offset = podInfo.getTimeOffset();
            if (offset == 0) {
                type = AdAsset.AdType.PREROLL;
            } else if (offset == -1) {
                type = AdAsset.AdType.POSTROLL;
            } else {
                type = AdAsset.AdType.MIDROLL;
            }
        }

        return type;
    }

    @NonNull
    private AdMediaInfo toMediaInfo(@NonNull AdAsset adAsset) {
        // A null asset throws here; on a URL match the caller gets back the instance IMA passed to
        // loadAd, otherwise a new URL-only object that is a distinct instance on every call.
        java.util.Objects.requireNonNull(adAsset);
        // Reuse the current AdMediaInfo when its URL matches the asset's URL.
        if (this.currentMediaInfo != null && this.currentMediaInfo.getUrl().equals(adAsset.getUrl())) {
            return this.currentMediaInfo;
        } else {
            return new AdMediaInfo(adAsset.getUrl());
        }
    }

    private DeliveryType toDeliveryType(Uri uri) {
        // The URI's extension decides the case, e.g. ".m3u8" yields 2 and so HLS; any result other
        // than 0, 2 or 3 maps to UNKNOWN.
        switch (Util.inferContentType(uri)) {
            case 0: // DASH
                return DeliveryType.DASH;
            case 2: // HLS
                return DeliveryType.HLS;
            case 3: // progressive / other
                return DeliveryType.MP4;
            default:
                return DeliveryType.UNKNOWN;
        }
    }

}
