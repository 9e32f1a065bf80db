/*
 * Drives the app's club and topic screens under Robolectric, seeding the server's State directly
 * (users, memberships, topics, replies, votes, stored files) and then checking both the widgets
 * and the State after each tap. The @Before method runs first in every test: it copies the
 * server's clubs into an indexable list and adds two users, me and other. Helpers such as main,
 * clubTopics, detail and feed log in, build an activity with setup() and wait with idleUntil for
 * its asynchronous loads. The list helpers unwrap HeaderViewListAdapter, so counts and positions
 * cover data rows only, and row binds a fresh row through getView. Photo tests put images into the
 * MediaStore through gallery, and pick passes the picker's result back to the publish screen with
 * receiveResult.
 */
package com.vallazo.weclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallazo.weclub.activity.ClubSearchActivity;
import com.vallazo.weclub.activity.ClubTopicsActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.activity.MyZoneActivity;
import com.vallazo.weclub.activity.PhotoSelectActivity;
import com.vallazo.weclub.activity.PhotoSelectNewActivity;
import com.vallazo.weclub.activity.PublishTopicActivity;
import com.vallazo.weclub.activity.TopicDetailActivity;
import com.vallazo.weclub.activity.ZoneActivity;
import com.vallazo.weclub.activity.ZoneClubsActivity;
import com.vallazo.weclub.activity.ZoneProfileActivity;
import com.vallazo.weclub.activity.ZoneTopicsActivity;
import com.vallazo.weclub.constants.ResponseCode;
import com.vallazo.weclub.model.Club;
import com.vallazo.weclub.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Clubs and topics jobs J10–J29 and J36 through the app's screens, as their user reaches them, against the
 * replacement server, with the branches they rest on.
 */
public class CommunityJobsTest extends AppTest {

    /**
     * Name of ResponseCode.SUCCESS, compared with the toast the app shows after a successful
     * request; refusals are checked the same way through the getName of their error code.
     */
    private static final String SUCCESS = ResponseCode.SUCCESS.getName();

    /**
     * Server state shared by the test and the app's requests, so assertions on it see exactly what
     * the screens sent.
     */
    private State state;
    private State.User me, other;
    /**
     * Clubs addressed by index: clubs.get(0) is the one the assertions expect as 学车交流 and
     * clubs.get(2) as 科目二场地, so the order of state.clubs.values() must stay stable.
     */
    private List<State.Club> clubs;

    @Before
    public void users() {
        state = server.state();
        // Copied into a list because the tests address clubs by position, which the map's values
        // cannot do.
        clubs = new ArrayList<>(state.clubs.values());
        me = state.addUser("13800000001", "张三", "secret1");
        other = state.addUser("13800000002", "李四", "secret2");
        // j28 expects this gender value back as the extra of the profile intent, and the zone
        // screens of this user then show the 她 titles.
        other.gender = 2;
    }

