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
 * applications with their review, coach-student links, coach lessons with their bookings, and the bookings of the
 * school system's (Dfss) slots. Schools, coaches, the school-system accounts and slots and the users' student-number
 * bindings are {@link SchoolState}'s: an approved application links the applicant there. The reviews a person at the
 * school or the operator makes are the methods below; tests call them, reads go through the maps while the server
 * is idle.
 */
public class ApptState {

    /** auditStatus of an application, and status of a coach-student link, as the app's callers read them. */
    public static final int REVIEWING = 1;
    public static final int REFUSED = 2;
    public static final int APPROVED = 3;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("H:mm");

    public record DfssBooking(String datingCarID, long userId, long schoolId, String studentNum, LocalDate date,
                              SchoolState.DfssSlot slot) {
    }

    /** A coach or school application: the posted info as the app reads it back, its review and reason. */
    public static class Application {
        public JsonObject info;
        public int auditStatus;
        public String refusedReason;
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
    /** Links by the student's userId. */
    public final Map<Long, Link> links = new LinkedHashMap<>();
    public final Map<Long, Lesson> lessons = new LinkedHashMap<>();
    public final List<DfssBooking> dfssBookings = new ArrayList<>();

    ApptState(State state) {
        this.state = state;
    }

    /** The operator approves the user's coach application: the user becomes (or stays) the school's coach. */
    public SchoolState.Coach approveCoach(long userId) {
        synchronized (state) {
            JsonObject info = review(coachApplications, userId, APPROVED, null).info;
            SchoolState.Coach coach = state.schools.coachOf(userId);
            if (coach == null)
                coach = state.schools.addCoach(userId, 0, null, state.user(userId).phoneNum, 0);
            coach.name = info.get("name").getAsString();
            coach.drivingSchoolId = info.getAsJsonObject("drivingSchool").get("drivingSchoolId").getAsLong();
            coach.drivingStartYear = info.get("drivingStartYear").getAsInt();
            return coach;
        }
    }

    public void refuseCoach(long userId, String reason) {
        synchronized (state) {
            review(coachApplications, userId, REFUSED, reason);
        }
    }

    public void refuseSchool(long userId, String reason) {
        synchronized (state) {
            review(schoolApplications, userId, REFUSED, reason);
        }
    }

    /** The coach publishes a lesson of so many seats, as CarAppt/Coach/PublishLesson does from the app. */
    public Lesson addLesson(long coachId, LocalDate date, String startTime, String endTime, int seats) {
        synchronized (state) {
            Lesson lesson = new Lesson();
            lesson.lessonId = state.nextId();
            lesson.coachId = coachId;
            lesson.learnDate = date.toString();
            lesson.startTime = startTime;
            lesson.endTime = endTime;
            lesson.seats = seats;
            lessons.put(lesson.lessonId, lesson);
            return lesson;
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

    /** The caller as a coach (approval links them in SchoolState); otherwise the error of the application's state. */
    SchoolState.Coach coach(State.User user) {
        SchoolState.Coach coach = state.schools.coachOf(user.userId);
        if (coach != null)
            return coach;
        Application application = coachApplications.get(user.userId);
        if (application == null)
            throw new ApiError(ResponseCode.ERROR_105002);
        if (application.auditStatus == REVIEWING)
            throw new ApiError(ResponseCode.ERROR_105003);
        throw new ApiError(ResponseCode.ERROR_105004);
    }
}
