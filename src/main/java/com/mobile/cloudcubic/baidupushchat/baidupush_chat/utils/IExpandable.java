/*
 * Contract for a list item that can expand: its expanded flag, nesting level and child items.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils;

import java.util.List;

/**
 * BaseRecyclerAdater 分组实体基类
 * @param <T>
 */
public interface IExpandable<T> {
    boolean isExpanded();
    void setExpanded(boolean expanded);
    int getLevel();
    List<T> getSubItems();
}
