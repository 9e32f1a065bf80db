package com.vallazo.weclub.server;

import com.google.gson.JsonObject;
import com.vallazo.weclub.constants.ResponseCode;

import java.util.List;
import java.util.Map;

/**
 * Part of the replacement of the app's backend: short-message codes, register, login, logout, passwords, the user's
 * club summary of the side menu and the latest app version.
 */
class AccountApi {

    private static final List<String> USER_COUNTS =
            List.of("userTotalClubCnt", "totalTopicCnt", "unreadInteractionMsgCnt", "unreadFriendMsgCnt");

    AccountApi(ReplacementServer server) {
        State state = server.state();

        server.api("ShortMsgCode/Get", false, call -> {
            String phoneNum = call.str("phoneNum");
            int behavior = (int) call.num("behavior");
            boolean registered = state.userByPhone(phoneNum) != null;
            if (behavior == State.BEHAVIOR_REGISTER) {
                if (registered)
                    throw new ApiError(ResponseCode.ERROR_101005);
            } else if (behavior != State.BEHAVIOR_FORGET_PWD) {
                throw new ApiError(ResponseCode.ERROR_103003);
            } else if (!registered) {
                throw new ApiError(ResponseCode.ERROR_101001);
            }
            state.issueShortMsgCode(phoneNum, behavior);
            return null;
        });

        server.api("User/Register", false, call -> {
            String phoneNum = call.str("phoneNum");
            if (state.userByPhone(phoneNum) != null)
                throw new ApiError(ResponseCode.ERROR_101005);
            checkNewPassword(call.str("password"), call.str("confirmPassword"));
            state.useShortMsgCode(phoneNum, State.BEHAVIOR_REGISTER, call.str("shortMsgCode"));
            State.User user = state.addUser(phoneNum, call.str("name"), call.str("password"));
            user.gender = (int) call.num("gender");
            return Map.of("token", state.newToken(user), "userProfile", user);
        });

        server.api("User/Login", false, call -> {
            State.User user = state.userByPhone(call.str("phoneNum"));
            if (user == null)
                throw new ApiError(ResponseCode.ERROR_101001);
            if (!user.password.equals(call.str("password")))
                throw new ApiError(ResponseCode.ERROR_101002);
            call.message = "恭喜您登录成功！";
            return Map.of("token", state.newToken(user), "userProfile", user);
        });

        server.api("User/Logout", true, call -> {
            state.tokens.remove(call.header("AuthToken"));
            return null;
        });

        server.api("User/ForgetPassword", false, call -> {
            State.User user = state.userByPhone(call.str("phoneNum"));
            if (user == null)
                throw new ApiError(ResponseCode.ERROR_101001);
            checkNewPassword(call.str("newPassword"), call.str("confirmNewPassword"));
            state.useShortMsgCode(user.phoneNum, State.BEHAVIOR_FORGET_PWD, call.str("shortMsgCode"));
            user.password = call.str("newPassword");
            return null;
        });

        server.api("User/ChangePassword", true, call -> {
            if (!call.user.password.equals(call.str("oldPassWord")))
                throw new ApiError(ResponseCode.ERROR_101002);
            checkNewPassword(call.str("newPassword"), call.str("confirmNewPassword"));
            call.user.password = call.str("newPassword");
            return null;
        });

        server.api("SNS/GetUserClubInfo", false, call -> {
            State.User user = state.users.get(call.num("userId"));
            if (user == null)
                throw new ApiError(ResponseCode.ERROR_101006);
            JsonObject info = new JsonObject();
            info.add("userProfile", state.profile(user, call.user));
            for (String name : USER_COUNTS) {
                int count = state.userCounts.getOrDefault(name, u -> 0).applyAsInt(user);
                info.addProperty(name, count);
                info.addProperty(name + "Txt", String.valueOf(count));
            }
            return info;
        });

        server.api("AppVersion/Latest", false, call -> {
            State.AppVersion version = state.appVersions.get(call.num("deviceType") + "/" + call.num("appType"));
            return version == null ? null : Map.of("versionCode", version.versionCode(),
                    "versionComments", version.versionComments(),
                    "downloadUrl", FileApi.objectUrl(call, version.objectKey()));
        });
    }

    private static void checkNewPassword(String password, String confirmPassword) {
        if (password == null || !password.equals(confirmPassword))
            throw new ApiError(ResponseCode.ERROR_101000);
        if (password.length() < 6 || password.length() > 20)
            throw new ApiError(ResponseCode.ERROR_101003);
    }
}
