/*
 * Drives the appointment tab end to end under Robolectric. Each test seeds the in-memory server
 * state (users, coach links, lessons, school-system bookings, applications), logs in, builds
 * MainActivity on the tab, and taps through screens and dialogs. It then asserts on both the
 * toasts shown and the server state the app changed. What another party would do mid-flow is done
 * by changing the server state between taps, which lets tests cover a seat taken or a lesson begun
 * while a list is on screen. The helpers share the field main, which openTab or j58 set and reshow
 * reads, and they wait on conditions with idleUntil because server replies arrive asynchronously.
 */
package com.vallazo.weclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallazo.weclub.activity.CoachCertificateUploadActivity;
import com.vallazo.weclub.activity.CoachFinishedPlanListActivity;
import com.vallazo.weclub.activity.CoachPlanDetailActivity;
import com.vallazo.weclub.activity.CoachPublishLessonActivity;
import com.vallazo.weclub.activity.CoachSettleActivity;
import com.vallazo.weclub.activity.DrivingSchoolCertificateUploadActivity;
import com.vallazo.weclub.activity.DrivingSchoolSettleActivity;
import com.vallazo.weclub.activity.EnteringInfoRefusedActivity;
import com.vallazo.weclub.activity.EnteringInfoReviewingActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.activity.RegionSelectActivity;
import com.vallazo.weclub.activity.ReqStudentListActivity;
import com.vallazo.weclub.activity.StudentDetailActivity;
import com.vallazo.weclub.activity.StudentReqDetailActivity;
import com.vallazo.weclub.activity.StudentSettleActivity;
import com.vallazo.weclub.server.ApptState;
import com.vallazo.weclub.server.SchoolState;
import com.vallazo.weclub.server.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The appointment tab's jobs J44, J45, J52–J58 and J66–J73, as a student, a coach or a school's applicant runs them
 * from the main screen, against the replacement server. What a coach, a student or the operator does elsewhere
 * (a review, a booking, a published lesson) is set on the server's state.
 */
public class ApptJobsTest extends AppTest {

    /**
     * The coach's login phone, which is also the number a student searches by in j67 and the one
     * coach() registers.
     */
    private static final String COACH_PHONE = "13900000009";
    private static final String STUDENT_PHONE = "13800000005";
    /**
     * One password for every user the tests add, because login and student() both read it.
     */
    private static final String PASSWORD = "secret1";
    /**
     * The toast several replies end with; the withdraw, approve, refuse and delete flows all
     * assert it.
     */
    private static final String SUCCESS = "成功";

    /**
     * Controller of the latest MainActivity built; the local variables named main in the tests
     * point at the same activity, so reshow and pause/resume act on the screen being asserted.
     */
    private ActivityController<MainActivity> main;

    // ---- jobs of a student ----

