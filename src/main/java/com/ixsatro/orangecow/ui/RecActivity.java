package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The screen the floating recorder's back button opens by name (FloatView): it brings the app's
 * main screen back to front, as the other "back home" buttons do, and closes itself.
 */
public class RecActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
