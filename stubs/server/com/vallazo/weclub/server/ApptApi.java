package com.vallazo.weclub.server;

import com.google.gson.JsonObject;
import com.vallazo.weclub.constants.ResponseCode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the replacement of the app's backend: the car appointments (约车) on {@link ApptState}. CarAppt/Check picks
 * the user's view; a student finds a coach (of {@link SchoolState}) by phone and asks to learn with them, the coach
 * reviews the request, publishes lessons and the student books them; a student bound to a school by student number
 * (User/SchoolInfo/Post of {@link SchoolApi}) books the school system's (Dfss) training slots. Registers the
 * applications too ({@link EnteringInfoApi}).
 */
class ApptApi {

    private final State state;
    private final ApptState appt;
    private final SchoolState schools;

    ApptApi(ReplacementServer server) {
        state = server.state();
        appt = state.appt;
        schools = state.schools;
        new EnteringInfoApi(server);

        server.api("CarAppt/Check", false, call -> {
            if (call.user == null)
                throw new ApiError(ResponseCode.ERROR_100000);
            if (schools.coachOf(call.user.userId) != null)
                return userType(false, true, false, true);
            SchoolState.Binding binding = schools.bindings.get(call.user.userId);
            if (binding != null && schools.schools.get(binding.drivingSchoolId).supportAppt)
                return userType(true, false, true, false);
            ApptState.Link link = appt.links.get(call.user.userId);
            if (link == null)
                throw new ApiError(ResponseCode.ERROR_100000);
            if (link.status == ApptState.REVIEWING)
                throw new ApiError(ResponseCode.ERROR_106000);
            if (link.status == ApptState.REFUSED)
                throw new ApiError(ResponseCode.ERROR_106001);
            return userType(true, false, false, true);
        });

        studentCalls(server);
        coachCalls(server);
        dfssCalls(server);
    }

    private void studentCalls(ReplacementServer server) {
        server.api("CarAppt/Student/SearchCoach", true, call -> {
            State.User user = state.userByPhone(call.str("phone"));
            if (user == null)
                throw new ApiError(ResponseCode.ERROR_101001);
            SchoolState.Coach coach = appt.coach(user);
            return Map.of("coachId", String.valueOf(coach.coachId), "coachName", coach.name,
                    "schoolName", schools.schools.get(coach.drivingSchoolId).schoolName);
        });

        server.api("CarAppt/Student/PostInfo", true, call -> {
            if (!schools.coaches.containsKey(call.num("coachId")))
                throw new ApiError(ResponseCode.ERROR_105002);
            ApptState.Link link = new ApptState.Link();
            link.studentUserId = call.user.userId;
            link.coachId = call.num("coachId");
            link.studentName = call.str("studentName");
            link.studentIdNum = call.str("studentIdNum");
            link.studentPhone = call.str("studentPhone");
            appt.links.put(link.studentUserId, link);
            call.message = ResponseCode.ERROR_106000.getName();
            return null;
        });

        server.api("CarAppt/Student/RevokeInfo", true, call -> {
            ApptState.Link link = appt.links.get(call.user.userId);
            if (link == null)
                throw new ApiError(ResponseCode.ERROR_100000);
            if (link.status == ApptState.APPROVED)
                throw new ApiError(ResponseCode.ERROR_401);
            appt.links.remove(call.user.userId);
            return null;
        });

        server.api("CarAppt/Student/AvailableLessons", true, call -> {
            long coachId = approvedLink(call).coachId;
            return Map.of("lessons", lessons(call, lesson -> lesson.coachId == coachId && lesson.start().isAfter(now())
                    && lesson.bookings.size() < lesson.seats && !lesson.bookings.contains(call.user.userId)));
        });

        server.api("CarAppt/Student/Lessons", true, call -> Map.of("lessons",
                lessons(call, lesson -> lesson.bookings.contains(call.user.userId) && lesson.end().isAfter(now()))));

        server.api("CarAppt/Student/AddLesson", true, call -> {
            ApptState.Lesson lesson = appt.lessons.get(call.num("lessonId"));
            if (lesson == null || lesson.coachId != approvedLink(call).coachId)
                throw new ApiError(ResponseCode.ERROR_401);
            if (lesson.bookings.contains(call.user.userId))
                throw new ApiError(ResponseCode.ERROR_106003);
            if (!lesson.start().isAfter(now()) || lesson.bookings.size() >= lesson.seats)
                throw new ApiError(ResponseCode.ERROR_252);
            lesson.bookings.add(call.user.userId);
            call.message = "预约成功";
            return null;
        });

        server.api("CarAppt/Student/CancelLesson", true, call -> {
            ApptState.Lesson lesson = appt.lessons.get(call.num("lessonId"));
            if (lesson == null || !lesson.bookings.contains(call.user.userId) || !lesson.start().isAfter(now()))
                throw new ApiError(ResponseCode.ERROR_106002);
            lesson.bookings.remove(call.user.userId);
            call.message = "取消成功";
            return null;
        });
    }

