/*
 * Registers the coach-page, school-page and system-message routes on the shared State when
 * constructed, and keeps both that State and its SchoolState for the private helpers. Each admin
 * route first resolves the caller's own page through managedCoach or managedSchool, so a caller
 * without one gets 401 before anything changes. The Update routes touch only the keys sent, and
 * required trims text and answers 252 when it is blank. Photo and logo ids must name files the
 * caller uploaded, and ownFile checks every one before any is added. Removing a school class also
 * drops its id from every coach, and listing system messages marks all of the caller's messages
 * read, not just the page returned.
 */
package com.vallazo.weclub.server;

import com.google.gson.JsonElement;
import com.vallazo.weclub.constants.ResponseCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement of the app's backend: the treasure box. TreasureBox/Check tells whether the caller manages
 * a coach page or a school page (see {@link SchoolState}); Coach/Admin/* and DrivingSchool/Admin/* change those pages,
 * which the public calls of {@link SchoolApi} show; SysMsg/* read and clear the caller's system messages.
 */
class SchoolAdminApi {

    private static final List<String> WEEKDAYS = List.of("周一", "周二", "周三", "周四", "周五", "周六", "周日");

    private final State state;
    private final SchoolState schools;

    SchoolAdminApi(ReplacementServer server) {
        state = server.state();
        schools = state.schools;

        server.api("TreasureBox/Check", true, call -> Map.of("canManageCoach", schools.coachOf(call.user.userId) != null,
                "canManageSchool", schools.schoolOf(call.user.userId) != null));

        server.api("Coach/Admin/Index", true, call -> {
            SchoolState.Coach coach = managedCoach(call);
            SchoolState.School school = schools.schools.get(coach.drivingSchoolId);
            List<Object> classes = new ArrayList<>();
            for (SchoolState.SchoolClass schoolClass : school.classes)
                classes.add(SchoolApi.map("drivingSchoolClassId", schoolClass.drivingSchoolClassId,
                        "className", schoolClass.className, "price", schoolClass.price,
                        "added", coach.classIds.contains(schoolClass.drivingSchoolClassId)));
            return SchoolApi.map("coachAvatar", FileApi.url(state, call, coach.avatarFileUploadId), "name", coach.name,
                    "contactPhone", coach.contactPhone, "drivingSchool", SchoolApi.drivingSchool(school),
                    "classes", classes, "photos", FileApi.photos(state, call, coach.photoIds), "summary", coach.summary);
        });

        server.api("Coach/Admin/Update", true, call -> {
            SchoolState.Coach coach = managedCoach(call);
            if (call.params.has("coachAvatarFileUploadId"))
                coach.avatarFileUploadId = ownFile(call, call.str("coachAvatarFileUploadId"));
            if (call.params.has("summary"))
                coach.summary = required(call, "summary");
            return null;
        });

        server.api("Coach/Admin/AddClass", true, call -> {
            SchoolState.Coach coach = managedCoach(call);
            schoolClass(schools.schools.get(coach.drivingSchoolId), call.num("drivingSchoolClassId"));
            if (!coach.classIds.add(call.num("drivingSchoolClassId")))
                throw new ApiError(ResponseCode.ERROR_105001);
            return null;
        });

        server.api("Coach/Admin/RemoveClass", true, call -> {
            if (!managedCoach(call).classIds.remove(call.num("drivingSchoolClassId")))
                throw new ApiError(ResponseCode.ERROR_252);
            return null;
        });

        server.api("Coach/Admin/AddPhotos", true, call -> {
            addPhotos(call, managedCoach(call).photoIds);
            return null;
        });

        server.api("Coach/Admin/RemovePhoto", true, call -> {
            removePhoto(call, managedCoach(call).photoIds);
            return null;
        });

        server.api("DrivingSchool/Admin/Index", true, call -> {
            SchoolState.School school = managedSchool(call);
            return SchoolApi.map("schoolLogo", FileApi.url(state, call, school.logoFileUploadId),
                    "schoolName", school.schoolName, "contactName", school.contactName,
                    "contactPhone", school.contactPhone, "summary", school.summary,
                    "photos", FileApi.photos(state, call, school.photoIds));
        });

        server.api("DrivingSchool/Admin/Update", true, call -> {
            SchoolState.School school = managedSchool(call);
            if (call.params.has("schoolLogoFileUploadId"))
                school.logoFileUploadId = ownFile(call, call.str("schoolLogoFileUploadId"));
            if (call.params.has("summary"))
                school.summary = required(call, "summary");
            return null;
        });

        server.api("DrivingSchool/Admin/AddPhotos", true, call -> {
            addPhotos(call, managedSchool(call).photoIds);
            return null;
        });

        server.api("DrivingSchool/Admin/RemovePhoto", true, call -> {
            removePhoto(call, managedSchool(call).photoIds);
            return null;
        });

        server.api("DrivingSchool/Admin/Addresses", true, call -> {
            SchoolState.School school = managedSchool(call);
            return Map.of("addresses", school.addresses, "province", school.province, "city", school.city);
        });

        server.api("DrivingSchool/Admin/AddAddress", true, call -> {
            SchoolState.Address address = new SchoolState.Address();
            address.drivingSchoolAddressId = state.nextId();
            address.detailedAddress = required(call, "detailedAddress");
            managedSchool(call).addresses.add(address);
            return address;
        });

        server.api("DrivingSchool/Admin/UpdateAddress", true, call -> {
            address(managedSchool(call), call.num("drivingSchoolAddressId")).detailedAddress = required(call, "detailedAddress");
            return null;
        });

        server.api("DrivingSchool/Admin/RemoveAddress", true, call -> {
            SchoolState.School school = managedSchool(call);
            school.addresses.remove(address(school, call.num("drivingSchoolAddressId")));
            return null;
        });

        server.api("DrivingSchool/Admin/Classes", true, call -> {
            List<Object> classes = new ArrayList<>();
            for (SchoolState.SchoolClass schoolClass : managedSchool(call).classes)
                classes.add(SchoolApi.schoolClass(state, call, schoolClass));
            return Map.of("classes", classes);
        });

        server.api("DrivingSchool/Admin/AddClass", true, call -> {
            SchoolState.School school = managedSchool(call);
            SchoolState.SchoolClass schoolClass = new SchoolState.SchoolClass();
            schoolClass.className = required(call, "className");
            schoolClass.price = (int) call.num("price");
            schoolClass.trainingFrom = call.str("trainingFrom");
            schoolClass.trainingTo = call.str("trainingTo");
            schoolClass.summary = required(call, "summary");
            if (schoolClass.price <= 0 || !WEEKDAYS.contains(schoolClass.trainingFrom) || !WEEKDAYS.contains(schoolClass.trainingTo))
                throw new ApiError(ResponseCode.ERROR_252);
            for (SchoolState.SchoolClass other : school.classes)
                if (other.className.equals(schoolClass.className))
                    throw new ApiError(ResponseCode.ERROR_105001);
            addPhotos(call, schoolClass.photoIds);
            schoolClass.drivingSchoolClassId = state.nextId();
            school.classes.add(schoolClass);
            return SchoolApi.schoolClass(state, call, schoolClass);
        });

        server.api("DrivingSchool/Admin/RemoveClass", true, call -> {
            SchoolState.School school = managedSchool(call);
            school.classes.remove(schoolClass(school, call.num("drivingSchoolClassId")));
            for (SchoolState.Coach coach : schools.coaches.values())
                coach.classIds.remove(call.num("drivingSchoolClassId"));
            return null;
        });

        server.api("SysMsg/UnreadCnt", false, call -> Map.of("hasNewMsg", call.user != null
                && schools.sysMsgs.stream().anyMatch(msg -> msg.userId == call.user.userId && !msg.read)));

        server.api("SysMsg/List", true, call -> {
            List<SchoolState.SysMsg> msgs = new ArrayList<>();
            for (SchoolState.SysMsg msg : schools.sysMsgs)
                if (msg.userId == call.user.userId)
                    msgs.add(0, msg);
            msgs.forEach(msg -> msg.read = true);
            return SchoolApi.page(call, "msgs", msgs, msg -> msg);
        });

        server.api("SysMsg/Clear", true, call -> {
            schools.sysMsgs.removeIf(msg -> msg.userId == call.user.userId);
            return null;
        });
    }

