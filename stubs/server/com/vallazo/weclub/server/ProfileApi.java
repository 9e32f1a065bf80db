package com.vallazo.weclub.server;

import com.google.gson.JsonElement;
import com.vallazo.weclub.constants.ResponseCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement of the app's backend: a user's profile (read, and the partial updates of name, avatar,
 * birthday, gender and region), his photo album, his shielding of other users and his feedback.
 */
class ProfileApi {

    ProfileApi(ReplacementServer server) {
        State state = server.state();

        // An unknown userId answers no data, which the member-number search reads as "no such user".
        server.api("User/GetProfile", false, call -> {
            State.User user = state.users.get(call.num("userId"));
            return user == null ? null : state.profile(user, call.user);
        });

        // Only the keys sent change.
        server.api("User/UpdateProfile", true, call -> {
            State.User user = call.user;
            if (call.params.has("name")) {
                if (call.str("name").trim().isEmpty())
                    throw new ApiError(ResponseCode.ERROR_100000);
                user.name = call.str("name");
            }
            if (call.params.has("avatarFileUploadId")) {
                State.StoredFile file = state.file(call.str("avatarFileUploadId"));
                user.avatar = file.url;
                user.avatarFileUploadId = file.fileUploadId;
            }
            if (call.params.has("birthday"))
                user.birthday = call.str("birthday");
            if (call.params.has("gender"))
                user.gender = (int) call.num("gender");
            if (call.params.has("provinceName"))
                user.provinceName = call.str("provinceName");
            if (call.params.has("cityName"))
                user.cityName = call.str("cityName");
            return state.profile(user, user);
        });

        server.api("User/Photo/List", false, call -> Map.of("photos",
                FileApi.photos(state, call, album(state, state.user(call.num("userId"))))));

        // Each photo goes first, as the app shows them.
        server.api("User/Photo/Add", true, call -> {
            List<String> added = new ArrayList<>();
            for (JsonElement id : call.list("fileUploadIds"))
                added.add(0, state.file(id.getAsString()).fileUploadId);
            album(state, call.user).addAll(0, added);
            return null;
        });

        server.api("User/Photo/Remove", true, call -> {
            if (!album(state, call.user).remove(call.str("fileUploadId")))
                throw new ApiError(ResponseCode.ERROR_404);
            return null;
        });

        // Null for a visitor who is not logged in, or when the caller has set nothing about that user.
        server.api("User/ShiedingConfig", false, call ->
                call.user == null ? null : state.shieldings.get(call.user.userId + "/" + call.num("shieldingUserId")));

        server.api("User/PostShiedingConfig", true, call -> {
            State.User shieldingUser = state.user(call.num("shieldingUserId"));
            State.Shielding shielding = state.shieldings.computeIfAbsent(call.user.userId + "/" + shieldingUser.userId,
                    key -> new State.Shielding());
            shielding.blackUser = Boolean.parseBoolean(call.str("blackUser"));
            shielding.shieldSns = Boolean.parseBoolean(call.str("shieldSns"));
            shielding.shieldFriend = Boolean.parseBoolean(call.str("shieldFriend"));
            return shielding;
        });

        server.api("Feedback/Post", true, call -> {
            state.feedbacks.add(new State.Feedback(call.user.userId, SnsApi.content(call), call.str("contactPhone"),
                    System.currentTimeMillis()));
            return null;
        });
    }

    private static List<String> album(State state, State.User user) {
        return state.userPhotos.computeIfAbsent(user.userId, userId -> new ArrayList<>());
    }
}
