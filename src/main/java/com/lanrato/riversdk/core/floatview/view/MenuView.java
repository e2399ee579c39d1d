/*
 * Builds a floating menu panel from one inflated container layout, to which addMenuChild appends
 * one inflated item per call, each showing an icon loaded by Glide from a URL, a label and an
 * optional red dot. Every item sends its clicks to this view, which hides that item's red dot and
 * then passes the clicked item to the MenuItemClickListener given at construction. The listener
 * can tell items apart by the label stored as each item's tag. show and hide only toggle this
 * view's visibility.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * 菜单界面，想要实现什么样的效果，添加到当前布局即可。
 */

public class MenuView extends FrameLayout implements View.OnClickListener {
    /**
     * Tag put on each item's red-dot image so that setRedPointState can find the dot with
     * findViewWithTag instead of a resource id.
     */
    public static final String RED_POINT = "RED_POINT";
    public static final String TAG = MenuView.class.getSimpleName();
    private Context mContext;

    private MenuItemClickListener mListener; // 菜单回调接口
    private ViewGroup mContentView; // 内容视图

    /**
     * 构造函数传入菜单项点击监听器
     *
     * @param context 上下文
     * @param listener 菜单回调接口
     */
    public MenuView(Context context, MenuItemClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        initView();
    }

    private void initView() {
        // Inflated with no parent; addView then attaches it using this FrameLayout's default
        // layout parameters.
        mContentView = (ViewGroup) View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "a1_floatview_circle_menu"), null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mContentView);
        setLayoutParams(lp);
    }



    /**
     * 添加菜单项到内容视图中
     *
     * @param url 地址
     * @param tag 标签
     * @param isAddedRP 标识菜单是否需要增加红点显示
     */
    public void addMenuChild(String url, String tag, boolean isAddedRP) {
        LogHelper.i(TAG, "addMenuChild url = " + url + " tag = " + tag + " isAddedRP = " + isAddedRP);
        if (mContentView != null) {
            // Items are appended in call order with no check for duplicate tags, so two calls with
            // the same label give two items.
            mContentView.addView(buildMenuItem(url,tag, isAddedRP));
            mContentView.invalidate();
            invalidate();
        }
    }

    /**
     * 创建菜单项视图
     * {@link #addMenuChild(String, String, boolean)}
     *
     * @param url 图标
     * @param tag 标签
     * @param isAddRP 标识菜单是否需要增加红点显示
     * @return 菜单项视图
     */
    private View buildMenuItem(String url, String tag, boolean isAddRP) {
        ViewGroup item = (ViewGroup) View.inflate(mContext, ResourceUtils.getLayoutId(mContext,"a1_floatview_circle_menu_item"), null);
        ImageView redPoint = (ImageView) item.findViewById(ResourceUtils.getResourceId(mContext,"iv_red_point"));
        redPoint.setTag(RED_POINT);
        ImageView icon = (ImageView) item.findViewById(ResourceUtils.getResourceId(mContext, "iv_icon"));
        TextView name = (TextView) item.findViewById(ResourceUtils.getResourceId(mContext, "tv_name"));

        // Loading through the application context ties the image request to the app's lifecycle
        // rather than to an Activity.
        Glide.with(mContext.getApplicationContext()).load(url).into(icon);
        name.setText(tag);
        if (isAddRP) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space in the item layout, so items are
            // laid out the same with or without a dot.
            redPoint.setVisibility(View.INVISIBLE);
        }
        item.setTag(tag);
        item.setOnClickListener(this);
        return item;
    }

    /**
     * 该控件的菜单项目数量
     *
     * @return 菜单数量
     */
    public int getMenuItemCount() {
        return mContentView.getChildCount();
    }

    /**
     * 显示
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 设置某个菜单项的红点状态为消失
     *
     * @param item 子View
     */
    private void setRedPointState(View item) {
        if (item != null && item instanceof ViewGroup) {
            View redPoint = ((ViewGroup) item).findViewWithTag(RED_POINT);
            if (redPoint != null && redPoint.getVisibility() == VISIBLE) {
                redPoint.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The dot is hidden before the listener runs, and nothing in this class makes it visible
        // again for that item.
        setRedPointState(v);
        if (mListener != null) {
            mListener.onMenuItemClick(v);
        }
    }

    /**
     * 菜单项点击监听器
     *
     */
    public interface MenuItemClickListener {
        void onMenuItemClick(View v);
    }
}
