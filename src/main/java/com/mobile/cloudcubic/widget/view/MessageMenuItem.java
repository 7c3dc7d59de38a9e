/*
 * Shows a small popup menu beside a tappable view and reports which menu entry was chosen, along
 * with a position taken from the view's tag. A click on the view flips the isShowWindow flag, and
 * isShowMenu then either opens a freshly inflated menu or dismisses the current one. The popup's
 * dismiss listener clears the flag, so the flag and the window stay in step however the popup
 * closes. Clicks on the two entries come back to the same onClick, which forwards them with the
 * stored position and closes the popup. Callers should set the listener and the collect label
 * before the menu is opened.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Rect;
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
 * Description: 自定义菜单项
 */
public class MessageMenuItem extends View implements View.OnClickListener, View.OnTouchListener {

    private PopupWindow window;
    /**
     * True means the popup is meant to be open. It is flipped in onClick and reset to false by the
     * dismiss listener.
     */
    private boolean isShowWindow;
    /**
     * A pixel size read from the menu_count dimension. It is the horizontal gap between the popup
     * and this view, and it is also used for the touch delegate rectangle.
     */
    private int menuCount;
    private Context context;
    /**
     * Read from this view's tag on each main click and passed to the listener for whichever entry
     * is tapped afterwards.
     */
    private int position;
    private onItemClickListenner listenner;
    private String mCollectValue;
    private TextView conllectTx;

    public MessageMenuItem(Context context) {
        this(context, null);
        init(context);
    }

    public MessageMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public MessageMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        isShowWindow = false;
        // Created with no content; a content view is inflated and set each time the menu opens.
        window = new PopupWindow(context, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Focusable, so a tap on this item while the popup shows only closes it, through the
        // dismiss listener below, and does not also reach the item and reopen it.
        window.setFocusable(true);
        window.setAnimationStyle(R.style.AnimatorPopWindowStyle);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowWindow = false;
            }
        });
        // getDimension returns pixels as a float, and the int casts truncate them.
        int menuWidth = (int) context.getResources().getDimension(R.dimen.menu_width);
        int menuHeight = (int) context.getResources().getDimension(R.dimen.menu_height);
        menuCount = (int) context.getResources().getDimension(R.dimen.menu_count);
        window.setWidth(menuWidth);
        window.setHeight(menuHeight);
        setTouchDelegate(new TouchDelegate(new Rect(menuCount, menuCount, menuCount, menuCount), this));
        setOnClickListener(this);
    }

    @Override
    public void setVisibility(int visibility) {
        // Both branches scale only on X, around the right edge (pivot x = 1 of its own width).
        // Showing grows the view leftward from its right edge and hiding shrinks it toward that
        // edge, each over 200 ms. With fillAfter false, no transform remains once the animation
        // ends.
        if (visibility == View.VISIBLE) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1);
            scaleAnimation.setDuration(200);
            scaleAnimation.setFillAfter(false);
            startAnimation(scaleAnimation);
        } else {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1);
            scaleAnimation.setDuration(200);
            scaleAnimation.setFillAfter(false);
            startAnimation(scaleAnimation);
        }
        super.setVisibility(visibility);
    }

    private void isShowMenu() {
        // onClick has already flipped the flag, so false here means the menu was open and is now
        // being closed.
        if (!isShowWindow) {
            window.dismiss();
        } else {
            // A new content view is built on every opening, so the collect label always shows the
            // latest value given to setCollectText.
            View viewMenu = LayoutInflater.from(context).inflate(R.layout.widget_message_menu_item, null);
            View collect = viewMenu.findViewById(R.id.collect_menu_item);
            View comment = viewMenu.findViewById(R.id.comment_menu_item);
            conllectTx = (TextView) viewMenu.findViewById(R.id.collect_tx);
            conllectTx.setText(mCollectValue);
            collect.setOnClickListener(this);
            comment.setOnClickListener(this);
            viewMenu.setFocusable(true);
            viewMenu.setFocusableInTouchMode(true);
            viewMenu.setOnTouchListener(this);
            window.setContentView(viewMenu);
            // showAsDropDown puts the popup's top at this view's bottom plus the y offset. The x
            // offset places the popup's right edge menuCount pixels left of this view's left edge.
            // Shifting up by (popupHeight + viewHeight) / 2 would center the two vertically;
            // dividing by 2.3 shifts up less, so the popup sits slightly lower. Example: a popup
            // 100 high and a view 50 high give -(int)(150 / 2.3) = -65.
            window.showAsDropDown(this, -window.getWidth() - menuCount, -(int) ((window.getHeight() + getHeight()) / 2.3));
        }
    }

    public void setCollectText(String conllectValue) {
        this.mCollectValue = conllectValue;
    }

    public void setItemClick(onItemClickListenner listenner) {
        this.listenner = listenner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_item://主菜单项
                if (isShowWindow) {
                    isShowWindow = false;
                } else {
                    isShowWindow = true;
                }
                // The tag must hold an Integer, because the unboxing cast fails on null or on any
                // other type.
                position = (int) v.getTag();
                isShowMenu();
                break;
            case R.id.collect_menu_item:// 收藏
                // The listener must have been set through setItemClick before the menu is used. v
                // tells the caller which entry was tapped.
                listenner.onItemClick(v, position);
                window.dismiss();
                break;
            case R.id.comment_menu_item://点赞
                listenner.onItemClick(v, position);
                window.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_OUTSIDE arrives for touches outside the popup content. It is consumed and the
        // popup is closed, which also clears isShowWindow through the dismiss listener.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * Receives the tapped menu entry view and the position read from the main view's tag.
     */
    public interface onItemClickListenner {
        void onItemClick(View v, int position);
    }
}
