/*
 * Each screen's creation sets one process-wide handler for uncaught exceptions from any thread.
 * The handler writes the stack trace to text, starts the report screen with that text, and then
 * kills the process.
 */
package com.renvorio.wifiwidget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base of the app's screens: an uncaught exception in the app opens SendReportActivity with the
 * exception's stack trace, then ends the process.
 */
public class BaseCrashCatcherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This replaces whatever default handler was set before, the platform's included, so the
        // handler from the latest onCreate is the one in force.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));

                Intent intent = new Intent(getApplicationContext(), SendReportActivity.class);
                intent.putExtra(SendReportActivity.TRACE_INFO, trace.toString());
                // NEW_TASK is required when starting from the application context; CLEAR_TASK
                // drops the screens of the old task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
