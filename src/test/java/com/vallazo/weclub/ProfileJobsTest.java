/*
 * Drives the profile, album, interaction-message and feedback screens under Robolectric against
 * the test server's State, logged in as one user who is set up before every test. A screen that
 * the profile starts for a result is built from the recorded request intent and driven as a user
 * would drive it. Its result is then handed back with returnResult. The tests play the camera by
 * writing a JPEG to the capture intent's output Uri, and the gallery by inserting MediaStore rows
 * and writing files at their paths. Assertions check the views, the server's record of the user
 * and F.mUser.
 */
package com.vallazo.weclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallazo.common.view.crop.CropActivity;
import com.vallazo.weclub.activity.FeedbackActivity;
import com.vallazo.weclub.activity.ModifyNameActivity;
import com.vallazo.weclub.activity.MyInteractionActivity;
import com.vallazo.weclub.activity.MyProfileActivity;
import com.vallazo.weclub.activity.PhotoSelectNewActivity;
import com.vallazo.weclub.activity.RegionSelectActivity;
import com.vallazo.weclub.activity.SettingActivity;
import com.vallazo.weclub.constants.ResponseCode;
import com.vallazo.weclub.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Profile, messages and settings, J86–J95: avatar, name, birthday, gender, region, album, interaction messages and
 * feedback, through the app's screens, the device's camera and gallery as a test plays them, and the replacement.
 */
public class ProfileJobsTest extends AppTest {

    private static final String SUCCESS = ResponseCode.SUCCESS.getName();

    private State.User me;
    /**
     * Set by profile() and read by returnResult, so a test must open the profile before it hands
     * back any result.
     */
    private MyProfileActivity profile;

    @Before
    public void logIn() {
        me = server.state().addUser("13800000001", "张三", "secret1");
        login("13800000001", "secret1");
    }

