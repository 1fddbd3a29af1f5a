/*
 * Runs MainPlayerActivity on Robolectric's ShadowMediaPlayer. open starts the screen with a url
 * and live=false, then advances the main looper 100 ms so the player's preparation callbacks and
 * first UI updates run. A stream is known only if it is registered with addMediaInfo before open.
 * An unregistered address ends in the connect-failure text with the seek bar disabled.
 */
package com.ixsatro.streamingplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainPlayerActivityTest {
    /**
     * Only the first test registers this address; the failure test uses another one that is never
     * registered.
     */
    private static final String URL = "http://127.0.0.1/clip.mp4";

    private MainPlayerActivity open(String url) {
        Intent intent = new Intent().putExtra("url", url).putExtra("live", false);
        MainPlayerActivity activity = Robolectric.buildActivity(MainPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private String info(MainPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtInfo)).getText().toString();
    }

    @Test
    public void playsPausesResumesAndSeeks() {
        // The host knows this stream: 90 s long, ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(90000, 0));
        MainPlayerActivity activity = open(URL);
        assertEquals(activity.getString(R.string.playing), info(activity));
        // The registered duration of 90000 ms is 90 s, shown as 01:30.
        assertEquals("01:30", ((TextView) activity.findViewById(R.id.txtAllTime)).getText().toString());

        // The play button toggles: the first click pauses and the second resumes.
        activity.findViewById(R.id.btnPlay).performClick();
        assertEquals(activity.getString(R.string.paused), info(activity));
        activity.findViewById(R.id.btnPlay).performClick();
        assertEquals(activity.getString(R.string.playing), info(activity));

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        assertTrue(seekBar.isEnabled());
        // The listener is called directly in the order a touch would call it: start tracking, set
        // progress to 60000 ms, stop tracking.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(60000);
        listener.onStopTrackingTouch(seekBar);
        // Advancing 600 ms lets the seek finish and the next position update run. Progress is
        // checked with >= because playback may already have moved past 60000 ms, which shows as
        // 01:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(seekBar.getProgress() >= 60000);
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.txtcurTime)).getText().toString());
    }

    @Test
    public void unknownStreamFailsToConnect() {
        MainPlayerActivity activity = open("http://127.0.0.1/missing.mp4");
        assertEquals(activity.getString(R.string.connect_url_fail), info(activity));
        // The seek bar stays disabled when the stream never connects.
        assertFalse(activity.findViewById(R.id.seekBar).isEnabled());
    }
}
