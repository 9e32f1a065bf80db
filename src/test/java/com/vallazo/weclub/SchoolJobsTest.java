/*
 * Drives the driving-school tab end to end under Robolectric: each test seeds or edits the server
 * state, builds real activities, taps views and list rows, and checks rendered text, toasts and
 * the intents that get started. The helpers chain together: openTab logs a user in and waits for
 * the school list, list and rows wait on views and then read each adapter row as space-joined
 * texts, tapRow and pickCity simulate a selection, and open and schoolPage build detail pages.
 * Server state is changed before the screen that fetches it is built, so the first load already
 * sees the change. Assertions wait through idleUntil because rows and texts appear only once their
 * loads finish.
 */
package com.vallazo.weclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vallazo.weclub.activity.CoachDetailActivity;
import com.vallazo.weclub.activity.DrivingSchoolClassDetailActivity;
import com.vallazo.weclub.activity.DrivingSchoolDetailActivity;
import com.vallazo.weclub.activity.LocationMapActivity;
import com.vallazo.weclub.activity.LoginActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.constants.ResponseCode;
import com.vallazo.weclub.dialog.ShareMenuDialog;
import com.vallazo.weclub.server.SchoolState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The driving schools and coaches tab: J37–J43 (browse, look at, rate, phone, map), J24 share, J65 a class, against
 * the replacement server's seed schools and coaches.
 */
public class SchoolJobsTest extends AppTest {

    /**
     * The toast expected after a comment is accepted is the response code's name, so these
     * assertions follow that enum rather than a literal.
     */
    private static final String SUCCESS = ResponseCode.SUCCESS.getName();