    private MyProfileActivity profile() {
        profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // Waits until the album grid has a cell, which means the profile's data has loaded. The
        // grid holds an add cell besides the photos, as j89's count of 3 after two photos shows.
        idleUntil(() -> ((GridView) profile.findViewById(R.id.my_profile_photo_gridview)).getCount() > 0);
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void jpeg(OutputStream out, int width, int height) throws IOException {
        // The try closes the stream even when compressing throws.
        try (out) {
            // A blank bitmap of the given size, encoded as JPEG at quality 90; only its dimensions
            // matter to the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** A photo in the device's gallery, as the camera app puts one there through MediaStore. */
    private static void galleryPhoto(String name, int width, int height) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert returns the new row's Uri, whose DATA column gives the file path the provider
        // chose; the JPEG is then written at that path.
        try (Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            // The path's folders may not exist yet.
            file.getParentFile().mkdirs();
            jpeg(new FileOutputStream(file), width, height);
        }
    }

    /** Hands the result of the screen started for a result back to the profile, as Android does. */
    private void returnResult(IntentForResult request, Activity child) {
        // The profile receives the original request intent together with the child's result code
        // and data, as onActivityResult would get them.
        shadowOf(profile).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void j86_changeMyAvatarWithTheCameraAndASquareCrop() throws IOException {
        profile();
        click(profile, R.id.my_profile_rl_avatar);
        // Choosing the camera starts an image capture for a result.
        clickText(profile, "拍照");
        IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's part: an 80×60 JPEG written at the capture's output path.
        jpeg(new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 80, 60);
        // RESULT_OK comes with no data, because the photo is in the output file. The profile then
        // starts the crop for a result.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        // Confirming the crop sets its result, which returnResult passes on; the profile then
        // uploads the cropped image.
        clickText(cropActivity, "确定");
        returnResult(crop, cropActivity);
        assertEquals(SUCCESS, awaitToast());
        assertEquals(me.avatar, F.mUser.getAvatar());
        // Stored files are keyed by the part of the avatar URL from "images/" onward.
        State.StoredFile file = server.state().files.get(me.avatar.substring(me.avatar.indexOf("images/")));
        Bitmap uploaded = BitmapFactory.decodeByteArray(file.bytes, 0, file.bytes.length);
        // The uploaded avatar is square even though the photo was 80×60.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
    }

    @Test
    public void j87_changeMyName() {
        profile();
        click(profile, R.id.my_profile_rl_name);
        IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class, request.intent).setup().get();
        // The name screen opens with the current name filled in.
        assertEquals("张三", text(modify, R.id.modify_name_et_name));
        type(modify, R.id.modify_name_et_name, "张小三");
        click(modify, R.id.modify_name_btn_save);
        assertEquals(SUCCESS, awaitToast());
        // Saving finishes the screen. Its result updates the profile's label, and the server's
        // record holds the new name.
        assertTrue(modify.isFinishing());
        returnResult(request, modify);
        assertEquals("张小三", text(profile, R.id.my_profile_tv_name));
        assertEquals("张小三", me.name);
    }

    @Test
    public void j88_birthdayAndGender() {
        profile();
        click(profile, R.id.my_profile_rl_birthday);
        // Confirming the picker's preset date saves it; 1985-06-16 is expected both on the label
        // and on the server.
        click(profile, R.id.my_time_picker_btn_ok);
        assertEquals(SUCCESS, awaitToast());
        assertEquals("1985-06-16", text(profile, R.id.my_profile_tv_birthday));
        assertEquals("1985-06-16", me.birthday);
        click(profile, R.id.my_profile_rl_gender);
        clickText(profile, "女");
        assertEquals(SUCCESS, awaitToast());
        assertEquals("女", text(profile, R.id.my_profile_tv_gender));
        // That gender choice is stored as 2, both on the server and in F.mUser.
        assertEquals(2, me.gender);
        assertEquals(2, F.mUser.getGender());
    }

    @Test
    public void j95_pickAProvinceAndCityAsMyRegion() {
        profile();
        click(profile, R.id.my_profile_rl_region);
        IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        RegionSelectActivity region = Robolectric.buildActivity(RegionSelectActivity.class, request.intent).setup().get();
        ListView provinces = region.findViewById(R.id.region_select_lv_province);
        idleUntil(() -> provinces.getCount() > 0);
        ListView cities = region.findViewById(R.id.region_select_lv_city);
        // Rows are found by their text; choosing a city finishes the region screen.
        provinces.performItemClick(null, position(provinces, "广东"), 0);
        cities.performItemClick(null, position(cities, "深圳"), 0);
        assertTrue(region.isFinishing());
        returnResult(request, region);
        assertEquals(SUCCESS, awaitToast());
        // The label joins province and city with a space, while the server keeps only the city
        // name.
        assertEquals("广东 深圳", text(profile, R.id.my_profile_tv_region));
        assertEquals("深圳", me.cityName);
    }

    private static int position(ListView list, String name) {
        // Each row is built with getView, so rows that are not on screen are found too; an unknown
        // name fails the test with that name.
        for (int i = 0; i < list.getCount(); i++)
            if (texts(list.getAdapter().getView(i, null, list)).contains(name))
                return i;
        throw new AssertionError(name);
    }

    @Test
    public void j89_addViewAndRemoveAlbumPhotos() throws IOException {
        galleryPhoto("a.jpg", 40, 30);
        galleryPhoto("b.jpg", 30, 40);
        profile();
        GridView grid = profile.findViewById(R.id.my_profile_photo_gridview);
        // While the album is empty, the first cell holds the add button.
        grid.getChildAt(0).findViewById(R.id.item_gallery_photo_add_img_container).performClick();
        clickText(profile, "从手机选择");
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // For the album the picker allows 20 photos; for the avatar it allows 1, as the last test
        // shows.
        assertEquals(20, pick.intent.getIntExtra("max_number_selectable", 0));
        PhotoSelectNewActivity picker = Robolectric.buildActivity(PhotoSelectNewActivity.class, pick.intent).setup().get();
        GridView photos = picker.findViewById(R.id.photo_select_grid);
        // The picker's grid shows the two gallery photos.
        idleUntil(() -> photos.getChildCount() == 2);
        photos.getChildAt(0).findViewById(R.id.item_photo_select_img).performClick();
        photos.getChildAt(1).findViewById(R.id.item_photo_select_img).performClick();
        click(picker, R.id.photo_select_btn_ok);
        returnResult(pick, picker);
        // Three cells: the two uploaded photos and the add cell.
        idleUntil(() -> grid.getCount() == 3);
        // This is the server's own list for the user, so it reflects later deletions.
        List<String> album = server.state().userPhotos.get(me.userId);
        assertEquals(2, album.size());
        // a photo opens full screen, back closes it
        idleUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.item_gallery_photo_img).performClick();
        // Tapping a photo shows the full-screen view, and back hides it again.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.parent).getVisibility());
        // delete mode removes the photo tapped
        profile.onBackPressed();
        click(profile, R.id.my_profile_tv_delete_photo);
        // Delete mode is on while the toggle shows this label.
        assertEquals("完成删除", text(profile, R.id.my_profile_tv_delete_photo));
        String second = album.get(1);
        grid.getChildAt(0).findViewById(R.id.item_gallery_photo_btn_delete).performClick();
        idleUntil(() -> grid.getCount() == 2);
        // Deleting in the first cell removed the album's first photo and kept the second.
        assertEquals(List.of(second), album);
    }

    @Test
    public void j90_readAndClearInteractionMessages() {
        State.User b = server.state().addUser("13800000002", "李四", "secret2");
        // Topics are put in club 1; the reply on the user's topic becomes an interaction message.
        State.Topic topic = server.state().addTopic(me.userId, 1, "今天练了倒车入库", List.of());
        server.state().addReply(b.userId, topic, null, "练得怎么样");
        // a message about a topic since removed is left out
        State.Topic removed = server.state().addTopic(me.userId, 1, "科目二挂了", List.of());
        server.state().addReply(b.userId, removed, null, "下次加油");
        // The topic is removed after the reply, which leaves a message whose topic is gone.
        server.state().topics.remove(removed.snsTopicId);
        MyInteractionActivity interaction = Robolectric.buildActivity(MyInteractionActivity.class).setup().get();
        ListView list = interaction.findViewById(R.id.my_interaction_listview);
        idleUntil(() -> texts(list).contains("练得怎么样"));
        assertTrue(texts(list).contains("李四"));
        assertFalse(texts(list).contains("下次加油"));
        click(interaction, R.id.my_interaction_btn_clear);
        // Confirming clear-all empties both the list and the server's messages.
        clickText(interaction, "清空所有消息");
        assertEquals(SUCCESS, awaitToast());
        assertFalse(texts(list).contains("练得怎么样"));
        assertTrue(server.state().interactionMsgs.isEmpty());
    }

    @Test
    public void interactionMessages_aFullPageWithARemovedTopicStillLoadsMore() {
        State.User b = server.state().addUser("13800000002", "李四", "secret2");
        State.Topic topic = server.state().addTopic(me.userId, 1, "今天练了倒车入库", List.of());
        // Ten replies plus one on the removed topic make 11 messages. The first page of ten
        // includes the one on the removed topic, so 9 rows show.
        for (int i = 0; i < 10; i++)
            server.state().addReply(b.userId, topic, null, "回复" + i);
        State.Topic removed = server.state().addTopic(me.userId, 1, "科目二挂了", List.of());
        server.state().addReply(b.userId, removed, null, "下次加油");
        server.state().topics.remove(removed.snsTopicId);
        MyInteractionActivity interaction = Robolectric.buildActivity(MyInteractionActivity.class).setup().get();
        ListView list = interaction.findViewById(R.id.my_interaction_listview);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        idleUntil(() -> adapter.getWrappedAdapter().getCount() == 9); // the first page of ten, less 下次加油
        // The footer is the adapter's last row, and its first child is the load-more view; it is
        // visible because the first page was full.
        View footer = ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        // The second page brings the one remaining reply: 9 + 1 = 10.
        idleUntil(() -> adapter.getWrappedAdapter().getCount() == 10);
    }

    @Test
    public void j92_sendFeedbackFromTheSettings() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_ll_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        type(feedback, R.id.feedback_et_content, "希望多些科目二的视频");
        type(feedback, R.id.feedback_et_contact, "13800000001");
        click(feedback, R.id.feedback_btn_submit);
        assertEquals(SUCCESS, awaitToast());
        // A sent feedback finishes the screen and is stored with its content.
        assertTrue(feedback.isFinishing());
        assertEquals("希望多些科目二的视频", server.state().feedbacks.get(0).content());
    }

