/*
 * Contract for supplying the animators to play on one list item view.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils;

import android.animation.Animator;
import android.view.View;

/**
 * BaseRecyclerAdater item动画基类
 */
public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
