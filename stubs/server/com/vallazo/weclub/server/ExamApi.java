package com.vallazo.weclub.server;

import com.vallazo.weclub.constants.ResponseCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement of the app's backend: exam preparation. The home banners (each links to a page this
 * server serves at /pages/banner/<id>), and the timed video course: the check that the user has bound a school
 * student number, the subject with the user's progress, the video streams (a video counts as watched when its
 * stream ends) and the end of a lesson's practice (the lesson counts as learned). A lesson opens when the one
 * before it is learned, a video when the ones before it in its lesson are watched. The state is {@link ExamState}.
 */
class ExamApi {

    private final ExamState exam;

    ExamApi(ReplacementServer server) {
        State state = server.state();
        exam = state.exam;

        server.api("Banner/List", false, call -> {
            List<Object> banners = new ArrayList<>();
            for (ExamState.Banner banner : exam.banners)
                if (banner.displayPosition == call.num("displayPosition"))
                    banners.add(SchoolApi.map("imgUrl", FileApi.url(state, call, banner.imgFileUploadId),
                            "title", banner.title, "detailLink", call.baseUrl() + "/pages/banner/" + banner.bannerId));
            return Map.of("banners", banners);
        });

        server.context("/pages/banner/", exchange -> SchoolApi.page(state, exchange, id -> {
            for (ExamState.Banner banner : exam.banners)
                if (banner.bannerId == id)
                    return new String[]{banner.title, banner.content};
            return null;
        }));

        server.api("VideoTeaching/Check", true, call -> {
            subject(call);
            if (!state.schools.bindings.containsKey(call.user.userId))
                throw new ApiError(ResponseCode.ERROR_100000);
            return null;
        });

        server.api("VideoTeaching/Subject/Get", true, call -> {
            ExamState.Subject subject = subject(call);
            long userId = call.user.userId;
            boolean finished = true;
            List<Object> lessons = new ArrayList<>();
            for (ExamState.Lesson lesson : subject.lessons) {
                boolean learned = learned(userId, lesson);
                finished &= learned;
                List<Object> videos = new ArrayList<>();
                for (ExamState.Video video : lesson.videos)
                    videos.add(SchoolApi.map("videoId", video.videoId, "lessonId", lesson.lessonId,
                            "videoName", video.videoName, "playOrder", videos.size() + 1,
                            "videoThumbnail", FileApi.url(state, call, video.thumbnailFileUploadId),
                            "videoSeconds", video.videoSeconds,
                            "videoSecondsTxt", String.format("%02d:%02d", video.videoSeconds / 60, video.videoSeconds % 60),
                            "playUrl", FileApi.objectUrl(call, "videos/" + video.videoId + ".mp4"),
                            "isWatched", learned || exam.watched(userId).contains(video.videoId)));
                List<Object> questions = new ArrayList<>();
                for (ExamState.Question question : lesson.questions)
                    questions.add(SchoolApi.map("question", question.question,
                            "image", FileApi.url(state, call, question.imageFileUploadId),
                            "options", question.options, "answer", question.answer, "isAnswered", learned));
                lessons.add(SchoolApi.map("lessonId", lesson.lessonId, "lessonName", lesson.lessonName,
                        "lessonDesc", lesson.lessonDesc, "thumbnail", FileApi.url(state, call, lesson.thumbnailFileUploadId),
                        "isLearned", learned, "hasPractice", !lesson.questions.isEmpty(), "videos", videos,
                        "practice", Map.of("questions", questions)));
            }
            return SchoolApi.map("isFinished", finished, "subjectId", subject.subjectId,
                    "subjectName", subject.subjectName, "lessons", lessons);
        });

        server.api("VideoTeaching/Stream/Start", true, call -> {
            long videoId = call.num("videoId");
            long userId = call.user.userId;
            for (ExamState.Subject subject : exam.subjects.values()) {
                boolean open = true;
                for (ExamState.Lesson lesson : subject.lessons) {
                    for (ExamState.Video video : lesson.videos) {
                        if (video.videoId == videoId) {
                            if (!open)
                                throw new ApiError(ResponseCode.ERROR_401);
                            ExamState.Stream stream = new ExamState.Stream();
                            stream.userId = userId;
                            stream.videoId = videoId;
                            long streamId = state.nextId();
                            exam.streams.put(streamId, stream);
                            return Map.of("streamId", streamId);
                        }
                        open &= learned(userId, lesson) || exam.watched(userId).contains(video.videoId);
                    }
                    open = learned(userId, lesson);
                }
            }
            throw new ApiError(ResponseCode.ERROR_252);
        });

        server.api("VideoTeaching/Stream/HeartBeat", true, call -> {
            stream(call).lastBeat = System.currentTimeMillis();
            return null;
        });

        server.api("VideoTeaching/Stream/End", true, call -> {
            ExamState.Stream stream = stream(call);
            stream.lastBeat = System.currentTimeMillis();
            stream.ended = true;
            exam.watched(stream.userId).add(stream.videoId);
            return null;
        });

        server.api("VideoTeaching/Practice/Finish", true, call -> {
            for (ExamState.Subject subject : exam.subjects.values())
                for (ExamState.Lesson lesson : subject.lessons)
                    if (lesson.lessonId == call.num("lessonId")) {
                        exam.learned(call.user.userId).add(lesson.lessonId);
                        return null;
                    }
            throw new ApiError(ResponseCode.ERROR_252);
        });
    }

    private ExamState.Subject subject(Call call) {
        ExamState.Subject subject = exam.subjects.get(call.num("subjectId"));
        if (subject == null)
            throw new ApiError(ResponseCode.ERROR_252);
        return subject;
    }

    /** The caller's stream that has not ended yet. */
    private ExamState.Stream stream(Call call) {
        ExamState.Stream stream = exam.streams.get(call.num("streamId"));
        if (stream == null || stream.ended || stream.userId != call.user.userId)
            throw new ApiError(ResponseCode.ERROR_252);
        return stream;
    }

    /** A lesson is learned when its practice is finished, or, without practice, when all its videos are watched. */
    private boolean learned(long userId, ExamState.Lesson lesson) {
        if (exam.learned(userId).contains(lesson.lessonId))
            return true;
        Set<Long> watched = exam.watched(userId);
        return lesson.questions.isEmpty() && lesson.videos.stream().allMatch(video -> watched.contains(video.videoId));
    }
}
