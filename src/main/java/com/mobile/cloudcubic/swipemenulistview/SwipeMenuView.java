/*
 * Lays out a SwipeMenu as a horizontal row of clickable buttons, one per item in list order, and
 * forwards a click to SwipeMenuListView with the row position and the item's index.
 * SwipeMenuLayout sets the layout link when it is built and updates the position each time the
 * adapter rebinds the row.
 */
package com.mobile.cloudcubic.swipemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 侧滑菜单的视图：把SwipeMenu的每一项横向排成按钮，点击时回调所属列表
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private SwipeMenuListView mListView;
    private SwipeMenuLayout mLayout;
    private SwipeMenu mMenu;
    private int position;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        mListView = listView;
        mMenu = menu;
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i), i);
        }
    }

    private void addItem(SwipeMenuItem item, int id) {
        LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        // The item's index doubles as the view id, which onClick passes back as the menu item
        // index.
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(VERTICAL);
        parent.setLayoutParams(params);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);
        // A button with no title shows only its background.
        if (item.getTitle() != null && item.getTitle().length() > 0) {
            TextView tv = new TextView(getContext());
            tv.setText(item.getTitle());
            tv.setGravity(Gravity.CENTER);
            if (item.getTitleSize() > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            tv.setTextColor(item.getTitleColor());
            parent.addView(tv);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless the row's layout reports the menu open, so a tap on a closed
        // or only partly dragged row does nothing.
        if (mLayout != null && mLayout.isOpen() && mListView != null) {
            mListView.onMenuItemClick(this, mMenu, v.getId());
        }
    }

    public SwipeMenuLayout getLayout() {
        return mLayout;
    }

    public void setLayout(SwipeMenuLayout layout) {
        this.mLayout = layout;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
