package com.vallazo.weclub.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the replacement of the traffic-violation query service (违章查询, v.juhe.cn): the key it accepts, the cities
 * it covers with what each asks for, and the violations recorded for plates. Tests add violations by
 * {@link #addViolation}.
 */
public class WzState {

    public static final String DEFAULT_KEY = "weclub-wz-key";

    /**
     * Provinces and cities covered: province, province code, then per city name, code, plate abbreviation and the
     * engine / frame (classa) / registration-certificate numbers asked for ("1" asked, with how many trailing
     * characters, "0" the whole number).
     */
    static final String[][][] CITIES = {
            {{"北京", "BJ"}, {"北京", "BJ", "京", "1", "0", "0", "0", "0", "0"}},
            {{"上海", "SH"}, {"上海", "SH", "沪", "1", "0", "0", "0", "0", "0"}},
            {{"广东", "GD"}, {"广州", "GD_GZ", "粤", "0", "0", "1", "6", "0", "0"},
                    {"深圳", "GD_SZ", "粤", "0", "0", "1", "6", "0", "0"},
                    {"东莞", "GD_DG", "粤", "1", "6", "0", "0", "0", "0"}},
            {{"浙江", "ZJ"}, {"杭州", "ZJ_HZ", "浙", "0", "0", "1", "6", "0", "0"},
                    {"宁波", "ZJ_NB", "浙", "1", "6", "0", "0", "0", "0"}},
            {{"四川", "SC"}, {"成都", "SC_CD", "川", "1", "6", "0", "0", "1", "4"}},
    };

    /** A violation as the service reports it, recorded in a city's system. */
    public record Violation(String hphm, String cityCode, String date, String area, String act, String code,
                            String fen, String money, String handled) {
    }

    /** The key of R.string.wz_app_key that requests must carry; the start sets it. */
    public volatile String key = DEFAULT_KEY;
    public final List<Violation> violations = new ArrayList<>();

    WzState() {
        addViolation("粤B12345", "GD_SZ", "2016-03-12 08:41:00", "深南大道与香蜜湖路交叉口", "驾驶机动车违反道路交通信号灯通行的", "1625", "6", "200");
        addViolation("粤B12345", "GD_SZ", "2016-04-02 17:20:00", "滨海大道侨城东路段", "机动车超过规定时速未达20%的", "1352", "3", "200");
    }

    public synchronized void addViolation(String hphm, String cityCode, String date, String area, String act,
                                          String code, String fen, String money) {
        violations.add(new Violation(hphm, cityCode, date, area, act, code, fen, money, "0"));
    }
}