    /** Logs in and opens the tab (a guest's tab leads to login), its school list loaded. */
    private MainActivity openTab() {
        // The user has to exist in server state before login can succeed, and login has to come
        // before the tab, since a guest's tab leads to login.
        server.state().addUser("13800000001", "张三", "secret1");
        login("13800000001", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click comes before the list exists, and list() then waits for the fragment to
        // inflate it.
        click(main, R.id.main_tab_friend_school);
        // Waiting for one row means callers always get a tab whose first page has arrived.
        rows(list(main, R.id.driving_school_list_listview), 1);
        return main;
    }

    /** The list view, once its fragment is in place. */
    private static ListView list(Activity activity, int id) {
        // findViewById gives null until the fragment's view is in place, so waiting first keeps
        // callers from getting a null list.
        idleUntil(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** The texts of each row, once there are at least that many rows. */
    private static List<String> rows(ListView list, int atLeast) {
        // getCount includes header and footer views, so they are subtracted. With one footer and
        // ten schools, for example, getCount is 11 and the data rows number 10.
        idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= atLeast);
        List<String> rows = new ArrayList<>();
        // Each row is rendered fresh through getView with no view to recycle, so the text reflects
        // the adapter's data and not whatever is on screen.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        return rows;
    }

    private static void tapRow(ListView list, int row) {
        // Callers count rows from the first data row, and adding the header count turns that into
        // the adapter position that performItemClick expects.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** The load-more footer, shown while a full page came last. */
    private static View footer(ListView list) {
        // The footer is read as the adapter's last position, and its first child is the load-more
        // view that gets clicked. This relies on the adapter also covering footer positions.
        return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
    }

    /** Opens the list's city popup (provinces from the server) and picks the city (of the first province: null). */
    private static void pickCity(Activity activity, int cityTab, String province, String city) {
        click(activity, cityTab);
        // The popup is found as the application's latest popup window, so the helper waits until
        // one is showing before reading its content.
        idleUntil(() -> latestPopup() != null && latestPopup().isShowing());
        View popup = latestPopup().getContentView();
        // A null province leaves the province list untapped, so the city list still shows the
        // first province's cities.
        if (province != null)
            tapRow((ListView) popup.findViewById(R.id.city_select_lv_province), province);
        tapRow((ListView) popup.findViewById(R.id.city_select_lv_city), city);
        // Picking a city has to dismiss the popup, and this check confirms that the pick was
        // handled.
        assertFalse(latestPopup().isShowing());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tapRow(ListView list, String text) {
        // The row is found by exact text through rows(), and the index is passed as a position
        // unchanged, so it matches the adapter only when the list has no header views. A null view
        // is enough for the item-click listener here.
        list.performItemClick(null, rows(list, 1).indexOf(text), 0);
    }

    private static Intent nextIntent() {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call consumes one started activity and the order of calls matters.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private SchoolState.School school(String name) {
        // Looks the school up by display name in the server state. get() throws if nothing
        // matches, so a renamed seed fails right here.
        return server.state().schools.schools.values().stream().filter(s -> s.schoolName.equals(name)).findFirst().get();
    }

    private SchoolState.Coach coach(String name) {
        return server.state().schools.coaches.values().stream().filter(c -> c.name.equals(name)).findFirst().get();
    }

    /** A school page (extras as the list passes them) or a coach page. */
    private static <T extends Activity> T open(Class<T> cls, String extra, long id) {
        // The province and city extras are the ones the list would pass, with 北京 for both.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(extra, id)
                .putExtra("province_name", "北京").putExtra("city_name", "北京")).setup().get();
    }

    /** The school page from the list's first row (北京海淀驾校), its detail and comments loaded. */
    private DrivingSchoolDetailActivity schoolPage() {
        // Tapping row 0 relies on 北京海淀驾校 being first in the default order.
        tapRow(list(openTab(), R.id.driving_school_list_listview), 0);
        DrivingSchoolDetailActivity page = next(DrivingSchoolDetailActivity.class);
        // The comment count and the content both have to be visible, so tests read the detail and
        // the comments only after both loads are done.
        idleUntil(() -> page.findViewById(R.id.driving_school_detail_tv_comment_count).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.driving_school_detail_content).getVisibility() == View.VISIBLE);
        return page;
    }

    /** Rates, types and sends a comment; returns the toast. */
    private static String comment(Activity page, float score, String content) {
        ((RatingBar) page.findViewById(R.id.comment_rating)).setRating(score);
        type(page, R.id.comment_et_input, content);
        // The rating bar and the text are set before the button is clicked, since the click sends
        // whatever they hold at that moment.
        click(page, R.id.comment_btn_comment);
        return awaitToast();
    }

    /** The text shared through the chooser that the share menu's row opened, titled after the target. */
    private static String share(Activity page, int shareButton, int row, String target) {
        click(page, shareButton);
        click(dialog(), row);
        // The share row opens a chooser. Its title names the target, and it wraps the actual share
        // intent under EXTRA_INTENT.
        Intent chooser = nextIntent();
        assertEquals(target, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The inner intent's EXTRA_TEXT is the message that gets shared, and it is returned for
        // the caller to compare.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void j37_schoolsOfTheLocatedCityThenOfAChosenOne() {
        MainActivity main = openTab();
        ListView list = list(main, R.id.driving_school_list_listview);
        // The city label starts at the located city, and the two seeded 北京 schools are listed in
        // the default order.
        assertEquals("北京", text(main, R.id.driving_school_list_tv_city));
        assertEquals(List.of("北京海淀驾校 4.5 海淀区西北旺路88号训练场 ¥ 3980 起", "北京朝阳驾校 3.0 朝阳区东四环中路39号 ¥ 5680 起"),
                rows(list, 2));
        pickCity(main, R.id.driving_school_list_ll_select_by_city, "广东", "深圳");
        assertEquals("深圳", text(main, R.id.driving_school_list_tv_city));
        // The old 北京 rows can stay in place until the new load arrives, so the test waits for
        // exactly one row.
        idleUntil(() -> rows(list, 1).size() == 1);
        assertTrue(rows(list, 1).get(0).startsWith("深圳南山驾校"));
        tapRow(list, 0);
        Intent intent = started(DrivingSchoolDetailActivity.class);
        // The school page gets the school's id along with the province and city that were picked,
        // not the located ones.
        assertEquals(school("深圳南山驾校").drivingSchoolId, intent.getLongExtra("driving_school_id", 0));
        assertEquals("广东", intent.getStringExtra("province_name"));
        assertEquals("深圳", intent.getStringExtra("city_name"));
    }

    @Test
    public void schoolList_sortOrderFlipsPagesToTheLastAndACityWithNoSchoolIsEmpty() {
        // Ten more schools in 北京, more popular and cheaper than the two seeded ones.
        for (int k = 1; k <= 10; k++) {
            SchoolState.School school = server.state().schools.addSchool(0, "驾校" + k, "北京", "北京", null, "", "");
            // Popularity runs from 11 to 20 and price from 100 to 1000, so 驾校10 is the most
            // popular school and 驾校1 the cheapest.
            school.popularity = 10 + k;
            SchoolState.SchoolClass schoolClass = new SchoolState.SchoolClass();
            schoolClass.price = 100 * k;
            school.classes.add(schoolClass);
        }
        MainActivity main = openTab();
        ListView list = list(main, R.id.driving_school_list_listview);
        // The first page holds 10 rows even though 12 schools match, which is the page size the
        // list asks for.
        List<String> page = rows(list, 10);
        assertEquals(10, page.size());
        // The trailing space tells 驾校10 apart from 驾校1, since rows join their texts with spaces.
        assertTrue(page.get(0).startsWith("驾校10 "));
        footer(list).performClick();
        idleUntil(() -> rows(list, 1).size() == 12);
        // Ten new schools plus the two seeded ones make 12 rows, and 北京朝阳驾校, the least popular,
        // comes last.
        assertTrue(rows(list, 1).get(11).startsWith("北京朝阳驾校"));
        // The footer disappears because the last page brought 2 rows, fewer than a full page.
        assertFalse(footer(list).isShown());

        // Each tap on the same sort reverses it. Popularity first puts 北京朝阳驾校 first, then 驾校10
        // again. Price first puts 驾校1 (100) first, then 北京朝阳驾校 (5680).
        String[][] taps = {{"popularity", "北京朝阳驾校"}, {"popularity", "驾校10 "}, {"price", "驾校1 "},
                {"price", "北京朝阳驾校"}};
        for (String[] tap : taps) {
            click(main, tap[0].equals("price") ? R.id.driving_school_list_ll_select_by_price
                    : R.id.driving_school_list_ll_select_by_popularity);
            idleUntil(() -> rows(list, 1).get(0).startsWith(tap[1]));
            // The first row on screen, another school's view before, shows this school's address alone.
            idleUntil(() -> String.join(" ", texts(list.getChildAt(list.getHeaderViewsCount()))).startsWith(tap[1]));
            // Only 北京朝阳驾校 has an address among the possible first rows, since the added schools
            // have none, so a recycled view must not keep an old address.
            assertEquals(tap[1].equals("北京朝阳驾校"),
                    texts(list.getChildAt(list.getHeaderViewsCount())).contains("朝阳区东四环中路39号"));
        }

        pickCity(main, R.id.driving_school_list_ll_select_by_city, "广东", "东莞");
        // 东莞 has no schools, so only header and footer positions remain and the empty view is
        // shown.
        idleUntil(() -> list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.driving_school_list_empty).getVisibility());
    }

    @Test
    public void j38_schoolPageShowsPhotosScorePricePhoneAddressesClassesSummaryAndComments() {
        DrivingSchoolDetailActivity page = schoolPage();
        assertEquals("北京海淀驾校", text(page, R.id.driving_school_detail_tv_school_name));
        assertEquals("2张", text(page, R.id.driving_school_detail_tv_photo_count));
        assertEquals("4.5", text(page, R.id.driving_school_detail_tv_score));
        assertEquals("3980", text(page, R.id.driving_school_detail_tv_price));
        assertEquals("01062550000", text(page, R.id.driving_school_detail_tv_phone));
        assertEquals("海淀区西北旺路88号训练场", text(page, R.id.driving_school_detail_tv_address));
        // The count is shown in full-width parentheses, and it matches the two seeded comments.
        assertEquals("（2）", text(page, R.id.driving_school_detail_tv_comment_count));
        assertEquals("老牌驾校，教练经验丰富，训练场地宽敞，可在线约车。", text(page, R.id.driving_school_detail_tv_summary));
        ListView addresses = page.findViewById(R.id.driving_school_detail_address_list_view);
        // The list shows only the first address until show-more is tapped, and then it shows both,
        // each prefixed with the city.
        assertEquals(List.of("北京海淀区西北旺路88号训练场"), rows(addresses, 1));
        click(page, R.id.driving_school_detail_ift_address_show_more);
        assertEquals(List.of("北京海淀区西北旺路88号训练场", "北京海淀区上地十街6号报名点"), rows(addresses, 2));
        ListView classes = page.findViewById(R.id.driving_school_detail_class_list_view);
        assertEquals(1, rows(classes, 1).size());
        click(page, R.id.driving_school_detail_ift_class_show_more);
        assertEquals(2, rows(classes, 2).size());
        List<String> comments = rows(page.findViewById(R.id.driving_school_detail_comment_list_view), 2);
        assertTrue(comments.get(0).contains("匿名用户") && comments.get(0).endsWith("场地大，排队时间不长。"));
        click(page, R.id.driving_school_detail_rl_photo);
        // Tapping the photo area shows the view with id parent.
        assertEquals(View.VISIBLE, page.findViewById(R.id.parent).getVisibility());
    }

    @Test
    public void j65_aClassOfTheSchoolPageIsViewOnly() {
        DrivingSchoolDetailActivity page = schoolPage();
        tapRow(page.findViewById(R.id.driving_school_detail_class_list_view), 0);
        DrivingSchoolClassDetailActivity detail = next(DrivingSchoolClassDetailActivity.class);
        assertEquals("C1手动挡普通班", text(detail, R.id.driving_school_class_detail_tv_class_name));
        assertEquals("周一", text(detail, R.id.driving_school_class_detail_tv_training_from));
        assertEquals("周五", text(detail, R.id.driving_school_class_detail_tv_training_to));
        assertEquals("3980", text(detail, R.id.driving_school_class_detail_tv_price));
        assertEquals("1张", text(detail, R.id.driving_school_class_detail_tv_photo_count));
        assertTrue(text(detail, R.id.driving_school_class_detail_tv_summary).startsWith("C1手动挡普通班，周一至周五训练"));
        // A class opened from the school page hides its delete control.
        assertEquals(View.GONE, detail.findViewById(R.id.driving_school_class_detail_ll_delete).getVisibility());
    }

    @Test
    public void j39_rateAndCommentOnASchoolAnonymously() {
        DrivingSchoolDetailActivity page = schoolPage();
        click(page, R.id.comment_btn_comment);
        // An empty comment is rejected before anything is sent.
        assertEquals("请输入评论内容", toast());
        // On this page one tap makes the comment anonymous, the reverse of the coach page.
        click(page, R.id.comment_cb_is_annoymous);
        assertEquals(SUCCESS, comment(page, 3, "教练准时，场地干净。"));
        // After the comment is accepted the input is cleared, and the new comment is listed first.
        assertEquals("", text(page, R.id.comment_et_input));
        idleUntil(() -> text(page, R.id.driving_school_detail_tv_comment_count).equals("（3）"));
        String first = rows(page.findViewById(R.id.driving_school_detail_comment_list_view), 3).get(0);
        assertTrue(first.startsWith("匿名用户") && first.endsWith("教练准时，场地干净。"));
        // The score follows the comments: (5 + 4 + 3) / 3.
        DrivingSchoolDetailActivity again = Robolectric.buildActivity(DrivingSchoolDetailActivity.class,
                page.getIntent()).setup().get();
        idleUntil(() -> text(again, R.id.driving_school_detail_tv_score).equals("4.0"));
    }

    @Test
    public void j40_coachesOfTheCitySortedThenOneOpened() {
        // Popularity is set before the tab opens, so the first coach load sorts by these values:
        // 赵强 9, then 王建国 5, then 李红梅 1.
        coach("赵强").popularity = 9;
        coach("王建国").popularity = 5;
        coach("李红梅").popularity = 1;
        MainActivity main = openTab();
        click(main, R.id.driving_school_rb_coach);
        ListView list = list(main, R.id.coach_list_listview);
        List<String> rows = rows(list, 3);
        assertTrue(rows.get(0), rows.get(0).startsWith("赵强") && rows.get(0).contains("北京朝阳驾校"));
        assertTrue(rows.get(1).startsWith("王建国") && rows.get(2).startsWith("李红梅"));
        click(main, R.id.coach_list_ll_select_by_price);
        // In price order 王建国 comes first and 赵强 last.
        idleUntil(() -> rows(list, 3).get(0).startsWith("王建国") && rows(list, 3).get(2).startsWith("赵强"));
        click(main, R.id.coach_list_ll_select_by_popularity);
        // Tapping popularity again flips it to ascending, so 李红梅 (1) comes first and 赵强 (9) last.
        idleUntil(() -> rows(list, 3).get(0).startsWith("李红梅") && rows(list, 3).get(2).startsWith("赵强"));
        tapRow(list, 0);
        // The coach page receives that coach's id as the coach_id extra.
        assertEquals(coach("李红梅").coachId, started(CoachDetailActivity.class).getLongExtra("coach_id", 0));
        // 北京 from the first province's cities, shown before any province is tapped; the order is kept.
        coach("赵强").popularity = 0;
        pickCity(main, R.id.coach_list_ll_select_by_city, null, "北京");
        idleUntil(() -> rows(list, 3).get(0).startsWith("赵强"));
    }

    @Test
    public void j41_coachPageShowsPhotosScorePricePhoneSummaryAndCommentsPaged() {
        // Eleven more comments of 5: a full first page of 10, then the last page of 2.
        for (int i = 1; i <= 11; i++) {
            SchoolState.Comment comment = new SchoolState.Comment();
            comment.score = 5;
            comment.content = "评论" + i;
            coach("王建国").comments.add(comment);
        }
        // Opened directly rather than from the list, which this page allows because only the coach
        // id is needed.
        CoachDetailActivity page = open(CoachDetailActivity.class, "coach_id", coach("王建国").coachId);
        idleUntil(() -> text(page, R.id.coach_detail_tv_comment_count).equals("（10）"));
        assertEquals("王建国", text(page, R.id.coach_detail_tv_school_name));
        assertEquals("1张", text(page, R.id.coach_detail_tv_photo_count));
        // Every comment scores 5, so the average is 5.0.
        assertEquals("5.0", text(page, R.id.coach_detail_tv_score));
        assertEquals("3980", text(page, R.id.coach_detail_tv_price));
        assertEquals("13800000001", text(page, R.id.coach_detail_tv_phone));
        assertEquals("从教十年，擅长倒车入库和侧方停车，通过率高。", text(page, R.id.coach_detail_tv_summary));
        ListView list = page.findViewById(R.id.coach_detail_listview);
        footer(list).performClick();
        idleUntil(() -> text(page, R.id.coach_detail_tv_comment_count).equals("（12）"));
        // The second page brought 2 comments, fewer than a full page, so the load-more footer is
        // hidden.
        assertFalse(footer(list).isShown());
        // After paging, the seeded comment is still the first row.
        assertTrue(rows(page.findViewById(R.id.coach_detail_comment_list_view), 12).get(0).endsWith("教得很好，推荐！"));
    }

    @Test
    public void j42_rateAndCommentOnACoachUnderOnesName() {
        // A popularity of 99 puts 王建国 first in the coach list, so tapping row 0 opens his page.
        coach("王建国").popularity = 99;
        MainActivity main = openTab();
        click(main, R.id.driving_school_rb_coach);
        ListView list = list(main, R.id.coach_list_listview);
        rows(list, 1);
        tapRow(list, 0);
        CoachDetailActivity page = next(CoachDetailActivity.class);
        idleUntil(() -> text(page, R.id.coach_detail_tv_comment_count).equals("（1）"));
        click(page, R.id.comment_btn_comment);
        assertEquals("请输入评论内容", toast());
        // Anonymous starts on: one tap signs the comment.
        click(page, R.id.comment_cb_is_annoymous);
        assertEquals(SUCCESS, comment(page, 3, "讲解清楚。"));
        idleUntil(() -> text(page, R.id.coach_detail_tv_comment_count).equals("（2）"));
        String first = rows(page.findViewById(R.id.coach_detail_comment_list_view), 2).get(0);
        // A signed comment shows the logged-in user's name instead of the anonymous label.
        assertTrue(first, first.startsWith("张三") && first.endsWith("讲解清楚。"));
        // The score follows the comments: (5 + 3) / 2.
        CoachDetailActivity again = open(CoachDetailActivity.class, "coach_id", coach("王建国").coachId);
        idleUntil(() -> text(again, R.id.coach_detail_tv_score).equals("4.0"));
    }

    @Test
    public void comment_aGuestIsSentToLoginWithTheTextKept() {
        // No login happens in this test, so both pages are opened as a guest.
        Activity school = open(DrivingSchoolDetailActivity.class, "driving_school_id", school("北京海淀驾校").drivingSchoolId);
        Activity coach = open(CoachDetailActivity.class, "coach_id", coach("王建国").coachId);
        for (Activity page : new Activity[]{school, coach}) {
            type(page, R.id.comment_et_input, "很好");
            click(page, R.id.comment_btn_comment);
            started(LoginActivity.class);
            // Being sent to login leaves the typed text in the box.
            assertEquals("很好", text(page, R.id.comment_et_input));
        }
        // The school still has only its two seeded comments, so the guest's comment never reached
        // the server.
        assertEquals(2, school("北京海淀驾校").comments.size());
    }

    @Test
    public void j43_phoneTheSchoolAndTheCoachAndSeeAnAddressOnTheMap() {
        DrivingSchoolDetailActivity page = schoolPage();
        click(page, R.id.driving_school_detail_ll_phone);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone button opens the dialer with the school's number as a tel URI and places no
        // call.
        assertEquals("tel:01062550000", dial.getDataString());
        click(page, R.id.driving_school_detail_ll_address);
        LocationMapActivity map = next(LocationMapActivity.class);
        // The map page shows the first address's latitude and longitude on two lines.
        assertEquals("纬度：40.0496\n经度：116.2708", text(map, R.id.location_map_tv_location));
        click(map, R.id.location_map_btn_open);
        // The open button hands the coordinates to a geo URI, once as the position and once as the
        // query.
        assertEquals("geo:40.0496,116.2708?q=40.0496,116.2708", nextIntent().getDataString());
        click(page, R.id.driving_school_detail_ift_address_show_more);
        tapRow(page.findViewById(R.id.driving_school_detail_address_list_view), 1);
        // The second address, shown after expanding the list, opens the map at its own latitude.
        assertEquals(40.0572, started(LocationMapActivity.class).getDoubleExtra("latitude", 0), 0);

        // An address with no coordinates opens no map.
        SchoolState.School school = server.state().schools.addSchool(0, "新驾校", "北京", "北京", "昌平区1号", "", "");
        Activity other = open(DrivingSchoolDetailActivity.class, "driving_school_id", school.drivingSchoolId);
        idleUntil(() -> text(other, R.id.driving_school_detail_tv_address).equals("昌平区1号"));
        click(other, R.id.driving_school_detail_ll_address);
        // Nothing is started, since tapping an address with no coordinates has no map to open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        CoachDetailActivity coach = open(CoachDetailActivity.class, "coach_id", coach("赵强").coachId);
        // The test waits until the phone text has loaded, since the call button dials the number
        // the coach detail supplies.
        idleUntil(() -> text(coach, R.id.coach_detail_tv_phone).length() > 0);
        click(coach, R.id.coach_detail_ll_phone);
        assertEquals("tel:13800000003", nextIntent().getDataString());
    }

    @Test
    public void share_aPageWithoutItsDetailOffersNoShareMenu() {
        // Id 0 matches no coach or school, so neither page gets its detail.
        CoachDetailActivity coach = open(CoachDetailActivity.class, "coach_id", 0);
        DrivingSchoolDetailActivity school = open(DrivingSchoolDetailActivity.class, "driving_school_id", 0);
        // The progress bars are hidden once the failed loads end, and only then are the share
        // buttons tapped.
        idleUntil(() -> !coach.findViewById(R.id.coach_detail_progressbar).isShown()
                && !school.findViewById(R.id.driving_school_detail_progressbar).isShown());
        click(coach, R.id.coach_detail_btn_share);
        click(school, R.id.driving_school_detail_btn_share);
        // A target picked from a menu would share the detail that never came.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ShareMenuDialog));
    }

    @Test
    public void j24_shareASchoolACoachAndAClass() {
        DrivingSchoolDetailActivity page = schoolPage();
        long id = school("北京海淀驾校").drivingSchoolId;
        // The server URL's trailing slash is removed so the link has exactly one slash before
        // /pages/school/ and the id.
        assertEquals("北京海淀驾校\n老牌驾校，教练经验丰富，训练场地宽敞，可在线约车。\n" + server.url().replaceAll("/$", "")
                        + "/pages/school/" + id,
                share(page, R.id.driving_school_detail_btn_share, R.id.share_menu_ll_wechat_share, "分享到微信"));
        CoachDetailActivity coach = open(CoachDetailActivity.class, "coach_id", coach("李红梅").coachId);
        idleUntil(() -> text(coach, R.id.coach_detail_tv_phone).length() > 0);
        // A coach's share text starts with the coach's name followed by 教练, then the summary, then
        // a link.
        assertTrue(share(coach, R.id.coach_detail_btn_share, R.id.share_menu_ll_wechat_friends_share, "分享到朋友圈")
                .startsWith("李红梅教练\n女教练，讲解细致，适合零基础学员。\nhttp://"));
        tapRow(page.findViewById(R.id.driving_school_detail_class_list_view), 0);
        DrivingSchoolClassDetailActivity schoolClass = next(DrivingSchoolClassDetailActivity.class);
        // A class shares its name and summary on two lines, with no link.
        assertEquals(text(schoolClass, R.id.driving_school_class_detail_tv_class_name) + "\n"
                + text(schoolClass, R.id.driving_school_class_detail_tv_summary), share(schoolClass,
                R.id.driving_school_class_detail_btn_share, R.id.share_menu_ll_sina_weibo_share, "分享到新浪微博"));
    }
}
