package com.tencent.qqmusicwatch.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import com.tencent.qqmusicwatch.global.BlockLogicManager;
import com.tencent.qqmusicwatch.homepage.home.view.HomeFragmentView;
import com.tencent.qqmusicwatch.host.StartHost;
import com.tencent.qqmusicwatch.testing.Backend;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as build/start.sh does (manifest application, launcher activity), finds the home page, accepts the
 * privacy policy and finds the backend's shelves, which the home page asks for once the SDK has started, and the
 * backend's remote config in the app's WatchConfig. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w213dp-h240dp-hdpi")
public class AppStartTest {
    @BeforeClass public static void startBackend() { Backend.INSTANCE.start(); }
    @AfterClass public static void stopBackend() { Backend.INSTANCE.stop(); }

    @Test
    public void splashLeadsToTheHomePage() throws Exception {
        StartHost host = new StartHost();
        host.launch();
        assertEquals("com.tencent.qqmusicwatch.SplashActivity", host.top().getClass().getName());
        host.settle(1500);
        assertEquals("com.tencent.qqmusicwatch.homepage.MainActivity", host.top().getClass().getName());
        assertTrue(host.show(), shows(host.top().getWindow().getDecorView(), HomeFragmentView.class));
        host.command("tap 同意");
        Backend.INSTANCE.until(60_000, () -> host.find("Kids") != null);
        // The remote config that the SDK fetches at start reaches the app's WatchConfig.
        Backend.INSTANCE.until(30_000, () -> String.valueOf(BlockLogicManager.INSTANCE.getConfigUseCase().getConfigFlow().getValue())
                .equals("WatchConfig(privacyLink=https://privacy.example.com/watch-music, skipNumEnterMemberPage=2)"));
    }

    private static boolean shows(View v, Class<?> type) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (type.isInstance(v)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), type)) return true;
        return false;
    }
}