    private void coachCalls(ReplacementServer server) {
        server.api("CarAppt/Coach/PublishLesson", true, call -> {
            SchoolState.Coach coach = appt.coach(call.user);
            ApptState.Lesson lesson = new ApptState.Lesson();
            lesson.coachId = coach.coachId;
            lesson.learnDate = LocalDate.parse(call.str("learnDate")).toString();
            lesson.startTime = LocalTime.parse(call.str("startTime"), ApptState.TIME).format(ApptState.TIME);
            lesson.endTime = LocalTime.parse(call.str("endTime"), ApptState.TIME).format(ApptState.TIME);
            lesson.seats = (int) call.num("planCount");
            if (lesson.seats < 1 || !lesson.start().isBefore(lesson.end()) || !lesson.start().isAfter(now()))
                throw new ApiError(ResponseCode.ERROR_252);
            for (ApptState.Lesson other : appt.lessons.values())
                if (other.coachId == coach.coachId && other.start().isBefore(lesson.end()) && lesson.start().isBefore(other.end()))
                    throw new ApiError(ResponseCode.ERROR_106003);
            lesson.lessonId = state.nextId();
            appt.lessons.put(lesson.lessonId, lesson);
            return coachLesson(lesson);
        });

        server.api("CarAppt/Coach/LessonDetail", true, call -> {
            ApptState.Lesson lesson = ownLesson(call);
            Map<String, Object> detail = new HashMap<>(coachLesson(lesson));
            detail.put("inTeaching", inTeaching(lesson));
            detail.put("students", lesson.bookings.stream().map(this::student).toList());
            return detail;
        });

        server.api("CarAppt/Coach/UnfinishedLessons", true, call -> {
            long coachId = appt.coach(call.user).coachId;
            List<ApptState.Lesson> lessons = new ArrayList<>(appt.lessons.values());
            lessons.removeIf(lesson -> lesson.coachId != coachId || !lesson.end().isAfter(now()));
            lessons.sort(Comparator.comparing(ApptState.Lesson::start));
            return SchoolApi.page(call, "lessons", lessons, this::coachLesson);
        });

        server.api("CarAppt/Coach/FinishedLessons", true, call -> {
            long coachId = appt.coach(call.user).coachId;
            List<ApptState.Lesson> lessons = new ArrayList<>(appt.lessons.values());
            lessons.removeIf(lesson -> lesson.coachId != coachId || lesson.end().isAfter(now()));
            lessons.sort(Comparator.comparing(ApptState.Lesson::start).reversed());
            return SchoolApi.page(call, "lessons", lessons, this::coachLesson);
        });

        server.api("CarAppt/Coach/RemoveLesson", true, call -> {
            ApptState.Lesson lesson = ownLesson(call);
            if (!lesson.start().isAfter(now()))
                throw new ApiError(ResponseCode.ERROR_106002);
            appt.lessons.remove(lesson.lessonId);
            return null;
        });

        server.api("CarAppt/Coach/UnreadStudentReqCnt", true, call -> {
            long coachId = appt.coach(call.user).coachId;
            long count = appt.links.values().stream()
                    .filter(link -> link.coachId == coachId && link.status == ApptState.REVIEWING && !link.readByCoach).count();
            return Map.of("unreadReqCnt", count, "unreadReqCntTxt", String.valueOf(count));
        });

        server.api("CarAppt/Coach/ReqStudents", true, call -> {
            List<ApptState.Link> links = new ArrayList<>(links(call, ApptState.REVIEWING));
            Collections.reverse(links);
            return SchoolApi.page(call, "students", links, link -> {
                link.readByCoach = true;
                return student(link.studentUserId);
            });
        });

        server.api("CarAppt/Coach/Students", true, call ->
                SchoolApi.page(call, "students", links(call, ApptState.APPROVED), link -> student(link.studentUserId)));

        server.api("CarAppt/Coach/AuditStudent", true, call -> {
            ApptState.Link link = coachLink(call, ApptState.REVIEWING);
            link.status = Boolean.parseBoolean(call.str("isApproved")) ? ApptState.APPROVED : ApptState.REFUSED;
            return null;
        });

        server.api("CarAppt/Coach/RemoveStudent", true, call -> {
            ApptState.Link link = coachLink(call, ApptState.APPROVED);
            appt.links.remove(link.studentUserId);
            for (ApptState.Lesson lesson : appt.lessons.values())
                if (lesson.coachId == link.coachId && lesson.start().isAfter(now()))
                    lesson.bookings.remove(link.studentUserId);
            return null;
        });
    }

