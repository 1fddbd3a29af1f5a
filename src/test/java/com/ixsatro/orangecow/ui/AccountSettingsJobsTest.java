/*
 * Exercises the profile and settings screens under Robolectric against TestServer, reusing
 * AccountJobsTest's helpers to add rows, log in, type, click and wait. Each test logs a user in,
 * starts a screen, and drives its dialogs, popup wheels and result intents by hand. It then checks
 * both the widgets and the users row the server wrote. The edit test also runs GameShowService
 * itself, feeding it the intent the edit screen started, so the session picks up the saved
 * profile.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.widget.CountEditText;
import com.ixsatro.orangecow.widget.wheel.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.ixsatro.orangecow.ui.AccountJobsTest.account;
import static com.ixsatro.orangecow.ui.AccountJobsTest.app;
import static com.ixsatro.orangecow.ui.AccountJobsTest.click;
import static com.ixsatro.orangecow.ui.AccountJobsTest.login;
import static com.ixsatro.orangecow.ui.AccountJobsTest.start;
import static com.ixsatro.orangecow.ui.AccountJobsTest.type;
import static com.ixsatro.orangecow.ui.AccountJobsTest.waitStarted;
import static com.ixsatro.orangecow.ui.AccountJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screens and the settings against the stand-in server: complete the profile, edit
 * my info from the profile card, the version check, the 3G switch and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Returns a view's text as a String; the cast holds for any TextView subclass, as the EditText
     * and spinner label ids passed here are.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void perfectInforSavesTheProfileThenOpensMain() {
        // The login puts 21111 in the session, and the screen prefills the row's nick 账号21111 from
        // the server before any typing.
        JsonObject row = account(21111, "13911110011");
        login("13911110011", "123456");
        PerfectInforActivity perfect = start(PerfectInforActivity.class,
                new Intent(app(), PerfectInforActivity.class).putExtra("is_reg", PerfectInforActivity.IS_REG));
        TestServer.waitFor(() -> "账号21111".equals(text(perfect, R.id.nickEt)));

        // Nick checks in order: empty, two characters, a space and punctuation, then 橙子玩家, the
        // nick AccountJobsTest shows for 10001, which the server refuses.
        type(perfect, R.id.nickEt, "");
        click(perfect, R.id.saveBt);
        waitToast(R.string.nick_not_empty);
        type(perfect, R.id.nickEt, "ab");
        click(perfect, R.id.saveBt);
        waitToast(R.string.nick_length_check_err);
        type(perfect, R.id.nickEt, "坏 名字!");
        click(perfect, R.id.saveBt);
        waitToast(R.string.nick_wrongful);
        type(perfect, R.id.nickEt, "橙子玩家");
        click(perfect, R.id.saveBt);
        waitToast(R.string.code_1041);

        type(perfect, R.id.nickEt, "新玩家21111");
        ((CountEditText) perfect.findViewById(R.id.signatureEt)).setText("周末一起开黑");
        // Choosing rb_grils is what leaves sex 0 in the row.
        click(perfect, R.id.rb_grils);
        click(perfect, R.id.pullBtn);
        // The nature picker is a dialog whose ListView is dug out of its decor view; item 2, the
        // third entry, is stored as nature 3.
        shadowOf(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(2);
        assertEquals("电竞选手", text(perfect, R.id.spinner));
        click(perfect, R.id.saveBt);
        waitStarted(perfect, MainActivity.class);

        assertEquals("新玩家21111", row.get("nick").getAsString());
        assertEquals("周末一起开黑", row.get("signature").getAsString());
        assertEquals(0, row.get("sex").getAsInt());
        assertEquals(3, row.get("nature").getAsInt());
        assertEquals("新玩家21111", Controller.getInstance(app()).getUser().getNick());
    }

    static ListView findList(View v) {
        // Depth-first search returning the first ListView in child order, or null when the tree
        // has none.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void editMyInfoFromTheProfileCard() throws Exception {
        // The app's service runs from the app's start, before the login.
        ServiceController<GameShowService> service = Robolectric.buildService(GameShowService.class).create();
        JsonObject row = account(21112, "13911110012");
        login("13911110012", "123456");
        // The profile card opened for the user's own uid; its modify button leads to the edit
        // screen.
        Intent cardIntent = new Intent(app(), MyUserInfoActivity.class).putExtra("uid", 21112);
        MyUserInfoActivity card = start(MyUserInfoActivity.class, cardIntent);
        TestServer.waitFor(() -> "账号21112".equals(text(card, R.id.nickTv)));
        // Sex 1 from account shows as 男 on the card.
        assertEquals("男", text(card, R.id.sex_img));
        click(card, R.id.tv_modify);
        Intent editIntent = waitStarted(card, EditMyInfoAcitivity.class);
        EditMyInfoAcitivity edit = start(EditMyInfoAcitivity.class, editIntent);
        TestServer.waitFor(() -> "账号21112".equals(text(edit, R.id.et_user_name)));

        // Sex is picked in a dialog, and the first tag from a popup wheel whose index 2 is saved
        // as tag_one 3 below.
        click(edit, R.id.sexTx);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman).performClick();
        assertEquals("女", text(edit, R.id.sexTx));
        click(edit, R.id.signLabel1);
        View tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) tags.findViewById(R.id.ll_label1)).setCurrentItem(2);
        assertEquals("颜值", text(edit, R.id.signLabel1));

        // The avatar takes two results: ACTION_PICK answered with a file URI, then a crop intent
        // asking for a 200-pixel output, answered with a 200x200 bitmap in the data extra.
        click(edit, R.id.cv_user_icon);
        Intent pick = waitStarted(edit, null);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 400x400 PNG is written so the pick result points at a readable file.
        File png = new File(app().getFilesDir(), "gallery.png");
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = waitStarted(edit, null);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createScaledBitmap(photo, 200, 200, false)));

        // An empty nick is refused before any dialog; the real save goes through the dialog's
        // confirm button.
        type(edit, R.id.et_user_name, "");
        click(edit, R.id.tv_header_right);
        waitToast(R.string.nick_not_empty);
        type(edit, R.id.et_user_name, "新昵称21112");
        click(edit, R.id.tv_header_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_dialog_confirm_btn).performClick();
        TestServer.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The service fetches the saved profile for the app's own user.
        Intent refresh = shadowOf(edit).getNextStartedService();
        assertEquals(GameShowService.LOAD_USER_INFO, refresh.getIntExtra(GameShowService.COMMAND, 0));
        // startCommand hands the refresh to the service created at the top of the test; the
        // session nick changes only after the service's request returns, hence the wait.
        service.withIntent(refresh).startCommand(0, 1);
        TestServer.waitFor(() -> "新昵称21112".equals(Controller.getInstance(app()).getUser().getNick()));
        service.destroy();

        assertEquals("新昵称21112", row.get("nick").getAsString());
        // nick_edit_count 1 records the one rename, and the head field names an upload whose bytes
        // the store holds.
        assertEquals(1, row.get("nick_edit_count").getAsInt());
        assertEquals(0, row.get("sex").getAsInt());
        assertEquals(3, row.get("tag_one").getAsInt());
        assertTrue(TestServer.store().upload(row.get("head").getAsString()).data.length > 0);

        // RESULT_OK handed back to the card makes it show the saved nick and sex.
        shadowOf(card).receiveResult(editIntent, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> "新昵称21112".equals(text(card, R.id.nickTv)));
        assertEquals("女", text(card, R.id.sex_img));

        // A second edit with the same intent loads tag 颜值, keeps the name field disabled after the
        // one rename, and saving with no changes leaves tag_one and nick as they were.
        EditMyInfoAcitivity again = start(EditMyInfoAcitivity.class, editIntent);
        TestServer.waitFor(() -> "颜值".equals(text(again, R.id.signLabel1)));
        assertFalse(again.findViewById(R.id.et_user_name).isEnabled());
        click(again, R.id.tv_header_right);
        TestServer.waitFor(again::isFinishing);
        assertEquals(3, row.get("tag_one").getAsInt());
        assertEquals("新昵称21112", row.get("nick").getAsString());
    }

    @Test
    public void settingsVersionCheckSwitchAndLogout() {
        // 13800000001 is logged in before MainActivity is built, so the fourth tab shows its nick
        // and settings show the logged-in block.
        login("13800000001", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.navigation_bar_4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("橙子玩家", text(main.get(), R.id.tv_anchor_name));
        click(main.get(), R.id.tv_setting);
        SettingActivity settings = start(SettingActivity.class, waitStarted(main.get(), SettingActivity.class));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_setting_logined).getVisibility());

        // The update check opens a dialog with the server's release notes; confirming queues one
        // download whose URI ends in the apk path.
        click(settings, R.id.check_update);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("1. 直播间体验优化\n2. 修复已知问题", ((TextView) update.findViewById(R.id.content)).getText().toString());
        update.findViewById(R.id.confirm).performClick();
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The request's id isn't known beforehand, so ids 0 to 9 are tried until the shadow
        // returns it.
        DownloadManager.Request apk = null;
        for (long id = 0; apk == null && id < 10; id++) {
            apk = shadowOf(dm).getRequest(id);
        }
        assertTrue(shadowOf(apk).getUri().toString().endsWith("/download/orangecow-2.0.0.apk"));

        // Made anew by the system (turned, say) while the dialog shows, the screen comes back without it.
        ActivityController<SettingActivity> turned = Robolectric.buildActivity(SettingActivity.class).setup();
        click(turned.get(), R.id.check_update);
        // The dialog lives as a fragment tagged tipDialog; after recreate and an idle looper the
        // new activity's fragment manager no longer has it.
        TestServer.waitFor(() -> turned.get().getFragmentManager().findFragmentByTag("tipDialog") != null);
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(turned.get().getFragmentManager().findFragmentByTag("tipDialog"));

        // With the package's versionCode set to 99, the same check shows a toast instead of the
        // dialog.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 99;
        click(settings, R.id.check_update);
        waitToast("当前已是最新版本");

        // The 3G switch writes 3gcanplayvideo to preferences at once, and a new SettingActivity
        // reads it back as checked.
        click(settings, R.id.can_play_by_3g);
        assertTrue(GPreferencesUtils.getBoolean(app(), "3gcanplayvideo", false));
        assertTrue(((CheckBox) start(SettingActivity.class, new Intent(app(), SettingActivity.class))
                .findViewById(R.id.can_play_by_3g)).isChecked());

        // Quitting clears the session and finishes settings; after pause and resume MainActivity
        // shows the login prompt again, and its info block leads to LoginActivity.
        click(settings, R.id.btn_quit);
        assertTrue(settings.isFinishing());
        assertNull(Controller.getInstance(app()).getUser());
        main.pause().resume();
        assertEquals(app().getString(R.string.login_immediately), text(main.get(), R.id.tv_anchor_name));
        click(main.get(), R.id.rl_anchor_info);
        assertNotNull(waitStarted(main.get(), LoginActivity.class));
    }
}
