package com.dalteren.flag;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.registry.ComponentRegistry;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared steps of the tests: the browser's static state outlives an activity, so each test
 * starts from a cleared tab registry and no pending double press.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static BrowserActivity startBrowser() {
        ComponentRegistry.clearTabs();
        BrowserActivity.currentTab = null;
        ReflectionHelpers.setStaticField(BrowserActivity.class, "exitPending", false);
        ReflectionHelpers.setStaticField(BrowserActivity.class, "closeTabPending", false);
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (a Volley answer arrives on it after its
     * network thread ends), for at most five seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
            idle();
        }
    }
}