    private void dfssCalls(ReplacementServer server) {
        server.api("CarAppt/Dfss/PlanSearchDate", true, call -> {
            SchoolState.School school = dfssSchool(call);
            return Map.of("minDate", LocalDate.now().plusDays(1).toString(),
                    "maxDate", LocalDate.now().plusDays(school.dfssDays).toString());
        });

        server.api("CarAppt/Dfss/AvailablePlans", true, call -> {
            SchoolState.School school = dfssSchool(call);
            LocalDate from = LocalDate.parse(call.str("fromDate"));
            LocalDate to = LocalDate.parse(call.str("toDate"));
            List<Map<String, Object>> plans = new ArrayList<>();
            for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1))
                for (SchoolState.DfssSlot slot : school.dfssSlots)
                    if (bookable(school, date, slot) && mine(call, date, slot) == null)
                        plans.add(Map.of("datingCarDate", date.toString(), "lessonID", slot.lessonID(),
                                "lessonName", slot.lessonName(), "trainingTimeSlotId", slot.trainingTimeSlotId(),
                                "trainingTimeSlotName", slot.trainingTimeSlotName()));
            return Map.of("plans", plans);
        });

        server.api("CarAppt/Dfss/AddPlan", true, call -> {
            SchoolState.School school = dfssSchool(call);
            LocalDate date = LocalDate.parse(call.str("datingCarDate"));
            for (SchoolState.DfssSlot slot : school.dfssSlots) {
                if (slot.lessonID().equals(call.str("lessonId")) && slot.trainingTimeSlotId().equals(call.str("trainingTimeSlotId"))) {
                    if (mine(call, date, slot) != null)
                        throw new ApiError(ResponseCode.ERROR_106003);
                    if (!bookable(school, date, slot))
                        break;
                    appt.dfssBookings.add(new ApptState.DfssBooking(String.valueOf(state.nextId()), call.user.userId,
                            school.drivingSchoolId, schools.bindings.get(call.user.userId).studentNum, date, slot));
                    call.message = "预约成功";
                    return null;
                }
            }
            throw new ApiError(ResponseCode.ERROR_252);
        });

        server.api("CarAppt/Dfss/StudentPlans", true, call -> {
            SchoolState.School school = dfssSchool(call);
            List<Map<String, Object>> plans = new ArrayList<>();
            appt.dfssBookings.stream().filter(booking -> booking.userId() == call.user.userId)
                    .sorted(Comparator.comparing(ApptState.DfssBooking::date)).forEach(booking -> plans.add(Map.of(
                            "datingCarID", booking.datingCarID(), "datingCarDate", booking.date().toString(),
                            "lessonName", booking.slot().lessonName(), "trainingTimeSlotName", booking.slot().trainingTimeSlotName(),
                            "address", school.addresses.isEmpty() ? "" : school.addresses.get(0).detailedAddress, "cardNum", booking.studentNum(),
                            "coachName", booking.slot().coachName(), "canCancel", booking.date().isAfter(LocalDate.now()))));
            return Map.of("plans", plans);
        });

        server.api("CarAppt/Dfss/CancelPlan", true, call -> {
            if (!appt.dfssBookings.removeIf(booking -> booking.userId() == call.user.userId
                    && booking.datingCarID().equals(call.str("datingCarID")) && booking.date().isAfter(LocalDate.now())))
                throw new ApiError(ResponseCode.ERROR_106002);
            call.message = "取消成功";
            return null;
        });
    }

    private static Map<String, Boolean> userType(boolean student, boolean coach, boolean dfssAppt, boolean yxcAppt) {
        return Map.of("student", student, "coach", coach, "dfssAppt", dfssAppt, "yxcAppt", yxcAppt);
    }

    private static LocalDateTime now() {
        return LocalDateTime.now();
    }

    private static boolean inTeaching(ApptState.Lesson lesson) {
        return !lesson.start().isAfter(now()) && lesson.end().isAfter(now());
    }

    private ApptState.Link approvedLink(Call call) {
        ApptState.Link link = appt.links.get(call.user.userId);
        if (link == null || link.status != ApptState.APPROVED)
            throw new ApiError(ResponseCode.ERROR_100000);
        return link;
    }

    /** StudentLesson rows, by start time. */
    private List<Map<String, Object>> lessons(Call call, Predicate<ApptState.Lesson> filter) {
        return appt.lessons.values().stream().filter(filter).sorted(Comparator.comparing(ApptState.Lesson::start))
                .map(lesson -> {
                    SchoolState.Coach coach = schools.coaches.get(lesson.coachId);
                    return Map.<String, Object>of("lessonId", lesson.lessonId, "learnDate", lesson.learnDate,
                            "startTime", lesson.startTime, "endTime", lesson.endTime, "inTeaching", inTeaching(lesson),
                            "coach", SchoolApi.map("coachAvatar", FileApi.url(state, call, coach.avatarFileUploadId),
                                    "name", coach.name, "drivingYear", LocalDate.now().getYear() - coach.drivingStartYear));
                }).toList();
    }

    /** A CoachLesson: planCount the seats the coach published, reqCount the students who booked. */
    private Map<String, Object> coachLesson(ApptState.Lesson lesson) {
        boolean full = lesson.bookings.size() >= lesson.seats;
        String text = inTeaching(lesson) ? "授课中" : !lesson.end().isAfter(now()) ? "已结束" : full ? "已满员" : "可预约";
        return Map.of("lessonId", lesson.lessonId, "learnDate", lesson.learnDate, "startTime", lesson.startTime,
                "endTime", lesson.endTime, "planCount", lesson.seats, "reqCount", lesson.bookings.size(),
                "lessonStatus", full ? 1 : 0, "lessonStatusTxt", text);
    }

    private ApptState.Lesson ownLesson(Call call) {
        ApptState.Lesson lesson = appt.lessons.get(call.num("lessonId"));
        if (lesson == null || lesson.coachId != appt.coach(call.user).coachId)
            throw new ApiError(ResponseCode.ERROR_401);
        return lesson;
    }

    /** The caller's (a coach's) links in the status, oldest first. */
    private List<ApptState.Link> links(Call call, int status) {
        long coachId = appt.coach(call.user).coachId;
        return appt.links.values().stream().filter(link -> link.coachId == coachId && link.status == status).toList();
    }

    private ApptState.Link coachLink(Call call, int status) {
        ApptState.Link link = appt.links.get(call.num("studentUserId"));
        if (link == null || link.coachId != appt.coach(call.user).coachId || link.status != status)
            throw new ApiError(ResponseCode.ERROR_401);
        return link;
    }

    /** A Student as the coach sees them: the info of their request, else their profile. */
    private JsonObject student(long userId) {
        State.User user = state.users.get(userId);
        ApptState.Link link = appt.links.get(userId);
        JsonObject student = new JsonObject();
        student.addProperty("userId", userId);
        student.addProperty("name", link != null ? link.studentName : user.name);
        student.addProperty("avatar", user.avatar);
        student.addProperty("contactPhone", link != null ? link.studentPhone : user.phoneNum);
        student.addProperty("idNum", link != null ? link.studentIdNum : "");
        return student;
    }

    private SchoolState.School dfssSchool(Call call) {
        SchoolState.Binding binding = schools.bindings.get(call.user.userId);
        if (binding == null)
            throw new ApiError(ResponseCode.ERROR_100000);
        return schools.schools.get(binding.drivingSchoolId);
    }

    /** Within the booking window and not full. */
    private boolean bookable(SchoolState.School school, LocalDate date, SchoolState.DfssSlot slot) {
        if (!date.isAfter(LocalDate.now()) || date.isAfter(LocalDate.now().plusDays(school.dfssDays)))
            return false;
        return appt.dfssBookings.stream().filter(booking -> booking.schoolId() == school.drivingSchoolId
                && booking.date().equals(date) && booking.slot().equals(slot)).count() < slot.capacity();
    }

    private ApptState.DfssBooking mine(Call call, LocalDate date, SchoolState.DfssSlot slot) {
        for (ApptState.DfssBooking booking : appt.dfssBookings)
            if (booking.userId() == call.user.userId && booking.date().equals(date) && booking.slot().equals(slot))
                return booking;
        return null;
    }
}
