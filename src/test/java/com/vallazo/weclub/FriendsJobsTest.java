/*
 * Exercises the friend and chat screens under Robolectric against the test server's State, which
 * each test seeds directly to act as the second user. logIn creates both users and signs in as the
 * first one before every test. The tests then build screens, click and type through inherited
 * helpers, and wait with idleUntil for the asynchronous answers. Each test asserts both the views
 * and what State recorded. Chat screens are opened through chat(), which records their controllers
 * so that closeChats can destroy them after each test and stop their periodic polling.
 */
package com.vallazo.weclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.vallazo.weclub.activity.ChatActivity;
import com.vallazo.weclub.activity.FriendSearchActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.activity.MyFriendsActivity;
import com.vallazo.weclub.activity.NewFriendsActivity;
import com.vallazo.weclub.activity.ZoneActivity;
import com.vallazo.weclub.constants.ResponseCode;
import com.vallazo.weclub.fragment.FriendContactsFragment;
import com.vallazo.weclub.model.ChatMsg;
import com.vallazo.weclub.server.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends and chat, J30–J35: requests, blocks, the member-number search, the friend list, accepting, chatting,
 * through the app's screens against the replacement server; B is the other user, whose part the test plays on the
 * server's state.
 */
public class FriendsJobsTest extends AppTest {

    /**
     * Compared with toasts, because the app toasts the name of the response code it receives, here
     * the code for success.
     */
    private static final String SUCCESS = ResponseCode.SUCCESS.getName();

    private State.User me;
    private State.User b;
    /**
     * Every chat opened in a test is kept here until closeChats destroys it; a controller left out
     * would keep polling, as the javadoc of chat() describes.
     */
    private final List<ActivityController<ChatActivity>> chats = new ArrayList<>();

    @Before
    public void logIn() {
        // addUser returns the stored record; tests read its userId, name and memberNum from it and
        // watch its fields change as the app calls the server.
        me = server.state().addUser("13800000001", "张三", "secret1");
        b = server.state().addUser("13800000002", "李四", "secret2");
        login("13800000001", "secret1");
    }

    /** The chat screen with the friend; it polls every 2 s until destroyed, which {@link #closeChats} does. */
    private ChatActivity chat(State.User friend) {
        // setup runs the activity through create, start and resume. The two extras use the same
        // keys that the friend list puts in its chat intent, as j33 checks.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("friend_user_id", friend.userId).putExtra("friend_name", friend.name)).setup();
        chats.add(chat);
        return chat.get();
    }