    /** The coach page the caller manages; 401 when none. */
    private SchoolState.Coach managedCoach(Call call) {
        SchoolState.Coach coach = schools.coachOf(call.user.userId);
        if (coach == null)
            throw new ApiError(ResponseCode.ERROR_401);
        return coach;
    }

    /** The school page the caller manages; 401 when none. */
    private SchoolState.School managedSchool(Call call) {
        SchoolState.School school = schools.schoolOf(call.user.userId);
        if (school == null)
            throw new ApiError(ResponseCode.ERROR_401);
        return school;
    }

    /** A file the caller uploaded; 404 when there is none under the id. */
    private String ownFile(Call call, String fileUploadId) {
        if (state.file(fileUploadId).ownerId != call.user.userId)
            throw new ApiError(ResponseCode.ERROR_404);
        return fileUploadId;
    }

    private void addPhotos(Call call, List<String> photoIds) {
        List<String> added = new ArrayList<>();
        for (JsonElement id : call.list("fileUploadIds"))
            added.add(ownFile(call, id.getAsString()));
        photoIds.addAll(added);
    }

    private static void removePhoto(Call call, List<String> photoIds) {
        if (!photoIds.remove(call.str("fileUploadId")))
            throw new ApiError(ResponseCode.ERROR_404);
    }

    /** A text parameter that must not be empty. */
    private static String required(Call call, String key) {
        String value = call.str(key);
        if (value == null || value.trim().isEmpty())
            throw new ApiError(ResponseCode.ERROR_252);
        return value.trim();
    }

    private static SchoolState.Address address(SchoolState.School school, long drivingSchoolAddressId) {
        for (SchoolState.Address address : school.addresses)
            if (address.drivingSchoolAddressId == drivingSchoolAddressId)
                return address;
        throw new ApiError(ResponseCode.ERROR_401);
    }

    private static SchoolState.SchoolClass schoolClass(SchoolState.School school, long drivingSchoolClassId) {
        for (SchoolState.SchoolClass schoolClass : school.classes)
            if (schoolClass.drivingSchoolClassId == drivingSchoolClassId)
                return schoolClass;
        throw new ApiError(ResponseCode.ERROR_401);
    }
}
