package com.vallazo.weclub.server;

import com.google.gson.JsonObject;
import com.vallazo.weclub.constants.ResponseCode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement of the app's backend: the state of the car appointments (约车). Coach and school
 * applications with their review, coaches, the minimal schools they belong to, coach-student links, coach lessons
 * with their bookings, and the school system's (Dfss) student accounts, training slots and bookings. The reviews a
 * person at the school or the operator makes are the methods below; tests call them, reads go through the maps
 * while the server is idle.
 */
public class ApptState {

    /** auditStatus of an application, and status of a coach-student link, as the app's callers read them. */
    public static final int REVIEWING = 1;
    public static final int REFUSED = 2;
    public static final int APPROVED = 3;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("H:mm");

    /** The minimal school data this area needs; the school-system part is set for schools joined to it. */
    public static class School {
        public long drivingSchoolId;
        public String schoolName;
        public String province;
        public String city;
        public boolean supportAppt;
        public transient long adminUserId;
        /** Dfss: studentNum → password of the school system's accounts; training slots; days one may book ahead. */
        public transient Map<String, String> dfssStudents = new HashMap<>();
        public transient List<DfssSlot> dfssSlots = new ArrayList<>();
        public transient int dfssDays = 7;
        public transient String dfssAddress = "";
    }

    /** A training slot the school system offers each day of the booking window. */
    public record DfssSlot(String lessonID, String lessonName, String trainingTimeSlotId, String trainingTimeSlotName,
                           String coachName, int capacity) {
    }

    public record DfssBooking(String datingCarID, long userId, long schoolId, String studentNum, LocalDate date,
                              DfssSlot slot) {
    }

    public record DfssBinding(long schoolId, String studentNum) {
    }

    /** A coach or school application: the posted info as the app reads it back, its review and reason. */
    public static class Application {
        public JsonObject info;
        public int auditStatus;
        public String refusedReason;
    }

    public static class Coach {
        public long coachId;
        public long userId;
        public String name;
        public long drivingSchoolId;
        public int drivingStartYear;
        public String coachAvatar = "";
    }

    /** A student's request to learn with a coach (one per student). */
    public static class Link {
        public long studentUserId;
        public long coachId;
        public String studentName;
        public String studentIdNum;
        public String studentPhone;
        public int status = REVIEWING;
        public boolean readByCoach;
    }

    public static class Lesson {
        public long lessonId;
        public long coachId;
        public String learnDate;
        public String startTime;
        public String endTime;
        public int seats;
        public final List<Long> bookings = new ArrayList<>();

        LocalDateTime start() {
            return LocalDate.parse(learnDate).atTime(LocalTime.parse(startTime, TIME));
        }

        LocalDateTime end() {
            return LocalDate.parse(learnDate).atTime(LocalTime.parse(endTime, TIME));
        }
    }

    private final State state;
    /** Applications by the applicant's userId. */
    public final Map<Long, Application> coachApplications = new HashMap<>();
    public final Map<Long, Application> schoolApplications = new HashMap<>();
    public final Map<Long, School> schools = new LinkedHashMap<>();
    public final Map<Long, Coach> coaches = new LinkedHashMap<>();
    /** Links by the student's userId. */
    public final Map<Long, Link> links = new LinkedHashMap<>();
    public final Map<Long, Lesson> lessons = new LinkedHashMap<>();
    /** Dfss bindings by userId. */
    public final Map<Long, DfssBinding> dfssBindings = new HashMap<>();
    public final List<DfssBooking> dfssBookings = new ArrayList<>();

    ApptState(State state) {
        this.state = state;
        School school = school("安驾驾校", "广东", "深圳", true);
        school.dfssAddress = "深圳市南山区沙河西路训练场";
        school.dfssStudents.put("SZ20160001", "123456");
        school.dfssStudents.put("SZ20160002", "123456");
        school.dfssSlots.add(new DfssSlot("2", "科目二", "1", "08:00-10:00", "王建国", 2));
        school.dfssSlots.add(new DfssSlot("2", "科目二", "2", "10:00-12:00", "王建国", 2));
        school.dfssSlots.add(new DfssSlot("3", "科目三", "3", "14:00-16:00", "李明", 1));
        school("顺通驾校", "北京", "北京", false);
    }

