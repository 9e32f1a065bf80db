/*
 * Shows the options of a single-answer question and grades the one the user picks. Only two
 * indices are kept: rightAnswerPos, taken from the first entry of answers and converted to
 * 0-based, and chooseAnswerPos. chooseAnswerPos stays -1 until the user picks an option or
 * setIsAnswered(true) moves it to the correct index. getView draws a right or wrong icon only on
 * the chosen row and a plain circle elsewhere. chooseAnswer reports the result at once through the
 * listener, which must be set first.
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

public class OptionSingleAnswerAdapter extends ArrayAdapter<String> {

    private Context context;
    private OnSingleAnswerOptionSelectListener listener;

    /**
     * Always overwritten by the constructor. For example, answers {3} gives 2, and further entries
     * in answers are ignored.
     */
    private int rightAnswerPos = -1;//正确答案所在数组中的索引
    /**
     * -1 matches no row, so every option shows a plain circle until a choice is made.
     */
    private int chooseAnswerPos = -1;//用户选择的选项所在数组中的索引

    public interface OnSingleAnswerOptionSelectListener {

        public void answerResultHint(boolean isRight);
    }

    /**
     * 单选题构造函数
     * @param context
     * @param objects 数组中选项的字符串
     * @param answers 正确答案的序号
     */
    public OptionSingleAnswerAdapter(Context context, String[] objects, int[] answers) {
        super(context, 0, objects);
        this.context = context;
        this.rightAnswerPos = answers[0] - 1;//因为正确答案从1开始
    }

    /**
     * 显示正确答案的方法--此时与用户选项无关，即使用户已经选择，都显示正确答案。
     * @param isAnswered 是否回答过该题目
     */
    public void setIsAnswered(boolean isAnswered) {
        if (isAnswered) {
            // Because the chosen index now equals the correct one, that row shows the right icon
            // and isCanGoNext returns true. false leaves the state unchanged.
            this.chooseAnswerPos = rightAnswerPos;
            notifyDataSetChanged();
        }
    }

    /**
     * 用户选择某个选项之后的回调操作
     * @param position
     */
    public void chooseAnswer(int position) {
        // Replaces any earlier choice, so only one row is ever marked. Each new pick is reported
        // again.
        this.chooseAnswerPos = position;
        listener.answerResultHint(position == rightAnswerPos);
        notifyDataSetChanged();
    }

    public void setOnOptionSelectListener(OnSingleAnswerOptionSelectListener l) {
        this.listener = l;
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

        if (position == chooseAnswerPos) {
            //用户点击了该选项,或该选项是正确答案
            holder.imgAnswerFlag.setImageResource(position == rightAnswerPos ? R.mipmap.ic_option_right : R.mipmap.ic_option_wrong);
        } else {
            //用户未点击该选项
            holder.imgAnswerFlag.setImageResource(R.mipmap.ic_option_circle);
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
     * 判断用户选择的选项是否是正确的
     * @return
     */
    public boolean isCanGoNext() {
        // True after a correct pick or after setIsAnswered(true). It stays false while no choice
        // has been made, since -1 never equals a valid index.
        return (chooseAnswerPos == rightAnswerPos);
    }
}
