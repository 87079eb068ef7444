/*
 * Feeds Brightcove ad events into ImaAdPlayer and records what reaches the IMA callback. Only
 * onPlay and onEnded record their AdMediaInfo; every other callback does nothing. The music stream
 * is set to a known level first, so the volume percent the player reports can be checked before
 * and after release.
 */
package app.ads.ima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;

import com.brightcove.player.ads.AdAsset;
import com.brightcove.player.ads.ExoAdPlayer;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.model.DeliveryType;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImaAdPlayerTest {

    private final List<AdMediaInfo> played = new ArrayList<>();
    private final List<AdMediaInfo> ended = new ArrayList<>();

    private final VideoAdPlayer.VideoAdPlayerCallback callback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override public void onPlay(AdMediaInfo info) { played.add(info); }
        @Override public void onVolumeChanged(AdMediaInfo info, int volume) { }
        @Override public void onPause(AdMediaInfo info) { }
        @Override public void onAdProgress(AdMediaInfo info, VideoProgressUpdate update) { }
        @Override public void onLoaded(AdMediaInfo info) { }
        @Override public void onResume(AdMediaInfo info) { }
        @Override public void onEnded(AdMediaInfo info) { ended.add(info); }
        @Override public void onContentComplete() { }
        @Override public void onError(AdMediaInfo info) { }
        @Override public void onBuffering(AdMediaInfo info) { }
    };

    private static AdAsset asset(String url) {
        // Only the url changes from one asset to the next; every other argument is the same for
        // all assets in this test.
        return new AdAsset("ad", "Ad", url, DeliveryType.MP4, AdAsset.AdType.PREROLL, true, 5, 1, 1);
    }

    @Test
    public void playerEventsReachImaWithTheLoadedMediaInfoAndVolumeStopsAfterRelease() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setStreamMaxVolume(15);
        // The maximum is set through the shadow first, so this level is measured against 15 steps.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ImaAdPlayer player = new ImaAdPlayer(app, ExoAdPlayer.create(new FrameLayout(app), new EventEmitterImpl(), null));
        // The callback is added before any event, so every play and end event is recorded.
        player.addCallback(callback);
        AdMediaInfo loaded = new AdMediaInfo("https://ads.example/a.mp4");
        player.loadAd(loaded, null);

        // The start event has the same url as the loaded ad, and onPlay must get that same
        // AdMediaInfo object, not a new one.
        player.onAdStarted(asset("https://ads.example/a.mp4"));
        // The completion event has a different url, and onEnded gets a media info carrying that
        // url, b.mp4.
        player.onAdCompleted(asset("https://ads.example/b.mp4"));

        assertSame(loaded, played.get(0));
        assertEquals("https://ads.example/b.mp4", ended.get(0).getUrl());
        // After completion the player no longer reports playing.
        assertFalse(player.isPlaying());
        // 7 of 15 steps is 46.67%, truncated.
        assertEquals(46, player.getVolume());
        player.release();
        // After release the volume reads 0 and the progress time is negative.
        assertEquals(0, player.getVolume());
        assertTrue(player.getAdProgress().getCurrentTimeMs() < 0);
    }
}
