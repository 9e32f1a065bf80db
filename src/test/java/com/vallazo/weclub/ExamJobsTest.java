/*
 * Drives the exam preparation screens against the test server: the bundled question pages, the
 * home banners, the student-number binding that video lessons need, the lesson list, video
 * playback with its heartbeats, and the single- and multi-answer practice screens. A fresh user is
 * added before each test; helpers then change the server's state directly (bindings, watched
 * videos, learned lessons, removed lessons) inside blocks synchronized on that state object, which
 * the server's threads also read. Screens the app starts are rebuilt from their recorded intents,
 * the video and practice ones after a round trip through a Parcel, so each test walks the chain of
 * screens a user would.
 */
package com.vallazo.weclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.imatlas.jsb.JavascriptBridge;
import com.vallazo.common.view.pickerview.lib.WheelView;
import com.vallazo.weclub.activity.DfssStudentSettleActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.activity.PracticeSub1Activity;
import com.vallazo.weclub.activity.PracticeSub4Activity;
import com.vallazo.weclub.activity.PrepareExamActivity;
import com.vallazo.weclub.activity.RegionSelectActivity;
import com.vallazo.weclub.activity.VideoSubjectActivity;
import com.vallazo.weclub.activity.VideoTeachingActivity;
import com.vallazo.weclub.activity.WebActivity;
import com.vallazo.weclub.constants.ResponseCode;
import com.vallazo.weclub.model.Lesson;
import com.vallazo.weclub.server.ExamState;
import com.vallazo.weclub.server.SchoolState;
import com.vallazo.weclub.server.State;
import com.sina.sinavideo.sdk.VDVideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Exam preparation jobs J74–J79 and the student-number binding J69 that video teaching asks for, from the exam tab
 * of the main screen (or the screen that leads to them, with the extras it passes), against the replacement server.
 */
public class ExamJobsTest extends AppTest {

    /**
     * Phone number shared by every login in this class, always with the password "secret1".
     */
    private static final String PHONE = "13800000001";

    /**
     * The user added before each test; its userId keys the server's maps of bindings, watched
     * videos and learned lessons.
     */
    private State.User user;

    /**
     * Runs before each test, so each starts with one registered user who is not yet logged in.
     */
    @Before
    public void addStudent() {
        user = server.state().addUser(PHONE, "张三", "secret1");
    }

    /** Logs the user in and opens the exam preparation tab of the main screen. */
    private MainActivity examTab() {
        login(PHONE, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_prepare_exam);
        // Waits for the tab's first subject tile, as the tab's views may not exist yet right after
        // the click; later clicks on them would find null.
        idleUntil(() -> main.findViewById(R.id.prepare_exam_ll_subject_1) != null);
        return main;
    }

    /** The user's school student number, bound before (User/SchoolInfo/Post). */
    private void bind() {
        // Puts the binding straight into the server's map, skipping the settle screen; the student
        // number is the one j69 types.
        SchoolState.Binding binding = new SchoolState.Binding();
        binding.studentNum = "BJ20160001";
        synchronized (server.state()) {
            server.state().schools.bindings.put(user.userId, binding);
        }
    }

