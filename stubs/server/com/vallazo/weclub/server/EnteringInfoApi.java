package com.vallazo.weclub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the replacement of the app's backend: coach and driving-school applications (入驻) with their certificate
 * photos. A post waits for review (auditStatus 1); the review is made on {@link ApptState} (approve / refuse), and
 * an approval lists the coach or school in {@link SchoolState}.
 */
class EnteringInfoApi {

    EnteringInfoApi(ReplacementServer server) {
        State state = server.state();
        ApptState appt = state.appt;

        server.api("Coach/EnteringInfo/Get", true, call -> reply(appt.coachApplications.get(call.user.userId)));

        server.api("Coach/EnteringInfo/Post", true, call -> {
            SchoolState.School school = SchoolApi.school(state.schools, call.num("drivingSchoolId"));
            JsonObject info = copy(call, "name", "birthday", "gender", "certificateNum", "idNum");
            info.add("drivingSchool", ReplacementServer.GSON.toJsonTree(SchoolApi.drivingSchool(school)));
            info.addProperty("drivingStartYear", call.num("drivingStartYear"));
            info.add("idImg", photo(state, call, call.str("idFileUploadId")));
            info.add("certificateImg", photo(state, call, call.str("certificateFileUploadId")));
            return post(appt.coachApplications, call, info);
        });

        server.api("DrivingSchool/EnteringInfo/Get", true, call -> reply(appt.schoolApplications.get(call.user.userId)));

        server.api("DrivingSchool/EnteringInfo/Post", true, call -> {
            JsonObject info = copy(call, "schoolName", "province", "city", "detailedAddress", "legalPerson",
                    "contactName", "contactPhone", "contactIdNum", "businessLicenseNum", "trainLicenseNum");
            info.add("contactIdImg", photo(state, call, call.str("contactIdFileUploadId")));
            info.add("businessLicenseImg", photo(state, call, call.str("businessLicenseFileUploadId")));
            info.add("trainLicenseImg", photo(state, call, call.str("trainLicenseFileUploadId")));
            return post(appt.schoolApplications, call, info);
        });
    }

    private static JsonElement photo(State state, Call call, String fileUploadId) {
        return ReplacementServer.GSON.toJsonTree(FileApi.photo(state, call, fileUploadId));
    }

    private static JsonObject copy(Call call, String... keys) {
        JsonObject info = new JsonObject();
        for (String key : keys)
            info.add(key, call.params.get(key));
        return info;
    }

    /** A new or resubmitted application waits for review. */
    private static Object post(Map<Long, ApptState.Application> applications, Call call, JsonObject info) {
        ApptState.Application application = new ApptState.Application();
        application.info = info;
        application.auditStatus = ApptState.REVIEWING;
        applications.put(call.user.userId, application);
        call.message = "提交成功，请等待审核";
        return null;
    }

    private static JsonObject reply(ApptState.Application application) {
        if (application == null)
            return null;
        JsonObject info = application.info.deepCopy();
        info.addProperty("auditStatus", application.auditStatus);
        info.addProperty("refusedReason", application.refusedReason);
        return info;
    }
}
