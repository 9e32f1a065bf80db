/*
 * A shared title bar with a back button, a title and a right-hand text menu. Its starting values
 * come from the XML attributes of the header styleable: title text, menu text and the two
 * visibility flags. The constructor reads these before init, which looks up the views and applies
 * the values. The public setters change them afterwards; setting menu text also shows the menu.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallazo.weclub.R;

/**
 * 公共头部标题栏
 */
public class HeadView extends RelativeLayout {
    private ImageButton abBack;             // 返回按钮
    private TextView abRightMenu;           // 右上角菜单按钮
    private TextView abTitle;               // 标题
    private String titleName;               // 标题头内容
    private String rightMenuName;           // 菜单内容
    private boolean backVisible;            // 返回按钮是否可见
    private boolean rightMenuVisible;       // 右菜单按钮是否可见

    public HeadView(Context context) {
        // With no attributes, the getBoolean defaults of false apply, so the back button and the
        // menu start invisible.
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ab_common, this);

        // 读取属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.header);
        titleName = typedArray.getString(R.styleable.header_abTitle);
        rightMenuName = typedArray.getString(R.styleable.header_rightText);
        backVisible = typedArray.getBoolean(R.styleable.header_backVisible, false);
        rightMenuVisible = typedArray.getBoolean(R.styleable.header_rightMenuVisible, false);
        // The TypedArray is recycled once all four values have been copied into fields; it must
        // not be read after this.
        typedArray.recycle();

        init();
    }

    /**
     * 从布局文件中得到组件并初始化内容
     */
    private void init() {
        abBack = (ImageButton) findViewById(R.id.ab_btn_back);
        setBackVisible(backVisible);

        abTitle = (TextView) findViewById(R.id.ab_title);
        abTitle.setText(titleName);

        abRightMenu = (TextView) findViewById(R.id.ab_right_menu);
        abRightMenu.setText(rightMenuName);
        setRightMenuVisible(rightMenuVisible);
    }

    /**
     * 设置back按钮visibility
     * @param visible
     */
    public void setBackVisible(boolean visible) {
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        abBack.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置右上角菜单按钮事件
     * @param onRightMenuClickListener
     */
    public void setOnRightMenuListener(View.OnClickListener onRightMenuClickListener) {
        abRightMenu.setOnClickListener(onRightMenuClickListener);
    }

    /**
     * 设置菜单内容
     * @param rightMenuName 菜单内容字符串
     */
    public void setRightMenuText(String rightMenuName) {
        // Setting menu text also makes the menu visible, so callers don't need to call
        // setRightMenuVisible as well.
        setRightMenuVisible(true);
        abRightMenu.setText(rightMenuName);
    }

    /**
     * 设置菜单内容
     * @param rightMenuRes 字符串ID
     */
    public void setRightMenuText(int rightMenuRes) {
        setRightMenuVisible(true);
        abRightMenu.setText(rightMenuRes);
    }

    /**
     * 设置菜单按钮是否可见
     * @param visible true-display; false-invisible
     */
    public void setRightMenuVisible(boolean visible) {
        // Like the back button, a hidden menu keeps its layout space.
        abRightMenu.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置标题栏内容
     * @param res 字符串ID
     */
    public void setAbTitle(int res) {
        abTitle.setText(res);
    }

    public void setAbTitle(String str) {
        abTitle.setText(str);
    }
}
