package com.vallazo.weclub.server;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Part of the replacement of the app's backend: the state of driving schools and coaches (public pages, comments,
 * their managers), the school system's (Dfss) student accounts and training slots of the schools that joined it, the
 * users' school student-number bindings and the treasure box's system messages. A school is
 * managed by its adminUserId and a coach by its userId, as an approved application links them (addSchool, addCoach);
 * tests set and read the same. Change it under the lock of the server's {@link State}.
 */
public class SchoolState {

    public static class School {
        public long drivingSchoolId;
        /** The user whose school application was approved, 0 for none. */
        public long adminUserId;
        public String schoolName;
        public String province;
        public String city;
        public String logoFileUploadId;
        public String contactName;
        public String contactPhone;
        public String summary = "";
        public boolean supportAppt;
        public int popularity;
        public final List<String> photoIds = new ArrayList<>();
        public final List<Address> addresses = new ArrayList<>();
        public final List<SchoolClass> classes = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        /** Dfss: studentNum → password of the school system's accounts; training slots; days one may book ahead. */
        public final Map<String, String> dfssStudents = new HashMap<>();
        public final List<DfssSlot> dfssSlots = new ArrayList<>();
        public int dfssDays = 7;
    }

    /** A training slot the school system offers each day of the booking window (supportAppt schools). */
    public record DfssSlot(String lessonID, String lessonName, String trainingTimeSlotId, String trainingTimeSlotName,
                           String coachName, int capacity) {
    }

    public static class Address {
        public long drivingSchoolAddressId;
        public String detailedAddress;
        public double latitude;
        public double longitude;
    }

    public static class SchoolClass {
        public long drivingSchoolClassId;
        public String className;
        public int price;
        public String trainingFrom;
        public String trainingTo;
        public String summary;
        public final List<String> photoIds = new ArrayList<>();
    }

    public static class Comment {
        public long userId;
        public boolean anonymous;
        public float score;
        public String content;
        public long created = System.currentTimeMillis();
    }

    public static class Coach {
        public long coachId;
        /** The user whose coach application was approved, 0 for none. */
        public long userId;
        public long drivingSchoolId;
        public String name;
        public String avatarFileUploadId;
        public String contactPhone;
        public String summary = "";
        public int drivingStartYear;
        public boolean isRecommended;
        public int popularity;
        public final List<String> photoIds = new ArrayList<>();
        public final Set<Long> classIds = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    /** A user's student number at a school (User/SchoolInfo/Post), read by VideoTeaching/Check and the Dfss calls. */
    public static class Binding {
        public long drivingSchoolId;
        public String studentNum;
        public int bindScenario;
    }

    /** A system message as SysMsg/List sends it. */
    public static class SysMsg {
        public long sysMsgId;
        public String content;
        public String created;
        transient long userId;
        transient boolean read;
    }

    public final Map<Long, School> schools = new LinkedHashMap<>();
    public final Map<Long, Coach> coaches = new LinkedHashMap<>();
    /** Bindings by userId. */
    public final Map<Long, Binding> bindings = new LinkedHashMap<>();
    public final List<SysMsg> sysMsgs = new ArrayList<>();
    private final State state;

    SchoolState(State state) {
        this.state = state;
        School school = school("北京", "北京", "北京海淀驾校", 0x1E88E5, "张老师", "01062550000", true,
                "老牌驾校，教练经验丰富，训练场地宽敞，可在线约车。");
        address(school, "海淀区西北旺路88号训练场", 40.0496, 116.2708);
        address(school, "海淀区上地十街6号报名点", 40.0572, 116.3069);
        schoolClass(school, "C1手动挡普通班", 3980, "周一", "周五", 0x90CAF9);
        schoolClass(school, "C2自动挡周末班", 4580, "周六", "周日", 0x64B5F6);
        comment(school.comments, 5, "教练很耐心，一次通过。");
        comment(school.comments, 4, "场地大，排队时间不长。");
        coach(school, "王建国", "13800000001", 2005, true, "从教十年，擅长倒车入库和侧方停车，通过率高。", 0);
        coach(school, "李红梅", "13800000002", 2011, false, "女教练，讲解细致，适合零基础学员。", 1);
        school.dfssStudents.put("BJ20160001", "123456");
        school.dfssSlots.add(new DfssSlot("2", "科目二", "1", "08:00-10:00", "王建国", 2));
        school.dfssSlots.add(new DfssSlot("3", "科目三", "2", "14:00-16:00", "李红梅", 1));

        school = school("北京", "北京", "北京朝阳驾校", 0x43A047, "刘经理", "01065430000", false,
                "东四环边，交通便利，周末也可练车。");
        address(school, "朝阳区东四环中路39号", 39.9087, 116.4871);
        schoolClass(school, "C1手动挡VIP班", 5680, "周一", "周日", 0xA5D6A7);
        comment(school.comments, 3, "价格偏高，服务不错。");
        coach(school, "赵强", "13800000003", 2008, false, "科目三路考经验丰富。", 0);
        school.dfssStudents.put("BJ20160101", "123456");

        school = school("广东", "深圳", "深圳南山驾校", 0xFB8C00, "陈主任", "075526660000", true,
                "南山区直营驾校，支持学员编号约车。");
        address(school, "南山区科技园南区训练场", 22.5333, 113.9466);
        schoolClass(school, "C1手动挡普通班", 4200, "周一", "周五", 0xFFCC80);
        schoolClass(school, "C2自动挡快班", 5200, "周一", "周日", 0xFFB74D);
        coach(school, "黄志明", "13900000001", 2003, true, "金牌教练，带出学员上千名。", 1);
        school.dfssStudents.put("SZ20160001", "123456");
        school.dfssStudents.put("SZ20160002", "123456");
        school.dfssSlots.add(new DfssSlot("2", "科目二", "1", "08:00-10:00", "黄志明", 2));
        school.dfssSlots.add(new DfssSlot("2", "科目二", "2", "10:00-12:00", "黄志明", 2));
        school.dfssSlots.add(new DfssSlot("3", "科目三", "3", "14:00-16:00", "黄志明", 1));

        school = school("广东", "广州", "广州天河驾校", 0x8E24AA, "周老师", "02038880000", false,
                "天河区老牌驾校。");
        address(school, "天河区天河北路233号", 23.1432, 113.3240);
        schoolClass(school, "C1手动挡普通班", 3600, "周一", "周五", 0xCE93D8);
        coach(school, "吴海", "13900000002", 2014, false, "年轻教练，教学方式灵活。", 0);
        school.dfssStudents.put("GZ20160001", "123456");
    }

