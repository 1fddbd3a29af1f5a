/*
 * Walks the anchor application flow under Robolectric with TestServer: the status screen reached
 * from the profile screen, the form it opens for a result, and the sealed-room screen. Before each
 * test a content provider is registered under the media store's authority. It answers any picture
 * query with a file in the cache directory named after the URI's last segment, so the form's album
 * and camera results lead to files the test wrote. The tests check what the screens show and the
 * verifications rows in the store, and uid 10001's row is removed after each one.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Becoming an anchor: the application's status (LiveNoticeActivity), the application form with its
 * three photos (ApplyAnchorActivity), and the sealed room's notice (LiveSealedActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorApplyJobsTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** The host's media store: a picture's row gives the file the host keeps it in. */
    @Before
    public void mediaStore() {
        // Registered under MediaStore.AUTHORITY, so the app's queries on media URIs reach this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Every query gets one row holding the DATA column, whatever the projection or
                // selection; a URI ending in album plus a slot id maps to that name with .png in
                // the cache directory.
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{picture(uri.getLastPathSegment()).getPath()});
                return c;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Any insert yields a URI ending in camera, so a later query on it points at
                // camera.png, the file pick writes for the camera choice.
                return Uri.withAppendedPath(uri, "camera");
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                // Deletes and updates change nothing and report zero rows.
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** The application sent here is taken back afterwards: other tests share the store. */
    @After
    public void withdraw() {
        // Only uid 10001's row is removed; the 10005 row the refused test reads is not made by any
        // test here and stays.
        TestServer.store().table("verifications").remove(application(10001));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File picture(String name) {
        // The name is either the URI's last segment or the one pick builds, so both sides agree on
        // the file.
        return new File(app().getCacheDir(), name + ".png");
    }

    /** The status screen as the profile screen opens it, once the server has answered. */
    private static LiveNoticeActivity notice() {
        // The status screen is reached as the app reaches it: the profile screen loads and shows
        // applyTx, and its click starts LiveNoticeActivity.
        EditMyInfoAcitivity me = Robolectric.buildActivity(EditMyInfoAcitivity.class,
                new Intent(app(), EditMyInfoAcitivity.class)).setup().get();
        TestServer.waitFor(() -> shown(me, R.id.applyTx));
        me.findViewById(R.id.applyTx).performClick();
        Intent intent = shadowOf(me).getNextStartedActivity();
        LiveNoticeActivity activity = Robolectric.buildActivity(LiveNoticeActivity.class, intent).setup().get();
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonObject application(int uid) {
        // Linear scan returning the first verifications row with the uid, or null when none has
        // it.
        for (JsonObject v : TestServer.rows("verifications")) {
            if (v.get("uid").getAsInt() == uid) {
                return v;
            }
        }
        return null;
    }

    /** A slot clicked, the album or camera chosen in the dialog, and the host's picture handed back. */
    private static void pick(ApplyAnchorActivity activity, int slot, boolean camera) throws IOException {
        // The slot opens the chooser dialog, and the chosen option starts an activity for result,
        // which is answered by hand below.
        activity.findViewById(slot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(camera ? R.id.tv_add_from_carema : R.id.tv_add_from_album).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Album files are named per slot id, so each slot gets its own file; the camera choice
        // always uses camera.
        String name = camera ? "camera" : "album" + slot;
        try (FileOutputStream out = new FileOutputStream(picture(name))) {
            // Four header bytes are written so the file exists with content.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The camera result carries no data intent; the album result carries a media URI whose
        // last segment is the file name.
        Intent data = camera ? null : new Intent().setData(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void applyingUploadsThePhotosAndSubmitsThenTheStatusReadsPending() throws IOException {
        // TestServer.login takes just the mobile, unlike AccountJobsTest's helper with a password.
        login("13800000001");
        LiveNoticeActivity status = notice();
        // With no application yet, the button reads apply and neither the refused nor the pending
        // notice shows.
        assertEquals(status.getString(R.string.apply_anchor), text(status, R.id.btn_apply_anchor));
        assertTrue(!shown(status, R.id.tv_apply_no_pass) && !shown(status, R.id.tv_applying_living));
        status.findViewById(R.id.btn_apply_anchor).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(status).getNextStartedActivityForResult();
        ApplyAnchorActivity form = Robolectric.buildActivity(ApplyAnchorActivity.class, asked.intent).setup().get();
        View submit = form.findViewById(R.id.tv_header_right);

        ((EditText) form.findViewById(R.id.et_real_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_qq_number)).setText("12345678");
        ((EditText) form.findViewById(R.id.et_id_number)).setText("11010119900101001X");
        // Text alone stops at the front-photo toast; with the three photos added it stops at the
        // agreement box, and only the third submit finishes the form.
        submit.performClick();
        TestServer.waitFor(() -> form.getString(R.string.please_add_front_photo).equals(ShadowToast.getTextOfLatestToast()));
        pick(form, R.id.btn_photo_front, false);
        pick(form, R.id.btn_photo_con, false);
        pick(form, R.id.btn_photo_with_hand, true);
        assertTrue(shown(form, R.id.rl_photo_with_hand_view));
        submit.performClick();
        TestServer.waitFor(() -> form.getString(R.string.agree_ixsatro_protocol).equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) form.findViewById(R.id.cb_ixsatro_protocol)).setChecked(true);
        submit.performClick();
        TestServer.waitFor(form::isFinishing);

        // The stored row is pending with verified_anchor 0, carries the typed name and the
        // account's mobile, and each photo field holds an upload path.
        JsonObject sent = application(10001);
        assertEquals("0", sent.get("verified_anchor").getAsString());
        assertEquals("李四", sent.get("full_name").getAsString());
        assertEquals("13800000001", sent.get("mobile").getAsString());
        for (String k : new String[]{"card_photo1", "card_photo2", "card_photo3"}) {
            assertTrue(sent.get(k).getAsString(), sent.get(k).getAsString().startsWith("~/uploads/"));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's result is handed to the status screen by hand, and RESULT_OK makes it finish.
        shadowOf(status).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(status.isFinishing());

        // A fresh status screen shows the pending notice without the apply button; the QQ group
        // text fills in later, hence the wait.
        LiveNoticeActivity pending = notice();
        assertTrue(shown(pending, R.id.tv_applying_living));
        assertTrue(!shown(pending, R.id.btn_apply_anchor));
        TestServer.waitFor(() -> shown(pending, R.id.tv_applying_qq_group));
        assertTrue(text(pending, R.id.tv_applying_qq_group).contains("123456789"));
    }

    @Test
    public void aRefusedApplicationShowsItsReasonAndTheRulesAndTheRefilledFormChecksItsFields() {
        // 13800000005's application, uid 10005, is refused: the screen shows its reason and the
        // reapply label.
        login("13800000005");
        LiveNoticeActivity refused = notice();
        assertTrue(shown(refused, R.id.tv_apply_no_pass));
        assertEquals("身份证照片不清晰", text(refused, R.id.tv_apply_failed_reason));
        assertEquals(refused.getString(R.string.reapply_anchor), text(refused, R.id.btn_apply_anchor));
        // The header's right button opens ForumActivity on the rules page under WAP_HOST.
        refused.findViewById(R.id.tv_header_right).performClick();
        Intent rules = shadowOf(refused).getNextStartedActivity();
        assertEquals(ForumActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(com.ZaldaTo.common.Constants.WAP_HOST + "/live/zbxz", rules.getStringExtra("url"));

        // Re-applying carries the refused application into the form.
        refused.findViewById(R.id.btn_apply_anchor).performClick();
        Intent again = shadowOf(refused).getNextStartedActivityForResult().intent;
        ApplyAnchorActivity form = Robolectric.buildActivity(ApplyAnchorActivity.class, again).setup().get();
        assertEquals("张三", ((EditText) form.findViewById(R.id.et_real_name)).getText().toString());
        assertEquals("身份证照片不清晰", text(form, R.id.tv_apply_failed_reason));
        View submit = form.findViewById(R.id.tv_header_right);
        // Each row is name, QQ, phone, ID and the toast expected, with one fault at a time: empty
        // name, empty QQ, three-digit QQ, seven-digit phone, empty ID, then all valid with the box
        // unticked. The phone is empty in most rows without a toast, so it is optional.
        String[][] steps = {
                {"", "10000", "", "110101199001010011", form.getString(R.string.please_input_real_name)},
                {"张三", "", "", "110101199001010011", form.getString(R.string.please_input_QQ_number)},
                {"张三", "123", "", "110101199001010011", form.getString(R.string.please_input_right_QQ_number)},
                {"张三", "10000", "1380000", "110101199001010011", form.getString(R.string.phone_error)},
                {"张三", "10000", "", "", form.getString(R.string.please_input_ID_number)},
                {"张三", "10000", "", "110101199001010011", form.getString(R.string.agree_ixsatro_protocol)},
        };
        for (String[] s : steps) {
            ((EditText) form.findViewById(R.id.et_real_name)).setText(s[0]);
            ((EditText) form.findViewById(R.id.et_qq_number)).setText(s[1]);
            ((EditText) form.findViewById(R.id.et_telephone_number)).setText(s[2]);
            ((EditText) form.findViewById(R.id.et_id_number)).setText(s[3]);
            submit.performClick();
            // The loop variable is effectively final in each pass, so the lambda can read it.
            TestServer.waitFor(() -> s[4].equals(ShadowToast.getTextOfLatestToast()));
        }

        // A malformed ID number is the server's to refuse: the form stays and the refusal stands.
        ((CheckBox) form.findViewById(R.id.cb_ixsatro_protocol)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_id_number)).setText("1101011990");
        // The ten-digit ID passes the form's own checks and reaches the server, whose toast is
        // awaited.
        submit.performClick();
        TestServer.waitFor(() -> "身份证号不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!form.isFinishing());
        assertEquals("2", application(10005).get("verified_anchor").getAsString());
    }

    @Test
    public void theSealedRoomShowsItsNoticeAndTheRules() {
        login("13800000005");
        LiveSealedActivity sealed = Robolectric.buildActivity(LiveSealedActivity.class,
                new Intent(app(), LiveSealedActivity.class)).setup().get();
        // The notice is read by position: the second child of the layout holding
        // tv_applying_qq_group.
        ViewGroup notice = (ViewGroup) ((ViewGroup) sealed.findViewById(R.id.tv_applying_qq_group).getParent());
        assertEquals("您的直播间已被封禁", ((TextView) notice.getChildAt(1)).getText().toString());
        sealed.findViewById(R.id.tv_header_right).performClick();
        Intent rules = shadowOf(sealed).getNextStartedActivity();
        assertEquals(com.ZaldaTo.common.Constants.WAP_HOST + "/live/zbxz", rules.getStringExtra("url"));
        // The rules intent carries the same URL as on the refused screen, plus a title.
        assertNotNull(rules.getStringExtra("title"));
    }
}
