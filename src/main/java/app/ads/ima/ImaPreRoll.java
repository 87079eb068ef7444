package app.ads.ima;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.brightcove.player.view.BaseVideoView;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

/**
 * A video's pre-roll through IMA: IMA is asked for the ads of the VAST ad tags, and the ad player
 * over the video view plays each ad it loads. With no ad (no fill) nothing is played.
 */
public final class ImaPreRoll implements AdsLoader.AdsLoadedListener, AdEvent.AdEventListener {

    private final ImaAdPlayer adPlayer;
    private final AdsLoader adsLoader;
    private AdsManager adsManager;
    private final List<AdsManager> adsManagers = new ArrayList<>();

    public ImaPreRoll(BaseVideoView videoView, ViewGroup adContainer) {
        adPlayer = ImaAdPlayer.create(videoView, adContainer);
        ImaSdkFactory factory = ImaSdkFactory.getInstance();
        adsLoader = factory.createAdsLoader(videoView.getContext(), factory.createImaSdkSettings(),
                ImaSdkFactory.createAdDisplayContainer(adContainer, adPlayer));
        adsLoader.addAdsLoadedListener(this);
    }

    public void request(String[] vastUrls) {
        for (String vastUrl : vastUrls) {
            AdsRequest request = ImaSdkFactory.getInstance().createAdsRequest();
            request.setAdTagUrl(vastUrl);
            adsLoader.requestAds(request);
        }
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        final AdsManager manager = event.getAdsManager();
        adsManager = manager;
        adsManagers.add(manager);
        manager.addAdEventListener(new AdEvent.AdEventListener() {
            @Override
            public void onAdEvent(AdEvent adEvent) {
                handleAdEvent(adEvent, manager);
            }
        });
        manager.init();
    }

    /** The ad player takes each loaded ad before IMA hands it the ad's media. */
    @Override
    public void onAdEvent(AdEvent event) {
        handleAdEvent(event, adsManager);
    }

    private void handleAdEvent(AdEvent event, AdsManager manager) {
        if (event.getType() == AdEvent.AdEventType.LOADED) {
            adPlayer.setCurrentAd(event.getAd());
            manager.start();
        }
    }

    public void release() {
        for (AdsManager manager : adsManagers) {
            manager.destroy();
        }
        adsManagers.clear();
        adsLoader.release();
        adPlayer.release();
    }
}