    /** The school whose manager the user is, or null. */
    public School schoolOf(long userId) {
        for (School school : schools.values())
            if (userId != 0 && school.adminUserId == userId)
                return school;
        return null;
    }

    /** The coach the user is, or null. */
    public Coach coachOf(long userId) {
        for (Coach coach : coaches.values())
            if (userId != 0 && coach.userId == userId)
                return coach;
        return null;
    }

    /** Lists an approved school application, managed by the user. */
    public School addSchool(long adminUserId, String schoolName, String province, String city, String detailedAddress,
                            String contactName, String contactPhone) {
        synchronized (state) {
            School school = new School();
            school.drivingSchoolId = state.nextId();
            school.adminUserId = adminUserId;
            school.schoolName = schoolName;
            school.province = province;
            school.city = city;
            school.contactName = contactName;
            school.contactPhone = contactPhone;
            schools.put(school.drivingSchoolId, school);
            if (detailedAddress != null && !detailedAddress.isEmpty())
                address(school, detailedAddress, 0, 0);
            return school;
        }
    }

    /** Lists an approved coach application of the user at the school. */
    public Coach addCoach(long userId, long drivingSchoolId, String name, String contactPhone, int drivingStartYear) {
        synchronized (state) {
            Coach coach = new Coach();
            coach.coachId = state.nextId();
            coach.userId = userId;
            coach.drivingSchoolId = drivingSchoolId;
            coach.name = name;
            coach.contactPhone = contactPhone;
            coach.drivingStartYear = drivingStartYear;
            coaches.put(coach.coachId, coach);
            return coach;
        }
    }

    /** Sends the user a system message. */
    public SysMsg addSysMsg(long userId, String content) {
        synchronized (state) {
            SysMsg msg = new SysMsg();
            msg.sysMsgId = state.nextId();
            msg.userId = userId;
            msg.content = content;
            msg.created = SchoolApi.time(System.currentTimeMillis());
            sysMsgs.add(msg);
            return msg;
        }
    }

    /** A stored plain image of one colour (seed data), served like an upload; returns its fileUploadId. */
    static String seedImage(State state, int rgb, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        State.StoredFile file = new State.StoredFile();
        file.fileUploadId = String.valueOf(state.nextId());
        file.objectKey = "seed/" + file.fileUploadId + ".png";
        file.width = width;
        file.height = height;
        file.contentType = "image/png";
        file.bytes = out.toByteArray();
        state.files.put(file.objectKey, file);
        return file.fileUploadId;
    }

    private School school(String province, String city, String name, int rgb, String contactName, String contactPhone,
                          boolean supportAppt, String summary) {
        School school = addSchool(0, name, province, city, null, contactName, contactPhone);
        school.logoFileUploadId = seedImage(state, rgb, 120, 120);
        school.photoIds.add(seedImage(state, rgb, 320, 240));
        school.photoIds.add(seedImage(state, rgb ^ 0x202020, 320, 240));
        school.supportAppt = supportAppt;
        school.summary = summary;
        school.popularity = schools.size() * 7 % 10;
        return school;
    }

    private Address address(School school, String detailedAddress, double latitude, double longitude) {
        Address address = new Address();
        address.drivingSchoolAddressId = state.nextId();
        address.detailedAddress = detailedAddress;
        address.latitude = latitude;
        address.longitude = longitude;
        school.addresses.add(address);
        return address;
    }

    private void schoolClass(School school, String name, int price, String from, String to, int rgb) {
        SchoolClass schoolClass = new SchoolClass();
        schoolClass.drivingSchoolClassId = state.nextId();
        schoolClass.className = name;
        schoolClass.price = price;
        schoolClass.trainingFrom = from;
        schoolClass.trainingTo = to;
        schoolClass.summary = name + "，" + from + "至" + to + "训练，费用含教材、场地和考试费。";
        schoolClass.photoIds.add(seedImage(state, rgb, 320, 240));
        school.classes.add(schoolClass);
    }

    private void coach(School school, String name, String phone, int startYear, boolean recommended, String summary,
                       int classIndex) {
        Coach coach = addCoach(0, school.drivingSchoolId, name, phone, startYear);
        coach.avatarFileUploadId = seedImage(state, 0x546E7A + (int) coach.coachId * 0x0F0F0F % 0x808080, 100, 100);
        coach.photoIds.add(seedImage(state, 0xB0BEC5, 320, 240));
        coach.isRecommended = recommended;
        coach.summary = summary;
        coach.popularity = (int) (coach.coachId % 10);
        coach.classIds.add(school.classes.get(Math.min(classIndex, school.classes.size() - 1)).drivingSchoolClassId);
        comment(coach.comments, recommended ? 5 : 4, "教得很好，推荐！");
    }

    private static void comment(List<Comment> comments, float score, String content) {
        Comment comment = new Comment();
        comment.anonymous = true;
        comment.score = score;
        comment.content = content;
        comments.add(0, comment);
    }
}
