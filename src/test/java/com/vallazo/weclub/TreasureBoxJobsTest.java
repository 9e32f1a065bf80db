package com.vallazo.weclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallazo.common.view.crop.CropActivity;
import com.vallazo.weclub.activity.CoachSummaryActivity;
import com.vallazo.weclub.constants.ResponseCode;
import com.vallazo.weclub.model.CoachClass;
import com.vallazo.weclub.server.SchoolState;
import com.vallazo.weclub.activity.CoachManagementActivity;
import com.vallazo.weclub.activity.CoachSettleActivity;
import com.vallazo.weclub.activity.DrivingSchoolManagementActivity;
import com.vallazo.weclub.activity.EnteringInfoRefusedActivity;
import com.vallazo.weclub.activity.EnteringInfoReviewingActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.server.ApptState;
import com.vallazo.weclub.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Treasure-box jobs: J46 the coach and school tiles, J47–J51 coach management, J59–J65 school management, J91 system
 * messages, run through the treasure-box tab and the replacement server.
 */
public class TreasureBoxJobsTest extends AppTest {

    private State.User user;

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until a screen starts the activity, then checks it as {@link #started} does. */
    private static Intent awaitStarted(Class<? extends Activity> cls) {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started(cls);
    }

    /** Opens the treasure-box tab of the main screen. */
    private static MainActivity openTreasureBox() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_treasure_box);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Before
    public void logIn() {
        user = server.state().addUser("13800000009", "周教练", "secret1");
        login("13800000009", "secret1");
    }

    private static void application(java.util.Map<Long, ApptState.Application> applications, long userId, int status) {
        ApptState.Application application = new ApptState.Application();
        application.info = new JsonObject();
        application.auditStatus = status;
        application.refusedReason = "资料不全";
        applications.put(userId, application);
    }

    @Test
    public void j46_tilesAndTargetsFollowTheApplicationStatus() {
        MainActivity main;
        synchronized (server.state()) { // the server answers no call meanwhile: the status check is still out
            main = openTreasureBox();
            click(main, R.id.treasure_box_ll_coach);
            assertEquals("获取入驻状态中", toast());
        }
        // Tapped again once the check has answered: no application yet, the form opens.
        boolean[] sent = {false};
        idleUntil(() -> {
            if (!sent[0]) {
                click(main, R.id.treasure_box_ll_coach);
                sent[0] = toast() == null;
            }
            return sent[0];
        });
        assertEquals("教练入驻", text(main, R.id.treasure_box_tv_coach_status));
        assertEquals("驾校入驻", text(main, R.id.treasure_box_tv_driving_school_status));
        awaitStarted(CoachSettleActivity.class);

        ApptState appt = server.state().appt;
        application(appt.schoolApplications, user.userId, ApptState.REVIEWING);
        click(main, R.id.treasure_box_ll_driving_school);
        awaitStarted(EnteringInfoReviewingActivity.class);
        application(appt.coachApplications, user.userId, ApptState.REFUSED);
        click(main, R.id.treasure_box_ll_coach);
        Intent refused = awaitStarted(EnteringInfoRefusedActivity.class);
        assertNotNull(refused.getParcelableExtra("coach_entering_info"));

        // Approved: the tiles read "管理" once the tab shows again, and lead straight to management.
        server.state().schools.addSchool(user.userId, "周家驾校", "北京", "北京", "", "周先生", "13800000009");
        server.state().schools.addCoach(user.userId, 1, "周教练", "13800000009", 2010);
        click(main, R.id.main_tab_community);
        click(main, R.id.main_tab_treasure_box);
        idleUntil(() -> text(main, R.id.treasure_box_tv_coach_status).equals("教练管理"));
        assertEquals("驾校管理", text(main, R.id.treasure_box_tv_driving_school_status));
        click(main, R.id.treasure_box_ll_coach);
        started(CoachManagementActivity.class);
        click(main, R.id.treasure_box_ll_driving_school);
        started(DrivingSchoolManagementActivity.class);
    }

    /** The user's approved coach page at the first listed school (北京海淀驾校, two classes). */
    private SchoolState.Coach coach() {
        SchoolState.School school = server.state().schools.schools.values().iterator().next();
        return server.state().schools.addCoach(user.userId, school.drivingSchoolId, "周教练", "13800000009", 2010);
    }

