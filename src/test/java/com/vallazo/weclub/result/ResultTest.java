/*
 * These tests read canned JSON replies with Gson, first as a bare Result and then as a subclass of
 * it. The backend's status decides isSuccess, isAuthTokenInvalid and isNeedPostInfo. The Juhe
 * replies are judged by error_code alone.
 */
package com.vallazo.weclub.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * Replies are read as DataLoadActivity reads them: first as a bare Result, then as the screen's
 * Result subclass.
 */
public class ResultTest {
    private final Gson gson = new Gson();

    @Test
    public void statusDecidesSuccessReLoginAndPostInfo() {
        String login = "{\"status\":0,\"friendlyMessage\":\"恭喜您登录成功！\","
                + "\"data\":{\"token\":\"t1\",\"userProfile\":{\"userId\":7,\"name\":\"张三\",\"gender\":2}}}";
        // Status 0 counts as success and does not count as an invalid token.
        Result result = gson.fromJson(login, Result.class);
        assertTrue(result.isSuccess());
        assertFalse(result.isAuthTokenInvalid());
        ResultLogin resultLogin = gson.fromJson(login, ResultLogin.class);
        assertEquals("t1", resultLogin.getData().getToken());
        assertEquals(7, resultLogin.getData().getUserProfile().getUserId());
        // gender 2 is read back as the text 女.
        assertEquals("女", resultLogin.getData().getUserProfile().getGenderTxt());

        // Status 101007 counts only as an invalid token: it is neither a success nor a request to
        // post info. A data value of null still parses.
        Result invalid = gson.fromJson("{\"status\":101007,\"friendlyMessage\":\"您所提供的AuthToken无效！\",\"data\":null}", Result.class);
        assertFalse(invalid.isSuccess());
        assertTrue(invalid.isAuthTokenInvalid());
        assertFalse(invalid.isNeedPostInfo());

        // Status 100000 asks for info to be posted, and the reply has no data field at all.
        Result needInfo = gson.fromJson("{\"status\":100000,\"friendlyMessage\":\"未提交相关信息！\"}", Result.class);
        assertFalse(needInfo.isSuccess());
        assertTrue(needInfo.isNeedPostInfo());
        assertEquals("未提交相关信息！", needInfo.getFriendlyMessage());
    }

    @Test
    public void juheErrorCodeDecidesSuccess() {
        WzResultGetCities cities = gson.fromJson("{\"resultcode\":\"200\",\"reason\":\"查询成功\",\"error_code\":0,"
                + "\"result\":[{\"province\":\"北京\",\"citys\":[{\"city_name\":\"北京\",\"city_code\":\"BJ\",\"engine\":\"1\",\"engineno\":\"0\"}]}]}",
                WzResultGetCities.class);
        // error_code 0 counts as success, and the JSON's city_code is read into cityCode.
        assertTrue(cities.isSuccess());
        assertEquals("BJ", cities.getResult().get(0).getCitys().get(0).getCityCode());
        // error_code 10001 is not a success, even though the reply carries a resultcode and a
        // reason.
        assertFalse(gson.fromJson("{\"resultcode\":\"101\",\"reason\":\"错误的请求KEY\",\"error_code\":10001}",
                WzResultGetCities.class).isSuccess());
    }
}
