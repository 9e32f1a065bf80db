package com.vallazo.weclub.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallazo.weclub.R;

/**
 * WeClub
 * 约车计划
 * 两个板块：可预约板块和已预约板块
 */
public class DfssStudentPlanFragment extends DataLoadFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener{

    private RadioGroup rgTab;
    private RadioButton rbAvailable;
    private RadioButton rbDated;

    /**
     * This is the child now on screen; switchContent hides it before showing the next one.
     */
    private Fragment currentFragment;
    private DfssStudentAvailablePlanFragment dfssStudentAvailablePlanFragment;
    private DfssStudentDatedPlanFragment dfssStudentDatedPlanFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_dfss_student_plan;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        rgTab = (RadioGroup) findViewById(R.id.dfss_student_plan_rg_tab);
        rbAvailable = (RadioButton) findViewById(R.id.dfss_student_plan_rb_available);
        rbDated = (RadioButton) findViewById(R.id.dfss_student_plan_rb_dated);

        // Both tabs are built up front, but only the available-plan tab is added now. The dated
        // tab is added on its first selection, and from then on it is shown and hidden rather than
        // re-added.
        dfssStudentAvailablePlanFragment = new DfssStudentAvailablePlanFragment();
        dfssStudentDatedPlanFragment = new DfssStudentDatedPlanFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.dfss_student_plan_content_frame, dfssStudentAvailablePlanFragment).commit();
        currentFragment = dfssStudentAvailablePlanFragment;
    }

    private void setListener() {
        rgTab.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.dfss_student_plan_rb_available:
                switchContent(dfssStudentAvailablePlanFragment);
                break;
            case R.id.dfss_student_plan_rb_dated:
                switchContent(dfssStudentDatedPlanFragment);
                break;
            default:
                break;
        }
        // The checked tab's text is 18sp and the other is 15sp.
        rbAvailable.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                checkedId == R.id.dfss_student_plan_rb_available ? 18 : 15);
        rbDated.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                checkedId == R.id.dfss_student_plan_rb_dated ? 18 : 15);
    }

    private void switchContent(Fragment to) {
        // Choosing the tab already on screen does nothing. Without this guard the same fragment
        // would be hidden and shown, or added twice.
        if (currentFragment != null && to != null && currentFragment != to) {
            FragmentManager fragmentManager = DfssStudentPlanFragment.this.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(currentFragment).add(R.id.dfss_student_plan_content_frame, to).commit(); // 隐藏当前的fragment，add下一个到容器中
            } else {
                transaction.hide(currentFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            currentFragment = to;
        }
    }
}
