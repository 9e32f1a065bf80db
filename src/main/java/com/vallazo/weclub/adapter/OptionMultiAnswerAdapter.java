/*
 * Shows the options of a multiple-choice question and tracks which ones the user has ticked.
 * userAnswers maps each 0-based option index to a selected flag, while answers numbers correct
 * options from 1, so index i matches answer i+1. chooseAnswer toggles one option, and
 * setIsAnswered(true) marks every correct option as selected for a question answered before.
 * submitAnswer switches to graded icons and reports the result, and every later toggle reports
 * again. The listener must be set before submitAnswer, and before chooseAnswer once submitted,
 * since those calls use it unchecked.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallazo.weclub.R;

import java.util.HashMap;
import java.util.Map;

public class OptionMultiAnswerAdapter extends ArrayAdapter<String> {

    private Context context;

    /**
     * Correct options numbered from 1. For example, {1, 3} means the first and third options.
     */
    private int[] answers; //正确答案
    /**
     * Keys run from 0 to objects.length - 1 and all start false, so lookups for shown rows always
     * find a value.
     */
    private Map<Integer, Boolean> userAnswers;//key表示选项的索引，value表示用户是否选中了该选项
    private boolean isAnswered; //是否回答过该题目

    /**
     * Set true by submitAnswer and never cleared in this class, so grading stays on for the
     * adapter's lifetime.
     */
    private boolean isSubmit;//用户的选择是否已经提交
    private OnMultiAnswerOptionSelectListener listener;

    public interface OnMultiAnswerOptionSelectListener {

        /**
         * 所有正确的选项都选中，且没有选中错误的选项，即为答对
         * @param isRight true -> 表示答对了;false -> 表示答错了
         */
        public void answerResultHint(boolean isRight);
    }

    /**
     * 多选题构造函数
     * @param context
     * @param objects
     * @param answers 题目的答案数组
     */
    public OptionMultiAnswerAdapter(Context context, String[] objects, int[] answers) {
        super(context, 0, objects);
        this.context = context;
        this.answers = answers;
        userAnswers = new HashMap<>();
        for (int i = 0; i < objects.length; i++) {
            userAnswers.put(i, false);
        }
    }

    /**
     * 回答过该题目时，将正确答案标记为已选中并显示
     * @param isAnswered 是否回答过该题目
     */
    public void setIsAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
        if (this.isAnswered) {
            for (int rightAnswerPos : answers) {
                // Converts each 1-based answer to an index. For example, answers {2, 4} set
                // indices 1 and 3 to true. Passing false records the flag but neither clears
                // selections nor refreshes.
                userAnswers.put(rightAnswerPos - 1, true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 用户选中或取消选中了某个选项
     * @param position 选项的索引
     */
    public void chooseAnswer(int position) {
        // Flips the stored flag. Tapping the same option twice returns it to its previous state.
        userAnswers.put(position, !userAnswers.get(position));
        // Once submitted, each toggle is graded again at once, so the hint follows the current
        // selection.
        if (isSubmit) {
            listener.answerResultHint(isAnswerAllRight());
        }
        notifyDataSetChanged();
    }

    /**
     * 判断该选项是否是正确答案之一（答案从1开始）
     * @param position
     * @return
     */
    private boolean isAnswerRight(int position) {
        // A linear scan: position 0 matches answer 1, and position 2 matches answer 3.
        for (int anAnswer : answers) {
            if (anAnswer == position + 1) {
                return true;
            }
        }
        return false;
    }

    public void setOnMultiAnswerOptionSelectListener(OnMultiAnswerOptionSelectListener l) {
        listener = l;
    }

    /**
     * 提交用户的选择，并告诉用户选择的选项是否正确
     */
    public void submitAnswer() {
        isSubmit = true;
        listener.answerResultHint(isAnswerAllRight());
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_option, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String item = getItem(position);
        holder.setContent(item);

        // For an answered question, selection is ignored. Correct options show the right icon and
        // all others show a plain circle.
        if (isAnswered) {
            //已经回答过该题目,将正确的选项用正确的图标
            holder.imgAnswerFlag.setImageResource(isAnswerRight(position) ? R.mipmap.ic_option_right : R.mipmap.ic_option_circle);
        } else {
            //未回答该题目或正在回答
            if (isSubmit && userAnswers.get(position)) {
                //已经提交过，此时需要显示正确以及错误
                holder.imgAnswerFlag.setImageResource(isAnswerRight(position) ? R.mipmap.ic_option_right : R.mipmap.ic_option_wrong);
            } else {
                //根据用户的选择设置选项
                holder.imgAnswerFlag.setImageResource(userAnswers.get(position) ? R.mipmap.ic_option_circle_select : R.mipmap.ic_option_circle);
            }
        }

        return convertView;
    }

    private final class ViewHolder {

        ImageView imgAnswerFlag;
        TextView tvAnswerTxt;

        public ViewHolder(View v) {
            imgAnswerFlag = (ImageView) v.findViewById(R.id.item_option_img_answer_flag);
            tvAnswerTxt = (TextView) v.findViewById(R.id.item_option_tv_answer_txt);
        }

        public void setContent(String item) {
            tvAnswerTxt.setText(item);
        }

    }

    /**
     * 所有正确的选项都被选中，且所有错误的选项都未被选中，才算全部正确
     * @return
     */
    private boolean isAnswerAllRight() {
        // Starts true and ANDs in whether each option's selection agrees with its correctness. For
        // example, with answers {1, 3}, three options and indices 0 and 1 selected: index 0
        // agrees, index 1 is selected but wrong, so the result is false. An empty map yields true.
        boolean isAnswerAllRight = true;
        for (Integer position : userAnswers.keySet()) {
            if (isAnswerRight(position)) {
                isAnswerAllRight &= userAnswers.get(position);
            } else {
                isAnswerAllRight &= !userAnswers.get(position);
            }
        }
        return isAnswerAllRight;
    }

    /**
     * 判断用户选择的选项是否全部正确
     * @return
     */
    public boolean isCanGoNext() {
        // Same grading as submitAnswer, but it neither sets isSubmit nor refreshes the list or
        // calls the listener.
        return (isAnswerAllRight());
    }
}
