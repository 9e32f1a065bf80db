package com.vallazo.weclub.server;

import com.google.gson.JsonObject;
import com.vallazo.weclub.constants.ResponseCode;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToIntFunction;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the replacement of the app's backend: the in-memory state shared by the areas. Calls run one at a time
 * under this object's lock; tests read and set it through the synchronized methods.
 */
public class State {

    /** ShortMsgCodeBehavior values the server accepts. */
    public static final int BEHAVIOR_REGISTER = 1;
    public static final int BEHAVIOR_FORGET_PWD = 2;
    /** SNSInteractionType values of the interaction messages. */
    public static final int VOTE_TOPIC = 1;
    public static final int REPLY_TOPIC = 2;
    public static final int VOTE_REPLY = 3;
    static final long SHORT_MSG_CODE_LIFETIME = 10 * 60 * 1000;
    static final String OSS_ACCESS_KEY_ID = "weclub";

    /** A user as the app's User reads it; the transient fields stay on the server. */
    public static class User {
        public long userId;
        public long memberNum;
        public String name;
        public String avatar = "";
        public String avatarFileUploadId;
        public int gender;
        public String birthday = "";
        public String provinceName = "";
        public String cityName = "";
        transient String phoneNum;
        transient String password;
    }

    /** A file announced by File/UploadNotify (or an APK): bytes arrive with the signed PUT. */
    public static class StoredFile {
        public String fileUploadId;
        public long ownerId;
        public String objectKey;
        public String url;
        public int width;
        public int height;
        public String contentType;
        public byte[] bytes;
    }

    /** A club of the community; members are the {@link Membership}s, counts are derived. */
    public static class Club {
        public long snsClubId;
        public String name;
        public String icon = "";
        public String description = "";
        public boolean isRecommended;
        public int recommendationRank;
        /** The user whose own club this is (he cannot quit it), 0 for none. */
        public long exclusiveUserId;
    }

    /** A user following a club, in the order of joining. */
    public record Membership(long clubId, long userId) {
    }

    /** A topic; a removed topic leaves {@link #topics}. */
    public static class Topic {
        public long snsTopicId;
        public long clubId;
        public long userId;
        public String content = "";
        public List<String> fileUploadIds = new ArrayList<>();
        public String lbsCity = "";
        public long created = System.currentTimeMillis();
        public final Set<Long> voters = new LinkedHashSet<>();
    }

    /** A reply to a topic, or to another reply (toUserId its author, else 0). */
    public static class Reply {
        public long snsReplyId;
        public long topicId;
        public long userId;
        public long toUserId;
        public String content;
        public long created = System.currentTimeMillis();
        public final Set<Long> voters = new LinkedHashSet<>();
    }

    public record Report(long topicId, long userId, long snsReportReasonId) {
    }

    /** What another user did to the recipient's topic or reply; interactionType as SNSInteractionType. */
    public static class InteractionMsg {
        public long id;
        public long recipientId;
        public long invokeUserId;
        public int interactionType;
        public long topicId;
        public long replyId;
        public long created = System.currentTimeMillis();
        public boolean read;
    }

    /** A pending friend request; accepting it turns it into a {@link Friendship}. */
    public static class FriendRequest {
        public long fromUserId;
        public long toUserId;
        public long created = System.currentTimeMillis();
        public boolean read;
    }

    public record Friendship(long userId, long friendUserId) {
    }

    public static class ChatMsg {
        public long chatMsgId;
        public long fromUserId;
        public long toUserId;
        public String msg;
        public long created = System.currentTimeMillis();
        public boolean read;
    }

    /** The settings of one user about another (ZoneActivity's blacklist box sets blackUser). */
    public static class Shielding {
        public boolean blackUser;
        public boolean shieldSns;
        public boolean shieldFriend;
    }

    public record Feedback(long userId, String content, String contactPhone, long created) {
    }

    record ShortMsgCode(String code, long expires) {
    }

    record AppVersion(int versionCode, String versionComments, String objectKey) {
    }