    @After
    public void closeChats() {
        // Destroys each tracked chat; as an @After method this runs even when the test has failed.
        chats.forEach(ActivityController::destroy);
        // onDestroy cancels the poll's timer through a message to the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ZoneActivity zone(State.User user) {
        // The zone is returned only once its name label shows the user's name, which means the
        // server's answer has been applied; the zone's other buttons wait for that answer.
        ZoneActivity zone = Robolectric.buildActivity(ZoneActivity.class,
                new Intent().putExtra("user_id", user.userId)).setup().get();
        idleUntil(() -> user.name.equals(text(zone, R.id.zone_tv_name)));
        return zone;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void j30_sendAFriendRequestFromAZone() {
        ZoneActivity zone = zone(b);
        // Before any friendship this button sends a request. Once the users are friends, the same
        // button carries another label and opens the chat instead, as the next test shows.
        assertEquals("加好友", text(zone, R.id.zone_btn_add_friend));
        click(zone, R.id.zone_btn_add_friend);
        assertEquals("请求发送成功", awaitToast());
        // Exactly one request is stored, and it is addressed to the second user.
        assertEquals(1, server.state().friendRequests.size());
        assertEquals(b.userId, server.state().friendRequests.get(0).toUserId);
    }

    @Test
    public void zone_ofAnUnknownUserOnlyGoesBack() {
        // the other buttons wait for the user's info, which the server refuses here
        ZoneActivity zone = Robolectric.buildActivity(ZoneActivity.class,
                new Intent().putExtra("user_id", 999L)).setup().get();
        assertEquals(ResponseCode.ERROR_101006.getName(), awaitToast());
        // The clubs row does nothing here because it waits for the info. Only the back button
        // acts, and it finishes the screen.
        click(zone, R.id.zone_rl_clubs);
        click(zone, R.id.zone_btn_back);
        assertTrue(zone.isFinishing());
    }

    @Test
    public void addFriend_oneselfIsNotAskedAndAFriendsZoneOpensTheChat() {
        // the server refuses a request to oneself, and the app toasts its answer
        click(zone(me), R.id.zone_btn_add_friend);
        // The server refuses the request to oneself, so no request is stored.
        assertEquals(ResponseCode.ERROR_104001.getName(), awaitToast());
        assertTrue(server.state().friendRequests.isEmpty());
        // The friendship is put straight into State, so the zone opened next sees the second user
        // as a friend.
        server.state().friendships.add(new State.Friendship(b.userId, me.userId));
        ZoneActivity zone = zone(b);
        assertEquals("发消息", text(zone, R.id.zone_btn_add_friend));
        click(zone, R.id.zone_btn_add_friend);
        // The chat opens with the friend's name as an extra, and still no request is made.
        assertEquals("李四", started(ChatActivity.class).getStringExtra("friend_name"));
        assertTrue(server.state().friendRequests.isEmpty());
    }

    @Test
    public void j31_blockAndUnblockAUser() {
        ZoneActivity zone = zone(b);
        CheckBox blacklist = zone.findViewById(R.id.zone_content_blacklist);
        // Checking the box opens a confirmation sheet; the block is sent only after the confirm
        // button is tapped.
        blacklist.performClick();
        clickText(zone, "确定");
        // Shieldings are keyed "blocker/blocked" by user id. The wait ends when that entry exists
        // and marks the user as blocked.
        idleUntil(() -> server.state().shieldings.containsKey(me.userId + "/" + b.userId)
                && server.state().shieldings.get(me.userId + "/" + b.userId).blackUser);
        assertTrue(blacklist.isChecked());
        // the zone opened again shows the block, without asking again
        ZoneActivity again = zone(b);
        CheckBox shown = again.findViewById(R.id.zone_content_blacklist);
        idleUntil(shown::isChecked);
        assertFalse(texts(again.getWindow().getDecorView()).contains("确定"));
        // Unchecking needs no confirmation and clears the flag on the same stored entry.
        blacklist.performClick();
        idleUntil(() -> !server.state().shieldings.get(me.userId + "/" + b.userId).blackUser);
        // cancelling the sheet unchecks the box again
        blacklist.performClick();
        clickText(zone, "取消");
        assertFalse(blacklist.isChecked());
    }

    @Test
    public void j32_findAUserByMemberNumber() {
        MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        // The search field takes the member number as decimal text.
        type(friends, R.id.friend_search_et_input, String.valueOf(b.memberNum));
        click(friends, R.id.button_friend_search);
        // The answer arrives asynchronously and the result screen is started only after it, so the
        // wait checks for a started activity.
        idleUntil(() -> shadowOf(friends).peekNextStartedActivity() != null);
        FriendSearchActivity found = next(FriendSearchActivity.class);
        assertEquals("李四", text(found, R.id.item_friend_name));
        click(found, R.id.friend_search_result);
        // Tapping the result opens that user's zone, with the user's id as user_id.
        assertEquals(b.userId, started(ZoneActivity.class).getLongExtra("user_id", 0));
    }

    @Test
    public void friendSearch_asksForANumberAndToastsAnUnknownOne() {
        MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        click(friends, R.id.button_friend_search);
        // With an empty field, the hint is toasted on the click itself, so it is read with toast
        // rather than awaitToast.
        assertEquals("请输入会员号", toast());
        // No user has this member number, so after the server answers, the app toasts that nothing
        // was found.
        type(friends, R.id.friend_search_et_input, "10000999");
        click(friends, R.id.button_friend_search);
        assertEquals("没有搜索到该用户", awaitToast());
        // Twenty nines exceed Long.MAX_VALUE, 9223372036854775807, which has nineteen digits. The
        // same not-found toast then shows on the click itself, without waiting for an answer.
        type(friends, R.id.friend_search_et_input, "99999999999999999999");
        click(friends, R.id.button_friend_search);
        assertEquals("没有搜索到该用户", toast());
    }

    @Test
    public void friendContacts_searchTakesNoOverlongNumber() {
        // no screen hosts the contacts tab: a bare FragmentActivity does
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The commit is only scheduled; idling the main looper runs it, so the fragment's views
        // exist before the test types into them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FriendContactsFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        type(host, R.id.friend_search_et_input, "99999999999999999999");
        click(host, R.id.button_friend_search);
        // The contacts tab treats the overlong number the same way as the friends screen does,
        // with an immediate toast.
        assertEquals("没有搜索到该用户", toast());
    }

    @Test
    public void j33_myFriendsAndThePendingRequestCount() {
        // A third user whose only link to the logged-in user is a pending request.
        State.User c = server.state().addUser("13800000003", "王五", "secret3");
        server.state().friendships.add(new State.Friendship(b.userId, me.userId));
        server.state().requestFriend(c.userId, me.userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The side menu's friends row opens the friends screen.
        click(main, R.id.left_menu_rl_my_friends);
        MyFriendsActivity friends = next(MyFriendsActivity.class);
        ListView list = friends.findViewById(R.id.my_friends_listview);
        // Waits for both loads: the friend in the list, and a pending request count of 1 from the
        // third user's request.
        idleUntil(() -> texts(list).contains("李四") && "1".equals(text(friends, R.id.my_friends_tv_unread_req_cnt)));
        // A user with only a pending request is not listed among the friends.
        assertFalse(texts(list).contains("王五"));
        // Position 1 lands on the only friend's row; the click starts the chat with that friend's
        // id and name.
        list.performItemClick(null, 1, 0);
        Intent chat = started(ChatActivity.class);
        assertEquals(b.userId, chat.getLongExtra("friend_user_id", 0));
        assertEquals("李四", chat.getStringExtra("friend_name"));
    }

    @Test
    public void j34_acceptAFriendRequest() {
        server.state().requestFriend(b.userId, me.userId);
        MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        click(friends, R.id.my_friends_btn_new_friends);
        NewFriendsActivity newFriends = next(NewFriendsActivity.class);
        ListView requests = newFriends.findViewById(R.id.new_friends_listview);
        idleUntil(() -> texts(requests).contains("李四"));
        // Only one request is listed, so the first accept button found belongs to it.
        newFriends.findViewById(R.id.item_new_friend_btn_accept).performClick();
        assertEquals(SUCCESS, awaitToast());
        // On success the row is taken out of the request list.
        assertFalse(texts(requests).contains("李四"));
        assertTrue(server.state().isFriend(me.userId, b.userId));
        // the friend list behind reloads on the FriendsRefreshEvent
        idleUntil(() -> texts(friends.findViewById(R.id.my_friends_listview)).contains("李四"));
    }

    @Test
    public void agreeFriend_refusesARequestNoLongerStanding() {
        server.state().requestFriend(b.userId, me.userId);
        NewFriendsActivity newFriends = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        ListView requests = newFriends.findViewById(R.id.new_friends_listview);
        idleUntil(() -> texts(requests).contains("李四"));
        // The request disappears while its row is still shown, so the accept reaches the server
        // for a request that no longer stands.
        server.state().friendRequests.clear();
        newFriends.findViewById(R.id.item_new_friend_btn_accept).performClick();
        assertEquals(ResponseCode.ERROR_104003.getName(), awaitToast());
        // After the refusal the row stays and no friendship is made.
        assertTrue(texts(requests).contains("李四"));
        assertFalse(server.state().isFriend(me.userId, b.userId));
    }

    private static String lastMsg(ListView list) {
        // Reads the newest message, which is the adapter's last item; the list must hold at least
        // one item, or the index is -1.
        return ((ChatMsg) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getMsg();
    }

    @Test
    public void j35_chatWithAFriend() {
        server.state().friendships.add(new State.Friendship(b.userId, me.userId));
        // Twelve messages from the friend, all sent before the chat opens.
        for (int i = 1; i <= 12; i++)
            server.state().sendChatMsg(b.userId, me.userId, "消息" + i);
        ChatActivity chat = chat(b);
        ListView list = chat.findViewById(R.id.chat_content_listview);
        // the header, then the last 10 messages, oldest on top
        idleUntil(() -> list.getAdapter().getCount() == 11);
        // With 12 messages and a page of 10, the first message row holds message 3 (12 − 10 + 1 =
        // 3), because position 0 is the header.
        assertEquals("消息3", ((ChatMsg) list.getAdapter().getItem(1)).getMsg());
        assertEquals("消息12", lastMsg(list));
        // what B sends comes with the next poll
        server.state().sendChatMsg(b.userId, me.userId, "在吗");
        // The new message appears once a poll has fetched it.
        idleUntil(() -> "在吗".equals(lastMsg(list)));
        type(chat, R.id.chat_et_input, "在的");
        click(chat, R.id.chat_btn_send);
        idleUntil(() -> "在的".equals(lastMsg(list)));
        // A successful send clears the input, and the server stores the text as the latest chat
        // message.
        assertEquals("", text(chat, R.id.chat_et_input));
        assertEquals("在的", server.state().chatMsgs.get(server.state().chatMsgs.size() - 1).msg);
        // pulling down at the top loads the older ones
        list.setSelection(0);
        // Waits until the list is at its top, with the first message row as the first visible
        // position.
        idleUntil(() -> list.getFirstVisiblePosition() == 1);
        long now = SystemClock.uptimeMillis();
        // A touch down and then a move 390 px lower, both at x 10, drag the list downward from its
        // top; this starts the load of older messages.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
        // 15 rows in total: the header, the 12 messages, the friend's new message and the sent
        // one. Message 1 is now the oldest shown, and the sent message stays last.
        idleUntil(() -> list.getAdapter().getCount() == 15);
        assertEquals("消息1", ((ChatMsg) list.getAdapter().getItem(1)).getMsg());
        assertEquals("在的", lastMsg(list));
    }

    @Test
    public void chat_missesNoMessageAfterASendOrARefusedPullDown() {
        server.state().friendships.add(new State.Friendship(b.userId, me.userId));
        server.state().sendChatMsg(b.userId, me.userId, "你好");
        ChatActivity chat = chat(b);
        ListView list = chat.findViewById(R.id.chat_content_listview);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // B writes after the last poll, and I send before the next one
        server.state().sendChatMsg(b.userId, me.userId, "在吗");
        type(chat, R.id.chat_et_input, "在的");
        click(chat, R.id.chat_btn_send);
        // Four rows result: the header, the first message, the missed message and the sent one.
        // The missed message is placed before the sent one.
        idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("在吗", ((ChatMsg) list.getAdapter().getItem(2)).getMsg());
        assertEquals("在的", lastMsg(list));
        // a refused page of older messages ends the pull-down, and polling goes on
        server.state().users.remove(b.userId);
        list.setSelection(0);
        // Also waits for the top row to sit at 0, so that the drag starts exactly at the top.
        idleUntil(() -> list.getFirstVisiblePosition() == 1 && list.getChildAt(0).getTop() == 0);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
        // Waits half a second of wall-clock time, so the refused page request has been answered
        // and the pull-down has ended before the friend returns.
        long pulled = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() - pulled > 500);
        // Restores the friend; a new message reaching the list then shows that polling still runs.
        server.state().users.put(b.userId, b);
        server.state().sendChatMsg(b.userId, me.userId, "还在吗");
        idleUntil(() -> "还在吗".equals(lastMsg(list)));
    }

    @Test
    public void chat_anEmptyMessageIsNotSentAndARefusedOrFailedOneStays() {
        // A third user who is not a friend of the logged-in user.
        State.User c = server.state().addUser("13800000003", "王五", "secret3");
        server.state().friendships.add(new State.Friendship(b.userId, me.userId));
        ChatActivity chat = chat(b);
        // The send button starts disabled while the input is empty.
        assertFalse(chat.findViewById(R.id.chat_btn_send).isEnabled());
        // Two spaces enable the button, but the server refuses the blank message with
        // ERROR_100000; the text and the button label stay as they were.
        type(chat, R.id.chat_et_input, "  ");
        click(chat, R.id.chat_btn_send);
        assertEquals(ResponseCode.ERROR_100000.getName(), awaitToast());
        assertEquals("  ", text(chat, R.id.chat_et_input));
        assertEquals("发送", text(chat, R.id.chat_btn_send));
        // one who is no friend (any more) gets no message
        ChatActivity stranger = chat(c);
        type(stranger, R.id.chat_et_input, "你好");
        click(stranger, R.id.chat_btn_send);
        assertEquals(ResponseCode.ERROR_104002.getName(), awaitToast());
        // No message was stored: neither the blank one nor the one to the stranger.
        assertTrue(server.state().chatMsgs.isEmpty());
        // a send that fails offline keeps the text and frees the button, and polling goes on
        ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        type(chat, R.id.chat_et_input, "在吗");
        click(chat, R.id.chat_btn_send);
        // Read right after the click: the label is back to the send text and the input is kept.
        assertEquals("发送", text(chat, R.id.chat_btn_send));
        assertEquals("在吗", text(chat, R.id.chat_et_input));
        // With the network back, the friend's message arrives by polling. Two rows result, the
        // header and that message, because the failed send was never added to the list.
        shadowOf(cm).setActiveNetworkInfo(network);
        server.state().sendChatMsg(b.userId, me.userId, "在的");
        ListView list = chat.findViewById(R.id.chat_content_listview);
        idleUntil(() -> list.getAdapter().getCount() == 2);
    }
}
