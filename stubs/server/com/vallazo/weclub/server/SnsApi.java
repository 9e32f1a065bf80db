package com.vallazo.weclub.server;

import com.google.gson.JsonElement;
import com.vallazo.weclub.constants.ResponseCode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import static com.vallazo.weclub.server.SchoolApi.map;

/**
 * Part of the replacement of the app's backend: the community. Clubs (the user's, recommended, ranking, search,
 * follow and unfollow), topics (feed, a user's topics, detail, publish with uploaded photos, remove, vote, report),
 * replies (to a topic or to a reply, vote) and the interaction messages these make for the other user. It counts
 * a user's clubs, topics and unread interaction messages for SNS/GetUserClubInfo. The clubs made at start are the
 * server's own data; the app has no call that creates clubs.
 */
class SnsApi {

    /** The reasons of GET_REPORT_REASONS; snsReportReasonId is the position + 1. */
    private static final List<String> REPORT_REASONS = List.of("色情低俗", "广告骚扰", "谣言欺诈", "人身攻击", "违法信息", "其他");

    private final State state;

    SnsApi(ReplacementServer server) {
        state = server.state();
        state.addClub("学车交流", "学员和教练一起聊学车", true, 1);
        state.addClub("科目一理论", "交规题目和记题技巧", true, 2);
        state.addClub("科目二场地", "倒车入库、侧方停车、坡道起步", true, 3);
        state.addClub("科目三路考", "灯光模拟和道路驾驶", false, 0);
        state.addClub("新手上路", "拿证以后的用车经验", false, 0);
        state.addClub("车友闲聊", "聊聊车，也聊聊生活", false, 0);
        state.userCounts.put("userTotalClubCnt", user -> userClubs(user.userId).size());
        state.userCounts.put("totalTopicCnt", user -> topics(t -> t.userId == user.userId).size());
        state.userCounts.put("unreadInteractionMsgCnt", user -> (int) state.interactionMsgs.stream()
                .filter(m -> m.recipientId == user.userId && !m.read).count());

        server.api("SNS/GetInitData", false, call -> {
            List<State.Club> mine = call.user == null ? List.of() : userClubs(call.user.userId);
            List<State.Club> recommended = state.clubs.values().stream().filter(c -> c.isRecommended)
                    .sorted(Comparator.comparingInt(c -> c.recommendationRank)).toList();
            return Map.of("clubOptions", clubs(state.clubs.values(), call),
                    "userPartClubs", clubs(mine.subList(0, Math.min(3, mine.size())), call),
                    "userTotalClubCnt", mine.size(), "recommendedClubs", clubs(recommended, call));
        });

        server.api("SNS/ClubRankList", false, call -> page(call, "clubs", ranked(c -> true), c -> c.snsClubId, c -> club(c, call)));

        server.api("SNS/SearchClubs", false, call -> {
            String key = Objects.toString(call.str("key"), "").trim();
            return page(call, "clubs", ranked(c -> c.name.contains(key)), c -> c.snsClubId, c -> club(c, call));
        });

        server.api("SNS/GetClub", false, call -> club(club(call.num("snsClubId")), call));

        server.api("SNS/GetUserClubs", false, call ->
                page(call, "clubs", userClubs(state.user(call.num("userId")).userId), c -> c.snsClubId, c -> club(c, call)));

        server.api("SNS/JoinClub", true, call -> {
            State.Club club = club(call.num("snsClubId"));
            State.Membership membership = new State.Membership(club.snsClubId, call.user.userId);
            if (state.memberships.contains(membership))
                throw new ApiError(ResponseCode.ERROR_102004);
            state.memberships.add(membership);
            return null;
        });

        server.api("SNS/ExitClub", true, call -> {
            State.Club club = club(call.num("snsClubId"));
            State.Membership membership = new State.Membership(club.snsClubId, call.user.userId);
            if (!state.memberships.contains(membership))
                throw new ApiError(ResponseCode.ERROR_102008);
            if (club.exclusiveUserId == call.user.userId)
                throw new ApiError(ResponseCode.ERROR_102009);
            state.memberships.remove(membership);
            return null;
        });

        // The whole feed (snsClubId "") or a club's topics, newest first, those of the caller's city ahead;
        // topics of users on the caller's blacklist are left out.
        server.api("SNS/GetTopics", false, call -> {
            String snsClubId = Objects.toString(call.str("snsClubId"), "");
            long clubId = snsClubId.isEmpty() ? 0 : club(call.num("snsClubId")).snsClubId;
            String lbsCity = call.str("lbsCity");
            List<State.Topic> topics = topics(t -> (clubId == 0 || t.clubId == clubId)
                    && (call.user == null || !state.blocks(call.user.userId, t.userId)));
            topics.sort(Comparator.comparing(t -> !GeoApi.sameRegion(lbsCity, t.lbsCity)));
            return page(call, "topics", topics, t -> t.snsTopicId, t -> topic(t, call));
        });

        server.api("SNS/GetUserTopics", false, call -> {
            long userId = state.user(call.num("userId")).userId;
            return page(call, "topics", topics(t -> t.userId == userId), t -> t.snsTopicId, t -> topic(t, call));
        });

        server.api("SNS/GetTopic", false, call -> topic(topic(call.num("snsTopicId")), call));

        server.api("SNS/AddTopic", true, call -> {
            State.Club club = club(call.num("snsClubId"));
            List<String> fileUploadIds = new ArrayList<>();
            for (JsonElement id : call.list("fileUploadIds"))
                fileUploadIds.add(id.getAsString());
            String content = Objects.toString(call.str("content"), "");
            if (content.trim().isEmpty() && fileUploadIds.isEmpty())
                throw new ApiError(ResponseCode.ERROR_100000);
            State.Topic topic = state.addTopic(call.user.userId, club.snsClubId, content, fileUploadIds);
            topic.lbsCity = Objects.toString(call.str("lbsCity"), "");
            return topic(topic, call);
        });

        server.api("SNS/RemoveTopic", true, call -> {
            State.Topic topic = topic(call.num("snsTopicId"));
            if (topic.userId != call.user.userId)
                throw new ApiError(ResponseCode.ERROR_102005);
            state.topics.remove(topic.snsTopicId);
            return null;
        });

        // isSupport false takes the vote back.
        server.api("SNS/VoteTopic", true, call -> {
            State.Topic topic = topic(call.num("snsTopicId"));
            long userId = call.user.userId;
            if (!Boolean.parseBoolean(call.str("isSupport"))) {
                topic.voters.remove(userId);
                state.interactionMsgs.removeIf(m -> m.interactionType == State.VOTE_TOPIC
                        && m.topicId == topic.snsTopicId && m.invokeUserId == userId);
            } else if (topic.voters.add(userId)) {
                state.notify(topic.userId, userId, State.VOTE_TOPIC, topic.snsTopicId, 0);
            } else {
                throw new ApiError(ResponseCode.ERROR_102002);
            }
            return null;
        });

        server.api("SNS/VoteReply", true, call -> {
            State.Reply reply = reply(call.num("snsReplyId"));
            long userId = call.user.userId;
            if (!Boolean.parseBoolean(call.str("isSupport"))) {
                reply.voters.remove(userId);
                state.interactionMsgs.removeIf(m -> m.interactionType == State.VOTE_REPLY
                        && m.replyId == reply.snsReplyId && m.invokeUserId == userId);
            } else if (reply.voters.add(userId)) {
                state.notify(reply.userId, userId, State.VOTE_REPLY, reply.topicId, reply.snsReplyId);
            } else {
                throw new ApiError(ResponseCode.ERROR_102007);
            }
            return null;
        });

        server.api("SNS/GetReplies", false, call -> page(call, "replies", replies(topic(call.num("snsTopicId"))),
                r -> r.snsReplyId, r -> reply(r, call)));

        server.api("SNS/Reply", true, call -> {
            State.Topic topic = topic(call.num("snsTopicId"));
            return reply(state.addReply(call.user.userId, topic, null, content(call)), call);
        });

        server.api("SNS/ToReply", true, call -> {
            State.Reply toReply = reply(call.num("tosnsReplyId"));
            State.Topic topic = topic(toReply.topicId);
            return reply(state.addReply(call.user.userId, topic, toReply, content(call)), call);
        });

        server.api("SNS/GetReportReasons", false, call -> {
            List<Map<String, Object>> reasons = new ArrayList<>();
            for (int i = 0; i < REPORT_REASONS.size(); i++)
                reasons.add(Map.of("snsReportReasonId", i + 1, "reason", REPORT_REASONS.get(i)));
            return reasons;
        });

        server.api("SNS/ReportTopic", true, call -> {
            long reasonId = call.num("snsReportReasonId");
            if (reasonId < 1 || reasonId > REPORT_REASONS.size())
                throw new ApiError(ResponseCode.ERROR_252);
            state.reports.add(new State.Report(topic(call.num("snsTopicId")).snsTopicId, call.user.userId, reasonId));
            return null;
        });

        // Newest first; the messages given are read from then on.
        server.api("SNS/GetInteractionMsgs", true, call -> {
            List<State.InteractionMsg> msgs = new ArrayList<>();
            for (State.InteractionMsg msg : state.interactionMsgs)
                if (msg.recipientId == call.user.userId)
                    msgs.add(0, msg);
            return page(call, "msgs", msgs, m -> m.id, m -> {
                m.read = true;
                return interactionMsg(m, call);
            });
        });

        server.api("SNS/ClearInteractionMsg", true, call -> {
            state.interactionMsgs.removeIf(m -> m.recipientId == call.user.userId);
            return null;
        });
    }

