/*
 * Checks the ad flow through the messages logged under the UnityAds tag. Launching the home screen
 * initializes the SDK, loads the banner and preloads an interstitial. Each gated action, such as
 * tapping a track or pressing next, shows the interstitial, reloads it and then runs its own
 * action exactly once. Host resets the SDK's initialized flag, so the counts start fresh in each
 * test.
 */
package com.elleNix.Auralyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.services.banners.BannerView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Messages come back in logging order, so the indexes used below depend on every earlier ad
     * call having been logged.
     */
    private static List<String> adCalls() {
        return ShadowLog.getLogsForTag("UnityAds").stream().map(log -> log.msg)
                .collect(Collectors.toList());
    }

    @Test
    public void bannerShowsAndGatedActionsRunOnceAfterTheInterstitial() throws Exception {
        Host host = new Host(temp.getRoot());
        host.wav("1.wav", 5, "One", "Uno", null);
        host.wav("2.wav", 5, "Two", "Dos", null);
        MainActivity main = host.scan().launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_banner_host).getVisibility());
        ViewGroup container = main.findViewById(R.id.linear_banner_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof BannerView);
        // This is the exact list, not a subset: a missing preload or an extra call fails here.
        assertEquals(List.of("initialize YOUR_UNITY_GAME_ID", "load banner Banner_Android",
                "load Interstitial_Android"), adCalls());

        ((RecyclerView) main.findViewById(R.id.rv_audio_list)).getChildAt(0).performClick();
        // The first three entries are the launch calls, so the tap's show and reload sit at
        // indexes 3 and 4.
        assertEquals(List.of("show Interstitial_Android", "load Interstitial_Android"),
                adCalls().subList(3, 5));
        assertEquals(MusicService.ACTION_PLAY_INDEX,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        // Nothing else is queued, so the tap started the playback service once and not again after
        // the ad.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        Robolectric.buildActivity(MainActivity.class).setup();
        // A second home screen in the same process must not initialize again, so only one
        // initialize line is allowed.
        assertEquals(1, adCalls().stream().filter(call -> call.startsWith("initialize")).count());

        PlayerActivity player = host.handOn().player();
        // The size is taken before the click, so only the calls that the next button caused are
        // compared.
        int calls = adCalls().size();
        player.findViewById(R.id.btn_next).performClick();
        assertEquals(List.of("show Interstitial_Android", "load Interstitial_Android"),
                adCalls().subList(calls, calls + 2));
        host.handOn();
        // Position 1 means the next action moved playback from the first track to the second,
        // once.
        assertEquals(1, MusicService.currentPosition);
    }
}
