/*
 * Robolectric test of WelcomeActivity's start screen: it shows the version text, then after a
 * three-second delay starts MainActivity and finishes. Moving Rx's computation work onto the main
 * thread lets idleFor on the paused main looper decide exactly when the delay fires.
 */
package com.solnero.phototranslation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.solnero.phototranslation.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @After
    public void resetRx() {
        // Clears the scheduler override so it does not carry into other tests in the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void showsTheVersionThenOpensMainAfterThreeSeconds() {
        // The 3 s delay runs on Rx's computation scheduler; on the main looper Robolectric's clock drives it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals("版本:V1.0.0", ((TextView) welcome.findViewById(R.id.txt_info_welcome)).getText().toString());

        // At 2900 ms nothing has started, and 100 ms more reaches 3000 ms, when MainActivity must
        // open. This pins the delay between just over 2900 and 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
