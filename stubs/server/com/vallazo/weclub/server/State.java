package com.vallazo.weclub.server;

import com.vallazo.weclub.constants.ResponseCode;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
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
        transient String pushClientId;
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
    /** Per-user counters of GET_USER_CLUB_INFO, registered by the areas that keep them; 0 until then. */
    public final Map<String, ToIntFunction<User>> userCounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] ossSecret = new byte[20];
    private long nextId = 1;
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
