/*
 * Builds an emoji picker inside a dialog. Parsed emoji data is split into pages of 21 cells, each
 * page a seven-column GridView, and the pages are shown in a view pager with a circle indicator.
 * initView drives this: getView loads and pads the list, then getGridView fills gridViewList and
 * creates the page adapter, and only then is the adapter set on the pager. The field next carries
 * the start index of the following page between loop passes.
 */
package com.vallazo.weclub.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vallazo.common.dialog.BaseDialog;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.EmojiAdapter;
import com.vallazo.weclub.adapter.EmojiPageAdapter;
import com.vallazo.weclub.model.Emoji;
import com.vallazo.weclub.util.EmojiJsonTool;
import com.vallazo.weclub.view.EmojiViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ReplyDialog extends BaseDialog
        implements AdapterView.OnItemClickListener {

    private EmojiViewPager viewPager;
    private EmojiPageAdapter adapter;
    private CirclePageIndicator indicator;
    private List<View> gridViewList = new ArrayList<>();
    private List<Emoji> emojiList;
    /**
     * Index of the first emoji on the page being built. getGridView advances it.
     */
    private int next = 0;
    /**
     * Columns per grid row. With 21 cells, a full page has three rows.
     */
    private static final int LINE_EMOJI_COUNT = 7;

    public ReplyDialog(Context context) {
        super(context, R.style.DialogTheme);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.reply_dialog;
    }

    @Override
    protected void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出时平移窗口
        mainView = findViewById(R.id.main);

        viewPager = (EmojiViewPager) findViewById(R.id.emoji_viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.emoji_indicator);
        // Must run before setAdapter below, because getGridView is what assigns adapter.
        getView();

        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    @Override
    protected void setListener() {
        super.setListener();

    }

    // 获取布局
    @SuppressWarnings("deprecation")
    private void getView() {
        emojiList = EmojiJsonTool.parseEmojiData(mContext);
        // The last parsed emoji is taken as the delete entry and copied in as the final cell of
        // each full page. The list must hold at least one emoji, or get(-1) throws.
        Emoji delete = emojiList.get(emojiList.size() - 1);
        for (int j = 1; j < emojiList.size(); j++) {
            // Example: at j = 21, delete goes in at index 20, the last cell of page one (indices
            // 0–20). Each insert lengthens the list, so the loop also reaches later multiples; j =
            // 42 puts delete at 41, the last cell of page two.
            if (j % 21 == 0) {
                emojiList.add(j - 1, delete);
            }
        }
        getGridView();
    }


    // 生成表情界面
    @SuppressWarnings("deprecation")
    private void getGridView() {
        boolean hasMoreItems = true;
        while (hasMoreItems) {
            GridView view = new GridView(mContext);
            // k is the exclusive end of a full page that starts at next.
            int k = next + 21;
            // Last page: at most 21 items remain from next, so the tail becomes one page and the
            // loop ends. Example with 50 items: pages 0–20 and 21–41 are built first, then k = 63
            // takes this branch and builds page 42–49.
            if (emojiList.size() == 0 || k >= emojiList.size()) {
                if (k - emojiList.size() <= 21) {
                    view.setNumColumns(LINE_EMOJI_COUNT);
                    EmojiAdapter adapter = new EmojiAdapter(mContext, emojiList.subList(next, emojiList.size()));
                    view.setAdapter(adapter);
                    next = emojiList.size() - 1;
                    gridViewList.add(view);
                }
                hasMoreItems = false;
            } else if (k < emojiList.size()) {
                view.setNumColumns(LINE_EMOJI_COUNT);
                EmojiAdapter adapter = new EmojiAdapter(mContext, emojiList.subList(next, k));
                view.setAdapter(adapter);
                next = k;
                gridViewList.add(view);
            }
            // Every grid built reports item clicks to this dialog and gets the same styling.
            view.setOnItemClickListener(ReplyDialog.this);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(40);
            // The columns widen to fill the row.
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // A zero cache color hint keeps the grid from drawing an opaque cache color over its
            // transparent background while scrolling.
            view.setCacheColorHint(0);
            view.setPadding(35, 35, 35, 35);
            // A transparent selector hides the default highlight when a cell is pressed.
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
        }

        // Created after the loop, so it receives every page. initView reads this field right after
        // getView returns.
        adapter = new EmojiPageAdapter(gridViewList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
