/*
 * Checks that the player's entry screen turns the typed address into a start of
 * MainPlayerActivity, and that it starts nothing for blank input.
 */
package com.ixsatro.streamingplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void typedUrlOpensPlayerWithUrlAndLiveFlag() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.urlEditText)).setText("  http://127.0.0.1/v.mp4 ");
        // The VOD button must pass the address trimmed of its surrounding spaces, with live set to
        // false.
        activity.findViewById(R.id.btnVod).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v.mp4", intent.getStringExtra("url"));
        // The default given here is true, so a missing live extra fails the check.
        assertEquals(false, intent.getBooleanExtra("live", true));

        activity.findViewById(R.id.btnLive).performClick();
        // The live button sets live to true; the default of false means only an explicit true
        // passes.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("live", false));
    }

    @Test
    public void blankUrlOpensNothing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.urlEditText)).setText("   ");
        activity.findViewById(R.id.btnLive).performClick();
        // An address of spaces only counts as blank, so nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
