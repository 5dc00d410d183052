/*
 * Checks the crash report path. After the main screen is created, an exception escaping a plain
 * thread must start SendReportActivity with the trace as an extra. The report screen's send button
 * must then offer that text as a mailto message through a chooser.
 */
package com.renvorio.wifiwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renvorio.wifiwidget.activity.MainActivity;
import com.renvorio.wifiwidget.activity.SendReportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    /**
     * Captured before any test runs so restoreHandler can put it back; otherwise the handler set
     * during a test would stay for later tests in the same JVM.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    @Test
    public void uncaughtExceptionOpensTheReportWithTheTrace() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("widget broke");
            }
        });
        thread.start();
        // join returns only after the uncaught exception has gone through the default handler,
        // which runs on the dying thread, so the report intent is already recorded.
        thread.join();

        Application app = RuntimeEnvironment.getApplication();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(SendReportActivity.class.getName(), report.getComponent().getClassName());
        String trace = report.getStringExtra(SendReportActivity.TRACE_INFO);
        assertTrue(trace.contains("IllegalStateException: widget broke"));
        // The Runnable is an inner class of this test, so its stack frame starts with this class's
        // name.
        assertTrue(trace.contains("at " + CrashReportTest.class.getName()));
    }

    @Test
    public void sendMailsTheTrace() {
        SendReportActivity activity = Robolectric.buildActivity(SendReportActivity.class,
                new Intent().putExtra(SendReportActivity.TRACE_INFO, "trace text")).setup().get();

        activity.findViewById(R.id.button_send_report).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent in EXTRA_INTENT, so the checks unwrap it first.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("trace text", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
