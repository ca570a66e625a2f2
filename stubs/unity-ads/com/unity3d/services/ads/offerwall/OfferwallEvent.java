package com.unity3d.services.ads.offerwall;

/** Stand-in for the Unity Ads SDK's offerwall event: the value the offerwall event flow carries. */
public class OfferwallEvent {
}
