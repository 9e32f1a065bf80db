/*
 * Adds nothing to PlanDetailStudentAdapter, so students are shown with the plan detail's row
 * layout and binding.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;

import com.vallazo.weclub.model.Student;

import java.util.List;

/**
 * 学员列表（新学员申请、我的学员）：与课程详情里的学员行相同（头像、姓名、联系电话）
 */
public class StudentAdapter extends PlanDetailStudentAdapter {

    public StudentAdapter(Context context, List<Student> objects) {
        super(context, objects);
    }
}
