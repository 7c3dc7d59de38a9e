/*
 * A framework Fragment whose whole content is the layout named by the android:layout attribute on
 * its fragment tag. onInflate reads that resource id and onCreateView inflates it.
 */
package com.mobile.cloudcubic.information;

import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 布局中以 <fragment android:layout="@layout/..."/> 声明的面板（framework Fragment）：只加载该布局，显示/隐藏由所在页面的 FragmentManager 控制 */
public class PanelFragment extends Fragment {

    private int layoutId;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // 面板内容取自 <fragment> 标签上的 android:layout
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout});
        // Stays 0 when the attribute is missing. Because only onInflate sets it, the fragment must
        // be declared in XML with android:layout.
        layoutId = a.getResourceId(0, 0);
        a.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }
}
