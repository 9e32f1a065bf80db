/*
 * Drives the coach, driving-school and system-message screens reached from the main screen's
 * treasure-box tab against the replacement server, checking both what each screen shows and what
 * the server state holds afterwards. Before each test, a user is added to the server state and
 * logged in, and the user field ties the school, coach and application helpers to that user.
 * Records are seeded straight into server.state(), screens are built with Robolectric, and answers
 * that arrive later are awaited with idleUntil. Camera and crop round trips are faked by shoot and
 * crop, which answer the intents a screen started with results delivered through the Robolectric
 * shadow.
 */
package com.vallazo.weclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallazo.common.view.crop.CropActivity;
import com.vallazo.common.view.pickerview.lib.WheelView;
import com.vallazo.weclub.activity.CoachManagementActivity;
import com.vallazo.weclub.activity.CoachSettleActivity;
import com.vallazo.weclub.activity.CoachSummaryActivity;
import com.vallazo.weclub.activity.DrivingSchoolAddAddressActivity;
import com.vallazo.weclub.activity.DrivingSchoolAddClassActivity;
import com.vallazo.weclub.activity.DrivingSchoolAddressDetailActivity;
import com.vallazo.weclub.activity.DrivingSchoolAddressListActivity;
import com.vallazo.weclub.activity.DrivingSchoolClassDetailActivity;
import com.vallazo.weclub.activity.DrivingSchoolClassListActivity;
import com.vallazo.weclub.activity.DrivingSchoolDetailActivity;
import com.vallazo.weclub.activity.DrivingSchoolManagementActivity;
import com.vallazo.weclub.activity.DrivingSchoolSummaryActivity;
import com.vallazo.weclub.activity.EnteringInfoRefusedActivity;
import com.vallazo.weclub.activity.EnteringInfoReviewingActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.activity.SystemMsgActivity;
import com.vallazo.weclub.constants.ResponseCode;
import com.vallazo.weclub.model.CoachClass;
import com.vallazo.weclub.server.ApptState;
import com.vallazo.weclub.server.SchoolState;
import com.vallazo.weclub.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Treasure-box jobs: J46 the coach and school tiles, J47–J51 coach management, J59–J65 school management, J91 system
 * messages, run through the treasure-box tab and the replacement server.
 */
public class TreasureBoxJobsTest extends AppTest {

    /**
     * The logged-in user, set before each test; school(), coach() and the application records are
     * all keyed by its userId.
     */
    private State.User user;

    /**
     * Reads a TextView's current text by id; a ClassCastException here means the id does not name
     * a TextView on that screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until a screen starts the activity, then checks it as {@link #started} does. */
    private static Intent awaitStarted(Class<? extends Activity> cls) {
        // peekNextStartedActivity leaves the intent queued, so started still finds it after the
        // wait ends.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started(cls);
    }

