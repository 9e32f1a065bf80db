package com.vallazo.weclub.server;

import com.sun.net.httpserver.HttpExchange;
import com.vallazo.weclub.constants.ResponseCode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

/**
 * Part of the replacement of the app's backend: the public pages of driving schools and coaches (lists by city,
 * sorted and paged; details; comments), the school options of a city and the binding of a school student number
 * (checked against the school system's accounts).
 * The state is {@link SchoolState}; the derived figures (score, lowest price, distance) are computed per call.
 */
class SchoolApi {

    SchoolApi(ReplacementServer server) {
        State state = server.state();
        SchoolState schools = state.schools;

        server.api("DrivingSchool/Options", false, call -> {
            List<Object> options = new ArrayList<>();
            for (SchoolState.School school : schools.schools.values())
                if (inCity(school, call))
                    options.add(drivingSchool(school));
            return Map.of("drivingSchools", options);
        });

        server.api("User/SchoolInfo/Post", true, call -> {
            SchoolState.School school = school(schools, call.num("drivingSchoolId"));
            String studentNum = call.str("studentNum");
            String password = school.dfssStudents.get(studentNum);
            if (password == null)
                throw new ApiError(ResponseCode.ERROR_101009);
            if (!password.equals(call.str("password")))
                throw new ApiError(ResponseCode.ERROR_101002);
            schools.bindings.forEach((userId, other) -> {
                if (userId != call.user.userId && other.drivingSchoolId == school.drivingSchoolId
                        && other.studentNum.equals(studentNum))
                    throw new ApiError(ResponseCode.ERROR_104004);
            });
            SchoolState.Binding binding = new SchoolState.Binding();
            binding.drivingSchoolId = school.drivingSchoolId;
            binding.studentNum = studentNum;
            binding.bindScenario = (int) call.num("bindScenario");
            schools.bindings.put(call.user.userId, binding);
            call.message = "绑定成功";
            return null;
        });

        server.api("DrivingSchool/List", false, call -> {
            List<SchoolState.School> found = new ArrayList<>();
            for (SchoolState.School school : schools.schools.values())
                if (inCity(school, call))
                    found.add(school);
            sort(found, call, SchoolApi::lowestPrice, s -> s.popularity);
            return page(call, "schools", found, school -> map("drivingSchoolId", school.drivingSchoolId,
                    "schoolName", school.schoolName, "schoolLogo", FileApi.url(state, call, school.logoFileUploadId),
                    "avgScore", avgScore(school.comments), "lowestPrice", lowestPrice(school),
                    "nearestAddress", nearestAddress(school, call)));
        });

        server.api("DrivingSchool/Detail", false, call -> {
            SchoolState.School school = school(schools, call.num("drivingSchoolId"));
            school.popularity++;
            List<Object> classes = new ArrayList<>();
            for (SchoolState.SchoolClass schoolClass : school.classes)
                classes.add(schoolClass(state, call, schoolClass));
            return map("drivingSchoolId", school.drivingSchoolId, "schoolName", school.schoolName,
                    "avgScore", avgScore(school.comments), "lowestPrice", lowestPrice(school),
                    "contactPhone", school.contactPhone, "summary", school.summary,
                    "photos", FileApi.photos(state, call, school.photoIds), "addresses", school.addresses, "classes", classes,
                    "sharedData", map("title", school.schoolName, "content", school.summary,
                            "url", call.baseUrl() + "/pages/school/" + school.drivingSchoolId));
        });

        server.api("DrivingSchool/Comments", false,
                call -> comments(state, call, school(schools, call.num("drivingSchoolId")).comments));

        server.api("DrivingSchool/AddComment", true, call -> {
            addComment(call, school(schools, call.num("drivingSchoolId")).comments);
            return null;
        });

        server.api("Coach/List", false, call -> {
            List<SchoolState.Coach> found = new ArrayList<>();
            for (SchoolState.Coach coach : schools.coaches.values())
                if (inCity(schools.schools.get(coach.drivingSchoolId), call))
                    found.add(coach);
            sort(found, call, coach -> lowestPrice(schools, coach), coach -> coach.popularity);
            return page(call, "coaches", found, coach -> {
                Map<String, Object> item = coach(state, call, coach);
                item.put("truncatedSummary", coach.summary.length() > 30 ? coach.summary.substring(0, 30) + "…" : coach.summary);
                return item;
            });
        });

        server.api("Coach/Detail", false, call -> {
            SchoolState.Coach coach = coach(schools, call.num("coachId"));
            coach.popularity++;
            Map<String, Object> detail = coach(state, call, coach);
            detail.put("summary", coach.summary);
            detail.put("photos", FileApi.photos(state, call, coach.photoIds));
            detail.put("sharedData", map("title", coach.name + "教练", "content", coach.summary,
                    "url", call.baseUrl() + "/pages/coach/" + coach.coachId));
            return detail;
        });

        server.api("Coach/Comments", false, call -> comments(state, call, coach(schools, call.num("coachId")).comments));

        server.api("Coach/AddComment", true, call -> {
            addComment(call, coach(schools, call.num("coachId")).comments);
            return null;
        });

        server.context("/pages/school/", exchange -> page(state, exchange, id -> {
            SchoolState.School school = schools.schools.get(id);
            return school == null ? null : new String[]{school.schoolName, school.summary};
        }));
        server.context("/pages/coach/", exchange -> page(state, exchange, id -> {
            SchoolState.Coach coach = schools.coaches.get(id);
            return coach == null ? null : new String[]{coach.name + "教练", coach.summary};
        }));
    }

