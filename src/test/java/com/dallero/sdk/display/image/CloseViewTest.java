package com.dallero.sdk.display.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dallero.sdk.prefs.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CloseViewTest {

    @Test
    public void closeIsEnabledOnlyWhenTheRingHasCountedDownTheImageTimer() {
        Context context = RuntimeEnvironment.getApplication();
        new ConfigPrefs(context).setImageCloseTimer(520);
        CloseView close = new CloseView(context);

        close.setProgressVisible(true, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(close.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(close.isEnabled());
    }
}