    @Test
    public void j66_theStatusCheckPicksTheViewEachTimeTheTabShows() {
        // With no link on the server yet, the tab's first view is the coach search.
        State.User user = server.state().addUser(STUDENT_PHONE, "李学员", PASSWORD);
        login(STUDENT_PHONE, PASSWORD);
        MainActivity main = openTab();
        shown(main, R.id.dating_car_btn_search);
        // Changing the link status between reshows, with no new activity, shows the status is
        // asked again each time the tab appears rather than kept from the first check.
        ApptState.Link link = link(user, STUDENT_PHONE, coach().coachId, ApptState.REVIEWING);
        reshow();
        shown(main, R.id.student_info_reviewing_btn_cancel);
        link.status = ApptState.REFUSED;
        reshow();
        shown(main, R.id.student_info_refuse_btn_try_again);
        link.status = ApptState.APPROVED;
        reshow();
        shown(main, R.id.student_available_plan_btn_refresh);
        // With the session ended, showing the tab again asks nothing: the last view stays.
        F.logout();
        reshow();
        // Nothing should change here, so one second of wall-clock time gives any pending reply the
        // chance to redraw before the assertions below.
        long until = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > until);
        // No search button means the check after logout did not fall back to the first view.
        assertEquals(0, views(main, R.id.dating_car_btn_search).size());
        shown(main, R.id.student_available_plan_btn_refresh);
    }

    @Test
    public void j67_studentFindsTheCoachByPhoneAndPostsInfo() {
        // The coach must exist before the search at the end can find them by phone.
        long coachId = coach().coachId;
        State.User user = server.state().addUser(STUDENT_PHONE, "李学员", PASSWORD);
        login(STUDENT_PHONE, PASSWORD);
        MainActivity main = openTab();
        // The empty-phone check answers on the device, so its toast is read at once instead of
        // awaited.
        tap(shown(main, R.id.dating_car_btn_search));
        assertEquals("请输入教练手机号", toast());
        // A number no user has, so the server replies that it is not registered.
        type(main, R.id.dating_car_et_phone_num, "13911112222");
        click(main, R.id.dating_car_btn_search);
        assertEquals("手机号未注册！", awaitToast());
        type(main, R.id.dating_car_et_phone_num, COACH_PHONE);
        click(main, R.id.dating_car_btn_search);
        // confirm matches by containment, so this text only has to appear inside the dialog's
        // text.
        confirm("搜索结果：王教练，北京海淀驾校\n点击确认，进入信息验证");
        StudentSettleActivity settle = next(StudentSettleActivity.class);
        // fill submits before each of the three steps and expects these toasts in order, then
        // submits once all fields are set.
        fill(settle, R.id.student_settle_btn_submit, new String[]{"请输入真实姓名", "请输入您的身份证号", "请输入手机号"},
                () -> type(settle, R.id.student_settle_et_name, "李学员"),
                () -> type(settle, R.id.student_settle_et_id_num, "110101199001011234"),
                () -> type(settle, R.id.student_settle_et_contact, STUDENT_PHONE));
        assertEquals("资料已经提交成功，等待教练审核！", awaitToast());
        assertTrue(settle.isFinishing());
        // Links are keyed by the student's user id, so a student has at most one.
        ApptState.Link link = server.state().appt.links.get(user.userId);
        assertEquals(coachId, link.coachId);
        assertEquals("110101199001011234", link.studentIdNum);
        // Pausing and resuming the main screen runs the status check again, moving the tab to the
        // reviewing view.
        this.main.pause().resume();
        shown(main, R.id.student_info_reviewing_btn_cancel);
    }

    @Test
    public void j68_studentWithdrawsInfoUnderReviewAndAfterRefusal() {
        // The link is seeded before login, so the first check already finds the request under
        // review.
        State.User user = server.state().addUser(STUDENT_PHONE, "李学员", PASSWORD);
        long coachId = coach().coachId;
        link(user, STUDENT_PHONE, coachId, ApptState.REVIEWING);
        login(STUDENT_PHONE, PASSWORD);
        MainActivity main = openTab();
        // Withdrawing removes the link on the server and the tab returns to the search view
        // without a reshow.
        tap(shown(main, R.id.student_info_reviewing_btn_cancel));
        assertEquals(SUCCESS, awaitToast());
        shown(main, R.id.dating_car_btn_search);
        assertTrue(server.state().appt.links.isEmpty());
        // Re-seeding puts a refused link under the same key; reshow is needed because the status
        // is only checked when the tab shows.
        link(user, STUDENT_PHONE, coachId, ApptState.REFUSED);
        reshow();
        tap(shown(main, R.id.student_info_refuse_btn_try_again));
        assertEquals(SUCCESS, awaitToast());
        shown(main, R.id.dating_car_btn_search);
        assertTrue(server.state().appt.links.isEmpty());
    }

    @Test
    public void j70_studentBooksALessonTheCoachPublished() {
        long coachId = coach().coachId;
        State.User user = student(STUDENT_PHONE, "李学员", coachId, ApptState.APPROVED);
        // A lesson tomorrow with one seat, so a single booking fills it.
        ApptState.Lesson lesson = server.state().appt.addLesson(coachId, day(1), "8:00", "10:00", 1);
        login(STUDENT_PHONE, PASSWORD);
        MainActivity main = openTab();
        tap(shown(main, R.id.item_student_available_plan_btn_date));
        // The dialog names the coach, the date and the time span separated by a full-width space.
        confirm("王教练　" + day(1) + "\n可约时段　8:00-10:00");
        assertEquals("预约成功", awaitToast());
        // Comparing with List.of proves the bookings hold exactly this student, once.
        assertEquals(List.of(user.userId), lesson.bookings);
        // With its only lesson now booked, the available list is empty.
        shown(main, R.id.student_available_plan_empty);
        click(main, R.id.student_plan_rb_dated);
        shown(main, R.id.item_student_dated_plan_btn_cancel);
    }

    @Test
    public void j71_studentCancelsABookedLesson() {
        long coachId = coach().coachId;
        State.User user = student(STUDENT_PHONE, "李学员", coachId, ApptState.APPROVED);
        ApptState.Lesson lesson = server.state().appt.addLesson(coachId, day(2), "8:00", "10:00", 1);
        // Booked before login, so the dated list shows it on first load.
        lesson.bookings.add(user.userId);
        login(STUDENT_PHONE, PASSWORD);
        MainActivity main = openTab();
        tap(shown(main, R.id.student_plan_rb_dated));
        tap(shown(main, R.id.item_student_dated_plan_btn_cancel));
        confirm("您确认取消王教练 " + day(2) + "的约车？");
        assertEquals("取消成功", awaitToast());
        assertTrue(lesson.bookings.isEmpty());
        shown(main, R.id.student_dated_plan_empty);
        click(main, R.id.student_plan_rb_available);
        shown(main, R.id.item_student_available_plan_btn_date);
    }

    @Test
    public void booking_refusesAFullOrPastLessonAndCancellingAStartedOne() {
        long coachId = coach().coachId;
        State.User user = student(STUDENT_PHONE, "李学员", coachId, ApptState.APPROVED);
        State.User other = student("13800000006", "赵学员", coachId, ApptState.APPROVED);
        ApptState.Lesson full = server.state().appt.addLesson(coachId, day(1), "8:00", "10:00", 1);
        ApptState.Lesson past = server.state().appt.addLesson(coachId, day(1), "14:00", "16:00", 1);
        ApptState.Lesson booked = server.state().appt.addLesson(coachId, day(2), "8:00", "10:00", 1);
        booked.bookings.add(user.userId);
        login(STUDENT_PHONE, PASSWORD);
        MainActivity main = openTab();
        // The second row is kept before the state changes, because rows on screen keep the data
        // they were drawn with.
        View second = shown(main, R.id.item_student_available_plan_btn_date, 1);
        // Another student takes the last seat, and the second lesson's time passes, while the list shows them.
        full.bookings.add(other.userId);
        // learnDate is stored as the ISO text of a LocalDate, which day(-1).toString() gives.
        past.learnDate = day(-1).toString();
        tap(shown(main, R.id.item_student_available_plan_btn_date));
        confirm("可约时段　8:00-10:00");
        // Both refusals come back as the generic error toast; the checks after show that neither
        // booking took effect.
        assertEquals("其他错误！", awaitToast());
        tap(second);
        confirm("可约时段　14:00-16:00");
        assertEquals("其他错误！", awaitToast());
        assertEquals(List.of(other.userId), full.bookings);
        assertTrue(past.bookings.isEmpty());
        click(main, R.id.student_plan_rb_dated);
        View cancel = shown(main, R.id.item_student_dated_plan_btn_cancel);
        // The booked lesson has begun (it is taught today) while the list shows it.
        booked.learnDate = day(0).toString();
        // A span from 0:00 to 23:59 today makes the lesson under way at almost any time the test
        // runs.
        booked.startTime = "0:00";
        booked.endTime = "23:59";
        tap(cancel);
        confirm("您确认取消王教练 " + day(2) + "的约车？");
        // Cancelling a lesson that has begun is refused and the student stays booked.
        assertEquals("不能取消课程！", awaitToast());
        assertEquals(List.of(user.userId), booked.bookings);
    }

    @Test
    public void j72_schoolSystemStudentSearchesAndBooksASlot() {
        State.User user = dfssStudent();
        // dfssStudent binds to the first key of this same map, so taking its first value gives the
        // same school.
        SchoolState.School school = server.state().schools.schools.values().iterator().next();
        login(STUDENT_PHONE, PASSWORD);
        MainActivity main = openTab();
        TextView from = (TextView) shown(main, R.id.dfss_student_available_plan_rb_date_from);
        // The start date is filled in after a reply and may show only the tail of the date, so the
        // query waits until it matches tomorrow.
        idleUntil(() -> from.length() > 0 && day(1).toString().endsWith(from.getText().toString()));
        click(main, R.id.dfss_student_available_plan_btn_query);
        tap(shown(main, R.id.item_dfss_student_available_plan_btn_date));
        // The first slot's time, 08:00-10:00, is the one booked here.
        confirm("预约" + day(1) + " 08:00-10:00？");
        assertEquals("预约成功", awaitToast());
        ApptState.DfssBooking booking = server.state().appt.dfssBookings.get(0);
        assertEquals(user.userId, booking.userId());
        assertEquals(day(1), booking.date());
        // The next slot (科目三, one place) is taken by another student meanwhile.
        server.state().appt.dfssBookings.add(new ApptState.DfssBooking("other", 0, school.drivingSchoolId,
                "BJ20160002", day(1), school.dfssSlots.get(1)));
        tap(shown(main, R.id.item_dfss_student_available_plan_btn_date));
        confirm("预约" + day(1) + " 14:00-16:00？");
        assertEquals("其他错误！", awaitToast());
        // Still two bookings: the refused attempt added nothing.
        assertEquals(2, server.state().appt.dfssBookings.size());
    }

    @Test
    public void j73_schoolSystemStudentCancelsABookedSlot() {
        State.User user = dfssStudent();
        SchoolState.School school = server.state().schools.schools.values().iterator().next();
        // Booking "77" is this student's, two days ahead in the first slot, so the dialog below
        // shows 08:00-10:00.
        server.state().appt.dfssBookings.add(new ApptState.DfssBooking("77", user.userId, school.drivingSchoolId,
                "BJ20160001", day(2), school.dfssSlots.get(0)));
        login(STUDENT_PHONE, PASSWORD);
        MainActivity main = openTab();
        // Waiting for the query button makes sure the school-system view has loaded before
        // switching to booked slots.
        shown(main, R.id.dfss_student_available_plan_btn_query);
        click(main, R.id.dfss_student_plan_rb_dated);
        tap(shown(main, R.id.item_dfss_student_date_plan_btn_cancel));
        confirm("您确认取消" + day(2) + " 08:00-10:00的约车？");
        assertEquals("取消成功", awaitToast());
        assertTrue(server.state().appt.dfssBookings.isEmpty());
        // The row goes only after the list reloads, so the test waits for it.
        idleUntil(() -> views(main, R.id.item_dfss_student_date_plan_btn_cancel).isEmpty());
    }

    // ---- applications ----

    @Test
    public void j44_coachAppliesWithCertificatePhotos() {
        State.User user = server.state().addUser(COACH_PHONE, "王教练", PASSWORD);
        login(COACH_PHONE, PASSWORD);
        // With checks, each validation toast is walked through on the way.
        applyAsCoach(openTab(), true);
        ApptState.Application application = server.state().appt.coachApplications.get(user.userId);
        assertEquals(ApptState.REVIEWING, application.auditStatus);
        assertEquals("王教练", application.info.get("name").getAsString());
        // The application keeps the form as JSON, with the chosen school nested inside.
        assertEquals("北京海淀驾校", application.info.getAsJsonObject("drivingSchool").get("schoolName").getAsString());
        String certificate = application.info.getAsJsonObject("certificateImg").get("fileUploadId").getAsString();
        // The certificate's upload id must name a stored file holding bytes, proving the photo
        // itself reached the server.
        assertTrue(server.state().files.values().stream().anyMatch(file -> file.fileUploadId.equals(certificate) && file.bytes != null));
    }

    @Test
    public void j45_aRefusedCoachSeesTheReasonAndResubmits() {
        State.User user = server.state().addUser(COACH_PHONE, "王教练", PASSWORD);
        login(COACH_PHONE, PASSWORD);
        MainActivity main = openTab();
        // Without checks, the form is filled straight through.
        applyAsCoach(main, false);
        click(main, R.id.dating_car_rl_settled_now);
        // While under review, the tile opens the reviewing screen.
        awaitNext(EnteringInfoReviewingActivity.class);
        server.state().appt.refuseCoach(user.userId, "证件照片不清晰");
        click(main, R.id.dating_car_rl_settled_now);
        EnteringInfoRefusedActivity refused = awaitNext(EnteringInfoRefusedActivity.class);
        assertTrue(texts(refused.getWindow().getDecorView()).contains("证件照片不清晰"));
        click(refused, R.id.entering_info_refuse_btn_try_again);
        CoachSettleActivity form = next(CoachSettleActivity.class);
        // Trying again reopens the form filled with what was sent, seen here in the id number.
        assertEquals("110101198506161234", ((TextView) form.findViewById(R.id.coach_settle_et_id_no)).getText().toString());
        // Submitting unchanged, with no new photos taken, is enough to pass both screens here.
        click(form, R.id.coach_settle_btn_submit);
        CoachCertificateUploadActivity upload = next(CoachCertificateUploadActivity.class);
        click(upload, R.id.coach_certificate_upload_btn_submit);
        idleUntil(upload::isFinishing);
        next(EnteringInfoReviewingActivity.class);
        assertEquals(ApptState.REVIEWING, server.state().appt.coachApplications.get(user.userId).auditStatus);
        // Once approved, the tile leads to the coach's plan view with its publish button.
        server.state().appt.approveCoach(user.userId);
        click(main, R.id.dating_car_rl_settled_now);
        shown(main, R.id.coach_plan_btn_publish);
    }

    @Test
    public void j58_schoolAppliesWithThreeLicencePhotos() {
        State.User user = server.state().addUser(COACH_PHONE, "周校长", PASSWORD);
        login(COACH_PHONE, PASSWORD);
        // The school tile sits on the treasure box tab, so the main screen is built here instead
        // of through openTab.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = this.main.get();
        click(main, R.id.main_tab_treasure_box);
        // The tile answers "获取入驻状态中" until the treasure box's status check is back.
        View tile = shown(main, R.id.treasure_box_ll_driving_school);
        // A one-element array lets the lambda change the flag between polls.
        boolean[] checking = {true};
        idleUntil(() -> {
            if (checking[0]) {
                tap(tile);
                // tap clears toasts first, so this reads only the answer to this tap; the loop
                // ends once a tap no longer answers that the status is being fetched.
                checking[0] = "获取入驻状态中".equals(toast());
            }
            return !checking[0];
        });
        DrivingSchoolSettleActivity form = awaitNext(DrivingSchoolSettleActivity.class);
        // Ten checks for ten steps; the contact phone is typed twice, first as ten digits to meet
        // the format check, then as a valid eleven-digit number.
        fill(form, R.id.driving_school_settle_btn_submit, new String[]{"请输入驾校名称", "请输入详细地址", "请选择省市",
                        "请输入法人代表姓名", "请输入报名联系人姓名", "请输入报名联系人电话", "请输入正确的报名联系人电话",
                        "请输入报名联系人身份证号", "请输入营业执照编号", "请输入机动车驾驶培训许可证编号"},
                () -> type(form, R.id.driving_school_settle_et_school_name, "北京顺义驾校"),
                () -> type(form, R.id.driving_school_settle_et_detailed_address, "顺义区府前街1号"),
                () -> pickRegion(form, R.id.driving_school_settle_settle_rl_region, "北京", "北京"),
                () -> type(form, R.id.driving_school_settle_et_legal_person, "周法人"),
                () -> type(form, R.id.driving_school_settle_et_contact_name, "周校长"),
                () -> type(form, R.id.driving_school_settle_et_contact_phone, "1380000000"),
                () -> type(form, R.id.driving_school_settle_et_contact_phone, "13800000007"),
                () -> type(form, R.id.driving_school_settle_et_contact_id_num, "110101197001011234"),
                () -> type(form, R.id.driving_school_settle_et_business_license_num, "YY2016"),
                () -> type(form, R.id.driving_school_settle_et_train_license_num, "XK2016"));
        DrivingSchoolCertificateUploadActivity upload = next(DrivingSchoolCertificateUploadActivity.class);
        fill(upload, R.id.driving_school_certificate_upload_btn_submit,
                new String[]{"请上传机动车驾驶培训许可证", "请上传从业资格证", "请上传联系人身份证"},
                () -> photo(upload, R.id.driving_school_certificate_upload_btn_upload_train_license),
                () -> photo(upload, R.id.driving_school_certificate_upload_btn_upload_business_license),
                () -> photo(upload, R.id.driving_school_certificate_upload_btn_upload_contact_id));
        // Submitting the photos finishes the upload screen, and with it the form screen
        // underneath.
        idleUntil(upload::isFinishing);
        assertTrue(form.isFinishing());
        next(EnteringInfoReviewingActivity.class);
        JsonObject info = server.state().appt.schoolApplications.get(user.userId).info;
        assertEquals("顺义区府前街1号", info.get("detailedAddress").getAsString());
        assertEquals("13800000007", info.get("contactPhone").getAsString());
        // Each licence photo is sent as an object holding its upload id.
        assertTrue(info.getAsJsonObject("contactIdImg").has("fileUploadId"));
        // Refused, the tile shows the reason, and trying again opens the form filled as sent.
        server.state().appt.refuseSchool(user.userId, "营业执照编号有误");
        // After the refusal the same tile opens the screen with the reason.
        click(main, R.id.treasure_box_ll_driving_school);
        EnteringInfoRefusedActivity refused = awaitNext(EnteringInfoRefusedActivity.class);
        assertTrue(texts(refused.getWindow().getDecorView()).contains("营业执照编号有误"));
        click(refused, R.id.entering_info_refuse_btn_try_again);
        DrivingSchoolSettleActivity again = next(DrivingSchoolSettleActivity.class);
        assertEquals("北京顺义驾校", ((TextView) again.findViewById(R.id.driving_school_settle_et_school_name)).getText().toString());
    }

    // ---- jobs of a coach ----

    @Test
    public void j52_coachPublishesALesson() {
        // Only the coach record is needed; no lessons exist yet, so the lesson read back below is
        // the published one.
        long coachId = coach().coachId;
        login(COACH_PHONE, PASSWORD);
        MainActivity main = openTab();
        tap(shown(main, R.id.coach_plan_btn_publish));
        CoachPublishLessonActivity publish = next(CoachPublishLessonActivity.class);
        // Moving to the next date makes it tomorrow; one increase gives 2 seats, and the start
        // stays at the form's 7:00.
        click(publish, R.id.coach_publish_lesson_ll_next_date);
        click(publish, R.id.coach_publish_lesson_ift_increase);
        click(publish, R.id.coach_publish_lesson_btn_publish);
        // Confirming the success dialog opens the new lesson's detail.
        confirm("课程发布成功");
        ApptState.Lesson lesson = server.state().appt.lessons.values().iterator().next();
        assertEquals(coachId, lesson.coachId);
        assertEquals(day(1).toString(), lesson.learnDate);
        assertEquals("7:00", lesson.startTime);
        assertEquals(2, lesson.seats);
        CoachPlanDetailActivity detail = next(CoachPlanDetailActivity.class);
        shown(detail, R.id.coach_plan_detail_container);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("可预约"));
        // The main list shows the new lesson too.
        assertEquals(day(1).toString(), ((TextView) shown(main, R.id.item_coach_plan_tv_learn_date)).getText().toString());
    }

    @Test
    public void j53_coachSeesUpcomingLessonsAndWhoBooked() {
        long coachId = coach().coachId;
        State.User student = student(STUDENT_PHONE, "李学员", coachId, ApptState.APPROVED);
        // Tomorrow's one-seat lesson is full with one booking; the lesson two days ahead stays
        // open.
        server.state().appt.addLesson(coachId, day(1), "8:00", "10:00", 1).bookings.add(student.userId);
        server.state().appt.addLesson(coachId, day(2), "8:00", "10:00", 1);
        login(COACH_PHONE, PASSWORD);
        MainActivity main = openTab();
        // Waiting for row index 1 makes sure both lessons are listed before one is picked.
        shown(main, R.id.item_coach_plan_tv_learn_date, 1);
        clickItem(lessonList(main), day(1).toString());
        CoachPlanDetailActivity detail = next(CoachPlanDetailActivity.class);
        shown(detail, R.id.coach_plan_detail_container);
        List<String> texts = texts(detail.getWindow().getDecorView());
        // The texts are printed on failure to show what the detail held.
        assertTrue(texts.toString(), texts.contains("已满员") && texts.contains("李学员"));
    }

    @Test
    public void j54_coachCancelsALessonButNotOneInTeaching() {
        long coachId = coach().coachId;
        // Today's whole-day lesson is in teaching.
        ApptState.Lesson teaching = server.state().appt.addLesson(coachId, day(0), "0:00", "23:59", 1);
        ApptState.Lesson lesson = server.state().appt.addLesson(coachId, day(1), "8:00", "10:00", 1);
        login(COACH_PHONE, PASSWORD);
        MainActivity main = openTab();
        shown(main, R.id.item_coach_plan_tv_learn_date, 1);
        clickItem(lessonList(main), day(0).toString());
        CoachPlanDetailActivity detail = next(CoachPlanDetailActivity.class);
        tap(shown(detail, R.id.coach_plan_detail_rl_cancel));
        // This refusal is read at once, without waiting for a reply.
        assertEquals("授课中，不能取消", toast());
        assertTrue(server.state().appt.lessons.containsKey(teaching.lessonId));
        // The first detail stays open; the main list underneath is still tapped directly.
        clickItem(lessonList(main), day(1).toString());
        CoachPlanDetailActivity other = next(CoachPlanDetailActivity.class);
        tap(shown(other, R.id.coach_plan_detail_rl_cancel));
        confirm("确认删除该课程？");
        idleUntil(other::isFinishing);
        assertFalse(server.state().appt.lessons.containsKey(lesson.lessonId));
        // One row remains: the lesson in teaching.
        idleUntil(() -> views(main, R.id.item_coach_plan_tv_learn_date).size() == 1);
    }

    @Test
    public void j55_coachLooksBackAtFinishedLessons() {
        long coachId = coach().coachId;
        State.User student = student(STUDENT_PHONE, "李学员", coachId, ApptState.APPROVED);
        // Yesterday's lesson, two seats, one booked, appears on the finished list as ended.
        server.state().appt.addLesson(coachId, day(-1), "8:00", "10:00", 2).bookings.add(student.userId);
        login(COACH_PHONE, PASSWORD);
        MainActivity main = openTab();
        tap(shown(main, R.id.coach_plan_dating_list_rl_finished_lessons));
        CoachFinishedPlanListActivity finished = next(CoachFinishedPlanListActivity.class);
        clickItem(finished.findViewById(R.id.coach_finished_plan_list_listview), day(-1).toString());
        CoachPlanDetailActivity detail = next(CoachPlanDetailActivity.class);
        shown(detail, R.id.coach_plan_detail_container);
        List<String> texts = texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("已结束") && texts.contains("李学员"));
    }

    @Test
    public void j56_coachApprovesOneRequestAndRefusesAnother() {
        long coachId = coach().coachId;
        State.User first = student(STUDENT_PHONE, "李学员", coachId, ApptState.REVIEWING);
        State.User second = student("13800000006", "赵学员", coachId, ApptState.REVIEWING);
        login(COACH_PHONE, PASSWORD);
        MainActivity main = openTab();
        TextView unread = (TextView) shown(main, R.id.coach_plan_new_student_info_flag);
        // The unread count reaches 2, one for each request under review.
        idleUntil(() -> "2".contentEquals(unread.getText()));
        click(main, R.id.coach_plan_rb_students_info);
        tap(shown(main, R.id.coach_plan_student_list_btn_new_students));
        ReqStudentListActivity requests = next(ReqStudentListActivity.class);
        ListView list = requests.findViewById(R.id.req_student_list_listview);
        clickItem(list, "李学员");
        StudentReqDetailActivity detail = next(StudentReqDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("110101199001011234"));
        click(detail, R.id.student_req_detail_btn_agree);
        assertEquals(SUCCESS, awaitToast());
        assertTrue(detail.isFinishing());
        assertEquals(ApptState.APPROVED, server.state().appt.links.get(first.userId).status);
        // The request list is reused after the first detail has finished.
        clickItem(list, "赵学员");
        StudentReqDetailActivity refuse = next(StudentReqDetailActivity.class);
        click(refuse, R.id.student_req_detail_btn_refuse);
        assertEquals(SUCCESS, awaitToast());
        assertEquals(ApptState.REFUSED, server.state().appt.links.get(second.userId).status);
    }

    @Test
    public void j57_coachViewsAndRemovesAStudent() {
        long coachId = coach().coachId;
        State.User student = student(STUDENT_PHONE, "李学员", coachId, ApptState.APPROVED);
        ApptState.Lesson lesson = server.state().appt.addLesson(coachId, day(1), "8:00", "10:00", 1);
        lesson.bookings.add(student.userId);
        login(COACH_PHONE, PASSWORD);
        MainActivity main = openTab();
        tap(shown(main, R.id.coach_plan_rb_students_info));
        clickItem((ListView) shown(main, R.id.coach_plan_student_list_listview), "李学员");
        StudentDetailActivity detail = next(StudentDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains(STUDENT_PHONE));
        click(detail, R.id.student_detail_rl_delete);
        confirm("确认删除该学员？");
        assertEquals(SUCCESS, awaitToast());
        assertTrue(detail.isFinishing());
        // Removing a student drops their link and also their booking of the coach's lesson.
        assertNull(server.state().appt.links.get(student.userId));
        assertTrue(lesson.bookings.isEmpty());
        shown(main, R.id.coach_plan_student_list_empty);
    }

    // ---- helpers ----

    /** Opens the main screen and its appointment tab, as the logged-in user taps it. */
    private MainActivity openTab() {
        // setup takes the activity through create, start and resume before the tab is tapped.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.main_tab_dating_car);
        return main.get();
    }

    /** Goes to the first tab and back to the appointment tab. */
    private void reshow() {
        click(main.get(), R.id.main_tab_home_page);
        click(main.get(), R.id.main_tab_dating_car);
    }

    /**
     * Dates relative to the JVM's current local date: day(0) is today, day(-1) yesterday.
     */
    private static LocalDate day(int fromToday) {
        return LocalDate.now().plusDays(fromToday);
    }

    /** The coach 王教练 of the first school (北京海淀驾校), as an approved application lists them. */
    private SchoolState.Coach coach() {
        State.User user = server.state().addUser(COACH_PHONE, "王教练", PASSWORD);
        // The first school in the map, the one dfssStudent and applyAsCoach also use.
        long schoolId = server.state().schools.schools.keySet().iterator().next();
        return server.state().schools.addCoach(user.userId, schoolId, "王教练", COACH_PHONE, 2010);
    }

    /** The user's request to learn with the coach, in the status the coach left it. */
    private ApptState.Link link(State.User user, String phone, long coachId, int status) {
        // The id number set here is the one j67 and j56 expect to see.
        ApptState.Link link = new ApptState.Link();
        link.studentUserId = user.userId;
        link.coachId = coachId;
        link.studentName = user.name;
        link.studentIdNum = "110101199001011234";
        link.studentPhone = phone;
        link.status = status;
        // put replaces any earlier link of the same user, which lets j68 seed a second link after
        // the first is withdrawn.
        server.state().appt.links.put(user.userId, link);
        return link;
    }

    private State.User student(String phone, String name, long coachId, int status) {
        State.User user = server.state().addUser(phone, name, PASSWORD);
        link(user, phone, coachId, status);
        return user;
    }

    /** 李学员, bound by student number to the first school, which takes bookings in its school system. */
    private State.User dfssStudent() {
        State.User user = server.state().addUser(STUDENT_PHONE, "李学员", PASSWORD);
        SchoolState.Binding binding = new SchoolState.Binding();
        binding.drivingSchoolId = server.state().schools.schools.keySet().iterator().next();
        // This student number differs from the one j72 gives the other student's booking.
        binding.studentNum = "BJ20160001";
        server.state().schools.bindings.put(user.userId, binding);
        return user;
    }

    /** Applies from the appointment index as 王教练 of 北京海淀驾校, with both photos (and each check's toast). */
    private void applyAsCoach(MainActivity main, boolean checks) {
        tap(shown(main, R.id.dating_car_rl_settled_now));
        CoachSettleActivity form = awaitNext(CoachSettleActivity.class);
        if (checks) {
            // Picking a school before a region, then a region without schools, each gives its own
            // toast.
            click(form, R.id.coach_settle_rl_driving_school);
            assertEquals("请先选择地区", toast());
            pickRegion(form, R.id.coach_settle_rl_region, "天津", "天津");
            click(form, R.id.coach_settle_rl_driving_school);
            assertEquals("该地区目前还没有驾校入驻", awaitToast());
        }
        // A null checks array makes fill skip the early submits; otherwise seven toasts match the
        // seven steps.
        fill(form, R.id.coach_settle_btn_submit, checks ? new String[]{"请输入真实姓名", "请选择出生年月", "请选择所属驾校",
                        "请选择性别", "请选择开始驾驶年份", "请输入证件号码", "请输入身份证号"} : null,
                () -> type(form, R.id.coach_settle_et_name, "王教练"),
                () -> pickTime(form, R.id.coach_settle_rl_birth),
                () -> {
                    // The picker's default school, confirmed with ok, is 北京海淀驾校, as j44 asserts.
                    pickRegion(form, R.id.coach_settle_rl_region, "北京", "北京");
                    click(form, R.id.coach_settle_rl_driving_school);
                    tap(shown(form, R.id.driving_school_picker_btn_ok));
                },
                () -> {
                    click(form, R.id.coach_settle_rl_gender);
                    // Gender is chosen from an action sheet by its text.
                    tapText(form.getWindow().getDecorView(), "男");
                },
                () -> pickTime(form, R.id.coach_settle_rl_driving_start_year),
                () -> type(form, R.id.coach_settle_et_coach_no, "JL2016001"),
                () -> type(form, R.id.coach_settle_et_id_no, "110101198506161234"));
        CoachCertificateUploadActivity upload = next(CoachCertificateUploadActivity.class);
        fill(upload, R.id.coach_certificate_upload_btn_submit, checks ? new String[]{"请上传身份证", "请上传从业资格证"} : null,
                () -> photo(upload, R.id.coach_certificate_upload_btn_upload_id),
                () -> photo(upload, R.id.coach_certificate_upload_btn_upload_coach_certificate));
        // Submitting the photos finishes the upload screen, then the form is expected to be
        // finishing too.
        idleUntil(upload::isFinishing);
        assertTrue(form.isFinishing());
        next(EnteringInfoReviewingActivity.class);
    }

    /** Runs a form's steps and submits; with checks, submitting before each step toasts the check it meets. */
    private static void fill(Activity form, int submit, String[] checks, Runnable... steps) {
        // checks[i] is the toast expected when submitting just before step i, so a non-null checks
        // must be at least as long as steps.
        for (int i = 0; i < steps.length; i++) {
            if (checks != null) {
                click(form, submit);
                assertEquals(checks[i], toast());
            }
            steps[i].run();
        }
        // The last submit runs after every step and is expected to pass all checks.
        click(form, submit);
    }

    /**
     * Opens the picker and confirms its default value.
     */
    private static void pickTime(Activity form, int row) {
        click(form, row);
        click(form, R.id.my_time_picker_btn_ok);
    }

    /** Picks the province and city on the region screen that the row opens, and hands its answer back. */
    private static void pickRegion(Activity form, int row, String province, String city) {
        click(form, row);
        // Robolectric records started activities without launching them, so the region screen is
        // built from the started intent.
        Intent intent = started(RegionSelectActivity.class);
        RegionSelectActivity region = Robolectric.buildActivity(RegionSelectActivity.class, intent).setup().get();
        clickItem(region.findViewById(R.id.region_select_lv_province), province);
        clickItem(region.findViewById(R.id.region_select_lv_city), city);
        // Hands the region screen's result code and intent to the form as if it had returned.
        shadowOf(form).receiveResult(intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
    }

    /** Takes the slot's photo with the camera (a JPEG where the app asked for it) and waits for the upload. */
    private void photo(Activity form, int button) {
        click(form, button);
        // The action sheet's camera choice starts the capture intent read next.
        tapText(form.getWindow().getDecorView(), "拍照");
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the output file in the capture intent; the test writes the picture there.
        File file = new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        try {
            // The output directory may not exist yet under Robolectric.
            file.getParentFile().mkdirs();
            // A small 40 by 30 RGB image saved as JPEG is enough for the upload.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The file count before, so the wait below sees the new upload.
        int stored = server.state().files.size();
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // Waits for a new stored file and for the progress dialog to close.
        idleUntil(() -> server.state().files.size() > stored && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The list of lessons in the header of the coach's pull-down list (same id as the outer list). */
    private static ListView lessonList(Activity main) {
        // Views are listed in layout order, so index 1 is the inner list after the outer one with
        // the same id.
        return (ListView) views(main, R.id.coach_plan_dating_list_listview).get(1);
    }

    /** Waits for the list's row that shows the text and taps it. */
    private static void clickItem(ListView list, String text) {
        // A one-element array carries the matched row out of the lambda.
        int[] at = {-1};
        idleUntil(() -> {
            // Each row is drawn fresh from the adapter and searched; the loop leaves at[0] on the
            // first match.
            for (at[0] = 0; at[0] < list.getCount(); at[0]++)
                if (texts(list.getAdapter().getView(at[0], null, list)).contains(text))
                    return true;
            return false;
        });
        // Clicks with the matched row's view, position and id, as a tap on the list would.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], list.getItemIdAtPosition(at[0]));
    }

    /** The app's confirm dialog says the message: its ok button is tapped. */
    private static void confirm(String message) {
        // Waits for a showing dialog that has the custom alert's right button, so other dialogs
        // are not mistaken for it.
        idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.custom_alert_dialog_btn_right) != null;
        });
        List<String> texts = texts(dialog().getWindow().getDecorView());
        // On failure the dialog's texts are printed in the message.
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains(message)));
        click(dialog(), R.id.custom_alert_dialog_btn_right);
    }

    /** The screen the app opens after a server reply. */
    private static <T extends Activity> T awaitNext(Class<T> cls) {
        // Peeking leaves the intent for next to take.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(cls);
    }

    /** Waits until the n-th view of the id (rows of lists included) shows on the screen. */
    private static View shown(Activity activity, int id, int n) {
        // n is zero-based, so the wait is for more than n views.
        idleUntil(() -> views(activity, id).size() > n);
        return views(activity, id).get(n);
    }

    private static View shown(Activity activity, int id) {
        return shown(activity, id, 0);
    }

    /** The views of the id that show, in layout order. */
    private static List<View> views(Activity activity, int id) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, views);
        return views;
    }

    private static void collect(View view, int id, List<View> views) {
        // isShown also checks the ancestors, so views in hidden parents are left out.
        if (view.getId() == id && view.isShown())
            views.add(view);
        // Depth-first, parents before children, which gives layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), id, views);
    }

    private static void tap(View view) {
        // Clearing toasts first lets toast() afterwards see only what this tap caused.
        ShadowToast.reset();
        view.performClick();
    }

    /** Taps the text of an action sheet. */
    private static void tapText(View view, String text) {
        // Every TextView in the tree whose text equals the string is tapped, not only the first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            tap(view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                tapText(((ViewGroup) view).getChildAt(i), text);
    }
}
