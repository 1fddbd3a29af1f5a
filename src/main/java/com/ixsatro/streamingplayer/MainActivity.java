/*
 * Lets the user enter a stream URL and pick live or on-demand playback, then opens
 * MainPlayerActivity with the trimmed URL under the extra "url" and the choice under "live", the
 * same keys that activity reads in onCreate.
 */
package com.ixsatro.streamingplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class MainActivity extends Activity {
    private final static String TAG = "MainActivity";
    private EditText mUrlET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initControl();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * Wires the Live button to onBtnStart(true) and the VOD button to onBtnStart(false), then
     * fills the URL field with a starting address.
     */
    private void initControl() {
        ((Button) findViewById(R.id.btnLive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnStart(true);
            }
        });

        ((Button) findViewById(R.id.btnVod)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnStart(false);
            }
        });

        mUrlET = (EditText)findViewById(R.id.urlEditText);
        
        mUrlET.setText("http://media.example/14398919200.17293106974102557");
        mUrlET.setText("http://media.example/ec64079a4563aa705612d1b68b877f2d");
        mUrlET.setText("rtmp://live.hkstv.hk.lxdns.com/live/hks");
        
        
    }
    /**
     * The text is trimmed before the check, so input of only spaces counts as blank; in that case
     * no activity starts and only a debug log records it.
     */
    final void onBtnStart(boolean live) {
        String url = mUrlET.getText().toString().trim();
        if (url.equals("")) {
            Log.d(TAG, "url is blank");
        } else {
            Intent activityIntent = new Intent(MainActivity.this, MainPlayerActivity.class);
            activityIntent.putExtra("url", url);
            activityIntent.putExtra("live", live);
            startActivity(activityIntent);
        }
    }
}