    @Test
    public void inputChecks_nameAndFeedbackToastTheirHintsAndAnEmptyFeedbackIsRefused() {
        // Opened without an intent from the profile, only for the empty-name check.
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        type(modify, R.id.modify_name_et_name, "");
        click(modify, R.id.modify_name_btn_save);
        assertEquals("请输入您的姓名", toast());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        click(feedback, R.id.feedback_btn_submit);
        assertEquals("亲，写点反馈哟~", toast());
        // Blank content passes the screen's own check, which then asks for the contact. With the
        // contact filled in, the server refuses the blank content with ERROR_100000 and the screen
        // stays open.
        type(feedback, R.id.feedback_et_content, "  ");
        click(feedback, R.id.feedback_btn_submit);
        assertEquals("亲，请输入您的手机号~", toast());
        type(feedback, R.id.feedback_et_contact, "13800000001");
        click(feedback, R.id.feedback_btn_submit);
        assertEquals(ResponseCode.ERROR_100000.getName(), awaitToast());
        assertFalse(feedback.isFinishing());
        assertTrue(server.state().feedbacks.isEmpty());
        // The clear button empties the content field.
        click(feedback, R.id.feedback_btn_clear);
        assertEquals("", text(feedback, R.id.feedback_et_content));
        // The refused empty name never changed the stored name.
        assertEquals("张三", me.name);
    }

    @Test
    public void avatarPicker_takesOnePhotoAtMost() throws IOException {
        galleryPhoto("a.jpg", 40, 30);
        galleryPhoto("b.jpg", 30, 40);
        profile();
        click(profile, R.id.my_profile_rl_avatar);
        clickText(profile, "从手机选择");
        PhotoSelectNewActivity picker = next(PhotoSelectNewActivity.class);
        GridView photos = picker.findViewById(R.id.photo_select_grid);
        idleUntil(() -> photos.getChildCount() == 2);
        // OK is disabled while nothing is selected.
        assertFalse(picker.findViewById(R.id.photo_select_btn_ok).isEnabled());
        photos.getChildAt(0).findViewById(R.id.item_photo_select_img).performClick();
        photos.getChildAt(1).findViewById(R.id.item_photo_select_img).performClick();
        // The avatar picker takes one photo: the second tap is refused with a toast, and the
        // button still shows 1 of 1.
        assertEquals("最多只能选择1张照片", toast());
        assertEquals("完成(1/1)", text(picker, R.id.photo_select_btn_ok));
    }
}
