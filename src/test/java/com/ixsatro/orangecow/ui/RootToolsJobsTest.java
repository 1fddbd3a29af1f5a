/*
 * Runs the root-tools screen under Robolectric against the test server, which is started once for
 * the class. The test waits until the screen's adapter holds as many rows as the server store's
 * root_tools table. It then checks the first row's tool name and that its download button starts
 * an ACTION_VIEW intent whose URL is on the loopback host and ends in the tool's APK path.
 */
package com.ixsatro.orangecow.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The root tools: the list the server keeps, and a tool's download link.
 */
@RunWith(RobolectricTestRunner.class)
public class RootToolsJobsTest {

    /**
     * Runs once, before any test in the class, so the server is already up when the activity is
     * built and makes its first request.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void theToolsComeFromTheServerAndOpenTheirDownload() throws Exception {
        RootToolsActivity activity = Robolectric.buildActivity(RootToolsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RootToolsActivity.class)).setup().get();
        // The screen pulls its header open, which loads the list; the header's scroll runs by
        // frames until the list is in.
        TestServer.frames(() -> activity.mAdapter.getCount() == TestServer.store().table("root_tools").size());
        ListAdapter adapter = activity.mAdapter;
        // Row 0 is built fresh, with a null convertView and the inner ListView as parent, so its
        // text can be read without the list having laid the row out.
        View row = adapter.getView(0, null, activity.mListView.getRefreshableView());
        assertEquals("一键授权工具", ((TextView) row.findViewById(R.id.tool_name)).getText().toString());

        row.findViewById(R.id.download_btn).performClick();
        // Reads the next unconsumed started intent from the application's shadow, which is where
        // the button's start is looked for.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Only the two ends of the URL are fixed, so the port between them is not checked; the
        // data string itself is the failure message.
        assertTrue(download.getDataString(), download.getDataString().startsWith("http://127.0.0.1:")
                && download.getDataString().endsWith("/download/root-tool-1.apk"));
    }
}