    /**
     * One page of a list in its shown order: the items after the one whose id is the takenId ("" = from the
     * start), at most takeCount. The reply's takenId is the id of the last item given, or the request's own when
     * none is left, so that "" always means the first page to the app.
     */
    static <T> Map<String, Object> page(Call call, String name, List<T> list, ToLongFunction<T> id, Function<T, Object> view) {
        String takenId = Objects.toString(call.str("takenId"), "");
        int from = 0;
        if (!takenId.isEmpty()) {
            from = list.size();
            for (int i = 0; i < list.size(); i++)
                if (String.valueOf(id.applyAsLong(list.get(i))).equals(takenId))
                    from = i + 1;
        }
        List<T> items = list.subList(from, Math.min(list.size(), from + takeCount(call)));
        return Map.of(name, items.stream().map(view).toList(),
                "takenId", items.isEmpty() ? takenId : String.valueOf(id.applyAsLong(items.get(items.size() - 1))));
    }

    static int takeCount(Call call) {
        return call.num("takeCount") > 0 ? (int) call.num("takeCount") : 10;
    }

    /** The content parameter, which must not be empty. */
    static String content(Call call) {
        String content = call.str("content");
        if (content == null || content.trim().isEmpty())
            throw new ApiError(ResponseCode.ERROR_100000);
        return content;
    }

