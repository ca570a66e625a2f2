package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.ads.UnityAds;

/**
 * Stand-in for the Unity Ads SDK's banner: a plain grey view of the banner's size. load() reports
 * it loaded once the SDK is initialized, and failed before.
 */
public class BannerView extends View {

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.getWidth() * density),
                Math.round(size.getHeight() * density)));
        setBackgroundColor(Color.parseColor("#C9D1D6"));
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i("UnityAds", "load banner " + placementId);
        if (listener == null) return;
        // Loaded and shown are reported at once on the caller's thread, and no ad is fetched. The
        // real SDK reports its banner callbacks later, asynchronously.
        if (UnityAds.isInitialized()) {
            listener.onBannerLoaded(this);
            listener.onBannerShown(this);
        } else {
            listener.onBannerFailedToLoad(this, new BannerErrorInfo());
        }
    }
}
