/*
 * Process-wide registry of open activities behind a lazily created singleton. Each instance method
 * is synchronized, so registration from activity callbacks and bulk finishing do not interleave.
 * Activities add themselves on create and remove themselves on destroy; removeActivity and exit
 * finish the matching entries.
 */
package com.mobile.cloudcubic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已打开的Activity：打开时加入（addActivity），按类关闭（removeActivity），退出时全部关闭（exit）
 */
public class SysApplication {

    private static SysApplication instance;
    private final List<Activity> mList = new ArrayList<Activity>();

    private SysApplication() {
    }

    public static synchronized SysApplication getInstance() {
        if (null == instance) {
            instance = new SysApplication();
        }
        return instance;
    }

    /**
     * 加入堆栈；已结束的页面先移出
     */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Walks backwards so that removing an index does not skip the next entry, and prunes
        // activities that are already finishing so the list does not keep them.
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i).isFinishing()) {
                mList.remove(i);
            }
        }
        // A duplicate add is ignored, so the same activity is kept only once.
        if (!mList.contains(activity)) {
            mList.add(activity);
        }
    }

    /**
     * 页面销毁时移出堆栈（不结束页面）
     */
    public synchronized void deleteActivity(Activity activity) {
        mList.remove(activity);
    }

    /**
     * 关闭并移出指定类的所有页面
     */
    public synchronized void removeActivity(Class<?> cls) {
        for (int i = mList.size() - 1; i >= 0; i--) {
            Activity activity = mList.get(i);
            if (activity.getClass().equals(cls)) {
                mList.remove(i);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public synchronized List<Activity> getmList() {
        // Returns the live list, not a copy, so changes made through it affect the registry.
        return mList;
    }

    /**
     * 关闭所有页面
     */
    public synchronized void exit() {
        // The list is copied and cleared before anything is finished, so changes to mList while
        // the loop runs cannot disturb the iteration.
        List<Activity> list = new ArrayList<Activity>(mList);
        mList.clear();
        for (Activity activity : list) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