    private State.Club club(long snsClubId) {
        State.Club club = state.clubs.get(snsClubId);
        if (club == null)
            throw new ApiError(ResponseCode.ERROR_102000);
        return club;
    }

    private State.Topic topic(long snsTopicId) {
        State.Topic topic = state.topics.get(snsTopicId);
        if (topic == null)
            throw new ApiError(ResponseCode.ERROR_102001);
        return topic;
    }

    private State.Reply reply(long snsReplyId) {
        State.Reply reply = state.replies.get(snsReplyId);
        if (reply == null)
            throw new ApiError(ResponseCode.ERROR_102003);
        return reply;
    }

    /** The user's clubs, the last joined first. */
    private List<State.Club> userClubs(long userId) {
        List<State.Club> clubs = new ArrayList<>();
        for (State.Membership membership : state.memberships)
            if (membership.userId() == userId)
                clubs.add(0, state.clubs.get(membership.clubId()));
        return clubs;
    }

    private List<State.Club> ranked(Predicate<State.Club> filter) {
        return state.clubs.values().stream().filter(filter)
                .sorted(Comparator.comparingInt(this::popularity).reversed()).toList();
    }

    /** Topics, newest first. */
    private List<State.Topic> topics(Predicate<State.Topic> filter) {
        List<State.Topic> topics = new ArrayList<>();
        for (State.Topic topic : state.topics.values())
            if (filter.test(topic))
                topics.add(0, topic);
        return topics;
    }

    /** The topic's replies, newest first. */
    private List<State.Reply> replies(State.Topic topic) {
        List<State.Reply> replies = new ArrayList<>();
        for (State.Reply reply : state.replies.values())
            if (reply.topicId == topic.snsTopicId)
                replies.add(0, reply);
        return replies;
    }

