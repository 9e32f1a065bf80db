/*
 * These tests drive the traffic-violation screens under Robolectric. openQuery adds a user to the
 * server's state, logs in as that user and taps from MainActivity to WzQueryActivity. pickCity
 * runs WzRegionSelectActivity as a separate activity and hands its result back to the query by
 * hand. queryResult taps query and waits for the next activity to start. Each test then checks
 * toasts, hints, field visibility, list rows and the totals that the started screens show, against
 * the state held by the server field.
 */
package com.vallazo.weclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallazo.weclub.activity.BindingCarAddActivity;
import com.vallazo.weclub.activity.BindingCarListActivity;
import com.vallazo.weclub.activity.DriverAddActivity;
import com.vallazo.weclub.activity.DriverAddConfirmActivity;
import com.vallazo.weclub.activity.DriverListActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.activity.WzQueryActivity;
import com.vallazo.weclub.activity.WzQueryHandleActivity;
import com.vallazo.weclub.activity.WzQueryResultActivity;
import com.vallazo.weclub.activity.WzRegionSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Traffic-violation jobs J80–J84, from the treasure box's peccancy tile, against the replacement of the violation
 * service (reached through the JVM's proxy settings).
 */
public class WzJobsTest extends AppTest {

    /** Opens the violation query as a logged-in user does: treasure box tab, peccancy tile. */
    private WzQueryActivity openQuery() {
        // The account is added to the server state before login, and login is given the same phone
        // number and password.
        server.state().addUser("13800000001", "张三", "secret1");
        login("13800000001", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_treasure_box);
        // Runs the tasks still queued on the main looper after the tab switch before the tile is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.treasure_box_ll_peccancy);
        return next(WzQueryActivity.class);
    }

    /** Taps the row of the list that shows the text. */
    private static void pick(AdapterView<?> list, String text) {
        // Each row is built fresh through getView with no view to reuse, because the list is never
        // laid out on screen. Only the first row whose texts contain the string is clicked, so a
        // later duplicate is never reached. The row's position is passed as both the position and
        // the id. An empty adapter, or no matching row, ends in the AssertionError and fails the
        // test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** J81: picks the city in WzRegionSelectActivity (province list, then the city drawer) and hands it back. */
    private static void pickCity(WzQueryActivity query, String province, String city) {
        // started gives the Intent that the query launched, and the region screen is built from
        // that same Intent so the request carries over.
        click(query, R.id.wz_query_rl_select_city);
        Intent request = started(WzRegionSelectActivity.class);
        WzRegionSelectActivity region = Robolectric.buildActivity(WzRegionSelectActivity.class, request).setup().get();
        ListView provinces = region.findViewById(R.id.region_select_lv_province);
        // The province list fills later than setup, so picking before it has rows would fail with
        // "not listed".
        idleUntil(() -> provinces.getAdapter().getCount() > 0);
        pick(provinces, province);
        // The city list is searched only after the province pick, which is what the javadoc calls
        // opening the city drawer.
        pick(region.findViewById(R.id.region_select_lv_city), city);
        assertTrue(region.isFinishing());
        // Activities built one by one under Robolectric don't pass results between themselves, so
        // the region screen's result code and Intent are given to the query's onActivityResult
        // together with the original request.
        shadowOf(query).receiveResult(request, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
    }

    /** Queries and returns the result screen the answer opens. */
    private static WzQueryResultActivity queryResult(WzQueryActivity query) {
        click(query, R.id.wz_query_btn_query);
        // The answer to the query arrives later, so the test waits until a started activity is
        // queued before next takes it.
        idleUntil(() -> shadowOf(query).peekNextStartedActivity() != null);
        return next(WzQueryResultActivity.class);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void j80_j81_queryACarInThePickedCity() {
        WzQueryActivity query = openQuery();
        // With no city picked, the query is refused with a toast before anything else is checked.
        click(query, R.id.wz_query_btn_query);
        assertEquals("请选择查询城市", toast());
        // The prefix picker and the help dialog; the city picked sets its own prefix.
        click(query, R.id.wz_query_tv_abbr);
        // The prefix picker is a PopupWindow, so it is found through the application shadow rather
        // than through the activity's views.
        PopupWindow abbrs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick(abbrs.getContentView().findViewById(R.id.wz_abbr_pick_grid), "沪");
        assertEquals("沪", text(query, R.id.wz_query_tv_abbr));
        assertFalse(abbrs.isShowing());
        click(query, R.id.wz_query_btn_help);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Picking 深圳 replaces the 沪 prefix picked above with 粤. It also asks for the last six
        // characters of the frame number and hides the engine number field.
        pickCity(query, "广东", "深圳");
        assertEquals("深圳", text(query, R.id.wz_query_tv_city));
        assertEquals("粤", text(query, R.id.wz_query_tv_abbr));
        assertEquals("输入车架号后面6位", ((TextView) query.findViewById(R.id.wz_query_et_class_no)).getHint());
        assertEquals(View.GONE, query.findViewById(R.id.wz_query_et_engine_no).getVisibility());
        // Once a city is set, the next check to fail is the empty plate number.
        click(query, R.id.wz_query_btn_query);
        assertEquals("请输入车牌号码", toast());

        // With a lower-case plate and eight characters in the class number field, the query still
        // opens the result screen, which lists two rows.
        type(query, R.id.wz_query_et_hphm, "b12345");
        type(query, R.id.wz_query_et_class_no, "LK123456");
        WzQueryResultActivity result = queryResult(query);
        ListView rows = result.findViewById(R.id.wz_query_result_listview);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("驾驶机动车违反道路交通信号灯通行的"));
    }

    @Test
    public void j82_pickViolationsAndSeeTheirTotal() {
        // Seeds one more violation for the plate 粤B12345 in the city GD_SZ, which the query below
        // finds.
        server.state().wz.addViolation("粤B12345", "GD_SZ", "2016-05-01 09:00:00", "福田区", "违反禁令标志指示的", "1344", "3", "100");
        WzQueryActivity query = openQuery();
        pickCity(query, "广东", "深圳");
        type(query, R.id.wz_query_et_hphm, "B12345");
        type(query, R.id.wz_query_et_class_no, "123456");
        WzQueryResultActivity result = queryResult(query);
        // Confirming with nothing selected shows a toast and starts no handle screen.
        click(result, R.id.wz_query_result_btn_confirm);
        assertEquals("请选择需要处理的违章记录", toast());
        ListView rows = result.findViewById(R.id.wz_query_result_listview);
        View first = rows.getAdapter().getView(0, null, rows);
        // A row is selected by clicking the container inside its row view.
        first.findViewById(R.id.item_wz_query_result_ll_container).performClick();
        View third = rows.getAdapter().getView(2, null, rows);
        third.findViewById(R.id.item_wz_query_result_ll_container).performClick();
        click(result, R.id.wz_query_result_btn_confirm);
        WzQueryHandleActivity handle = next(WzQueryHandleActivity.class);
        // The totals are shown as negative numbers. All rows together come to -12 points and -500,
        // and the first and third rows to -9 and -300. So the rows other than those two account
        // for 3 points and 200.
        assertEquals("-9", text(handle, R.id.wz_query_handle_tv_fen));
        assertEquals("-300", text(handle, R.id.wz_query_handle_tv_money));
        // Select all takes every row.
        click(result, R.id.wz_query_result_ll_select_all);
        click(result, R.id.wz_query_result_btn_confirm);
        handle = next(WzQueryHandleActivity.class);
        assertEquals("-12", text(handle, R.id.wz_query_handle_tv_fen));
        assertEquals("-500", text(handle, R.id.wz_query_handle_tv_money));
    }

    @Test
    public void query_asksForTheEngineNumberWhereTheCityDoesAndListsNoneForACleanPlate() {
        WzQueryActivity query = openQuery();
        // 东莞 is the opposite case of 深圳: the engine number field is shown and the class number
        // field is hidden.
        pickCity(query, "广东", "东莞");
        TextView engineNo = query.findViewById(R.id.wz_query_et_engine_no);
        assertEquals(View.VISIBLE, engineNo.getVisibility());
        assertEquals("输入发动机号后面6位", engineNo.getHint());
        assertEquals(View.GONE, query.findViewById(R.id.wz_query_et_class_no).getVisibility());
        type(query, R.id.wz_query_et_hphm, "S88888");
        click(query, R.id.wz_query_btn_query);
        // The query goes out with no engine number, and the refusal comes back as a toast, so
        // awaitToast waits for it.
        assertEquals("传递参数错误", awaitToast());
        type(query, R.id.wz_query_et_engine_no, "A12345");
        ListView rows = queryResult(query).findViewById(R.id.wz_query_result_listview);
        // A plate with no violations still opens the result screen, but with an empty list.
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void query_refusedWithAKeyTheServiceWasNotGiven() {
        WzQueryActivity query = openQuery();
        pickCity(query, "广东", "深圳");
        // Changing the key in the server state after the screen has opened makes the key that the
        // app sends wrong.
        server.state().wz.key = "another-key";
        type(query, R.id.wz_query_et_hphm, "B12345");
        type(query, R.id.wz_query_et_class_no, "123456");
        click(query, R.id.wz_query_btn_query);
        assertEquals("错误的请求KEY", awaitToast());
        // After the refusal, no result screen is started.
        assertNull(shadowOf(query).peekNextStartedActivity());
    }

    @Test
    public void j83_j84_driversAndCarsScreensOpenFromTheQuery() {
        WzQueryActivity query = openQuery();
        // Opens the bound-car list, then the add-car screen, and checks that its back button
        // finishes it.
        click(query, R.id.wz_query_rl_binding_car);
        BindingCarListActivity cars = next(BindingCarListActivity.class);
        click(cars, R.id.binding_car_list_btn_add);
        BindingCarAddActivity addCar = next(BindingCarAddActivity.class);
        click(addCar, R.id.binding_car_add_btn_back);
        assertTrue(addCar.isFinishing());

        // Switching the query to by-person gives access to the driver row. The looper is idled so
        // the switch takes effect before that row is tapped.
        click(query, R.id.wz_query_rb_by_person);
        shadowOf(Looper.getMainLooper()).idle();
        click(query, R.id.wz_query_rl_select_driver);
        DriverListActivity drivers = next(DriverListActivity.class);
        click(drivers, R.id.driver_list_btn_add);
        DriverAddActivity addDriver = next(DriverAddActivity.class);
        click(addDriver, R.id.driver_add_btn_next);
        DriverAddConfirmActivity confirm = next(DriverAddConfirmActivity.class);
        click(confirm, R.id.driver_add_confirm_btn_back);
        assertTrue(confirm.isFinishing());
    }
}