    /** Opens the screen as its treasure-box tile does and waits until its content shows. */
    private static <T extends Activity> T open(Class<T> cls, int contentId) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        idleUntil(() -> activity.findViewById(contentId).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Taps the row of the showing action sheet (or any view) that reads the text. */
    private static void choose(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, row);
        ShadowToast.reset();
        row.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Answers the camera the screen opened with a photo, as the camera app does. */
    private static void shoot(Activity activity) throws IOException {
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Accepts the square crop the screen asked for and hands its result back. */
    private static void crop(Activity activity) {
        Intent request = started(CropActivity.class);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request).setup().get();
        choose(crop, crop.getString(R.string.crop_ok));
        shadowOf(activity).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The cells of a photo grid, laid out. */
    private static View cell(GridView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(position);
    }

    @Test
    public void j47_coachPageShowsTheCoachSchoolClassesAndAlbum() {
        coach();
        CoachManagementActivity page = open(CoachManagementActivity.class, R.id.coach_management_content);
        assertEquals("周教练", text(page, R.id.coach_management_tv_name));
        assertEquals("13800000009", text(page, R.id.coach_management_tv_contact_phone));
        assertEquals("北京", text(page, R.id.coach_management_tv_region));
        assertEquals("北京海淀驾校", text(page, R.id.coach_management_tv_school_name));
        ListView classes = page.findViewById(R.id.coach_management_class_listview);
        assertEquals(2, classes.getCount());
        GridView album = page.findViewById(R.id.coach_management_photo_gridview);
        assertEquals(1, album.getCount()); // the add cell alone
        assertEquals(View.INVISIBLE, page.findViewById(R.id.coach_management_tv_delete_photo).getVisibility());
    }

    @Test
    public void j48_coachAvatarIsShotCroppedAndUploaded() throws IOException {
        SchoolState.Coach coach = coach();
        CoachManagementActivity page = open(CoachManagementActivity.class, R.id.coach_management_content);
        click(page, R.id.coach_management_rl_update_avatar);
        choose(page, "拍照");
        shoot(page);
        crop(page);
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        State.StoredFile file = server.state().files.get("images/" + coach.avatarFileUploadId + ".jpg");
        assertTrue(file.bytes.length > 0);
    }

    @Test
    public void j49_coachSummaryIsSavedAndReturned() {
        SchoolState.Coach coach = coach();
        coach.summary = "从教十年";
        CoachManagementActivity page = open(CoachManagementActivity.class, R.id.coach_management_content);
        click(page, R.id.coach_management_rl_summary);
        Intent request = started(CoachSummaryActivity.class);
        assertEquals("从教十年", request.getStringExtra("coach_summary"));
        CoachSummaryActivity summary = Robolectric.buildActivity(CoachSummaryActivity.class, request).setup().get();
        type(summary, R.id.coach_summary_et_summary, "");
        click(summary, R.id.coach_summary_btn_save);
        assertEquals("请输入教练简介", toast());
        type(summary, R.id.coach_summary_et_summary, "耐心细致，擅长科目二。");
        click(summary, R.id.coach_summary_btn_save);
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        assertTrue(summary.isFinishing());
        assertEquals("耐心细致，擅长科目二。", coach.summary);
        shadowOf(page).receiveResult(request, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        click(page, R.id.coach_management_rl_summary);
        assertEquals("耐心细致，擅长科目二。", started(CoachSummaryActivity.class).getStringExtra("coach_summary"));
    }

    @Test
    public void j50_coachTicksAndUnticksTheClassesTheyTeach() {
        SchoolState.Coach coach = coach();
        CoachManagementActivity page = open(CoachManagementActivity.class, R.id.coach_management_content);
        ListView classes = page.findViewById(R.id.coach_management_class_listview);
        long classId = ((CoachClass) classes.getItemAtPosition(0)).getDrivingSchoolClassId();
        classes.performItemClick(null, 0, 0);
        idleUntil(() -> coach.classIds.contains(classId) && ((CoachClass) classes.getItemAtPosition(0)).isAdded());
        classes.performItemClick(null, 0, 0);
        idleUntil(() -> !coach.classIds.contains(classId) && !((CoachClass) classes.getItemAtPosition(0)).isAdded());
    }

    @Test
    public void j51_coachAlbumTakesAPhotoAndLosesItAgain() throws IOException {
        SchoolState.Coach coach = coach();
        CoachManagementActivity page = open(CoachManagementActivity.class, R.id.coach_management_content);
        GridView album = page.findViewById(R.id.coach_management_photo_gridview);
        cell(album, 0).findViewById(R.id.item_gallery_photo_add_img_container).performClick();
        choose(page, "拍照");
        shoot(page);
        idleUntil(() -> album.getCount() == 2);
        assertEquals(1, coach.photoIds.size());
        View delete = page.findViewById(R.id.coach_management_tv_delete_photo);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Removing the last photo leaves the add cell and hides the delete button.
        click(page, R.id.coach_management_tv_delete_photo);
        assertEquals("完成删除", text(page, R.id.coach_management_tv_delete_photo));
        cell(album, 0).findViewById(R.id.item_gallery_photo_btn_delete).performClick();
        idleUntil(() -> album.getCount() == 1);
        assertTrue(coach.photoIds.isEmpty());
        assertEquals(View.INVISIBLE, delete.getVisibility());
    }
}
