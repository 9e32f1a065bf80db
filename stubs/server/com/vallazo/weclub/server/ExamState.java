package com.vallazo.weclub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement of the app's backend: the state of exam preparation. The home banners, the timed video
 * course of subjects 1 and 4 (lessons with videos and practice questions, seeded here), each user's watched videos
 * and learned lessons, and the video streams. Change it under the lock of the server's {@link State}.
 */
public class ExamState {

    public static class Banner {
        public long bannerId;
        public int displayPosition;
        public String title;
        /** The text of the page that detailLink shows. */
        public String content;
        public String imgFileUploadId;
    }

    public static class Subject {
        public long subjectId;
        public String subjectName;
        public final List<Lesson> lessons = new ArrayList<>();
    }

    public static class Lesson {
        public long lessonId;
        public String lessonName;
        public String lessonDesc;
        public String thumbnailFileUploadId;
        public final List<Video> videos = new ArrayList<>();
        public final List<Question> questions = new ArrayList<>();
    }

    public static class Video {
        public long videoId;
        public String videoName;
        public int videoSeconds;
        public String thumbnailFileUploadId;
    }

    /** A practice question; answer holds the right options counted from 1. */
    public static class Question {
        public String question;
        public String imageFileUploadId;
        public String[] options;
        public int[] answer;
    }

    /** One playing of a video by a user. */
    public static class Stream {
        public long userId;
        public long videoId;
        public long started = System.currentTimeMillis();
        public long lastBeat = started;
        public boolean ended;
    }

    public final List<Banner> banners = new ArrayList<>();
    public final Map<Long, Subject> subjects = new LinkedHashMap<>();
    /** Watched videoIds and learned lessonIds by userId. */
    public final Map<Long, Set<Long>> watched = new HashMap<>();
    public final Map<Long, Set<Long>> learned = new HashMap<>();
    public final Map<Long, Stream> streams = new HashMap<>();
    private final State state;

    ExamState(State state) {
        this.state = state;
        banner("科目一备考攻略", "先看视频教学，再做随堂练习，最后用题库模拟考试，轻松通过科目一。", 0x1976D2);
        banner("安全文明驾驶", "科目四重点：恶劣天气、紧急避险和文明礼让，学会了终身受用。", 0xD32F2F);

        Subject subject = subject(1, "科目一");
        Lesson lesson = lesson(subject, "交通信号", "认识交通信号灯、交通标志和交通标线的含义。",
                "交通信号灯", 185, "交通标志和标线", 242);
        question(lesson, "驾驶机动车在路口遇到红灯亮时，应该怎样做？", true,
                new String[]{"A、停车等待", "B、加速通过", "C、鸣喇叭通过", "D、减速通过"}, 1);
        question(lesson, "这个标志是何含义？", true, new String[]{"A、注意行人", "B、人行横道", "C、学校区域", "D、步行街"}, 2);
        lesson = lesson(subject, "驾驶证和记分", "驾驶证的申领、使用和交通违法记分规则。",
                "驾驶证申领", 206, "记分规则", 178);
        question(lesson, "机动车驾驶人在一个记分周期内的满分是多少分？", false,
                new String[]{"A、6分", "B、10分", "C、12分", "D、15分"}, 3);
        question(lesson, "初次申领的机动车驾驶证的实习期为多长时间？", false,
                new String[]{"A、6个月", "B、12个月", "C、16个月", "D、18个月"}, 2);
        lesson = lesson(subject, "道路通行规定", "超车、会车、让行和高速公路的通行规定。",
                "超车与会车", 231, "高速公路行驶", 264);
        question(lesson, "在高速公路上行驶的小型载客汽车最高车速不得超过多少？", false,
                new String[]{"A、100公里/小时", "B、110公里/小时", "C、120公里/小时", "D、130公里/小时"}, 3);
        question(lesson, "驾驶机动车在没有交通信号的路口，应当怎样让行？", false,
                new String[]{"A、让右方道路的来车先行", "B、让左方道路的来车先行", "C、谁快谁先行", "D、鸣喇叭后先行"}, 1);

        subject = subject(4, "科目四");
        lesson = lesson(subject, "恶劣天气驾驶", "雨、雾、冰雪天气下安全驾驶的方法。", "雨天驾驶", 198, "雾天驾驶", 176);
        question(lesson, "雨天驾驶机动车应当怎样做？", false,
                new String[]{"A、降低车速", "B、加大跟车距离", "C、紧急制动", "D、开启雾灯行驶"}, 1, 2);
        question(lesson, "雾天行车时应当开启哪些灯光？", true,
                new String[]{"A、雾灯", "B、危险报警闪光灯", "C、远光灯", "D、示廓灯"}, 1, 2, 4);
        lesson = lesson(subject, "紧急情况避险", "爆胎、转向失控和制动失灵时的处置方法。", "爆胎处置", 215, "制动失灵", 188);
        question(lesson, "行车中轮胎突然爆裂时，驾驶人应当怎样做？", false,
                new String[]{"A、紧握转向盘", "B、松抬加速踏板", "C、立即紧急制动", "D、缓慢减速停车"}, 1, 2, 4);
        question(lesson, "制动失灵时，可以采取哪些措施？", false,
                new String[]{"A、抢挂低速挡", "B、使用驻车制动", "C、利用障碍物减速", "D、关闭发动机后猛打方向"}, 1, 2, 3);
    }

    Set<Long> watched(long userId) {
        return watched.computeIfAbsent(userId, id -> new HashSet<>());
    }

    Set<Long> learned(long userId) {
        return learned.computeIfAbsent(userId, id -> new HashSet<>());
    }

    /** A banner of the index (BannerDisplayPosition 1). */
    private void banner(String title, String content, int rgb) {
        Banner banner = new Banner();
        banner.bannerId = state.nextId();
        banner.displayPosition = 1;
        banner.title = title;
        banner.content = content;
        banner.imgFileUploadId = SchoolState.seedImage(state, rgb, 640, 260);
        banners.add(banner);
    }

    private Subject subject(long subjectId, String name) {
        Subject subject = new Subject();
        subject.subjectId = subjectId;
        subject.subjectName = name;
        subjects.put(subjectId, subject);
        return subject;
    }

    /** A lesson with videos given as name, seconds pairs. */
    private Lesson lesson(Subject subject, String name, String desc, Object... videos) {
        Lesson lesson = new Lesson();
        lesson.lessonId = state.nextId();
        lesson.lessonName = name;
        lesson.lessonDesc = desc;
        lesson.thumbnailFileUploadId = SchoolState.seedImage(state, 0x26A69A, 160, 90);
        for (int i = 0; i < videos.length; i += 2) {
            Video video = new Video();
            video.videoId = state.nextId();
            video.videoName = (String) videos[i];
            video.videoSeconds = (Integer) videos[i + 1];
            video.thumbnailFileUploadId = SchoolState.seedImage(state, 0x00897B + i * 0x1010, 160, 90);
            lesson.videos.add(video);
        }
        subject.lessons.add(lesson);
        return lesson;
    }

    private void question(Lesson lesson, String text, boolean withImage, String[] options, int... answer) {
        Question question = new Question();
        question.question = text;
        question.imageFileUploadId = withImage ? SchoolState.seedImage(state, 0xFFC107, 300, 200) : null;
        question.options = options;
        question.answer = answer;
        lesson.questions.add(question);
    }
}
