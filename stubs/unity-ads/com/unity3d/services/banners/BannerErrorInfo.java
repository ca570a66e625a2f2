package com.unity3d.services.banners;

/** Stand-in for the Unity Ads SDK's banner error, handed to onBannerFailedToLoad (see BannerView). */
public class BannerErrorInfo {
}