    /** Opens the main screen on its treasure-box tab. */
    private static ActivityController<MainActivity> openTreasureBox() {
        // setup() takes the activity through create, start and resume, so the tabs exist before
        // the click.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.main_tab_treasure_box);
        // Running the main looper lets the tab switch and anything it posted take effect before
        // the caller inspects the tab.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Before
    public void logIn() {
        // The phone number doubles as the login name; the same number is reused as the contact
        // phone in school() and coach().
        user = server.state().addUser("13800000009", "周教练", "secret1");
        login("13800000009", "secret1");
    }

    /**
     * Stores an application for the user with the given audit status, replacing any earlier one
     * for that user because Map.put overwrites; the refused reason is set whatever the status, so
     * the refused screen has something to show.
     */
    private static void application(Map<Long, ApptState.Application> applications, long userId, int status) {
        ApptState.Application application = new ApptState.Application();
        application.info = new JsonObject();
        application.auditStatus = status;
        application.refusedReason = "资料不全";
        applications.put(userId, application);
    }

    /** The user's approved school page, 周家驾校 in 北京, with no address, class or photo yet. */
    private SchoolState.School school() {
        // An empty detailed address means the address list starts empty, which j62 relies on.
        return server.state().schools.addSchool(user.userId, "周家驾校", "北京", "北京", "", "周先生", "13800000009");
    }

    /** The user's approved coach page at the first listed school (北京海淀驾校, two classes). */
    private SchoolState.Coach coach() {
        // Takes whichever school the map iterates first; the class count and school name that j47
        // asserts depend on that order staying stable.
        SchoolState.School school = server.state().schools.schools.values().iterator().next();
        return server.state().schools.addCoach(user.userId, school.drivingSchoolId, "周教练", "13800000009", 2010);
    }

    /** Opens the screen as its treasure-box tile does and waits until its content shows. */
    private static <T extends Activity> T open(Class<T> cls, int contentId) {
        // The waited-on view is the screen's content container, which becomes visible only once
        // the server's answer has been bound.
        T activity = Robolectric.buildActivity(cls).setup().get();
        idleUntil(() -> activity.findViewById(contentId).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The TextView under the view that reads the text, shown or not, or null. */
    private static View find(View view, String text) {
        // Matches the exact full text, not a substring, and checks the root itself before its
        // children.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        // Depth-first in child order, so the first match found is the topmost one in the layout
        // order; visibility is ignored.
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
        // getNextStartedActivity consumes the intent, so a later started or crop call sees the
        // activity started after the camera.
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 400 by 300 JPEG to the path the screen supplied, giving a 4:3 picture that
        // photoCover later tells apart from a square default image because 400 > 300.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        // The result carries no data intent, so the screen has to read the photo from the output
        // path it passed, as it would with a real camera app.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Accepts the square crop the screen asked for and hands its result back. */
    private static void crop(Activity activity) {
        // The crop screen is built from the very intent the page sent, so it receives the page's
        // own crop parameters.
        Intent request = started(CropActivity.class);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request).setup().get();
        clickText(crop, crop.getString(R.string.ok));
        // The crop screen's result code and intent are forwarded unchanged as the answer to the
        // page's request.
        shadowOf(activity).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The cell of a photo grid at the position, laid out. */
    private static View cell(GridView grid, int position) {
        // Layout runs on the main looper, so without this idle the grid may not have created its
        // child views yet and getChildAt returns null.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes on-screen children, which matches the adapter position only while the
        // grid is scrolled to the top.
        return grid.getChildAt(position);
    }

    /** Fills the add-class form (days 周一 to 周五, picked on the wheels) with the name. */
    private static void fillClass(DrivingSchoolAddClassActivity add, String name) {
        type(add, R.id.driving_school_add_class_et_class_name, name);
        type(add, R.id.driving_school_add_class_et_class_price, "4200");
        // Opens the training-time picker, moves the end wheel to item 4 and confirms; j64 reads
        // the result back as 周一 to 周五.
        click(add, R.id.driving_school_add_class_ll_training_time);
        ((WheelView) add.findViewById(R.id.training_time_to_picker)).setCurrentItem(4);
        click(add, R.id.training_time_picker_btn_ok);
        // The summary is the last field filled, so after this call every check in the form's save
        // order is satisfied.
        type(add, R.id.driving_school_add_class_et_summary, "工作日训练。");
    }

    @Test
    public void j46_tilesAndTargetsFollowTheApplicationStatus() {
        MainActivity main;
        // Holding the state's lock keeps the server from answering, so the tap falls in the window
        // while the status check is still outstanding.
        synchronized (server.state()) { // the server answers no call meanwhile: the status check is still out
            main = openTreasureBox().get();
            click(main, R.id.treasure_box_ll_coach);
            assertEquals("获取入驻状态中", toast());
        }
        // Tapped again once the check has answered: no application yet, the form opens.
        boolean[] sent = {false};
        // Taps at most once per idle pass until a tap yields no toast, meaning the status had
        // already arrived; the flag stops further taps, which would start the form a second time.
        idleUntil(() -> {
            if (!sent[0]) {
                click(main, R.id.treasure_box_ll_coach);
                sent[0] = toast() == null;
            }
            return sent[0];
        });
        // With no application stored for either role, both tiles keep their sign-up captions.
        assertEquals("教练入驻", text(main, R.id.treasure_box_tv_coach_status));
        assertEquals("驾校入驻", text(main, R.id.treasure_box_tv_driving_school_status));
        awaitStarted(CoachSettleActivity.class);

        // Applications are written straight into the server state; each tile reads its status
        // fresh on every tap, so no screen reload is needed between them.
        ApptState appt = server.state().appt;
        application(appt.schoolApplications, user.userId, ApptState.REVIEWING);
        click(main, R.id.treasure_box_ll_driving_school);
        awaitStarted(EnteringInfoReviewingActivity.class);
        // A refused coach application opens the refused screen, and the test checks the
        // application is passed along as an extra.
        application(appt.coachApplications, user.userId, ApptState.REFUSED);
        click(main, R.id.treasure_box_ll_coach);
        Intent refused = awaitStarted(EnteringInfoRefusedActivity.class);
        assertNotNull(refused.getParcelableExtra("coach_entering_info"));

        // Approved: the tiles read "管理" once the tab shows again, and lead straight to management.
        school();
        coach();
        // Switching away and back to the tab is what makes the tiles fetch their status again
        // after the school and coach pages exist.
        click(main, R.id.main_tab_community);
        click(main, R.id.main_tab_treasure_box);
        idleUntil(() -> text(main, R.id.treasure_box_tv_coach_status).equals("教练管理"));
        assertEquals("驾校管理", text(main, R.id.treasure_box_tv_driving_school_status));
        click(main, R.id.treasure_box_ll_coach);
        // Here started is checked straight after the tap, without awaitStarted, because the
        // approved status is already known from the refresh above.
        started(CoachManagementActivity.class);
        click(main, R.id.treasure_box_ll_driving_school);
        started(DrivingSchoolManagementActivity.class);
    }

    @Test
    public void j47_coachPageShowsTheCoachSchoolClassesAndAlbum() {
        coach();
        // Waiting for the content container ensures the coach record has been fetched and bound
        // before the labels are read.
        CoachManagementActivity page = open(CoachManagementActivity.class, R.id.coach_management_content);
        assertEquals("周教练", text(page, R.id.coach_management_tv_name));
        assertEquals("13800000009", text(page, R.id.coach_management_tv_contact_phone));
        assertEquals("北京", text(page, R.id.coach_management_tv_region));
        assertEquals("北京海淀驾校", text(page, R.id.coach_management_tv_school_name));
        ListView classes = page.findViewById(R.id.coach_management_class_listview);
        // The two rows are the seeded school's classes, which coach() relies on by picking the
        // first listed school.
        assertEquals(2, classes.getCount());
        GridView album = page.findViewById(R.id.coach_management_photo_gridview);
        assertEquals(1, album.getCount()); // the add cell alone
        assertEquals(View.INVISIBLE, page.findViewById(R.id.coach_management_tv_delete_photo).getVisibility());
    }

    @Test
    public void j48_coachAvatarIsShotCroppedAndUploaded() throws IOException {
        SchoolState.Coach coach = coach();
        CoachManagementActivity page = open(CoachManagementActivity.class, R.id.coach_management_content);
        // The avatar row offers a choice whose camera option is picked by its caption, which
        // starts the capture intent that shoot answers.
        click(page, R.id.coach_management_rl_update_avatar);
        clickText(page, "拍照");
        shoot(page);
        crop(page);
        // Success is announced by a toast whose text is the ResponseCode's name, not a fixed
        // string.
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        // The uploaded file is stored under images/ with the coach's new avatar upload id, so a
        // non-empty entry proves the cropped bytes reached the server.
        State.StoredFile file = server.state().files.get("images/" + coach.avatarFileUploadId + ".jpg");
        assertTrue(file.bytes.length > 0);
    }

    @Test
    public void j49_coachSummaryIsSavedAndReturned() {
        SchoolState.Coach coach = coach();
        // Seeding the summary on the server checks that the page forwards the stored text to the
        // summary screen as the coach_summary extra.
        coach.summary = "从教十年";
        CoachManagementActivity page = open(CoachManagementActivity.class, R.id.coach_management_content);
        click(page, R.id.coach_management_rl_summary);
        Intent request = started(CoachSummaryActivity.class);
        assertEquals("从教十年", request.getStringExtra("coach_summary"));
        CoachSummaryActivity summary = Robolectric.buildActivity(CoachSummaryActivity.class, request).setup().get();
        // An empty summary is refused locally with a toast, with no server call, so toast() can be
        // checked at once rather than awaited.
        type(summary, R.id.coach_summary_et_summary, "");
        click(summary, R.id.coach_summary_btn_save);
        assertEquals("请输入教练简介", toast());
        type(summary, R.id.coach_summary_et_summary, "耐心细致，擅长科目二。");
        click(summary, R.id.coach_summary_btn_save);
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        assertTrue(summary.isFinishing());
        assertEquals("耐心细致，擅长科目二。", coach.summary);
        // The summary screen's result is handed back to the page; the second tap then shows that
        // the page passes the newly saved text on.
        shadowOf(page).receiveResult(request, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        click(page, R.id.coach_management_rl_summary);
        assertEquals("耐心细致，擅长科目二。", started(CoachSummaryActivity.class).getStringExtra("coach_summary"));
    }

    @Test
    public void j50_coachTicksAndUnticksTheClassesTheyTeach() {
        SchoolState.Coach coach = coach();
        CoachManagementActivity page = open(CoachManagementActivity.class, R.id.coach_management_content);
        ListView classes = page.findViewById(R.id.coach_management_class_listview);
        // Position 0 is the first class here, and its id is what the server's classIds must gain
        // and then lose.
        long classId = ((CoachClass) classes.getItemAtPosition(0)).getDrivingSchoolClassId();
        classes.performItemClick(null, 0, 0);
        // Waits for both sides to agree: the server state records the class and the list's item
        // reports it as added.
        idleUntil(() -> coach.classIds.contains(classId) && ((CoachClass) classes.getItemAtPosition(0)).isAdded());
        // A second tap on the same row reverses the first, removing the class on the server and
        // clearing the row's flag.
        classes.performItemClick(null, 0, 0);
        idleUntil(() -> !coach.classIds.contains(classId) && !((CoachClass) classes.getItemAtPosition(0)).isAdded());
    }

    @Test
    public void j51_coachAlbumTakesAPhotoAndLosesItAgain() throws IOException {
        SchoolState.Coach coach = coach();
        CoachManagementActivity page = open(CoachManagementActivity.class, R.id.coach_management_content);
        GridView album = page.findViewById(R.id.coach_management_photo_gridview);
        // The grid's single cell is the add cell, whose container opens the photo choice.
        cell(album, 0).findViewById(R.id.item_gallery_photo_add_img_container).performClick();
        clickText(page, "拍照");
        shoot(page);
        // Two cells now: the new photo comes first at position 0 and the add cell follows it.
        idleUntil(() -> album.getCount() == 2);
        assertEquals(1, coach.photoIds.size());
        // Tapped, the photo opens full screen; back closes the viewer first.
        cell(album, 0).findViewById(R.id.item_gallery_photo_img).performClick();
        // The full-screen viewer lives in the page's own layout, so opening it only makes its
        // container visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.parent).getVisibility());
        // Back is taken by the open viewer, which hides itself, and the page stays open.
        page.onBackPressed();
        assertEquals(View.GONE, page.findViewById(R.id.parent).getVisibility());
        assertFalse(page.isFinishing());
        View delete = page.findViewById(R.id.coach_management_tv_delete_photo);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Removing the last photo leaves the add cell and hides the delete button.
        click(page, R.id.coach_management_tv_delete_photo);
        // Entering delete mode swaps the button caption, and each photo cell then shows its own
        // delete control.
        assertEquals("完成删除", text(page, R.id.coach_management_tv_delete_photo));
        cell(album, 0).findViewById(R.id.item_gallery_photo_btn_delete).performClick();
        // Once the only photo is deleted the grid falls back to the add cell alone, the server
        // list empties and the delete button is hidden as on an empty album.
        idleUntil(() -> album.getCount() == 1);
        assertTrue(coach.photoIds.isEmpty());
        assertEquals(View.INVISIBLE, delete.getVisibility());
    }

    @Test
    public void j59_schoolPageShowsItsContactAndTakesAlbumPhotos() throws IOException {
        SchoolState.School school = school();
        DrivingSchoolManagementActivity page = open(DrivingSchoolManagementActivity.class,
                R.id.driving_school_management_content);
        assertEquals("周家驾校", text(page, R.id.driving_school_management_tv_school_name));
        assertEquals("周先生", text(page, R.id.driving_school_management_tv_contact_name));
        assertEquals("13800000009", text(page, R.id.driving_school_management_tv_contact_phone));
        GridView album = page.findViewById(R.id.driving_school_management_photo_gridview);
        cell(album, 0).findViewById(R.id.item_gallery_photo_add_img_container).performClick();
        clickText(page, "拍照");
        shoot(page);
        // As with the coach album, the new photo goes to position 0 ahead of the add cell.
        idleUntil(() -> album.getCount() == 2);
        assertEquals(1, school.photoIds.size());
        // Tapped, the photo opens full screen as the one page: the add cell is no photo.
        cell(album, 0).findViewById(R.id.item_gallery_photo_img).performClick();
        // The viewer pager holds photos only, so one photo plus the add cell gives a single page.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.pager)).getAdapter().getCount());
        // Both rows only start their list screens, checked by the intents alone without building
        // them.
        click(page, R.id.driving_school_management_rl_addresses);
        started(DrivingSchoolAddressListActivity.class);
        click(page, R.id.driving_school_management_rl_class_types);
        started(DrivingSchoolClassListActivity.class);
    }

    @Test
    public void j60_schoolLogoIsShotCroppedAndUploaded() throws IOException {
        SchoolState.School school = school();
        DrivingSchoolManagementActivity page = open(DrivingSchoolManagementActivity.class,
                R.id.driving_school_management_content);
        click(page, R.id.driving_school_management_rl_update_logo);
        clickText(page, "拍照");
        shoot(page);
        crop(page);
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        // The logo upload is found under images/ with the school's new logo upload id.
        assertTrue(server.state().files.get("images/" + school.logoFileUploadId + ".jpg").bytes.length > 0);
    }

    @Test
    public void j61_schoolSummaryIsSavedAndShowsOnThePublicPage() {
        SchoolState.School school = school();
        DrivingSchoolManagementActivity page = open(DrivingSchoolManagementActivity.class,
                R.id.driving_school_management_content);
        click(page, R.id.driving_school_management_rl_summary);
        DrivingSchoolSummaryActivity summary = next(DrivingSchoolSummaryActivity.class);
        // Saving before typing anything is refused with a toast and no server call.
        click(summary, R.id.driving_school_summary_btn_save);
        assertEquals("请输入驾校简介", toast());
        type(summary, R.id.driving_school_summary_et_summary, "场地大，可周末练车。");
        click(summary, R.id.driving_school_summary_btn_save);
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        assertTrue(summary.isFinishing());
        // The public detail screen is opened as an outside visitor would, by school id plus
        // province and city extras, so the saved summary must be read back from the server.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), DrivingSchoolDetailActivity.class)
                .putExtra("driving_school_id", school.drivingSchoolId).putExtra("province_name", "北京")
                .putExtra("city_name", "北京");
        DrivingSchoolDetailActivity publicPage = Robolectric.buildActivity(DrivingSchoolDetailActivity.class, detail)
                .setup().get();
        idleUntil(() -> find(publicPage.getWindow().getDecorView(), "场地大，可周末练车。") != null);
    }

    @Test
    public void j62_trainingAddressIsAddedToTheList() {
        school();
        DrivingSchoolAddressListActivity list = Robolectric.buildActivity(DrivingSchoolAddressListActivity.class)
                .setup().get();
        // The progress bar turning INVISIBLE marks the end of loading; only then does the empty
        // view's state mean the list is really empty.
        idleUntil(() -> list.findViewById(R.id.driving_school_address_list_progressbar).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.driving_school_address_list_empty).getVisibility());
        click(list, R.id.driving_school_address_list_btn_add);
        DrivingSchoolAddAddressActivity add = next(DrivingSchoolAddAddressActivity.class);
        // The add screen is prefilled with the school's region, so only the detailed address is
        // typed.
        assertEquals("北京", text(add, R.id.driving_school_add_address_tv_region));
        type(add, R.id.driving_school_add_address_et_detailed_address, "朝阳区建国路1号");
        click(add, R.id.driving_school_add_address_btn_save);
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        assertTrue(add.isFinishing());
        // The row reads the region followed by the detailed address, 北京 plus 朝阳区建国路1号 giving
        // 北京朝阳区建国路1号.
        idleUntil(() -> find(list.getWindow().getDecorView(), "北京朝阳区建国路1号") != null);
    }

    @Test
    public void j63_trainingAddressIsEditedThenDeleted() {
        // Seeds the school with one address so the list opens with a row to edit.
        SchoolState.School school = server.state().schools.addSchool(user.userId, "周家驾校", "北京", "北京",
                "朝阳区建国路1号", "周先生", "13800000009");
        DrivingSchoolAddressListActivity list = Robolectric.buildActivity(DrivingSchoolAddressListActivity.class)
                .setup().get();
        ListView rows = list.findViewById(R.id.driving_school_address_list_listview);
        idleUntil(() -> find(rows, "北京朝阳区建国路1号") != null);
        // Tapping list position 1 opens the only address's detail screen.
        rows.performItemClick(null, 1, 0);
        DrivingSchoolAddressDetailActivity detail = next(DrivingSchoolAddressDetailActivity.class);
        type(detail, R.id.driving_school_address_detail_et_detailed_address, "朝阳区建国路2号");
        click(detail, R.id.driving_school_address_detail_btn_save);
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        assertTrue(detail.isFinishing());
        // The list shows the edited text again once it has reloaded after the detail screen
        // closed.
        idleUntil(() -> find(rows, "北京朝阳区建国路2号") != null);

        rows.performItemClick(null, 1, 0);
        DrivingSchoolAddressDetailActivity again = next(DrivingSchoolAddressDetailActivity.class);
        click(again, R.id.driving_school_address_detail_btn_delete);
        // Deleting first asks for confirmation in a dialog, and the check finds the prompt's text
        // anywhere in that dialog's views.
        assertNotNull(find(dialog().getWindow().getDecorView(), again.getString(R.string.confirm_delete_address)));
        // The right-hand button of the custom alert dialog confirms the delete.
        click(dialog(), R.id.custom_alert_dialog_btn_right);
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        // The school had one address, so an empty server list proves that address was the one
        // removed.
        assertTrue(school.addresses.isEmpty());
        idleUntil(() -> list.findViewById(R.id.driving_school_address_list_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void address_withNoNameIsRefusedOnAddAndOnEdit() {
        server.state().schools.addSchool(user.userId, "周家驾校", "北京", "北京", "朝阳区建国路1号", "周先生", "13800000009");
        // The add screen is opened without passing through the list, and an empty detailed address
        // is refused before any call.
        DrivingSchoolAddAddressActivity add = Robolectric.buildActivity(DrivingSchoolAddAddressActivity.class).setup().get();
        click(add, R.id.driving_school_add_address_btn_save);
        assertEquals("请输入驾校详细地址", toast());
        DrivingSchoolAddressListActivity list = Robolectric.buildActivity(DrivingSchoolAddressListActivity.class)
                .setup().get();
        ListView rows = list.findViewById(R.id.driving_school_address_list_listview);
        idleUntil(() -> find(rows, "北京朝阳区建国路1号") != null);
        rows.performItemClick(null, 1, 0);
        DrivingSchoolAddressDetailActivity detail = next(DrivingSchoolAddressDetailActivity.class);
        // Clearing a stored address on the edit screen is refused with the same toast.
        type(detail, R.id.driving_school_address_detail_et_detailed_address, "");
        click(detail, R.id.driving_school_address_detail_btn_save);
        assertEquals("请输入驾校详细地址", toast());
        // Neither refusal closes its screen, so the user can correct the field.
        assertTrue(!add.isFinishing() && !detail.isFinishing());
    }

    @Test
    public void j64_classTypeWithAPhotoIsAddedToTheList() throws IOException {
        SchoolState.School school = school();
        DrivingSchoolClassListActivity list = Robolectric.buildActivity(DrivingSchoolClassListActivity.class)
                .setup().get();
        idleUntil(() -> list.findViewById(R.id.driving_school_class_list_progressbar).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.driving_school_class_list_empty).getVisibility());
        click(list, R.id.driving_school_class_list_btn_add);
        DrivingSchoolAddClassActivity add = next(DrivingSchoolAddClassActivity.class);
        // The checks, in order.
        String[] toasts = {"请输入班型名称", "请输入班型价格", "请输入合理的班型价格", "请选择训练时间", "请输入班型简介"};
        // A price of 0 passes the empty check but fails the reasonable-price check, which the next
        // fix then satisfies with 4200.
        Runnable[] fixes = {() -> type(add, R.id.driving_school_add_class_et_class_name, "C1周末班"),
                () -> type(add, R.id.driving_school_add_class_et_class_price, "0"),
                () -> type(add, R.id.driving_school_add_class_et_class_price, "4200"),
                () -> fillClass(add, "C1周末班"), () -> { }};
        // Four passes: each save fails on the earliest unmet check, and its fix makes that check
        // pass; fillClass completes the remaining fields on the fourth pass.
        for (int i = 0; i < toasts.length - 1; i++) {
            click(add, R.id.driving_school_add_class_btn_save);
            assertEquals(toasts[i], toast());
            fixes[i].run();
        }
        assertEquals("周一", text(add, R.id.driving_school_add_class_tv_training_from));
        assertEquals("周五", text(add, R.id.driving_school_add_class_tv_training_to));
        GridView photos = add.findViewById(R.id.driving_school_add_class_photo_gridview);
        cell(photos, 0).findViewById(R.id.item_select_photo_add_img_container).performClick();
        clickText(add, "拍照");
        shoot(add);
        // The taken photo plus the add cell make two cells.
        assertEquals(2, photos.getCount());
        click(add, R.id.driving_school_add_class_btn_save);
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        assertTrue(add.isFinishing());
        SchoolState.SchoolClass added = school.classes.get(0);
        // List.equals compares element by element, so price has to box to an Integer equal to 4200
        // for this check to pass.
        assertEquals(List.of("C1周末班", 4200, "周一", "周五", 1), List.of(added.className, added.price,
                added.trainingFrom, added.trainingTo, added.photoIds.size()));
        idleUntil(() -> find(list.getWindow().getDecorView(), "C1周末班") != null);
    }

    @Test
    public void addClass_photoRemovedAgainAndANameAlreadyAdded() throws IOException {
        SchoolState.School school = school();
        // The first add screen stores a class named C1周末班 so the second screen can try the same
        // name again.
        DrivingSchoolAddClassActivity first = Robolectric.buildActivity(DrivingSchoolAddClassActivity.class).setup().get();
        fillClass(first, "C1周末班");
        click(first, R.id.driving_school_add_class_btn_save);
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());

        DrivingSchoolAddClassActivity add = Robolectric.buildActivity(DrivingSchoolAddClassActivity.class).setup().get();
        GridView photos = add.findViewById(R.id.driving_school_add_class_photo_gridview);
        cell(photos, 0).findViewById(R.id.item_select_photo_add_img_container).performClick();
        clickText(add, "拍照");
        shoot(add);
        // Removing the only photo empties the grid, add cell included.
        cell(photos, 0).findViewById(R.id.item_select_photo_btn_delete).performClick();
        // Deleting the only photo leaves the grid empty, so saving sends a class without photos.
        assertEquals(0, photos.getCount());
        fillClass(add, "C1周末班");
        click(add, R.id.driving_school_add_class_btn_save);
        // A duplicate class name is refused by the server with ERROR_105001, whose name is shown
        // as the toast, and the screen stays open.
        assertEquals(ResponseCode.ERROR_105001.getName(), awaitToast());
        assertFalse(add.isFinishing());
        type(add, R.id.driving_school_add_class_et_class_name, "C1工作日班");
        click(add, R.id.driving_school_add_class_btn_save);
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        // The renamed class becomes the school's second class, saved without photos.
        assertEquals(2, school.classes.size());
        assertTrue(school.classes.get(1).photoIds.isEmpty());
    }

    /** Whether the first class row shows a photo (4:3) as its cover, not the square default image. */
    private static boolean photoCover(ListView rows) {
        // Child 1 is the first class row on screen.
        Drawable cover = ((ImageView) rows.getChildAt(1).findViewById(R.id.item_driving_school_class_photo)).getDrawable();
        // A 4:3 photo is wider than tall, for example 400 by 300, while the square default image
        // has equal sides and so fails the test.
        return cover != null && cover.getIntrinsicWidth() > cover.getIntrinsicHeight();
    }

    @Test
    public void j65_classTypeIsDeletedFromItsDetail() {
        // Uses the seeded first school, with its existing classes, and makes the logged-in user
        // its admin so the class list loads for this user.
        SchoolState.School school = server.state().schools.schools.values().iterator().next();
        school.adminUserId = user.userId;
        // Clearing class 1's photos gives the C2 class no cover, so any cover seen on its row
        // after the delete would come from the deleted class.
        school.classes.get(1).photoIds.clear();
        DrivingSchoolClassListActivity list = Robolectric.buildActivity(DrivingSchoolClassListActivity.class)
                .setup().get();
        ListView rows = list.findViewById(R.id.driving_school_class_list_listview);
        // Waits until the first row both names the class and shows its photo cover, so the later
        // check starts from a row that really showed a photo.
        idleUntil(() -> find(rows, "C1手动挡普通班") != null && photoCover(rows));
        // The row count before the delete; the list must end up exactly one shorter.
        int count = rows.getCount();
        rows.performItemClick(null, 1, 0);
        DrivingSchoolClassDetailActivity detail = next(DrivingSchoolClassDetailActivity.class);
        // The detail screen shows the price as the text 3980 alongside the class name and training
        // days.
        assertEquals(List.of("C1手动挡普通班", "周一", "周五", "3980"), List.of(
                text(detail, R.id.driving_school_class_detail_tv_class_name),
                text(detail, R.id.driving_school_class_detail_tv_training_from),
                text(detail, R.id.driving_school_class_detail_tv_training_to),
                text(detail, R.id.driving_school_class_detail_tv_price)));
        click(detail, R.id.driving_school_class_detail_rl_delete);
        click(dialog(), R.id.custom_alert_dialog_btn_right);
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        assertTrue(detail.isFinishing());
        idleUntil(() -> rows.getCount() == count - 1);
        // On the server the former second class has moved up to index 0.
        assertEquals("C2自动挡周末班", school.classes.get(0).className);
        // The first row's view, now C2's, no longer shows the cover of the class gone: C2 has no photo.
        idleUntil(() -> find(rows.getChildAt(1), "C2自动挡周末班") != null && !photoCover(rows));
    }

    /**
     * The system message is stored for the logged-in user, so it counts as unread for this user.
     */
    @Test
    public void j91_systemMessagesLightTheDotAreReadAndCleared() {
        server.state().schools.addSysMsg(user.userId, "您的驾校入驻申请已通过审核");
        ActivityController<MainActivity> controller = openTreasureBox();
        MainActivity main = controller.get();
        View dot = main.findViewById(R.id.treasure_box_new_msg_flag);
        // Both the tile dot and the tab dot come on once the unread message is known.
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_treasure_box_new_msg_flag).getVisibility());

        click(main, R.id.treasure_box_ll_system_msg);
        // Opening the message list shows the message, and showing it marks it read.
        SystemMsgActivity msgs = next(SystemMsgActivity.class);
        idleUntil(() -> find(msgs.getWindow().getDecorView(), "您的驾校入驻申请已通过审核") != null);
        // Read: back on the main screen both dots go out.
        controller.pause().resume();
        idleUntil(() -> dot.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_tab_treasure_box_new_msg_flag).getVisibility());

        // Clearing asks for confirmation, picked by its caption, before the server deletes the
        // messages.
        click(msgs, R.id.system_msg_btn_clear);
        clickText(msgs, "清空所有消息");
        assertEquals(ResponseCode.SUCCESS.getName(), awaitToast());
        // After clearing, the empty view shows and the clear button hides, as for a list that
        // started empty.
        assertEquals(View.VISIBLE, msgs.findViewById(R.id.system_msg_empty).getVisibility());
        assertEquals(View.INVISIBLE, msgs.findViewById(R.id.system_msg_btn_clear).getVisibility());
        // The user's message was the only one stored, so an empty server list means it was
        // deleted.
        assertTrue(server.state().schools.sysMsgs.isEmpty());
    }

    @Test
    public void systemMessages_anEmptyListOffersNoClear() {
        // The message belongs to another user, so the logged-in user's list is empty even though
        // the server holds a message.
        server.state().schools.addSysMsg(server.state().addUser("13800000010", "别人", "secret1").userId, "别人的消息");
        SystemMsgActivity msgs = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        idleUntil(() -> msgs.findViewById(R.id.system_msg_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, msgs.findViewById(R.id.system_msg_btn_clear).getVisibility());
    }
}
