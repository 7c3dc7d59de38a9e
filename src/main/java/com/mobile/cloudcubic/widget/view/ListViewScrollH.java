/*
 * Lays out a list at the full height of all its rows and passes on only mostly horizontal drags.
 * dispatchTouchEvent measures each move from the down point kept in downX and downY, and
 * setEmptyText adds an empty-state view to the parent for the list to show when the adapter is
 * empty.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;

public class ListViewScrollH extends ListView {
    public ListViewScrollH(Context context) {
        super(context);
    }

    public ListViewScrollH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewScrollH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // (1 << 29) - 1 is the largest size this spec can carry, so under AT_MOST the list grows
        // to the sum of its rows instead of being held to the parent's limit.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    float downX = 0;
    float downY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Down at (100, 200) then a move to (130, 210) gives 30 > 10, so the move is
                // dispatched; a move to (105, 260) gives 5 < 60 and is reported handled without
                // reaching the list or its rows.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    return true;
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置listview为空指向此方法
     */
    public void setEmptyText(Context context) {
        // The list must already have a parent, and each call adds another copy of this layout,
        // which starts hidden.
        View inflate = LayoutInflater.from(context).inflate(R.layout.all_nocontent, null);
        View viewById = inflate.findViewById(R.id.nocontent_img);
        viewById.setVisibility(View.VISIBLE);
        viewById.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        inflate.setVisibility(View.GONE);
        ((ViewGroup) getParent()).addView(inflate);
        setEmptyView(inflate);
    }
}
