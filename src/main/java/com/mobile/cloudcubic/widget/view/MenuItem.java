/*
 * A small view that opens a popup beside itself with a left and a right option, and reports which
 * option was picked along with a stored row position. Clicking the view flips isShowWindow and
 * calls isShowMenu, which either dismisses the popup or builds fresh content from the text, icons
 * and hide setting given beforehand and shows it to the view's left. Picking an option calls the
 * listener and closes the popup, and every dismissal clears the flag through the dismiss listener.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * 显示悬浮菜单视图
 */
public class MenuItem extends View implements View.OnClickListener, View.OnTouchListener {

    private PopupWindow window;
    private View rightItem;
    private View leftItem;
    private Context context;
    /**
     * A value of 1 hides the left option, 2 hides the right one, and any other value shows both.
     */
    private int hideValue;
    //显示资源文字
    private int icon1;//右划1的图标
    private String text1;//右划1的文字
    private int icon2;//左划2的图标
    private String text2;//左划2的文字
    private View iconOneView;
    private TextView txOneView;
    private View iconTwoView;
    private TextView txTwoView;
    //显示点击参数
    private int menuCount;//扩大参数
    /**
     * Taken from this view's tag on each click and passed to both listener callbacks.
     */
    private int position;//item位置
    private boolean isShowWindow;//是否显示
    private onItemClickListenner listenner;

    public MenuItem(Context context) {
        this(context, null);
        init(context);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        this.context = context;
        isShowWindow = false;
        window = new PopupWindow(context, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Focusable, so a tap on this item while the popup shows only closes it; any dismissal
        // clears the flag, so the next tap opens the popup again.
        window.setFocusable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowWindow = false;
            }
        });
        int width = (int) (context.getResources().getDimension(R.dimen.menu_width));
        int height = (int) (context.getResources().getDimension(R.dimen.menu_height));
        menuCount = (int) (context.getResources().getDimension(R.dimen.menu_count));
        // 设置弹窗的动画
        window.setAnimationStyle(R.style.AnimatorPopWindowStyle);
        window.setWidth(width);
        window.setHeight(height);
        //放大点击区域
        setTouchDelegate(new TouchDelegate(new Rect(menuCount, menuCount, menuCount, menuCount), this));
        this.setOnClickListener(this);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            // Scales only horizontally around the right edge, so the view grows out from its right
            // side over 200 ms; hiding shrinks it back toward that edge. The end state is not
            // kept, and the visibility change below takes effect at once.
            ScaleAnimation an = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            an.setDuration(200);
            an.setFillAfter(false);
            startAnimation(an);

        } else {
            ScaleAnimation an = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            an.setDuration(200);
            an.setFillAfter(false);
            startAnimation(an);
        }
        super.setVisibility(visibility);
    }


    private void isShowMenu() {
        if (!isShowWindow) {
            window.dismiss();
        } else {
            // Content is inflated again for every showing, so leftItem and rightItem point at the
            // latest popup and are null before the first one.
            View view = LayoutInflater.from(context).inflate(R.layout.widget_menu_item, null);
            leftItem = view.findViewById(R.id.left_item);
            rightItem = view.findViewById(R.id.right_item);
            iconOneView = view.findViewById(R.id.icon_one_view);
            txOneView = (TextView) view.findViewById(R.id.txt_one_tx);
            iconTwoView = view.findViewById(R.id.icon_tow_view);
            txTwoView = (TextView) view.findViewById(R.id.txt_two_tx);
            if (hideValue == 1) {
                leftItem.setVisibility(View.GONE);
            } else if (hideValue == 2) {
                rightItem.setVisibility(View.GONE);
            }
            // Both texts and both icons are applied only when text1 is non-empty; otherwise the
            // layout's own content shows.
            if (!TextUtils.isEmpty(text1)) {
                txOneView.setText(text1);
                txTwoView.setText(text2);
                iconOneView.setBackgroundResource(icon1);
                iconTwoView.setBackgroundResource(icon2);
            }
            leftItem.setOnClickListener(this);
            rightItem.setOnClickListener(this);

            //设置触发点击外部时消失
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnTouchListener(this);
            window.setContentView(view);

            //在原点的坐标（x,y）基础上，偏移（xoff,yoff）个像素的位置显示。
            int xOffSet = -(window.getWidth()) - menuCount;
            // Centres the popup on the view vertically: a 40 px popup and a 20 px view give -30,
            // which puts the popup's top 10 px above the view and lines up both centres.
            int yOffSet = -(window.getHeight() + getHeight()) / 2;
            window.showAsDropDown(MenuItem.this, xOffSet, yOffSet);
        }
    }

    //隐藏左右item
    public void setHide(int hideValue) {
        this.hideValue = hideValue;
    }

    //设置item内容
    public void setContent(String text1, String text2) {
        this.text1 = text1;
        this.text2 = text2;
    }

    public void setIcon(int icon1, int icon2) {
        this.icon1 = icon1;
        this.icon2 = icon2;
    }

    public View getLeftItem() {
        return leftItem;
    }

    public View getRightItem() {
        return rightItem;
    }

    public void setItemClick(onItemClickListenner l) {
        this.listenner = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case needs the view to carry the menu_item id, and its tag, when present, must
            // be an Integer.
            case R.id.menu_item:
                if (isShowWindow) {
                    isShowWindow = false;
                } else {
                    isShowWindow = true;
                }
                if (v.getTag() != null) {
                    position = (int) v.getTag();
                }

                isShowMenu();
                break;
            case R.id.left_item:
                // A listener must be set before an option is clicked; the position is whatever the
                // last click on the view stored.
                listenner.onLeftItemClick(v, position);
                window.dismiss();
                break;
            case R.id.right_item:
                listenner.onRightItemClick(v, position);
                window.dismiss();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // An outside touch that reaches this listener closes a showing popup and is reported
            // as handled; other events are left to the view.
            case MotionEvent.ACTION_OUTSIDE:
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                return true;
        }
        return false;
    }

    public interface onItemClickListenner {
        void onLeftItemClick(View v, int position);

        void onRightItemClick(View v, int position);
    }


}