    /** Logs me in and opens the main screen. */
    private MainActivity main() {
        // login runs before the activity is built, because setup() takes the activity through
        // create, start and resume at once, and it starts loading during those calls.
        login("13800000001", "secret1");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private State.Topic topic(State.User user, String content) {
        // Every topic made here goes to clubs.get(0) with no photos; tests that need another club
        // or photos call state.addTopic themselves.
        return state.addTopic(user.userId, clubs.get(0).snsClubId, content, List.of());
    }

    /**
     * Adds memberships straight into the server state, without a request, so the screens find them
     * on their first load; indexes refer to the clubs list.
     */
    private void join(State.User user, int... clubIndexes) {
        for (int i : clubIndexes)
            state.memberships.add(new State.Membership(clubs.get(i).snsClubId, user.userId));
    }

    /**
     * Lists with a load-more footer wrap their data adapter; unwrapping keeps counts and positions
     * free of header and footer rows. loadMore deliberately uses the wrapper instead, to reach the
     * footer.
     */
    private static Adapter adapter(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static AdapterView<?> list(Activity activity, int id) {
        return (AdapterView<?>) activity.findViewById(id);
    }

    private static int count(Activity activity, int id) {
        // Counts data rows only; for example, j20's reply list reports 10 although a footer row
        // follows.
        return adapter(list(activity, id)).getCount();
    }

    /** The row of the list's own adapter at the position, bound with its listeners. */
    private static View row(Activity activity, int listId, int position) {
        // With a null convertView, each call inflates and binds a new row, so a row taken before
        // an update does not show it; tests that wait for a change fetch the row again inside
        // idleUntil.
        AdapterView<?> list = list(activity, listId);
        return adapter(list).getView(position, null, list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void j10_clubsHomeShowsMyRecommendedAndRankedClubs() {
        // Four memberships, while the home list is expected to show three, so the more button must
        // be visible; the ranking list is expected to hold six clubs.
        join(me, 3, 4, 5, 0);
        MainActivity main = main();
        click(main, R.id.main_tab_community);
        // The community tab's views only exist after the tab switch, so the null check has to come
        // before the counts are read.
        idleUntil(() -> main.findViewById(R.id.clubs_rank_list) != null && count(main, R.id.clubs_rank_list) == 6
                && count(main, R.id.clubs_user_list) == 3);
        assertEquals("学车交流", text(row(main, R.id.clubs_user_list, 0), R.id.item_club_tv_name));
        assertEquals(3, count(main, R.id.clubs_recommended_list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.clubs_btn_more_user_clubs).getVisibility());
        click(main, R.id.clubs_btn_more_user_clubs);
        assertEquals(me.userId, started(ZoneClubsActivity.class).getLongExtra("user_id", 0));
        // Position 0 of the ranking is clubs.get(0), whose name must arrive as the club_name
        // extra.
        list(main, R.id.clubs_rank_list).performItemClick(null, 0, 0);
        assertEquals("学车交流", started(ClubTopicsActivity.class).getStringExtra("club_name"));
    }

    @Test
    public void j11_joinARecommendedClubAndAgainFromTheRanking() {
        // Two memberships, so joining one recommended club makes three, which fills the home list
        // without a more button.
        join(me, 3, 4);
        MainActivity main = main();
        click(main, R.id.main_tab_community);
        idleUntil(() -> main.findViewById(R.id.clubs_rank_list) != null && count(main, R.id.clubs_rank_list) == 6
                && count(main, R.id.clubs_recommended_list) == 3);
        // Clears earlier toasts so that awaitToast reads the reply to this join.
        ShadowToast.reset();
        row(main, R.id.clubs_recommended_list, 1).findViewById(R.id.item_club_btn_join).performClick();
        assertEquals(SUCCESS, awaitToast());
        // Recommended row 1 is expected to be clubs.get(1), and the server must now hold that
        // membership.
        assertTrue(state.memberships.contains(new State.Membership(clubs.get(1).snsClubId, me.userId)));
        assertEquals(3, count(main, R.id.clubs_user_list));
        // All three of my clubs are listed: no 更多.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.clubs_btn_more_user_clubs).getVisibility());
        // A row bound again after the join hides its join button, so the adapter's data was
        // updated and not only the tapped view.
        assertEquals(View.INVISIBLE, row(main, R.id.clubs_recommended_list, 1).findViewById(R.id.item_club_btn_join).getVisibility());
        // The ranking still offers the club: joining it again is refused.
        int rank = 0;
        // Finds the ranking position of the club just joined by comparing snsClubId against each
        // item of the data adapter.
        while (((Club) adapter(list(main, R.id.clubs_rank_list)).getItem(rank)).getSnsClubId() != clubs.get(1).snsClubId)
            rank++;
        ShadowToast.reset();
        row(main, R.id.clubs_rank_list, rank).findViewById(R.id.item_club_btn_join).performClick();
        // The server refuses a second membership with ERROR_102004, and the home list keeps its
        // three clubs.
        assertEquals(ResponseCode.ERROR_102004.getName(), awaitToast());
        assertEquals(3, count(main, R.id.clubs_user_list));
    }

    @Test
    public void j12_searchClubsByName() {
        MainActivity main = main();
        click(main, R.id.main_tab_community);
        // Waits for the search button, which appears only after the community tab is built.
        idleUntil(() -> main.findViewById(R.id.clubs_btn_search) != null);
        click(main, R.id.clubs_btn_search);
        ClubSearchActivity search = next(ClubSearchActivity.class);
        // With no text typed, the search list is expected to hold all six clubs.
        idleUntil(() -> count(search, R.id.club_search_listview) == 6);
        // typed quickly: both first-page replies replace the list
        type(search, R.id.club_search_et_input, "科");
        type(search, R.id.club_search_et_input, "科目");
        // Both keystrokes send a search; whatever order the replies arrive in, the list must
        // settle on the three matches for 科目.
        idleUntil(() -> count(search, R.id.club_search_listview) == 3);
        // Waits half a second of wall time after the list has settled and counts again, so a late
        // reply or delayed search that changed the list would fail here.
        long typed = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() - typed > 500);
        assertEquals(3, count(search, R.id.club_search_listview));
        list(search, R.id.club_search_listview).performItemClick(null, 1, 0);
        // Search row 1 is expected to be clubs.get(1), passed on as the club_id extra.
        assertEquals(clubs.get(1).snsClubId, started(ClubTopicsActivity.class).getLongExtra("club_id", 0));
        click(search, R.id.club_search_btn_cancel);
        // Cancel must finish the search screen.
        assertTrue(search.isFinishing());
    }

    private ClubTopicsActivity clubTopics(int clubIndex) {
        // Builds the club screen with the club_id and club_name extras it reads, as a tap in any
        // list would send them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubTopicsActivity.class)
                .putExtra("club_id", clubs.get(clubIndex).snsClubId).putExtra("club_name", clubs.get(clubIndex).name);
        ClubTopicsActivity activity = Robolectric.buildActivity(ClubTopicsActivity.class, intent).setup().get();
        // The name view is shown only once the club's data has arrived, so callers can read the
        // join button straight away.
        idleUntil(() -> activity.findViewById(R.id.club_topics_tv_name).isShown());
        return activity;
    }

    @Test
    public void j13_openAClubAndReadItsTopics() {
        main();
        topic(other, "倒车入库要看后视镜");
        // Added after other's topic, so it is newest and expected at row 0.
        topic(me, "今天练了坡道起步");
        ClubTopicsActivity club = clubTopics(0);
        idleUntil(() -> count(club, R.id.club_topics_list) == 2);
        assertEquals("学车交流", text(club, R.id.club_topics_tv_name));
        assertEquals("今天练了坡道起步", text(row(club, R.id.club_topics_list, 0), R.id.item_topic_tv_content));
        // Row 1 belongs to other, so tapping its avatar must open ZoneActivity with other's user
        // id.
        row(club, R.id.club_topics_list, 1).findViewById(R.id.item_topic_ll_avatar_container).performClick();
        assertEquals(other.userId, started(ZoneActivity.class).getLongExtra("user_id", 0));
        click(club, R.id.club_topics_rl_add_topic);
        assertEquals("学车交流", started(PublishTopicActivity.class).getStringExtra("club_name"));
    }

    @Test
    public void clubTopics_aRecycledRowHidesTheShowAllLinkOfTheTextBefore() {
        main();
        // Eight lines, long enough to need the show-all link once laid out; the second topic's
        // single line does not.
        topic(other, "倒车入库要看后视镜\n".repeat(8));
        topic(me, "今天练了坡道起步");
        ClubTopicsActivity club = clubTopics(0);
        idleUntil(() -> count(club, R.id.club_topics_list) == 2);
        AdapterView<?> list = list(club, R.id.club_topics_list);
        // Row 1 is the long topic, because the newer short one is at row 0.
        View row = adapter(list).getView(1, null, list);
        // Measures and lays out the row 480 pixels wide so the content view knows its line count,
        // which decides whether the link is shown.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        // Binding the same view again to position 1 shows the link for the long text.
        assertEquals(View.VISIBLE, adapter(list).getView(1, row, list).findViewById(R.id.item_topic_tv_show_all_content).getVisibility());
        // Reusing that view for the short topic must set the link back to GONE; otherwise it would
        // keep VISIBLE from the row bound before.
        assertEquals(View.GONE, adapter(list).getView(0, row, list).findViewById(R.id.item_topic_tv_show_all_content).getVisibility());
    }

    @Test
    public void j14_followAndUnfollowAClub() {
        main();
        ClubTopicsActivity club = clubTopics(2);
        // clubs.get(2) has no membership for me, so the button offers to follow.
        assertEquals("+ 关注", text(club, R.id.club_topics_btn_join));
        click(club, R.id.club_topics_btn_join);
        assertEquals(SUCCESS, awaitToast());
        assertEquals("取消关注", text(club, R.id.club_topics_btn_join));
        assertTrue(state.memberships.contains(new State.Membership(clubs.get(2).snsClubId, me.userId)));
        click(club, R.id.club_topics_btn_join);
        assertEquals(SUCCESS, awaitToast());
        assertEquals("+ 关注", text(club, R.id.club_topics_btn_join));
        // Emptiness holds because this test added no other memberships, so the unfollow removed
        // the only one.
        assertTrue(state.memberships.isEmpty());
        club.onBackPressed();
        // After a follow and an unfollow the membership is as before, and the screen reports
        // RESULT_CANCELED on back; j26 passes the result of a single leave back to the clubs list,
        // which then reloads.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(club).getResultCode());
    }

    @Test
    public void exitClub_refusesTheExclusiveClubOfItsOwner() {
        main();
        // Marks clubs.get(3) as exclusive to me before the screen loads, so leaving it must be
        // refused with ERROR_102009.
        clubs.get(3).exclusiveUserId = me.userId;
        join(me, 3);
        ClubTopicsActivity club = clubTopics(3);
        assertEquals("取消关注", text(club, R.id.club_topics_btn_join));
        click(club, R.id.club_topics_btn_join);
        assertEquals(ResponseCode.ERROR_102009.getName(), awaitToast());
        assertEquals("取消关注", text(club, R.id.club_topics_btn_join));
        // The refused leave keeps the single membership added above.
        assertEquals(1, state.memberships.size());
    }

    /** Photos taken with the device's camera: rows of its MediaStore and the files they name. */
    private void gallery(int n) throws IOException {
        // Robolectric's MediaStore provider assigns each inserted row a file path in its DATA
        // column; the picker reads that path, so a real JPEG is written there.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < n; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "IMG_" + i + ".jpg");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            // Queries the row just inserted for DATA, to learn which file it names.
            try (Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
                row.moveToFirst();
                File file = new File(row.getString(0));
                // The provider's path can name directories that do not exist yet.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // A small 40 by 30 bitmap compressed as JPEG gives each row a decodable photo
                    // file.
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
        }
    }

    /**
     * The intent the publish screen started, kept so pick can return the result against the same
     * request through receiveResult.
     */
    private Intent galleryRequest;

    /** Opens the gallery from the publish screen's action sheet. */
    private PhotoSelectNewActivity openGallery(PublishTopicActivity publish) {
        // The photo button opens an action sheet; choosing 从手机选择 there starts the picker.
        click(publish, R.id.publish_topic_btn_select_photo);
        clickText(publish, "从手机选择");
        galleryRequest = started(PhotoSelectNewActivity.class);
        // The picker is built from the captured intent, so extras such as max_number_selectable
        // reach it.
        return Robolectric.buildActivity(PhotoSelectNewActivity.class, galleryRequest).setup().get();
    }

    /** Taps the photos at the positions (newest first), then the finish button, and hands the result back. */
    private void pick(PublishTopicActivity publish, PhotoSelectNewActivity picker, int... positions) {
        // Each tap on a grid image toggles that photo in the picker, and row binds the cell with
        // its click listeners.
        for (int position : positions)
            row(picker, R.id.photo_select_grid, position).findViewById(R.id.item_photo_select_img).performClick();
        click(picker, R.id.photo_select_btn_ok);
        // The finish button must close the picker with its result set before the result is handed
        // back.
        assertTrue(picker.isFinishing());
        shadowOf(publish).receiveResult(galleryRequest, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void j15_publishATopicWithTextEmojiAndPhotos() throws IOException {
        MainActivity main = main();
        // Three photos in the MediaStore; pick below chooses positions 0 and 2.
        gallery(3);
        click(main, R.id.community_btn_add);
        PublishTopicActivity publish = next(PublishTopicActivity.class);
        // The screen opened from the main screen fills in a club itself; the wait ends when 学车交流
        // is shown.
        idleUntil(() -> text(publish, R.id.publish_topic_tv_club_name).equals("学车交流"));
        PhotoSelectNewActivity picker = openGallery(publish);
        // With no photos yet, the publish screen asks for up to nine.
        assertEquals(9, galleryRequest.getIntExtra("max_number_selectable", 0));
        pick(publish, picker, 0, 2);
        type(publish, R.id.publish_topic_et_input, "第一次上路");
        click(publish, R.id.publish_topic_btn_show_emoji_reply);
        // Runs pending main-looper work so the emoji ViewPager has created its first page before
        // getChildAt(0) reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView emojiPage = (GridView) ((ViewGroup) publish.findViewById(R.id.publish_topic_emoji_viewpager)).getChildAt(0);
        // Item 0 of the first emoji page appends its code, [微笑], to the text.
        emojiPage.performItemClick(null, 0, 0);
        assertEquals("第一次上路[微笑]", text(publish, R.id.publish_topic_et_input));
        click(publish, R.id.publish_topic_btn_publish);
        idleUntil(publish::isFinishing);
        // The publish screen has already finished, so toast() reads the last toast instead of
        // waiting for a new one.
        assertEquals(SUCCESS, toast());
        // The only topic in the server state is the one just published.
        State.Topic topic = state.topics.values().iterator().next();
        assertEquals("第一次上路[微笑]", topic.content);
        assertEquals(clubs.get(0).snsClubId, topic.clubId);
        assertEquals(2, topic.fileUploadIds.size());
        // Each photo went through the OSS stand-in's signed PUT and is served at the URL the server gave.
        for (State.StoredFile file : state.files.values()) {
            // Skips stored files that this topic does not reference.
            if (!topic.fileUploadIds.contains(file.fileUploadId))
                continue;
            assertTrue(file.bytes.length > 0);
            // Reads the photo back over HTTP from the URL the server stored and compares it byte
            // for byte with the uploaded bytes.
            try (InputStream in = new URL(file.url).openStream()) {
                assertTrue(Arrays.equals(file.bytes, in.readAllBytes()));
            }
        }
    }

    @Test
    public void gallery_withoutPhotosOpensEmpty() {
        // Both picker activities are built without any MediaStore rows and must show an empty
        // grid.
        for (Activity picker : new Activity[]{Robolectric.buildActivity(PhotoSelectNewActivity.class).setup().get(),
                Robolectric.buildActivity(PhotoSelectActivity.class).setup().get()})
            assertEquals(0, count(picker, R.id.photo_select_grid));
    }

    @Test
    public void gallery_scrollingReusesTheGridsViews() throws IOException {
        gallery(2);
        PhotoSelectNewActivity picker = Robolectric.buildActivity(PhotoSelectNewActivity.class).setup().get();
        AdapterView<?> grid = list(picker, R.id.photo_select_grid);
        View first = row(picker, R.id.photo_select_grid, 0);
        // Selects photo 0, so any selection style its view gets must be undone when the view is
        // reused.
        first.findViewById(R.id.item_photo_select_img).performClick();
        // The adapter must reuse the given view for position 1 instead of inflating a new one.
        assertSame(first, adapter(grid).getView(1, first, grid));
        ImageView photo = first.findViewById(R.id.item_photo_select_img);
        // The reused image's tag follows the new item, and photo 1 is not selected, so it has no
        // color filter.
        assertEquals(adapter(grid).getItem(1), photo.getTag());
        assertNull(photo.getColorFilter());
    }

    @Test
    public void publish_checksTextEmojiAndPhotoCount() throws IOException {
        main();
        gallery(10);
        PublishTopicActivity publish = Robolectric.buildActivity(PublishTopicActivity.class).setup().get();
        click(publish, R.id.publish_topic_btn_publish);
        // Publishing with no text is refused before any request is made.
        assertEquals("亲，说点什么吧~", toast());
        // Nine emoji codes, one more than the eight allowed.
        type(publish, R.id.publish_topic_et_input, "[微笑][微笑][微笑][微笑][微笑][微笑][微笑][微笑][微笑]");
        click(publish, R.id.publish_topic_btn_publish);
        assertEquals("表情最多不能超过8个", toast());
        // Nine photos fill the publish screen's limit.
        pick(publish, openGallery(publish), 0, 1, 2, 3, 4, 5, 6, 7, 8);
        PhotoSelectNewActivity picker = openGallery(publish);
        ShadowToast.reset();
        // A second picker session: the ten taps pass the picker's own limit of nine, which shows a
        // toast.
        for (int position = 0; position < 10; position++)
            row(picker, R.id.photo_select_grid, position).findViewById(R.id.item_photo_select_img).performClick();
        assertEquals("最多只能选择9张照片", toast());
        // Returning more photos to a screen that already holds nine is refused by the publish
        // screen with its own message.
        pick(publish, picker, 0, 9);
        assertEquals("最多可添加9张图片", toast());
        // No attempt in this test reached the server, so no topic is stored.
        assertTrue(state.topics.isEmpty());
    }

    @Test
    public void publish_fromAClubWithTheLocationHiddenBefore() {
        login("13800000001", "secret1");
        // Stored before the screen is built, so the location checkbox starts unchecked.
        F.putBoolean("is_publish_show_location", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishTopicActivity.class)
                .putExtra("club_id", clubs.get(2).snsClubId).putExtra("club_name", clubs.get(2).name);
        PublishTopicActivity publish = Robolectric.buildActivity(PublishTopicActivity.class, intent).setup().get();
        idleUntil(() -> F.initData != null);
        // The club comes from the intent extras, and its picker button is disabled.
        assertEquals("科目二场地", text(publish, R.id.publish_topic_tv_club_name));
        assertFalse(publish.findViewById(R.id.publish_topic_btn_select_club).isEnabled());
        assertFalse(((CheckBox) publish.findViewById(R.id.publish_topic_cb_show_location)).isChecked());
        type(publish, R.id.publish_topic_et_input, "第一次上路");
        // A city is set, yet with the checkbox unchecked the topic must be sent with an empty
        // lbsCity; it is cleared again after publishing.
        F.lbsCity = "北京";
        click(publish, R.id.publish_topic_btn_publish);
        idleUntil(publish::isFinishing);
        F.lbsCity = "";
        State.Topic topic = state.topics.values().iterator().next();
        assertEquals(clubs.get(2).snsClubId, topic.clubId);
        assertEquals("", topic.lbsCity);
        // Publishing keeps the stored choice false.
        assertFalse(F.getBoolean("is_publish_show_location", true));
    }

    /** A photo the user has uploaded, stored by the server and served at its URL. */
    private String photo(State.User user) {
        State.StoredFile file = new State.StoredFile();
        // Numbers the file after the count of stored files, so the first call gives 1000 and the
        // next 1001 as long as files are only added.
        file.fileUploadId = String.valueOf(1000 + state.files.size());
        file.ownerId = user.userId;
        file.objectKey = "images/" + file.fileUploadId + ".jpg";
        // Served by the server under weclub/ followed by the object key, for example
        // weclub/images/1000.jpg.
        file.url = server.url() + "weclub/" + file.objectKey;
        file.bytes = new byte[]{1, 2, 3};
        // Keyed by object key; callers use the returned fileUploadId in a topic or in userPhotos.
        state.files.put(file.objectKey, file);
        return file.fileUploadId;
    }

    /** Taps the load-more footer of the list. */
    private static View loadMore(Activity activity, int listId) {
        AdapterView<?> list = list(activity, listId);
        // Uses the wrapping adapter, whose last position is the footer, and takes the footer
        // layout's first child as the view that responds to taps.
        View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        // Clears earlier toasts so that the caller's awaitToast reads the reply to this load.
        ShadowToast.reset();
        footer.performClick();
        return footer;
    }

    private MainActivity feed(int topics) {
        MainActivity main = main();
        // The main screen opens on the topic feed of every club; the wait ends when the expected
        // number of topics has loaded.
        idleUntil(() -> count(main, R.id.topic_listview) == topics);
        return main;
    }

    @Test
    public void j16_topicFeedOfEveryClubLeadsToDetailZoneAndClub() {
        topic(other, "倒车入库要看后视镜");
        // My topic goes to clubs.get(2), so its row names that club as its source, and it is
        // newest, so it is at row 0.
        state.addTopic(me.userId, clubs.get(2).snsClubId, "今天练了坡道起步", List.of());
        MainActivity main = feed(2);
        View mine = row(main, R.id.topic_listview, 0), others = row(main, R.id.topic_listview, 1);
        assertEquals("今天练了坡道起步", text(mine, R.id.item_topic_tv_content));
        assertEquals("科目二场地", text(mine, R.id.item_topic_tv_from));
        // Only my own topic shows a delete button in the feed.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.topic_detail_btn_delete).getVisibility());
        assertEquals(View.GONE, others.findViewById(R.id.topic_detail_btn_delete).getVisibility());
        others.findViewById(R.id.item_topic_tv_content).performClick();
        // Other's topic was added first and is the first key of state.topics.
        assertEquals(state.topics.keySet().iterator().next().longValue(), started(TopicDetailActivity.class).getLongExtra("topic_id", 0));
        others.findViewById(R.id.item_topic_ll_avatar_container).performClick();
        assertEquals(other.userId, started(ZoneActivity.class).getLongExtra("user_id", 0));
        mine.findViewById(R.id.item_topic_ll_avatar_container).performClick();
        // My own avatar opens MyZoneActivity instead of ZoneActivity.
        started(MyZoneActivity.class);
        // Tapping the club name opens that club's topic list.
        mine.findViewById(R.id.item_topic_tv_from).performClick();
        assertEquals(clubs.get(2).snsClubId, started(ClubTopicsActivity.class).getLongExtra("club_id", 0));
    }

    @Test
    public void j17_likeAndUnlikeATopicInTheFeed() {
        State.Topic topic = topic(other, "倒车入库要看后视镜");
        MainActivity main = feed(1);
        row(main, R.id.topic_listview, 0).findViewById(R.id.item_topic_ll_support).performClick();
        // Each tap sends a vote; a row fetched again shows the new count once the reply arrives.
        idleUntil(() -> text(row(main, R.id.topic_listview, 0), R.id.item_topic_tv_praise_count).equals("1"));
        // A liked topic shows the solid_support glyph as its flag.
        assertEquals(main.getString(R.string.solid_support), text(row(main, R.id.topic_listview, 0), R.id.item_topic_ift_support_flag));
        assertTrue(topic.voters.contains(me.userId));
        row(main, R.id.topic_listview, 0).findViewById(R.id.item_topic_ll_support).performClick();
        // The second tap withdraws the vote, and the server's voters empty again.
        idleUntil(() -> text(row(main, R.id.topic_listview, 0), R.id.item_topic_tv_praise_count).equals("0"));
        assertTrue(topic.voters.isEmpty());
    }

    @Test
    public void topicDetail_aVoteFillsTheSupportFlag() {
        State.Topic topic = topic(other, "倒车入库要看后视镜");
        main();
        TopicDetailActivity detail = detail(topic);
        // The detail screen's like button sends the same vote as the feed row.
        click(detail, R.id.topic_detail_ll_praise);
        idleUntil(() -> text(detail, R.id.topic_detail_tv_support_count).equals("1"));
        assertEquals(detail.getString(R.string.solid_support), text(detail, R.id.item_topic_detail_header_support_flag));
        assertTrue(topic.voters.contains(me.userId));
    }

    @Test
    public void voteTopic_aSecondVoteIsRefused() {
        State.Topic topic = topic(other, "倒车入库要看后视镜");
        main();
        ClubTopicsActivity club = clubTopics(0);
        idleUntil(() -> count(club, R.id.club_topics_list) == 1);
        // Added after the list has loaded, so the row still offers a like, and the tap sends a
        // vote the server refuses with ERROR_102002.
        topic.voters.add(me.userId); // liked meanwhile on another screen
        ShadowToast.reset();
        row(club, R.id.club_topics_list, 0).findViewById(R.id.item_topic_ll_support).performClick();
        assertEquals(ResponseCode.ERROR_102002.getName(), awaitToast());
        // The refused vote leaves the count at 0.
        assertEquals("0", text(row(club, R.id.club_topics_list, 0), R.id.item_topic_tv_praise_count));
    }

    @Test
    public void j18_replyToATopicFromTheFeed() {
        topic(other, "倒车入库要看后视镜");
        MainActivity main = feed(1);
        row(main, R.id.topic_listview, 0).findViewById(R.id.item_topic_ll_reply).performClick();
        // Opening the reply panel hides the bottom tab bar.
        assertTrue(main.findViewById(R.id.reply_container).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_rg).getVisibility());
        click(main, R.id.reply_main_layout_btn_send);
        // An empty reply is refused on the device.
        assertEquals("请输入回复内容", toast());
        type(main, R.id.reply_main_layout_et_input, "[微笑]".repeat(9));
        click(main, R.id.reply_main_layout_btn_send);
        // Nine emoji codes, one over the limit of eight, are refused as in the publish screen.
        assertEquals("表情最多不能超过8个", toast());
        type(main, R.id.reply_main_layout_et_input, "看后视镜的下沿");
        click(main, R.id.reply_main_layout_btn_send);
        assertEquals(SUCCESS, awaitToast());
        // A sent reply closes the panel, brings the tabs back and raises the row's reply count.
        assertFalse(main.findViewById(R.id.reply_container).isShown());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_rg).getVisibility());
        assertEquals("1", text(row(main, R.id.topic_listview, 0), R.id.item_topic_tv_reply_count));
        assertEquals("看后视镜的下沿", state.replies.values().iterator().next().content);
    }

    @Test
    public void replyCancel_leavesTheKeyboardHidden() {
        topic(other, "倒车入库要看后视镜");
        MainActivity main = feed(1);
        row(main, R.id.topic_listview, 0).findViewById(R.id.item_topic_ll_reply).performClick();
        // Opens the soft keyboard from the panel so that cancel has a keyboard to hide.
        click(main, R.id.reply_main_layout_ift_show_soft_input);
        InputMethodManager keyboard = main.getSystemService(InputMethodManager.class);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        main.findViewById(R.id.emoji_container).setVisibility(View.GONE); // as the open keyboard's state 1 leaves it
        click(main, R.id.reply_main_layout_btn_cancel);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void replyEmojiDelete_removesTheCodeBeforeTheCaret() {
        topic(other, "倒车入库要看后视镜");
        MainActivity main = feed(1);
        row(main, R.id.topic_listview, 0).findViewById(R.id.item_topic_ll_reply).performClick();
        // Runs pending main-looper work so the emoji ViewPager has its first page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText input = main.findViewById(R.id.reply_main_layout_et_input);
        input.setText("看[微笑]后视镜");
        // Caret at index 5, right after the ] of [微笑]: 看 is 0, [ is 1, 微 2, 笑 3, ] 4.
        input.setSelection(5);
        GridView emojiPage = (GridView) ((ViewGroup) main.findViewById(R.id.emoji_viewpager)).getChildAt(0);
        emojiPage.performItemClick(null, 20, 0); // the delete key ends each page
        // The delete key removes the whole four-character code before the caret, not just its last
        // character.
        assertEquals("看后视镜", input.getText().toString());
    }

    @Test
    public void j19_deleteMyOwnTopicFromTheFeed() {
        topic(other, "倒车入库要看后视镜");
        // Newest topic, so it is row 0 with its delete button shown.
        State.Topic mine = topic(me, "今天练了坡道起步");
        MainActivity main = feed(2);
        row(main, R.id.topic_listview, 0).findViewById(R.id.topic_detail_btn_delete).performClick();
        // Deletion goes through a confirmation sheet whose item must be tapped.
        clickText(main, "删除该话题");
        assertEquals(SUCCESS, awaitToast());
        idleUntil(() -> count(main, R.id.topic_listview) == 1);
        // The server no longer holds the topic, and the feed has dropped its row.
        assertFalse(state.topics.containsKey(mine.snsTopicId));
    }

    private TopicDetailActivity detail(State.Topic topic) {
        // The detail screen receives only the topic id and loads everything else from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topic_id", topic.snsTopicId);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // Content is shown only once the topic has loaded.
        idleUntil(() -> detail.findViewById(R.id.topic_detail_content).isShown());
        return detail;
    }

    @Test
    public void removeTopic_anotherUsersTopicIsRefused() {
        State.Topic topic = topic(other, "倒车入库要看后视镜");
        main();
        TopicDetailActivity detail = detail(topic);
        View delete = detail.findViewById(R.id.topic_detail_btn_delete);
        assertEquals(View.GONE, delete.getVisibility());
        // performClick fires even on a GONE view, so the request still reaches the server, which
        // refuses it with ERROR_102005.
        delete.performClick(); // forced: the server checks the author all the same
        clickText(detail, "删除该话题");
        assertEquals(ResponseCode.ERROR_102005.getName(), awaitToast());
        // After a refused delete the screen stays open and the topic remains.
        assertFalse(detail.isFinishing());
        assertTrue(state.topics.containsKey(topic.snsTopicId));
    }

    @Test
    public void j20_readATopicItsSupportersAndRepliesToTheLastPage() {
        State.Topic topic = topic(other, "倒车入库要看后视镜");
        // Other's own vote puts her name into the supporters text.
        topic.voters.add(other.userId);
        // Ten replies, one full page, so the list offers a further page.
        for (int i = 0; i < 10; i++)
            state.addReply(other.userId, topic, null, "回复" + i);
        main();
        TopicDetailActivity detail = detail(topic);
        idleUntil(() -> count(detail, R.id.topic_detail_reply_listview) == 10);
        assertEquals("倒车入库要看后视镜", text(detail, R.id.topic_detail_tv_content));
        assertTrue(text(detail, R.id.topic_detail_ift_support_users).contains("李四"));
        assertEquals("10", text(detail, R.id.topic_detail_tv_reply_count));
        // Replies are listed newest first, so row 0 ends with the last one added.
        assertTrue(text(row(detail, R.id.topic_detail_reply_listview, 0), R.id.item_topic_detail_reply_tv_content).endsWith("回复9"));
        // A full page offers more; the next one is empty: the last page.
        View footer = loadMore(detail, R.id.topic_detail_reply_listview);
        assertEquals(detail.getString(R.string.no_more_data), awaitToast());
        // After an empty page the footer hides and the count stays at ten.
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(10, count(detail, R.id.topic_detail_reply_listview));
    }

    @Test
    public void j21_replyToAReply() {
        State.Topic topic = topic(other, "倒车入库要看后视镜");
        State.Reply reply = state.addReply(other.userId, topic, null, "看后视镜");
        main();
        TopicDetailActivity detail = detail(topic);
        idleUntil(() -> count(detail, R.id.topic_detail_reply_listview) == 1);
        // Tapping a reply row's reply button aims the panel at that reply's author.
        row(detail, R.id.topic_detail_reply_listview, 0).findViewById(R.id.item_topic_detail_reply_ll_reply).performClick();
        type(detail, R.id.reply_main_layout_et_input, "哪个后视镜？");
        click(detail, R.id.reply_main_layout_btn_send);
        assertEquals(SUCCESS, awaitToast());
        assertEquals(2, count(detail, R.id.topic_detail_reply_listview));
        // The new reply is row 0, its text naming the replier, the replied-to author marked as 楼主,
        // then the content.
        assertTrue(text(row(detail, R.id.topic_detail_reply_listview, 0), R.id.item_topic_detail_reply_tv_content)
                .endsWith("张三回复李四[楼主]：哪个后视镜？"));
        assertEquals("2", text(detail, R.id.topic_detail_tv_reply_count));
        // The second stored reply is the new one, addressed to the first reply's author.
        assertEquals(reply.userId, new ArrayList<>(state.replies.values()).get(1).toUserId);
    }

    @Test
    public void replyPanel_staysUsableAfterTheOptionsMenu() {
        State.Topic topic = topic(other, "倒车入库要看后视镜");
        main();
        TopicDetailActivity detail = detail(topic);
        click(detail, R.id.topic_detail_btn_reply);
        // Page count of the emoji pager when the panel is first opened.
        int pages = ((ViewPager) detail.findViewById(R.id.emoji_viewpager)).getAdapter().getCount();
        click(detail, R.id.topic_detail_btn_right_menu);
        // Opening and dismissing the options menu in between must not affect the panel.
        dialog().dismiss();
        click(detail, R.id.reply_main_layout_btn_cancel);
        assertFalse(detail.findViewById(R.id.reply_container).isShown());
        click(detail, R.id.topic_detail_btn_reply);
        // Reopening the panel after cancel keeps the same emoji pages.
        assertEquals(pages, ((ViewPager) detail.findViewById(R.id.emoji_viewpager)).getAdapter().getCount());
    }

    @Test
    public void j22_likeAReply() {
        State.Topic topic = topic(other, "倒车入库要看后视镜");
        State.Reply reply = state.addReply(other.userId, topic, null, "看后视镜");
        main();
        TopicDetailActivity detail = detail(topic);
        idleUntil(() -> count(detail, R.id.topic_detail_reply_listview) == 1);
        row(detail, R.id.topic_detail_reply_listview, 0).findViewById(R.id.item_topic_detail_reply_ll_support).performClick();
        // Reply votes work like topic votes: the count rises to 1 and the server records the
        // voter.
        idleUntil(() -> text(row(detail, R.id.topic_detail_reply_listview, 0), R.id.item_topic_detail_reply_tv_support_count).equals("1"));
        assertTrue(reply.voters.contains(me.userId));
    }

    @Test
    public void j23_reportATopic() {
        State.Topic topic = topic(other, "倒车入库要看后视镜");
        main();
        TopicDetailActivity detail = detail(topic);
        click(detail, R.id.topic_detail_btn_right_menu);
        // The report item in the options dialog opens a reason picker on the detail screen.
        click(dialog(), R.id.topic_detail_menu_ll_report);
        idleUntil(() -> detail.findViewById(R.id.report_reason_picker_btn_ok) != null);
        click(detail, R.id.report_reason_picker_btn_ok);
        assertEquals(SUCCESS, awaitToast());
        // Confirming without choosing a reason stores one Report, compared by equality including
        // its reason value 1.
        assertEquals(new State.Report(topic.snsTopicId, me.userId, 1), state.reports.get(0));
    }

    @Test
    public void j24_shareATopicThroughTheShareChooser() {
        State.Topic topic = topic(other, "倒车入库要看后视镜");
        main();
        TopicDetailActivity detail = detail(topic);
        click(detail, R.id.topic_detail_btn_right_menu);
        click(dialog(), R.id.topic_detail_menu_ll_wechat_share);
        // Sharing starts a chooser rather than a target app; its EXTRA_INTENT carries the text to
        // send.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the club name, a newline and the topic content.
        assertEquals("学车交流\n倒车入库要看后视镜", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void j25_photosFullScreen() {
        // Empty content and two photos, each stored by the photo helper.
        State.Topic topic = state.addTopic(other.userId, clubs.get(0).snsClubId, "", List.of(photo(other), photo(other)));
        main();
        TopicDetailActivity detail = detail(topic);
        ViewGroup photos = detail.findViewById(R.id.topic_detail_ll_photo_container);
        assertEquals(2, photos.getChildCount());
        // Tapping the second photo opens the full-screen viewer at page 1.
        photos.getChildAt(1).performClick();
        View viewer = detail.findViewById(R.id.parent);
        assertTrue(viewer.isShown());
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        // Back closes the viewer but leaves the detail screen open.
        detail.onBackPressed();
        assertFalse(viewer.isShown());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void j26_myClubsFromTheLeftMenuReloadAfterLeavingOne() {
        join(me, 1, 2);
        // A topic in clubs.get(2) gives that club's row a latest-content line.
        state.addTopic(other.userId, clubs.get(2).snsClubId, "侧方停车一次过", List.of());
        MainActivity main = main();
        click(main, R.id.left_menu_rl_my_clubs);
        ZoneClubsActivity mine = next(ZoneClubsActivity.class);
        idleUntil(() -> count(mine, R.id.zone_clubs_listview) == 2);
        assertEquals("我的社区", text(mine, R.id.zone_clubs_tv_title));
        // Row 0 is clubs.get(2), the club with the topic.
        assertEquals("科目二场地", text(row(mine, R.id.zone_clubs_listview, 0), R.id.item_club_tv_name));
        assertEquals("侧方停车一次过", text(row(mine, R.id.zone_clubs_listview, 0), R.id.item_club_tv_latest_content));
        list(mine, R.id.zone_clubs_listview).performItemClick(null, 1, 0);
        Intent open = started(ClubTopicsActivity.class);
        // Builds the club screen from the intent the list started, so it carries the ids the list
        // sent.
        ClubTopicsActivity club = Robolectric.buildActivity(ClubTopicsActivity.class, open).setup().get();
        idleUntil(() -> text(club, R.id.club_topics_btn_join).equals("取消关注"));
        click(club, R.id.club_topics_btn_join);
        assertEquals(SUCCESS, awaitToast());
        club.onBackPressed();
        // Returns the club screen's result to the list against the same intent; after the leave
        // the list reloads with one club.
        shadowOf(mine).receiveResult(open, shadowOf(club).getResultCode(), null);
        idleUntil(() -> count(mine, R.id.zone_clubs_listview) == 1);
    }

    @Test
    public void j27_myTopicsFromTheLeftMenu() {
        topic(other, "倒车入库要看后视镜");
        topic(me, "今天练了坡道起步");
        topic(me, "明天考科目二");
        MainActivity main = main();
        click(main, R.id.left_menu_rl_my_topics);
        ZoneTopicsActivity mine = next(ZoneTopicsActivity.class);
        // Only my two topics are listed, not other's.
        idleUntil(() -> count(mine, R.id.zone_topic_listview) == 2);
        assertEquals("我的话题", text(mine, R.id.zone_topics_tv_title));
        // Newest first, so row 0 is the last topic added.
        assertEquals("明天考科目二", text(row(mine, R.id.zone_topic_listview, 0), R.id.item_topic_tv_content));
    }

    @Test
    public void myTopics_aReplyGoesToItsTopicAfterAVoteOnAnother() {
        State.Topic first = topic(me, "今天练了坡道起步");
        topic(me, "明天考科目二");
        login("13800000001", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneTopicsActivity.class).putExtra("user_id", me.userId);
        ZoneTopicsActivity mine = Robolectric.buildActivity(ZoneTopicsActivity.class, intent).setup().get();
        idleUntil(() -> count(mine, R.id.zone_topic_listview) == 2);
        // Opens the reply panel on row 1, the older topic first.
        row(mine, R.id.zone_topic_listview, 1).findViewById(R.id.item_topic_ll_reply).performClick();
        // A vote on row 0 in between must not retarget the open panel.
        row(mine, R.id.zone_topic_listview, 0).findViewById(R.id.item_topic_ll_support).performClick();
        assertEquals(SUCCESS, awaitToast());
        type(mine, R.id.reply_main_layout_et_input, "加油");
        click(mine, R.id.reply_main_layout_btn_send);
        assertEquals(SUCCESS, awaitToast());
        // The reply is stored under the topic of row 1, not the voted one.
        assertEquals(first.snsTopicId, state.replies.values().iterator().next().topicId);
    }

    @Test
    public void j28_anotherUsersZoneFromHerAvatar() {
        topic(other, "倒车入库要看后视镜");
        // Two memberships and one topic give the zone counts checked below.
        join(other, 0, 1);
        MainActivity main = feed(1);
        row(main, R.id.topic_listview, 0).findViewById(R.id.item_topic_ll_avatar_container).performClick();
        ZoneActivity zone = next(ZoneActivity.class);
        idleUntil(() -> text(zone, R.id.zone_tv_name).equals("李四"));
        assertEquals(String.valueOf(other.memberNum), text(zone, R.id.zone_tv_member_num));
        assertEquals("2", text(zone, R.id.zone_tv_total_clubs_cnt));
        assertEquals("1", text(zone, R.id.zone_tv_total_topics_cnt));
        // Another user's zone offers to add her as a friend.
        assertEquals("加好友", text(zone, R.id.zone_btn_add_friend));
        click(zone, R.id.zone_rl_clubs);
        ZoneClubsActivity hers = next(ZoneClubsActivity.class);
        assertEquals("她的社区", text(hers, R.id.zone_clubs_tv_title));
        idleUntil(() -> count(hers, R.id.zone_clubs_listview) == 2);
        click(zone, R.id.zone_rl_topics);
        assertEquals(other.userId, started(ZoneTopicsActivity.class).getLongExtra("user_id", 0));
        click(zone, R.id.zone_rl_profile);
        // The profile row passes on other's gender.
        assertEquals(2, started(ZoneProfileActivity.class).getIntExtra("gender", 0));
    }

    @Test
    public void j29_anotherUsersProfileAndPhotos() {
        other.birthday = "2000-01-02";
        other.cityName = "北京";
        // Two stored photos listed as other's, which the profile grid is expected to show.
        state.userPhotos.put(other.userId, new ArrayList<>(List.of(photo(other), photo(other))));
        main();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneProfileActivity.class)
                .putExtra("user_id", other.userId).putExtra("gender", 2);
        ZoneProfileActivity profile = Robolectric.buildActivity(ZoneProfileActivity.class, intent).setup().get();
        idleUntil(() -> text(profile, R.id.zone_profile_tv_name).equals("李四"));
        assertEquals("她的资料", text(profile, R.id.zone_profile_tv_title));
        assertEquals("2000-01-02", text(profile, R.id.zone_profile_tv_birthday));
        assertEquals("北京", text(profile, R.id.zone_profile_tv_region));
        idleUntil(() -> count(profile, R.id.zone_profile_photo_gridview) == 2);
    }

    @Test
    public void j36_myOwnZoneFromMyAvatar() {
        topic(me, "今天练了坡道起步");
        join(me, 0);
        MainActivity main = feed(1);
        row(main, R.id.topic_listview, 0).findViewById(R.id.item_topic_ll_avatar_container).performClick();
        MyZoneActivity zone = next(MyZoneActivity.class);
        // Waits for the counts to load; one topic and one club were added for me.
        idleUntil(() -> text(zone, R.id.mine_tv_total_topics_cnt).equals("1"));
        assertEquals("张三", text(zone, R.id.mine_tv_name));
        assertEquals("会员号：" + me.memberNum, text(zone, R.id.mine_tv_member_num));
        assertEquals("1", text(zone, R.id.mine_tv_total_clubs_cnt));
        click(zone, R.id.mine_rl_clubs);
        // The clubs row opens my own club list by my user id.
        assertEquals(me.userId, started(ZoneClubsActivity.class).getLongExtra("user_id", 0));
    }
}