    /** A bound student's lesson list of the subject, as the exam tab opens it after the check. */
    private VideoSubjectActivity lessons(int subjectId) {
        // Opens the lesson list directly with the subject_id extra rather than from the tab, then
        // waits until its content shows, that is until the server's lesson reply has been applied.
        login(PHONE, "secret1");
        bind();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSubjectActivity.class)
                .putExtra("subject_id", subjectId);
        VideoSubjectActivity subject = Robolectric.buildActivity(VideoSubjectActivity.class, intent).setup().get();
        idleUntil(() -> shown(subject, R.id.video_subject_content));
        return subject;
    }

    /** The server's record that the user watched the videos (by position) of the subject's lesson. */
    private void watched(long subjectId, int lessonPos, int... videoPositions) {
        // Marks videos watched by the videoId found at each position of the lesson;
        // computeIfAbsent creates the user's set on first use, so watched(1, 0, 0, 1) adds the ids
        // of videos 0 and 1 of lesson 0 of subject 1.
        ExamState exam = server.state().exam;
        synchronized (server.state()) {
            for (int pos : videoPositions)
                exam.watched.computeIfAbsent(user.userId, id -> new HashSet<>())
                        .add(lesson(subjectId, lessonPos).videos.get(pos).videoId);
        }
    }

    private ExamState.Lesson lesson(long subjectId, int lessonPos) {
        return server.state().exam.subjects.get(subjectId).lessons.get(lessonPos);
    }

    /** Waits for the next screen that an answer of the server starts, and creates it. */
    private static <T extends Activity> T awaitNext(Class<T> cls) {
        // The start follows a server answer, so it waits until an intent is queued before next
        // builds that screen.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(cls);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The part (video or practice) of the lesson list's row at the position, as shown on screen. */
    private static View lessonPart(VideoSubjectActivity subject, int partId, int position) {
        // Matches on the part's tag, expected to hold the row position as an Integer, not on the
        // child index; only rows currently laid out are searched, so a row not on screen ends in
        // an AssertionError.
        ViewGroup list = subject.findViewById(R.id.video_subject_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View part = list.getChildAt(i).findViewById(partId);
            if (part != null && Integer.valueOf(position).equals(part.getTag()))
                return part;
        }
        throw new AssertionError("no lesson row " + position);
    }

    private static void tap(View view) {
        // Clears earlier toasts so a following toast() reads only what this tap produced.
        ShadowToast.reset();
        view.performClick();
    }

    /** Taps the row of a list (practice options, lesson videos) at the position. */
    private static void tapRow(Activity activity, int listId, int position) {
        // Idles the main looper first so the adapter has laid out its rows; getChildAt(position)
        // assumes child index equals position, that is the list is scrolled to the top.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> list = activity.findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Taps the region row; the region screen (J95) returns the province and city. */
    private static void pickRegion(DfssStudentSettleActivity settle, String province, String city) {
        click(settle, R.id.dfss_student_settle_rl_region);
        // Delivers the region screen's result to the settle screen as if the user had picked;
        // started must find the RegionSelectActivity intent the click just launched.
        shadowOf(settle).receiveResult(started(RegionSelectActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("province_name", province).putExtra("city_name", city));
    }

    /** The intent of the screen started last, parcelled as Android hands it on to the new screen. */
    private static Intent parcelled(Class<? extends Activity> cls) {
        // Writing the intent out and reading it back runs the extras' Parcelable code as a real
        // screen start would; setDataPosition(0) rewinds before reading, and recycle returns the
        // parcel to its pool.
        Parcel parcel = Parcel.obtain();
        started(cls).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return intent;
    }

    /**
     * The subject-2 tile loads the bundled page with the subject in the URL fragment; back does
     * not finish the screen but calls the page's backCallback, and only the bridge's exitUIWebView
     * closes it.
     */
    @Test
    public void j74_practiseExamQuestionsOnTheBundledPages() throws Exception {
        MainActivity main = examTab();
        click(main, R.id.prepare_exam_ll_subject_2);
        PrepareExamActivity exam = next(PrepareExamActivity.class);
        assertEquals("科目二", text(exam, R.id.prepare_exam_tv_title));
        // The WebView sits two levels inside the container, as the first child of its first child.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) exam.findViewById(R.id.prepare_exam_container)).getChildAt(0)).getChildAt(0);
        assertEquals("file:///android_asset/BeiKao/index.html#treasury/subitem/2", shadowOf(web).getLastLoadedUrl());
        // Confirms the bundled page defines backCallback, so the javascript URL sent on back has
        // something to call.
        try (InputStream page = exam.getAssets().open("BeiKao/index.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("function backCallback"));
        }
        // The title bar's back asks the page, which calls exitUIWebView on its entry page.
        click(exam, R.id.prepare_exam_btn_back);
        assertEquals("javascript:window.backCallback&&backCallback()", shadowOf(web).getLastLoadedUrl());
        assertFalse(exam.isFinishing());
        JavascriptBridge bridge = (JavascriptBridge) shadowOf(web).getJavascriptInterface("__JavascriptBridge__");
        bridge.require("exitUIWebView", "{}");
        assertTrue(exam.isFinishing());
    }

    @Test
    public void j79_aHomeBannerOpensItsPage() throws Exception {
        MainActivity main = examTab();
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        // Banner pages arrive from the server, so it waits until the pager has a child to tap.
        idleUntil(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        WebActivity web = next(WebActivity.class);
        ExamState.Banner banner = server.state().exam.banners.get(0);
        assertEquals(banner.title, text(web, R.id.web_title));
        String url = shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl();
        // The loaded URL is fetched for real from the server, and its body must contain the first
        // banner's content.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(banner.content));
        }
    }

    /**
     * With a binding already stored, the subject-4 tile goes straight to the lesson list, which
     * shows the begin hint because nothing is watched yet.
     */
    @Test
    public void j75_videoTeachingOpensTheLessonsOfABoundStudent() {
        MainActivity main = examTab();
        bind();
        click(main, R.id.prepare_exam_ll_video_subject_4);
        VideoSubjectActivity subject = awaitNext(VideoSubjectActivity.class);
        assertEquals("科四计时视频教学", text(subject, R.id.video_subject_tv_title));
        idleUntil(() -> shown(subject, R.id.video_subject_content));
        assertTrue(shown(subject, R.id.video_subject_ll_begin_hint));
        assertEquals("恶劣天气驾驶　视频教学", ((TextView) lessonPart(subject, R.id.item_lesson_video_container, 0)
                .findViewById(R.id.item_lesson_name)).getText().toString());
    }

    /**
     * Without a binding the subject-1 tile leads to the settle screen; after the region, the first
     * school and the student number, binding succeeds, the screen finishes and the lesson list of
     * subject 1 is started.
     */
    @Test
    public void j69_theServerAsksForTheStudentNumberBeforeVideoTeaching() {
        MainActivity main = examTab();
        click(main, R.id.prepare_exam_ll_video_subject_1);
        DfssStudentSettleActivity settle = awaitNext(DfssStudentSettleActivity.class);
        pickRegion(settle, "北京", "北京");
        click(settle, R.id.dfss_student_settle_rl_driving_school);
        idleUntil(() -> settle.findViewById(R.id.driving_school_picker_btn_ok) != null);
        click(settle, R.id.driving_school_picker_btn_ok);
        assertEquals("北京海淀驾校", text(settle, R.id.dfss_student_settle_tv_driving_school));
        type(settle, R.id.dfss_student_settle_et_student_no, "BJ20160001");
        type(settle, R.id.dfss_student_settle_et_password, "123456");
        click(settle, R.id.dfss_student_settle_btn_settle);
        assertEquals("绑定成功", awaitToast());
        assertTrue(settle.isFinishing());
        // The server stores bindScenario 2 for this path, unlike the 1 the appointment entry
        // passes in the next test.
        assertEquals(2, server.state().schools.bindings.get(user.userId).bindScenario);
        // The bound student goes on to the lessons of the subject asked for.
        assertEquals(1, started(VideoSubjectActivity.class).getIntExtra("subject_id", 0));
    }

    @Test
    public void dfssSettle_checksItsInputsAndRefusesASchoolWithoutAppointmentsOrAWrongPassword() {
        login(PHONE, "secret1");
        // Opened from the appointment index (settle_from_appt, CAR_APPT).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DfssStudentSettleActivity.class)
                .putExtra("settle_from_appt", true).putExtra("bind_scenario", 1);
        DfssStudentSettleActivity settle = Robolectric.buildActivity(DfssStudentSettleActivity.class, intent).setup().get();
        click(settle, R.id.dfss_student_settle_rl_driving_school);
        // Checks done on the device are read with toast() right away; those that need a server
        // answer use awaitToast.
        assertEquals("请先选择地区", toast());
        click(settle, R.id.dfss_student_settle_btn_settle);
        assertEquals("请选择地区", toast());
        pickRegion(settle, "上海", "上海");
        click(settle, R.id.dfss_student_settle_rl_driving_school);
        // The server has no schools for this region, so the picker never opens.
        assertEquals("该地区目前还没有驾校入驻", awaitToast());
        pickRegion(settle, "北京", "北京");
        click(settle, R.id.dfss_student_settle_btn_settle);
        assertEquals("请选择驾校", toast());
        click(settle, R.id.dfss_student_settle_rl_driving_school);
        idleUntil(() -> settle.findViewById(R.id.driving_school_picker_btn_ok) != null);
        ((WheelView) settle.findViewById(R.id.driving_school_picker)).setCurrentItem(1);
        click(settle, R.id.driving_school_picker_btn_ok);
        assertEquals("北京朝阳驾校", text(settle, R.id.dfss_student_settle_tv_driving_school));
        click(settle, R.id.dfss_student_settle_btn_settle);
        assertEquals("暂时不支持通过学员编号约车", toast());

        click(settle, R.id.dfss_student_settle_rl_driving_school);
        idleUntil(() -> settle.findViewById(R.id.driving_school_picker_btn_ok) != null);
        ((WheelView) settle.findViewById(R.id.driving_school_picker)).setCurrentItem(0);
        click(settle, R.id.driving_school_picker_btn_ok);
        click(settle, R.id.dfss_student_settle_btn_settle);
        assertEquals("请输入学员编号", toast());
        type(settle, R.id.dfss_student_settle_et_student_no, "BJ20160001");
        click(settle, R.id.dfss_student_settle_btn_settle);
        assertEquals("请输入密码", toast());
        type(settle, R.id.dfss_student_settle_et_password, "654321");
        click(settle, R.id.dfss_student_settle_btn_settle);
        // A wrong password is refused by the server; its error name is toasted, the screen stays
        // and no binding is stored.
        assertEquals(ResponseCode.ERROR_101002.getName(), awaitToast());
        assertFalse(settle.isFinishing());
        assertTrue(server.state().schools.bindings.isEmpty());
    }

    /**
     * Lesson 1's video stays locked until lesson 0 is done and lesson 0's practice until its
     * videos are watched; begin opens lesson position 0 with the lesson passed as a parcelable.
     */
    @Test
    public void j76_lessonsUnlockInOrderAndTheListTellsTheProgress() {
        VideoSubjectActivity subject = lessons(1);
        assertTrue(shown(subject, R.id.video_subject_ll_begin_hint));
        tap(lessonPart(subject, R.id.item_lesson_video_container, 1));
        assertEquals("请先学习前一课程", toast());
        tap(lessonPart(subject, R.id.item_lesson_practice_container, 0));
        assertEquals("请先完成视频的学习", toast());
        click(subject, R.id.video_subject_btn_begin);
        Intent intent = started(VideoTeachingActivity.class);
        assertEquals(0, intent.getIntExtra("lesson_position", -1));
        assertEquals("交通信号", intent.<Lesson>getParcelableExtra("video_lesson").getLessonName());

        // With the first video watched, the list picks up at the second.
        watched(1, 0, 0);
        // Rebuilt from the same intent so the list reloads progress from the server.
        VideoSubjectActivity again = Robolectric.buildActivity(VideoSubjectActivity.class, subject.getIntent()).setup().get();
        idleUntil(() -> shown(again, R.id.video_subject_content));
        // One of lesson 0's videos watched makes the list say the user is at its second part, and
        // continue still opens lesson 0.
        assertEquals("您已经学到交通信号第2小节啦！", text(again, R.id.video_subject_tv_current_learning));
        click(again, R.id.video_subject_btn_continue);
        assertEquals(0, started(VideoTeachingActivity.class).getIntExtra("lesson_position", -1));
    }

    @Test
    public void j77_watchTheLessonVideosWithProgressReported() throws Exception {
        VideoSubjectActivity lessons = lessons(1);
        click(lessons, R.id.video_subject_btn_begin);
        ActivityController<VideoTeachingActivity> controller = Robolectric.buildActivity(VideoTeachingActivity.class,
                parcelled(VideoTeachingActivity.class)).setup();
        VideoTeachingActivity teaching = controller.get();
        ExamState exam = server.state().exam;
        ExamState.Lesson lesson = lesson(1, 0);
        // Opening the screen makes the server open one stream, for lesson 0's first video.
        idleUntil(() -> exam.streams.size() == 1);
        ExamState.Stream stream = exam.streams.values().iterator().next();
        assertEquals(lesson.videos.get(0).videoId, stream.videoId);

        tapRow(teaching, R.id.video_teaching_video_grid, 1);
        assertEquals("请先观看前一视频教学", toast());
        click(teaching, R.id.video_teaching_btn_practice);
        assertEquals("请先完成视频的学习", toast());

        // A heartbeat every 20 s of playing (real time: the app's Timer), then the end when the video has played.
        for (int i = 0; i < 1000 && stream.lastBeat == stream.started; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(stream.lastBeat - stream.started >= 20000);
        // Advancing the looper clock by the video's play time ends playback; the server then marks
        // the stream ended and opens a second one for the next video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VDVideoView.PLAY_MILLIS));
        idleUntil(() -> stream.ended && exam.streams.size() == 2);
        assertEquals(Set.of(lesson.videos.get(0).videoId), exam.watched.get(user.userId));
        // The lesson list, still alive underneath, updates its progress text from the finished
        // video.
        assertEquals("您已经学到交通信号第2小节啦！", text(lessons, R.id.video_subject_tv_current_learning));
        // Landscape plays full screen.
        RuntimeEnvironment.setQualifiers("+land");
        // Switching to landscape and applying the configuration change hides the title bar for
        // full-screen play.
        controller.configurationChange();
        assertFalse(shown(teaching, R.id.video_teaching_title_bar));
        // Leaving the screen stops the heartbeat timer.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The live heartbeat timer threads that are not among the threads known. */
    private static Set<Thread> timersBut(Set<Thread> known) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-") && !known.contains(thread))
                .collect(Collectors.toSet());
    }

    @Test
    public void videoTeaching_aVideoTappedInTheGridLeavesNoHeartbeatRunningOnceLeft() {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        watched(1, 0, 0);
        click(lessons(1), R.id.video_subject_btn_continue);
        ActivityController<VideoTeachingActivity> controller = Robolectric.buildActivity(VideoTeachingActivity.class,
                parcelled(VideoTeachingActivity.class)).setup();
        // A new timer thread shows the heartbeat has started; the second snapshot lets tapping a
        // video show its own new timer.
        idleUntil(() -> !timersBut(before).isEmpty());
        Set<Thread> first = Thread.getAllStackTraces().keySet();
        tapRow(controller.get(), R.id.video_teaching_video_grid, 0);
        idleUntil(() -> !timersBut(first).isEmpty());
        controller.pause().stop().destroy();
        // After the screen is destroyed, no timer started during this test, from opening or from
        // the tap, may still be alive.
        idleUntil(() -> timersBut(before).isEmpty());
    }

    /** Taps finish while the lesson is gone from the server: the failure is told once and the screen stays. */
    private void finishFails(Activity practice, long subjectId, int lessonPos) {
        // The lesson object is kept before removal so it can go back at the same position, keeping
        // later lookups by position right.
        ExamState.Lesson lesson = lesson(subjectId, lessonPos);
        synchronized (server.state()) {
            server.state().exam.subjects.get(subjectId).lessons.remove(lesson);
        }
        click(practice, R.id.practice_btn_finish);
        // With the lesson gone the server answers ERROR_252, which is toasted once while the
        // practice screen stays open.
        assertEquals(ResponseCode.ERROR_252.getName(), awaitToast());
        assertFalse(practice.isFinishing());
        synchronized (server.state()) {
            server.state().exam.subjects.get(subjectId).lessons.add(lessonPos, lesson);
        }
    }

    @Test
    public void j78_singleAnswerPracticeGoesOnOnlyWhenRightAndOpensTheNextLesson() {
        // Both of lesson 0's videos are watched, so its practice is unlocked.
        watched(1, 0, 0, 1);
        VideoSubjectActivity subject = lessons(1);
        tap(lessonPart(subject, R.id.item_lesson_video_container, 0));
        ActivityController<VideoTeachingActivity> controller = Robolectric.buildActivity(VideoTeachingActivity.class,
                parcelled(VideoTeachingActivity.class)).setup();
        VideoTeachingActivity teaching = controller.get();
        click(teaching, R.id.video_teaching_btn_practice);
        PracticeSub1Activity practice = Robolectric.buildActivity(PracticeSub1Activity.class,
                parcelled(PracticeSub1Activity.class)).setup().get();
        // A wrong pick shows the wrong hint, and next leaves the index at "1"; only after the
        // right pick does next move it to "2".
        tapRow(practice, R.id.practice_options_list, 1);
        assertTrue(shown(practice, R.id.practice_tv_wrong_answer_hint));
        click(practice, R.id.practice_ll_next);
        assertEquals("1", text(practice, R.id.practice_tv_current_index));
        tapRow(practice, R.id.practice_options_list, 0);
        assertTrue(shown(practice, R.id.practice_tv_right_answer_hint));
        click(practice, R.id.practice_ll_next);
        assertEquals("2", text(practice, R.id.practice_tv_current_index));
        tapRow(practice, R.id.practice_options_list, 1);
        finishFails(practice, 1, 0);
        click(practice, R.id.practice_btn_finish);
        idleUntil(practice::isFinishing);
        // The second finish succeeds: lesson 0 is learned, the video screen finishes and lesson
        // position 1 is started.
        assertEquals(Set.of(lesson(1, 0).lessonId), server.state().exam.learned.get(user.userId));
        assertTrue(teaching.isFinishing());
        assertEquals(1, started(VideoTeachingActivity.class).getIntExtra("lesson_position", -1));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j78_multiAnswerPracticeOfTheLastLessonFinishesTheSubject() {
        // Lesson 0 of subject 4 is already learned and both videos of lesson 1 are watched, so the
        // list says the user is at lesson 1's practice.
        server.state().exam.learned.put(user.userId, new HashSet<>(Set.of(lesson(4, 0).lessonId)));
        watched(4, 1, 0, 1);
        VideoSubjectActivity subject = lessons(4);
        assertEquals("您正在做紧急情况避险随堂练习啦！", text(subject, R.id.video_subject_tv_current_learning));
        click(subject, R.id.video_subject_btn_continue);
        PracticeSub4Activity practice = Robolectric.buildActivity(PracticeSub4Activity.class,
                parcelled(PracticeSub4Activity.class)).setup().get();
        // Question 1: A, B and D.
        tapRow(practice, R.id.practice_options_list, 0);
        click(practice, R.id.practice_btn_submit);
        assertTrue(shown(practice, R.id.practice_tv_wrong_answer_hint));
        click(practice, R.id.practice_ll_next);
        assertEquals("1", text(practice, R.id.practice_tv_current_index));
        // B and D are added to the A already chosen, giving A, B and D, and the right hint shows.
        tapRow(practice, R.id.practice_options_list, 1);
        tapRow(practice, R.id.practice_options_list, 3);
        assertTrue(shown(practice, R.id.practice_tv_right_answer_hint));
        click(practice, R.id.practice_ll_next);
        // Question 2: A, B and C.
        for (int i = 0; i < 3; i++)
            tapRow(practice, R.id.practice_options_list, i);
        finishFails(practice, 4, 1);
        click(practice, R.id.practice_btn_finish);
        idleUntil(practice::isFinishing);
        assertTrue(server.state().exam.learned.get(user.userId).contains(lesson(4, 1).lessonId));
        // This was the subject's last lesson, so the lesson list shows its finish hint.
        assertTrue(shown(subject, R.id.video_subject_ll_finish_hint));
    }
}
