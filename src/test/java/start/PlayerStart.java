package start;

import android.app.Activity;

import com.ixsatro.streamingplayer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the stream-player program under Robolectric, as a launcher would, prints the texts its
 * entry screen shows and writes a screenshot: mvn test -Dtest=PlayerStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerStart {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("Screen shows: " + Screens.visibleTexts(activity.getWindow().getDecorView()));
        System.out.println("Screenshot: " + Screens.screenshot(activity, "player-start").getAbsolutePath());
    }
}
