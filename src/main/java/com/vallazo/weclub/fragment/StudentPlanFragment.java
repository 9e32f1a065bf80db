/*
 * Hosts two child fragments, the available plans and the dated plans, in one content frame and
 * switches between them from a radio group. The available fragment is added at init; the dated one
 * is added the first time its tab is checked. After that, both stay added and are toggled with
 * hide and show, so each keeps its views and loaded data. currentFragment tracks the visible
 * child, and the checked tab's text is set to 18sp while the other is set to 15sp.
 */
package com.vallazo.weclub.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallazo.weclub.R;

public class StudentPlanFragment extends DataLoadFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgTab;
    private RadioButton rbAvailable;
    private RadioButton rbDated;

    //内容布局的二级Fragment
    private Fragment currentFragment;
    /**
     * Both children are created once in initView and reused for every switch.
     */
    private StudentAvailablePlanFragment studentAvailablePlanFragment;
    private StudentDatedPlanFragment studentDatedPlanFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_student_plan;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        rgTab = findViewById(R.id.student_plan_rg_tab);
        rbAvailable = findViewById(R.id.student_plan_rb_available);
        rbDated = findViewById(R.id.student_plan_rb_dated);

        studentAvailablePlanFragment = new StudentAvailablePlanFragment();
        studentDatedPlanFragment = new StudentDatedPlanFragment();
        //初始Fragment
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Only the available fragment is added now; the dated one, and with it its first lesson
        // load, waits until its tab is chosen.
        transaction.add(R.id.student_plan_content_frame, studentAvailablePlanFragment)
                .commit();
        // Must be set here, since switchContent hides currentFragment and returns early while it
        // is null.
        currentFragment = studentAvailablePlanFragment;
    }

    private void setListener() {
        rgTab.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches neither case switches nothing, yet both tabs below still get 15sp.
        switch (checkedId) {
            case R.id.student_plan_rb_available:
                switchContent(studentAvailablePlanFragment);
                break;
            case R.id.student_plan_rb_dated:
                switchContent(studentDatedPlanFragment);
                break;
        }
        // For example, checking the dated tab sets available to 15sp and dated to 18sp.
        rbAvailable.setTextSize(TypedValue.COMPLEX_UNIT_SP, checkedId == R.id.student_plan_rb_available ? 18 : 15);
        rbDated.setTextSize(TypedValue.COMPLEX_UNIT_SP, checkedId == R.id.student_plan_rb_dated ? 18 : 15);
    }

    /**
     * 切换内容Fragment
     * @param to
     */
    private void switchContent(Fragment to) {
        if (currentFragment == null || to == null){
            return;
        }

        // Choosing the tab that is already shown builds no transaction.
        if (currentFragment != to) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The first switch to a fragment adds it; later switches only show it, and the one
            // being left is hidden rather than removed.
            if (!to.isAdded()) {
                transaction.hide(currentFragment)
                        .add(R.id.student_plan_content_frame, to)
                        .commit();
            } else {
                transaction.hide(currentFragment)
                        .show(to)
                        .commit();
            }
            currentFragment = to;
        }
    }
}