    /** Followers, topics and their replies. */
    private int popularity(State.Club club) {
        int popularity = (int) state.memberships.stream().filter(m -> m.clubId() == club.snsClubId).count();
        for (State.Topic topic : topics(t -> t.clubId == club.snsClubId))
            popularity += 1 + replies(topic).size();
        return popularity;
    }

    private List<Object> clubs(Iterable<State.Club> clubs, Call call) {
        List<Object> views = new ArrayList<>();
        clubs.forEach(club -> views.add(club(club, call)));
        return views;
    }

    private Map<String, Object> club(State.Club club, Call call) {
        int userCount = (int) state.memberships.stream().filter(m -> m.clubId() == club.snsClubId).count();
        List<State.Topic> topics = topics(t -> t.clubId == club.snsClubId);
        boolean joined = call.user != null && state.memberships.contains(new State.Membership(club.snsClubId, call.user.userId));
        int popularity = popularity(club);
        return map("snsClubId", club.snsClubId, "name", club.name, "icon", club.icon, "description", club.description,
                "popularity", popularity, "popularityTxt", String.valueOf(popularity),
                "topicCount", topics.size(), "topicCountTxt", String.valueOf(topics.size()),
                "userCount", userCount, "userCountTxt", String.valueOf(userCount),
                "latestContent", topics.isEmpty() ? "" : topics.get(0).content,
                "exclusiveUserId", club.exclusiveUserId, "isRecommended", club.isRecommended,
                "recommendationRank", club.recommendationRank, "loginUserJoined", joined,
                "loginUserCanExit", joined && club.exclusiveUserId != call.user.userId);
    }

    private Map<String, Object> topic(State.Topic topic, Call call) {
        State.Club club = state.clubs.get(topic.clubId);
        List<State.Reply> replies = replies(topic);
        List<Map<String, Object>> images = FileApi.photos(state, call, topic.fileUploadIds);
        return map("snsTopicId", topic.snsTopicId, "user", state.users.get(topic.userId),
                "club", map("snsClubId", club.snsClubId, "name", club.name), "content", topic.content,
                "images", images, "lbsCity", topic.lbsCity, "modifiedDescription", State.describe(topic.created),
                "isVotedByLoginUser", call.user != null && topic.voters.contains(call.user.userId),
                "supportCount", topic.voters.size(), "supportCountTxt", String.valueOf(topic.voters.size()),
                "replyCount", replies.size(), "replyCountTxt", String.valueOf(replies.size()),
                "partReplies", replies.subList(0, Math.min(3, replies.size())).stream().map(r -> reply(r, call)).toList(),
                "partSupportUsers", topic.voters.stream().map(state.users::get).toList(),
                "sharedData", map("title", club.name, "content", topic.content,
                        "url", images.isEmpty() ? "" : images.get(0).get("url")));
    }

    /** toUser is {userId: 0} for a reply to the topic. */
    private Map<String, Object> reply(State.Reply reply, Call call) {
        State.User toUser = state.users.get(reply.toUserId);
        return map("snsReplyId", reply.snsReplyId, "user", state.users.get(reply.userId),
                "toUser", toUser != null ? toUser : map("userId", 0, "name", ""), "content", reply.content,
                "createdDescription", State.describe(reply.created),
                "supportCount", reply.voters.size(), "supportCountTxt", String.valueOf(reply.voters.size()),
                "isVotedByLoginUser", call.user != null && reply.voters.contains(call.user.userId));
    }

    /** topic is null once the topic is removed. */
    private Map<String, Object> interactionMsg(State.InteractionMsg msg, Call call) {
        State.Topic topic = state.topics.get(msg.topicId);
        State.Reply reply = state.replies.get(msg.replyId);
        return map("interactionType", msg.interactionType, "invokeUser", state.users.get(msg.invokeUserId),
                "topic", topic == null ? null : map("snsTopicId", topic.snsTopicId, "content", topic.content,
                        "oneOfImgs", topic.fileUploadIds.isEmpty() ? null : FileApi.photo(state, call, topic.fileUploadIds.get(0))),
                "reply", reply == null ? null : reply(reply, call), "createdDescription", State.describe(msg.created));
    }
}
