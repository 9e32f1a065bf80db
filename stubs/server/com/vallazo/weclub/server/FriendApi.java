package com.vallazo.weclub.server;

import com.vallazo.weclub.constants.ResponseCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Part of the replacement of the app's backend: friends and chat. Friend requests (sent, listed to the receiver,
 * counted while unread, accepted), the friend list, and chat messages between friends: the histories newest
 * first, the polled latest ones oldest first. It counts a user's unread friend requests and chat messages for
 * SNS/GetUserClubInfo. A user on someone's blacklist can neither ask him for friendship nor write to him.
 */
class FriendApi {

    FriendApi(ReplacementServer server) {
        State state = server.state();
        state.userCounts.put("unreadFriendMsgCnt", user -> (int) (state.friendRequests.stream()
                .filter(r -> r.toUserId == user.userId && !r.read).count()
                + state.chatMsgs.stream().filter(m -> m.toUserId == user.userId && !m.read).count()));

        server.api("User/Friend/Add", true, call -> {
            State.User friend = state.user(call.num("friendUserId"));
            if (friend == call.user)
                throw new ApiError(ResponseCode.ERROR_104001);
            if (state.isFriend(call.user.userId, friend.userId))
                throw new ApiError(ResponseCode.ERROR_104000);
            if (state.blocks(friend.userId, call.user.userId))
                throw new ApiError(ResponseCode.ERROR_401);
            state.requestFriend(call.user.userId, friend.userId);
            return null;
        });

        server.api("User/Friend/Agree", true, call -> {
            long userId = call.user.userId;
            long friendUserId = call.num("friendUserId");
            if (!state.friendRequests.removeIf(r -> r.fromUserId == friendUserId && r.toUserId == userId))
                throw new ApiError(ResponseCode.ERROR_104003);
            state.friendRequests.removeIf(r -> r.fromUserId == userId && r.toUserId == friendUserId);
            state.friendships.add(new State.Friendship(friendUserId, userId));
            return null;
        });

        server.api("User/Friend/Remove", true, call -> {
            long userId = call.user.userId;
            long friendUserId = call.num("friendUserId");
            if (!state.friendships.removeIf(f -> f.userId() == userId && f.friendUserId() == friendUserId
                    || f.userId() == friendUserId && f.friendUserId() == userId))
                throw new ApiError(ResponseCode.ERROR_104002);
            return null;
        });

        // The latest friends first.
        server.api("User/Friend/List", true, call -> {
            List<State.User> friends = new ArrayList<>();
            for (State.Friendship f : state.friendships)
                if (f.userId() == call.user.userId || f.friendUserId() == call.user.userId)
                    friends.add(0, state.users.get(f.userId() == call.user.userId ? f.friendUserId() : f.userId()));
            return SnsApi.page(call, "friends", friends, u -> u.userId, u -> u);
        });

        // The requesters, the latest first; the requests given are read from then on.
        server.api("User/Friend/ReqList", true, call -> {
            List<State.FriendRequest> requests = new ArrayList<>();
            for (State.FriendRequest request : state.friendRequests)
                if (request.toUserId == call.user.userId)
                    requests.add(0, request);
            return SnsApi.page(call, "friends", requests, r -> r.fromUserId, r -> {
                r.read = true;
                return state.users.get(r.fromUserId);
            });
        });

        server.api("User/Friend/UnreadReqCnt", true, call -> {
            long count = state.friendRequests.stream().filter(r -> r.toUserId == call.user.userId && !r.read).count();
            return Map.of("unreadReqCnt", count, "unreadReqCntTxt", String.valueOf(count));
        });

        server.api("ChatMsg/Send", true, call -> {
            State.User friend = state.user(call.num("toUserId"));
            String msg = call.str("msg");
            if (msg == null || msg.trim().isEmpty())
                throw new ApiError(ResponseCode.ERROR_100000);
            if (!state.isFriend(call.user.userId, friend.userId))
                throw new ApiError(ResponseCode.ERROR_104002);
            if (state.blocks(friend.userId, call.user.userId))
                throw new ApiError(ResponseCode.ERROR_401);
            return chatMsg(state, state.sendChatMsg(call.user.userId, friend.userId, msg));
        });

        // chatMsgId "" gives the latest messages, an id the ones before it; newest first.
        server.api("ChatMsg/Histories", true, call -> {
            List<State.ChatMsg> all = conversation(state, call);
            long before = Objects.toString(call.str("chatMsgId"), "").isEmpty() ? Long.MAX_VALUE : call.num("chatMsgId");
            List<State.ChatMsg> msgs = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0 && msgs.size() < SnsApi.takeCount(call); i--)
                if (all.get(i).chatMsgId < before)
                    msgs.add(all.get(i));
            return chatMsgs(state, call, msgs);
        });

        // The messages after chatMsgId, oldest first.
        server.api("ChatMsg/Latest", true, call -> {
            List<State.ChatMsg> msgs = new ArrayList<>();
            for (State.ChatMsg msg : conversation(state, call))
                if (msg.chatMsgId > call.num("chatMsgId") && msgs.size() < SnsApi.takeCount(call))
                    msgs.add(msg);
            return chatMsgs(state, call, msgs);
        });
    }

    /** The messages between the caller and friendUserId, oldest first. */
    private static List<State.ChatMsg> conversation(State state, Call call) {
        long userId = call.user.userId;
        long friendUserId = state.user(call.num("friendUserId")).userId;
        List<State.ChatMsg> msgs = new ArrayList<>();
        for (State.ChatMsg msg : state.chatMsgs)
            if (msg.fromUserId == userId && msg.toUserId == friendUserId || msg.fromUserId == friendUserId && msg.toUserId == userId)
                msgs.add(msg);
        return msgs;
    }

    /** The messages given, read by the caller from then on, and their id range (the request's id when none). */
    private static Map<String, Object> chatMsgs(State state, Call call, List<State.ChatMsg> msgs) {
        long max = call.num("chatMsgId");
        long min = max;
        List<Object> views = new ArrayList<>();
        for (State.ChatMsg msg : msgs) {
            if (msg.toUserId == call.user.userId)
                msg.read = true;
            max = views.isEmpty() ? msg.chatMsgId : Math.max(max, msg.chatMsgId);
            min = views.isEmpty() ? msg.chatMsgId : Math.min(min, msg.chatMsgId);
            views.add(chatMsg(state, msg));
        }
        return Map.of("msgs", views, "maxChatMsgId", max, "minChatMsgId", min);
    }

    private static Map<String, Object> chatMsg(State state, State.ChatMsg msg) {
        return Map.of("chatMsgId", msg.chatMsgId, "fromUser", state.users.get(msg.fromUserId), "msg", msg.msg,
                "created", SchoolApi.time(msg.created));
    }
}
