package com.elleNix.Auralyn;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        MainActivity main = new Host(temp.getRoot()).scan().launch();
        assertEquals("مكتبتي الموسيقية", ((TextView) main.findViewById(R.id.tv_title_main)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_banner_host).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cv_mini_player).getVisibility());
    }
}
