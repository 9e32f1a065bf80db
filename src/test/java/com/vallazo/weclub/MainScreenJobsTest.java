/*
 * Checks the main screen and the settings under Robolectric. Leaving takes two back presses, while
 * a temporary SecurityManager turns System.exit into an exception. The side menu's four counts
 * come from seeded State. The agreement and about screens are checked, and so is the update flow:
 * the server offers a newer version code, the dialog's OK downloads the archive, and an install
 * intent follows. Only j85 logs in; the other tests run without a user.
 */
package com.vallazo.weclub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallazo.weclub.activity.AboutActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.activity.ProtocolActivity;
import com.vallazo.weclub.activity.SettingActivity;
import com.vallazo.weclub.constants.DeviceType;
import com.vallazo.weclub.server.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Jobs of the main screen and the settings: J09 leaving, J85 the side menu's summary, J93 agreement and about,
 * J94 updating the app.
 */
public class MainScreenJobsTest extends AppTest {

    @Test
    public void j09_doubleBackLeavesTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only toasts the press-again hint and keeps the screen open.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_to_exit), toast());
        assertFalse(main.isFinishing());
        // The second back ends the process: System.exit is refused here so that the test run goes on.
        SecurityManager before = System.getSecurityManager();
        // The manager allows every check except exit, so restoring the old manager afterwards also
        // passes. checkExit throws with the status, so the test can read it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("the process did not exit");
        } catch (SecurityException e) {
            // The process would have exited with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests run with the previous manager whatever happened
            // here.
            System.setSecurityManager(before);
        }
        // The screen was finished before the exit call was made.
        assertTrue(main.isFinishing());
    }

    @Test
    public void j85_sideMenuShowsTheUsersSummary() {
        State state = server.state();
        State.User user = state.addUser("13800000001", "张三", "secret1");
        State.User friend = state.addUser("13800000002", "李四", "secret2");
        State.Club club = state.addClub("北京学车", "", false, 0);
        state.memberships.add(new State.Membership(club.snsClubId, user.userId));
        // The user has one club and one topic, the friend has replied once, and the friend has one
        // pending request. So each of the four counts (clubs, topics, interaction messages and
        // friend requests) reads 1.
        state.addReply(friend.userId, state.addTopic(user.userId, club.snsClubId, "科目二过了", List.of()), null, "恭喜");
        state.requestFriend(friend.userId, user.userId);
        login("13800000001", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView clubs = main.findViewById(R.id.left_menu_tv_total_clubs_cnt);
        // The count badges stay hidden until the summary arrives, so the clubs badge turning
        // visible ends the wait.
        idleUntil(() -> clubs.getVisibility() == View.VISIBLE);
        assertEquals("张三", ((TextView) main.findViewById(R.id.left_menu_tv_user_name)).getText().toString());
        for (int id : new int[]{R.id.left_menu_tv_total_clubs_cnt, R.id.left_menu_tv_total_topics_cnt,
                R.id.left_menu_tv_interaction_unread_msg_cnt, R.id.left_menu_tv_friends_unread_msg_cnt}) {
            TextView badge = main.findViewById(id);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("1", badge.getText().toString());
        }
    }

    @Test
    public void j93_agreementAndAboutFromTheSettings() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_ll_protocol);
        ProtocolActivity protocol = next(ProtocolActivity.class);
        // The agreement is loaded from the app's assets; the next line checks that this asset
        // opens and is not empty.
        assertEquals("file:///android_asset/agreement.html",
                shadowOf((WebView) protocol.findViewById(R.id.protocol_content)).getLastLoadedUrl());
        assertTrue(protocol.getAssets().open("agreement.html").read() >= 0);
        click(setting, R.id.setting_ll_about);
        AboutActivity about = next(AboutActivity.class);
        // The about screen shows F.VERSION_NAME.
        assertEquals(F.VERSION_NAME, ((TextView) about.findViewById(R.id.about_tv_version_name)).getText().toString());
    }

    @Test
    public void j94_aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = new byte[5000];
        // The offered version code is one above the installed F.VERSION_CODE, so the app finds a
        // newer version. The 5000 bytes are what the download must write to disk.
        server.state().setAppVersion(DeviceType.ANDROID.getValue(), 3, F.VERSION_CODE + 1, "修复已知问题", apk);
        // The device's package parser: the downloaded archive is this app, signed as the installed one.
        File apkFile = new File(F.downloadFolder, "CCLife.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature("0a0b0c")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apkFile.getAbsolutePath(), archive);
        // The installed package gets the same signature array as the archive.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = archive.signatures;

        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog appears only after the version check has been answered.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = dialog();
        // The title comes first, then the current version and the update note on two lines, then
        // cancel and OK, in that order.
        assertEquals(List.of("发现新版本", "当前版本：" + F.VERSION_NAME + "\n更新内容：修复已知问题",
                app.getString(R.string.cancel), app.getString(R.string.ok)), texts(dialog.getWindow().getDecorView()));
        click(dialog, R.id.custom_alert_dialog_btn_right);
        AtomicReference<Intent> install = new AtomicReference<>();
        // getNextStartedActivity hands out each started intent only once, so updateAndGet keeps
        // the first non-null one; a later check of the condition cannot lose it.
        idleUntil(() -> install.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install.get().getAction());
        assertEquals(Uri.fromFile(apkFile), install.get().getData());
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        // The file on disk holds exactly the bytes the server served.
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
    }
}