    /** Adds a school (seed, or an approved school application); schools are numbered from 1 on. */
    public School school(String schoolName, String province, String city, boolean supportAppt) {
        synchronized (state) {
            School school = new School();
            school.drivingSchoolId = schools.size() + 1;
            school.schoolName = schoolName;
            school.province = province;
            school.city = city;
            school.supportAppt = supportAppt;
            schools.put(school.drivingSchoolId, school);
            return school;
        }
    }

    /** The operator approves the user's coach application: the user becomes a coach. */
    public Coach approveCoach(long userId) {
        synchronized (state) {
            Application application = review(coachApplications, userId, APPROVED, null);
            Coach coach = coachOfUser(userId);
            if (coach == null) {
                coach = new Coach();
                coach.coachId = state.nextId();
                coach.userId = userId;
                coaches.put(coach.coachId, coach);
            }
            coach.name = application.info.get("name").getAsString();
            coach.drivingSchoolId = application.info.getAsJsonObject("drivingSchool").get("drivingSchoolId").getAsLong();
            coach.drivingStartYear = application.info.get("drivingStartYear").getAsInt();
            return coach;
        }
    }

    public void refuseCoach(long userId, String reason) {
        synchronized (state) {
            review(coachApplications, userId, REFUSED, reason);
        }
    }

    /** The operator approves the user's school application: the school is listed with the user as its admin. */
    public School approveSchool(long userId) {
        synchronized (state) {
            JsonObject info = review(schoolApplications, userId, APPROVED, null).info;
            School school = school(info.get("schoolName").getAsString(), info.get("province").getAsString(),
                    info.get("city").getAsString(), false);
            school.adminUserId = userId;
            return school;
        }
    }

    public void refuseSchool(long userId, String reason) {
        synchronized (state) {
            review(schoolApplications, userId, REFUSED, reason);
        }
    }

    /** The school the user is bound to by student number, or null (read by the video teaching check too). */
    public Long dfssSchoolOf(long userId) {
        synchronized (state) {
            DfssBinding binding = dfssBindings.get(userId);
            return binding == null ? null : binding.schoolId();
        }
    }

    private static Application review(Map<Long, Application> applications, long userId, int status, String reason) {
        Application application = applications.get(userId);
        if (application == null)
            throw new IllegalStateException("no application of user " + userId);
        application.auditStatus = status;
        application.refusedReason = reason;
        return application;
    }

    Coach coachOfUser(long userId) {
        for (Coach coach : coaches.values())
            if (coach.userId == userId)
                return coach;
        return null;
    }

    /** The caller as an approved coach; otherwise the error of the application's state. */
    Coach coach(State.User user) {
        Application application = coachApplications.get(user.userId);
        if (application == null)
            throw new ApiError(ResponseCode.ERROR_105002);
        if (application.auditStatus == REVIEWING)
            throw new ApiError(ResponseCode.ERROR_105003);
        if (application.auditStatus == REFUSED)
            throw new ApiError(ResponseCode.ERROR_105004);
        return coachOfUser(user.userId);
    }

    /** A Photo (url, thumbnailUrl, fileUploadId, ratio) of an uploaded file. */
    JsonObject photo(String fileUploadId) {
        for (State.StoredFile file : state.files.values()) {
            if (file.fileUploadId != null && file.fileUploadId.equals(fileUploadId)) {
                JsonObject photo = new JsonObject();
                photo.addProperty("url", file.url);
                photo.addProperty("thumbnailUrl", file.url);
                photo.addProperty("fileUploadId", file.fileUploadId);
                photo.addProperty("ratio", file.width > 0 ? (float) file.height / file.width : 1f);
                return photo;
            }
        }
        throw new ApiError(ResponseCode.ERROR_404);
    }
}
