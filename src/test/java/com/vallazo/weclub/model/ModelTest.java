/*
 * These tests check three model behaviors with no network. User.update copies a user into mUser,
 * and the result is checked after a Gson round trip. A Lesson travels through a Bundle written to
 * and read back from a Parcel. WzMParam builds its request URL.
 */
package com.vallazo.weclub.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;
import com.vallazo.weclub.constants.WzAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric gives working Bundle and Parcel classes, which the plain JVM's Android stubs lack.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    private final Gson gson = new Gson();

    /** F.login / F.logout: mUser keeps its identity, takes every field of the given user and is stored as JSON. */
    @Test
    public void userUpdateOnLoginAndLogout() {
        // mUser starts as an empty User that has gone through a JSON round trip, as a stored copy
        // would.
        User mUser = gson.fromJson(gson.toJson(new User()), User.class);
        User user = gson.fromJson("{\"userId\":7,\"name\":\"张三\",\"provinceName\":\"北京\",\"cityName\":\"北京\"}", User.class);
        user.setToken("t1");
        user.setIsLogin(true);
        // The login copy is checked after another JSON round trip, so the copied fields must
        // survive serialization. With province and city both 北京, the region text is the single 北京.
        mUser.update(user);
        User stored = gson.fromJson(gson.toJson(mUser), User.class);
        assertTrue(stored.isLogin());
        assertEquals("t1", stored.getToken());
        assertEquals(7, stored.getUserId());
        assertEquals("北京", stored.getRegionTxt());

        // Updating with a fresh User is the logout case: login, token and id all fall back to
        // their defaults.
        mUser.update(new User());
        assertFalse(mUser.isLogin());
        assertNull(mUser.getToken());
        assertEquals(0, mUser.getUserId());
    }

    /** VideoSubjectActivity puts a lesson in a Bundle; VideoTeachingActivity reads it and passes its practice on. */
    @Test
    public void lessonTravelsInBundle() {
        Lesson lesson = gson.fromJson("{\"lessonId\":3,\"lessonName\":\"第一课\",\"isLearned\":true,\"hasPractice\":true,"
                + "\"videos\":[{\"videoId\":5,\"videoName\":\"v\",\"isWatched\":true}],"
                + "\"practice\":{\"questions\":[{\"question\":\"q\",\"options\":[\"a\",\"b\"],\"answer\":[1]}]}}", Lesson.class);
        Bundle extras = new Bundle();
        extras.putParcelable("video_lesson", lesson);
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        // The read has to start from the beginning of the parcel, because writing left the
        // position at its end.
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        // Without Lesson's class loader, the bundle could not find the class when it unparcels the
        // lesson.
        read.setClassLoader(Lesson.class.getClassLoader());
        Lesson copy = read.getParcelable("video_lesson");
        assertEquals(3, copy.getLessonId());
        assertEquals("第一课", copy.getLessonName());
        assertTrue(copy.isLearned() && copy.isHasPractice());
        assertEquals(5, copy.getVideos().get(0).getVideoId());
        assertTrue(copy.getVideos().get(0).isWatched());
        Question question = copy.getPractice().getQuestions().get(0);
        assertEquals("b", question.getOptions()[1]);
        assertEquals(1, question.getAnswer()[0]);
        // isAnswered is not in the JSON, so it must come back false after the parcel trip.
        assertFalse(question.isAnswered());
    }

    /** Juhe calls carry their parameters, UTF-8 encoded, in the query string (MParam shares the encoding). */
    @Test
    public void wzParamsGoInQueryString() {
        WzMParam param = new WzMParam(WzAPI.WZ_QUERY, false);
        param.addParam("key", "k 1");
        param.addParam("hphm", "京A12345");
        param.addParam("format", 2);
        // The form encoding turns the space into "+", writes 京 as its three UTF-8 bytes in percent
        // form and writes the number 2 as plain text. The parameters stay in the order they were
        // added.
        assertEquals("http://v.juhe.cn/wz/query?key=k+1&hphm=%E4%BA%ACA12345&format=2", param.getRequestUrl());
    }
}
