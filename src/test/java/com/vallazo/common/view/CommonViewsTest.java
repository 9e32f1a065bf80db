/*
 * Runs the shared custom views under Robolectric on a bare Activity, driving each one with
 * synthetic touches, clicks or intents and checking what its listeners or results report. Listener
 * callbacks append to the events list, so each test asserts the order and count of calls.
 * Layout-dependent steps first idle the main looper so the views have a size before they are
 * touched.
 */
package com.vallazo.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.common.view.crop.Crop;
import com.vallazo.common.view.crop.CropActivity;
import com.vallazo.common.view.pickerview.adapter.ArrayWheelAdapter;
import com.vallazo.common.view.pickerview.lib.WheelView;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own resumed activity and an
     * empty events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ArrayList<Object> events = new ArrayList<>();

    /**
     * Every synthetic touch sits at x = 10 with down time 0; only the action and the y position
     * change between calls.
     */
    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    @Test
    public void waterDropListView_headerShiftsPositionsAndPullsReachListener() {
        WaterDropListView list = new WaterDropListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        list.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onLoadMore() {
                events.add("more");
            }
        });
        activity.setContentView(list);
        // Runs the pending layout so the list has its header, rows and footer in place before the
        // touches.
        shadowOf(Looper.getMainLooper()).idle();
        // callers read their data at position - 1; the header and footer rows take no clicks
        assertEquals("a", list.getItemAtPosition(1));
        // With two items, the header takes position 0, the items 1 and 2, and the footer 3.
        assertFalse(list.getAdapter().isEnabled(0));
        assertFalse(list.getAdapter().isEnabled(3));

        // A pull of 390 pixels downward and a release is enough to fire onRefresh once.
        list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
        list.onTouchEvent(touch(MotionEvent.ACTION_UP, 400));
        assertEquals(Arrays.asList("refresh"), events);

        // The footer's clickable view is the first child of the list's last visible child.
        View footer = ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
        // Load-more is off by default, so this click adds no event.
        footer.performClick();
        assertEquals(1, events.size());
        list.setPullLoadEnable(true);
        footer.performClick();
        // The second click comes while the first load is still running and is ignored, so only one
        // "more" is recorded.
        footer.performClick();
        assertEquals(Arrays.asList("refresh", "more"), events);
        list.stopLoadMore();
        // stopLoadMore ends the load, so the footer responds again and a third event is added.
        footer.performClick();
        assertEquals(3, events.size());
    }

    @Test
    public void wheelView_selectsTappedAndDraggedItems() {
        WheelView wheel = new WheelView(activity, null);
        wheel.setAdapter(new ArrayWheelAdapter<>(new ArrayList<>(Arrays.asList("周一", "周二", "周三", "周四"))));
        activity.setContentView(wheel);
        shadowOf(Looper.getMainLooper()).idle();
        // The test assumes the wheel shows five rows; row is one row's height and center is the
        // middle of the selected row.
        float row = wheel.getHeight() / 5f, center = wheel.getHeight() / 2f;
        // a tap on the row below the middle turns to the next item
        wheel.onTouchEvent(touch(MotionEvent.ACTION_DOWN, center + row));
        wheel.onTouchEvent(touch(MotionEvent.ACTION_UP, center + row));
        assertEquals(1, wheel.getCurrentItem());
        // dragging up by two rows turns two items on, and it stops at the last one
        wheel.onTouchEvent(touch(MotionEvent.ACTION_DOWN, center));
        wheel.onTouchEvent(touch(MotionEvent.ACTION_MOVE, center - 2 * row));
        wheel.onTouchEvent(touch(MotionEvent.ACTION_UP, center - 2 * row));
        // From item 1, a drag of two rows reaches item 3, the last index of the four items.
        assertEquals(3, wheel.getCurrentItem());
        wheel.onTouchEvent(touch(MotionEvent.ACTION_DOWN, center));
        wheel.onTouchEvent(touch(MotionEvent.ACTION_MOVE, center - 3 * row));
        wheel.onTouchEvent(touch(MotionEvent.ACTION_UP, center - 3 * row));
        // A further three-row drag from the last item leaves the selection at index 3.
        assertEquals(3, wheel.getCurrentItem());
    }

    @Test
    public void alertView_reportsItemPositionsAndCancel() {
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                events.add(position);
            }
        };
        // An action sheet with a cancel text and two item texts; clicks go to the listener with
        // the item's position.
        AlertView alertView = new AlertView(null, null, "取消", null, new String[]{"拍照", "从手机选择"},
                activity, AlertView.Style.ActionSheet, listener);
        for (String text : new String[]{"从手机选择", "拍照", "取消"}) {
            // Each click dismisses the sheet, so it is shown again before every lookup.
            alertView.show();
            assertTrue(alertView.isShowing());
            ArrayList<View> found = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            assertFalse(alertView.isShowing());
        }
        // Items report their index in the array (second item 1, first item 0) and the cancel
        // button reports -1.
        assertEquals(Arrays.asList(1, 0, -1), events);
    }

    @Test
    public void crop_writesCentredSquare() throws Exception {
        File source = new File(activity.getCacheDir(), "source.png");
        // A 40 by 20 source makes the centred square 20 by 20, which the test checks on the output
        // file.
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(source)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "cropped"));
        // Crop.start only asks the activity to start CropActivity for a result; the test reads
        // that request back from the shadow.
        Crop.of(Uri.fromFile(source), destination).asSquare().start(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // callers read the result under this fixed request code
        assertEquals(6709, started.requestCode);

        // CropActivity is built from the recorded intent, as Android would deliver it, so it
        // receives the source and destination URIs.
        ActivityController<CropActivity> crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup();
        ArrayList<View> found = new ArrayList<>();
        crop.get().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        // Confirming writes the crop to the destination and sets RESULT_OK with the output URI in
        // the result intent.
        found.get(0).performClick();
        ShadowActivity shadow = shadowOf(crop.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap result = BitmapFactory.decodeFile(Crop.getOutput(shadow.getResultIntent()).getPath());
        assertEquals(20, result.getWidth());
        assertEquals(20, result.getHeight());
    }
}
