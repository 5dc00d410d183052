/*
 * Crash screen that receives a stack trace in its launch extras under TRACE_INFO. The send button
 * puts that trace in the body of an email. The cancel button ends the app's process.
 */
package com.renvorio.wifiwidget.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.renvorio.wifiwidget.R;

public class SendReportActivity extends BaseCrashCatcherActivity {

    /**
     * Extra key under which the launching intent must put the trace text.
     */
    public static final String TRACE_INFO = "TRACE_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.crash_activity);

        // With no extras, or no value under the key, the trace stays an empty string, so the email
        // body is blank rather than null.
        Bundle args = getIntent().getExtras();
        String trace = "";

        if(args != null){
            trace = args.getString(TRACE_INFO, "");
        }

        // trace is reassigned above, so the anonymous listener can only capture this final copy.
        final String finalTrace = trace;
        findViewById(R.id.button_send_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","reports@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Wifi Widget app [crash]");
                emailIntent.putExtra(Intent.EXTRA_TEXT, finalTrace);
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the app's own process right away instead of returning to an earlier screen.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
                SendReportActivity.this.finish();
            }
        });
    }
}