    public final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, ShortMsgCode> shortMsgCodes = new HashMap<>();
    /** Files by objectKey. */
    public final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, AppVersion> appVersions = new HashMap<>();
    public final Map<Long, Club> clubs = new LinkedHashMap<>();
    public final List<Membership> memberships = new ArrayList<>();
    /** Topics and replies by id, in the order they were written. */
    public final Map<Long, Topic> topics = new LinkedHashMap<>();
    public final Map<Long, Reply> replies = new LinkedHashMap<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<InteractionMsg> interactionMsgs = new ArrayList<>();
    public final List<FriendRequest> friendRequests = new ArrayList<>();
    public final List<Friendship> friendships = new ArrayList<>();
    public final List<ChatMsg> chatMsgs = new ArrayList<>();
    /** Shieldings by "userId/shieldingUserId". */
    public final Map<String, Shielding> shieldings = new HashMap<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    /** Each user's album: fileUploadIds, newest first. */
    public final Map<Long, List<String>> userPhotos = new HashMap<>();
    /** Per-user counters of GET_USER_CLUB_INFO, registered by the areas that keep them; 0 until then. */
    public final Map<String, ToIntFunction<User>> userCounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] ossSecret = new byte[20];
    private long nextId = 1;
    public final SchoolState schools = new SchoolState(this);
    public final ExamState exam = new ExamState(this);
    public final ApptState appt = new ApptState(this);
    public final WzState wz = new WzState();

    State() {
        random.nextBytes(ossSecret);
    }

    /** The last short-message code sent to the phone for the behavior, or null. */
    public synchronized String shortMsgCode(String phoneNum, int behavior) {
        ShortMsgCode code = shortMsgCodes.get(phoneNum + "/" + behavior);
        return code == null ? null : code.code();
    }

    /** Sets what AppVersion/Latest answers for (deviceType, appType); the APK is served for download. */
    public synchronized void setAppVersion(int deviceType, int appType, int versionCode, String comments, byte[] apk) {
        StoredFile file = new StoredFile();
        file.objectKey = "apk/weclub-" + versionCode + ".apk";
        file.contentType = "application/vnd.android.package-archive";
        file.bytes = apk;
        files.put(file.objectKey, file);
        appVersions.put(deviceType + "/" + appType, new AppVersion(versionCode, comments, file.objectKey));
    }

    long nextId() {
        return nextId++;
    }

    /** A user as REGISTER makes one, without the short-message code (second users of tests). */
    public synchronized User addUser(String phoneNum, String name, String password) {
        User user = new User();
        user.userId = nextId();
        user.memberNum = user.userId + 10000000;
        user.phoneNum = phoneNum;
        user.name = name;
        user.password = password;
        users.put(user.userId, user);
        return user;
    }

    public synchronized Club addClub(String name, String description, boolean recommended, int recommendationRank) {
        Club club = new Club();
        club.snsClubId = nextId();
        club.name = name;
        club.description = description;
        club.isRecommended = recommended;
        club.recommendationRank = recommendationRank;
        clubs.put(club.snsClubId, club);
        return club;
    }

    /** A topic written by the user in the club, with the photos of the uploaded files. */
    public synchronized Topic addTopic(long userId, long clubId, String content, List<String> fileUploadIds) {
        Topic topic = new Topic();
        topic.snsTopicId = nextId();
        topic.clubId = clubId;
        topic.userId = userId;
        topic.content = content;
        for (String fileUploadId : fileUploadIds)
            topic.fileUploadIds.add(file(fileUploadId).fileUploadId);
        topics.put(topic.snsTopicId, topic);
        return topic;
    }

    /** A reply to the topic, or to the reply toReply (null for the topic), telling the user replied to. */
    public synchronized Reply addReply(long userId, Topic topic, Reply toReply, String content) {
        Reply reply = new Reply();
        reply.snsReplyId = nextId();
        reply.topicId = topic.snsTopicId;
        reply.userId = userId;
        reply.toUserId = toReply == null ? 0 : toReply.userId;
        reply.content = content;
        replies.put(reply.snsReplyId, reply);
        notify(toReply == null ? topic.userId : toReply.userId, userId, REPLY_TOPIC, topic.snsTopicId, reply.snsReplyId);
        return reply;
    }

    /** Adds an interaction message for the recipient, unless he did it himself. */
    void notify(long recipientId, long invokeUserId, int interactionType, long topicId, long replyId) {
        if (recipientId == invokeUserId)
            return;
        InteractionMsg msg = new InteractionMsg();
        msg.id = nextId();
        msg.recipientId = recipientId;
        msg.invokeUserId = invokeUserId;
        msg.interactionType = interactionType;
        msg.topicId = topicId;
        msg.replyId = replyId;
        interactionMsgs.add(msg);
    }

    /** A friend request from one user to another, as User/Friend/Add makes it after its checks. */
    public synchronized FriendRequest requestFriend(long fromUserId, long toUserId) {
        friendRequests.removeIf(r -> r.fromUserId == fromUserId && r.toUserId == toUserId);
        FriendRequest request = new FriendRequest();
        request.fromUserId = fromUserId;
        request.toUserId = toUserId;
        friendRequests.add(request);
        return request;
    }

    public synchronized boolean isFriend(long userId, long friendUserId) {
        for (Friendship f : friendships)
            if (f.userId() == userId && f.friendUserId() == friendUserId || f.userId() == friendUserId && f.friendUserId() == userId)
                return true;
        return false;
    }

    /** A chat message, as ChatMsg/Send makes it after its checks. */
    public synchronized ChatMsg sendChatMsg(long fromUserId, long toUserId, String msg) {
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.chatMsgId = nextId();
        chatMsg.fromUserId = fromUserId;
        chatMsg.toUserId = toUserId;
        chatMsg.msg = msg;
        chatMsgs.add(chatMsg);
        return chatMsg;
    }

    /** Whether userId has put shieldingUserId on his blacklist. */
    boolean blocks(long userId, long shieldingUserId) {
        Shielding shielding = shieldings.get(userId + "/" + shieldingUserId);
        return shielding != null && shielding.blackUser;
    }

    User user(long userId) {
        User user = users.get(userId);
        if (user == null)
            throw new ApiError(ResponseCode.ERROR_101006);
        return user;
    }

    /** The user as GET_PROFILE and GET_USER_CLUB_INFO show him to the caller (null when logged out). */
    JsonObject profile(User user, User caller) {
        JsonObject profile = ReplacementServer.GSON.toJsonTree(user).getAsJsonObject();
        profile.addProperty("isFriend", caller != null && isFriend(caller.userId, user.userId));
        return profile;
    }

    StoredFile file(String fileUploadId) {
        for (StoredFile file : files.values())
            if (file.fileUploadId != null && file.fileUploadId.equals(fileUploadId))
                return file;
        throw new ApiError(ResponseCode.ERROR_404);
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", then the date. */
    static String describe(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1)
            return "刚刚";
        if (minutes < 60)
            return minutes + "分钟前";
        if (minutes < 24 * 60)
            return minutes / 60 + "小时前";
        if (minutes < 30 * 24 * 60)
            return minutes / (24 * 60) + "天前";
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    void issueShortMsgCode(String phoneNum, int behavior) {
        String code = String.format("%06d", random.nextInt(1000000));
        shortMsgCodes.put(phoneNum + "/" + behavior, new ShortMsgCode(code, System.currentTimeMillis() + SHORT_MSG_CODE_LIFETIME));
    }

    /** Checks the code sent for the behavior and uses it up. */
    void useShortMsgCode(String phoneNum, int behavior, String code) {
        ShortMsgCode sent = shortMsgCodes.get(phoneNum + "/" + behavior);
        if (sent == null)
            throw new ApiError(ResponseCode.ERROR_103000);
        if (sent.expires() < System.currentTimeMillis())
            throw new ApiError(ResponseCode.ERROR_103002);
        if (!sent.code().equals(code))
            throw new ApiError(ResponseCode.ERROR_1003001);
        shortMsgCodes.remove(phoneNum + "/" + behavior);
    }

    User userByPhone(String phoneNum) {
        for (User user : users.values())
            if (user.phoneNum.equals(phoneNum))
                return user;
        return null;
    }

    /** Ends the user's sessions, as their expiry does. */
    public synchronized void expireTokens(long userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.userId);
        return token;
    }

    User userOf(String token) {
        Long userId = token == null ? null : tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    /** The Authorization of an OSS request: "OSS <AccessKeyId>:<base64 HMAC-SHA1 of the string to sign>". */
    String sign(String content) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(ossSecret, "HmacSHA1"));
        return "OSS " + OSS_ACCESS_KEY_ID + ":"
                + Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }
}