    static SchoolState.School school(SchoolState schools, long drivingSchoolId) {
        SchoolState.School school = schools.schools.get(drivingSchoolId);
        if (school == null)
            throw new ApiError(ResponseCode.ERROR_252);
        return school;
    }

    static SchoolState.Coach coach(SchoolState schools, long coachId) {
        SchoolState.Coach coach = schools.coaches.get(coachId);
        if (coach == null)
            throw new ApiError(ResponseCode.ERROR_252);
        return coach;
    }

    /** A DrivingSchool as the pickers and coach pages read it. */
    static Map<String, Object> drivingSchool(SchoolState.School school) {
        return map("drivingSchoolId", school.drivingSchoolId, "schoolName", school.schoolName,
                "province", school.province, "city", school.city, "supportAppt", school.supportAppt);
    }

    static Map<String, Object> schoolClass(State state, Call call, SchoolState.SchoolClass schoolClass) {
        return map("drivingSchoolClassId", schoolClass.drivingSchoolClassId, "className", schoolClass.className,
                "price", schoolClass.price, "trainingFrom", schoolClass.trainingFrom, "trainingTo", schoolClass.trainingTo,
                "summary", schoolClass.summary, "photos", FileApi.photos(state, call, schoolClass.photoIds));
    }

    /** The fields CoachListItem and CoachDetail share. */
    private static Map<String, Object> coach(State state, Call call, SchoolState.Coach coach) {
        return map("coachId", coach.coachId, "coachAvatar", FileApi.url(state, call, coach.avatarFileUploadId),
                "userId", coach.userId, "name", coach.name, "contactPhone", coach.contactPhone,
                "avgScore", avgScore(coach.comments), "lowestPrice", lowestPrice(state.schools, coach),
                "popularityTxt", String.valueOf(coach.popularity), "isRecommended", coach.isRecommended,
                "drivingYear", Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - coach.drivingStartYear),
                "drivingSchool", drivingSchool(state.schools.schools.get(coach.drivingSchoolId)));
    }

    private static boolean inCity(SchoolState.School school, Call call) {
        return school != null && GeoApi.sameRegion(school.province, call.str("province"))
                && GeoApi.sameRegion(school.city, call.str("city"));
    }

    /** Sorts as OrderBy asks: 1 price ascending, 2 price descending, 3 popularity ascending, 4 popularity descending. */
    private static <T> void sort(List<T> items, Call call, ToDoubleFunction<T> price, ToDoubleFunction<T> popularity) {
        int orderBy = (int) call.num("orderBy");
        Comparator<T> order = Comparator.comparingDouble(orderBy <= 2 ? price : popularity);
        items.sort(orderBy % 2 == 0 ? order.reversed() : order);
    }

    private static int lowestPrice(SchoolState.School school) {
        return school.classes.stream().mapToInt(c -> c.price).min().orElse(0);
    }

    private static int lowestPrice(SchoolState schools, SchoolState.Coach coach) {
        return schools.schools.get(coach.drivingSchoolId).classes.stream()
                .filter(c -> coach.classIds.contains(c.drivingSchoolClassId)).mapToInt(c -> c.price).min().orElse(0);
    }

    private static float avgScore(List<SchoolState.Comment> comments) {
        double avg = comments.stream().mapToDouble(c -> c.score).average().orElse(0);
        return Math.round(avg * 10) / 10f;
    }

    /** The address nearest to lbsLatitude/lbsLongitude with its distance, or the first one when either is unknown. */
    private static Map<String, Object> nearestAddress(SchoolState.School school, Call call) {
        double lat = dbl(call, "lbsLatitude"), lng = dbl(call, "lbsLongitude");
        SchoolState.Address nearest = null;
        double best = Double.MAX_VALUE;
        for (SchoolState.Address address : school.addresses) {
            double d = address.latitude == 0 || address.longitude == 0 || lat == 0 || lng == 0 ? Double.MAX_VALUE
                    : distance(lat, lng, address.latitude, address.longitude);
            if (nearest == null || d < best) {
                nearest = address;
                best = d;
            }
        }
        if (nearest == null)
            return null;
        String distance = best == Double.MAX_VALUE ? "" : best < 1000 ? Math.round(best) + "m"
                : String.format("%.1fkm", best / 1000);
        return map("detailedAddress", nearest.detailedAddress, "distance", distance);
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Object comments(State state, Call call, List<SchoolState.Comment> comments) {
        return page(call, "comments", comments, comment -> map("user",
                comment.anonymous ? null : state.users.get(comment.userId), "anonymous", comment.anonymous,
                "score", comment.score, "content", comment.content, "created", time(comment.created)));
    }

    private static void addComment(Call call, List<SchoolState.Comment> comments) {
        double score = dbl(call, "score");
        if (call.str("content") == null || call.str("content").trim().isEmpty() || score < 0 || score > 5)
            throw new ApiError(ResponseCode.ERROR_252);
        SchoolState.Comment comment = new SchoolState.Comment();
        comment.userId = call.user.userId;
        comment.anonymous = Boolean.parseBoolean(call.str("isAnonymous"));
        comment.score = (float) score;
        comment.content = call.str("content");
        comments.add(0, comment);
    }

    /** One page of the items from the offset takenId ("" = 0), takeCount long (10 if missing), with the next cursor. */
    static <T> Map<String, Object> page(Call call, String key, List<T> items, Function<T, Object> toJson) {
        String taken = call.str("takenId");
        int from = Math.min(taken == null || taken.isEmpty() ? 0 : Integer.parseInt(taken), items.size());
        int to = Math.min(from + SnsApi.takeCount(call), items.size());
        List<Object> part = new ArrayList<>();
        for (T item : items.subList(from, to))
            part.add(toJson.apply(item));
        return map(key, part, "takenId", String.valueOf(to));
    }

    static double dbl(Call call, String key) {
        String s = call.str(key);
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** An ordered map of key, value pairs (null values are left out of the JSON). */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Serves /pages/<kind>/<id>: a plain HTML page of the title and text that the lookup gives, 404 if none. */
    static void page(State state, HttpExchange exchange, Function<Long, String[]> lookup)
            throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] content;
        synchronized (state) {
            try {
                content = lookup.apply(Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
            } catch (NumberFormatException e) {
                content = null;
            }
        }
        if (content == null) {
            ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String title = escape(content[0]);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + escape(content[1]) + "</p></body></html>";
        ReplacementServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return Objects.toString(text, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
