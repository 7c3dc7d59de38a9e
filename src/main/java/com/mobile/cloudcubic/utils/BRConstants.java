/*
 * Holds broadcast action names and static helpers that send one intent per action string. Most
 * helpers post the sending to a Handler on the main looper and run it after 1500 ms or after the
 * caller's delay. The Activity helpers send nothing if the activity is null or finishing when the
 * post runs, and the Context helpers check only for null. Extras are added under the keys
 * isRefresh (boolean), value (int) and scrollY (int). An exception in a send loop is caught and
 * printed, which also skips the remaining actions of that call. The value-and-scrollY overload
 * without a delay sends at once on the calling thread.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * 广播常量配置
 */
public class BRConstants {

    /**
     * Each action is PACKAGE_NAME followed by a suffix; for example, APPROVAL_REFRESHALL becomes
     * "com.mobile.cloudcubic.refresh.all". A non-static inner class can hold these fields because
     * they are compile-time constants.
     */
    public class Action{
        /**
         * 申请单模块刷新接收回执状态
         */
        public static final String APPROVAL_REFRESHRECEIVED = PACKAGE_NAME + "refresh.Received";

        /**
         * 申请单模块刷新发出单据状态
         */
        public static final String APPROVAL_REFRESHISSUED = PACKAGE_NAME + "refresh.issued";

        /**
         * 申请单模块刷新待办状态
         */
        public static final String APPROVAL_REFRESHPENDING = PACKAGE_NAME + "refresh.pending";

        /**
         * 全部刷新
         */
        public static final String APPROVAL_REFRESHALL = PACKAGE_NAME + "refresh.all";
    }

    /**
     * Ends with a dot, so the suffixes in Action join to it directly.
     */
    public static final String PACKAGE_NAME = "com.mobile.cloudcubic.";

    /**
     * activity发广播
     * @param acty
     * @param actions action数组
     * @See Action
     */
    public static void sendBroadcastActivity(Activity acty, String... actions){
        // Posting to the main looper lets callers use this from any thread. The lambda holds acty
        // until it runs 1.5 s later.
        new Handler(Looper.getMainLooper()).postDelayed(()->{
            try{
                // isFinishing is checked when the post runs, so an activity that closes during the
                // delay sends nothing.
                if(acty != null && !acty.isFinishing()){
                    for(String action :actions){
                        acty.sendBroadcast(new Intent(action));
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        },1500);
    }

    /**
     * Context发广播
     * @param context
     * @param actions action数组
     * @See Action
     */

    public static void sendBroadcastContext(Context context, String... actions){
        new Handler(Looper.getMainLooper()).postDelayed(()->{
            // Only null is checked, because a plain Context has no isFinishing.
            if(context != null){
                try{
                    for(String action :actions){
                        context.sendBroadcast(new Intent(action));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        },1500);
    }

    /**
     * activity发送粘性广播
     * @param context
     * @param actions action数组
     * @See Action
     */

    public static void sendStickyBroadcastActivity(Activity context, String[] actions){
        // sendStickyBroadcast keeps the last intent for each action, so receivers registered later
        // get it as soon as they register.
        new Handler(Looper.getMainLooper()).postDelayed(()->{
            try{
                if(context != null && !context.isFinishing()){
                    // actions is a plain array here, so a null array throws inside the try, and
                    // the exception is only printed.
                    for(int i = 0;i<actions.length;i++){
                        Intent mIntent = new Intent();
                        mIntent.setAction(actions[i]);
                        context.sendStickyBroadcast(mIntent);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        },1500);

    }

    /**
     * activity发send广播附带其他参数(boolean)
     * @param acty
     * @param actions action数组
     * @param isRefresh boolean
     * @See Action
     */
    public static void sendBroadcastActivity(Activity acty, String[] actions, boolean isRefresh){
        new Handler(Looper.getMainLooper()).postDelayed(()->{
            try{
                if(acty != null && !acty.isFinishing()){
                    for(int i = 0;i<actions.length;i++){
                        Intent mIntent = new Intent();
                        mIntent.setAction(actions[i]);
                        // Receivers read this as a boolean extra named "isRefresh".
                        mIntent.putExtra("isRefresh", isRefresh);
                        acty.sendBroadcast(mIntent);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        },1500);

    }

    /**
     * activity发send广播附带其他参数(int)
     * @param acty
     * @param actions action数组
     * @param value TAB值
     * @See Action
     */
    public static void sendBroadcastActivity(Activity acty, String[] actions, int value){
        new Handler(Looper.getMainLooper()).postDelayed(()->{
            try{
                if(acty != null && !acty.isFinishing()){
                    for(int i = 0;i<actions.length;i++){
                        Intent mIntent = new Intent();
                        mIntent.setAction(actions[i]);
                        mIntent.putExtra("value", value);
                        acty.sendBroadcast(mIntent);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        },1500);

    }

    /**
     * activity发send广播附带其他参数(int,int)
     * @param acty
     * @param actions action数组
     * @param value TAB值
     * @param scrollY 记住Y轴滚动距离的
     * @See Action
     */
    public static void sendBroadcastActivity(Activity acty, String[] actions, int value,int scrollY){
        // Unlike the other overloads, this one sends immediately on the calling thread, with no
        // delay and no Handler.
        try{
            if(acty != null && !acty.isFinishing()){
                for(int i = 0;i<actions.length;i++){
                    Intent mIntent = new Intent();
                    mIntent.setAction(actions[i]);
                    mIntent.putExtra("value", value);
                    mIntent.putExtra("scrollY",scrollY);
                    acty.sendBroadcast(mIntent);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * activity发send广播附带其他参数(long)
     * @param acty
     * @param actions action数组
     * @param delay 延迟时间
     * @See Action
     */
    public static void sendBroadcastActivity(Activity acty, String[] actions, long delay){
        // Chosen only when the argument is a long. (acty, arr, 3000L) waits 3 s and sends plain
        // intents, while (acty, arr, 3000) resolves to the int overload and sends value=3000 after
        // 1.5 s.
        new Handler(Looper.getMainLooper()).postDelayed(()->{
            try{
                if(acty != null && !acty.isFinishing()){
                    for(String action :actions){
                        acty.sendBroadcast(new Intent(action));
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        },delay);
    }

    /**
     * activity发send广播附带其他参数(boolean,long)
     * @param acty
     * @param actions action数组
     * @param isRefresh boolean
     * @param delay 延迟时间
     * @See Action
     */
    public static void sendBroadcastActivity(Activity acty, String[] actions, boolean isRefresh,long delay){

        new Handler(Looper.getMainLooper()).postDelayed(()->{
            try{
                if(acty != null && !acty.isFinishing()){
                    for(int i = 0;i<actions.length;i++){
                        Intent mIntent = new Intent();
                        mIntent.setAction(actions[i]);
                        mIntent.putExtra("isRefresh", isRefresh);
                        acty.sendBroadcast(mIntent);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        },delay);

    }

    /**
     * activity发send广播附带其他参数(int,long)
     * @param acty
     * @param actions action数组
     * @param value TAB值
     * @param delay 延迟时间
     * @See Action
     */

    public static void sendBroadcastActivity(Activity acty, String[] actions, int value,long delay){
        // (acty, arr, 1, 2) resolves to the value/scrollY overload and sends at once. (acty, arr,
        // 1, 2000L) lands here and sends value=1 after 2 s.
        new Handler(Looper.getMainLooper()).postDelayed(()->{
            try{
                if(acty != null && !acty.isFinishing()){
                    for(int i = 0;i<actions.length;i++){
                        Intent mIntent = new Intent();
                        mIntent.setAction(actions[i]);
                        mIntent.putExtra("value", value);
                        acty.sendBroadcast(mIntent);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        },delay);
    }

    /**
     * activity发send广播附带其他参数(int,int,long)
     * @param acty
     * @param actions action数组
     * @param value TAB值
     * @param scrollY 记住Y轴滚动距离的
     * @param delay 延迟时间
     * @See Action
     */
    public static void sendBroadcastActivity(Activity acty, String[] actions, int value,int scrollY,long delay){
        // Handler treats a negative delay as zero, so such a post runs as soon as the main queue
        // reaches it.
        new Handler(Looper.getMainLooper()).postDelayed(()->{
            try{
                if(acty != null && !acty.isFinishing()){
                    for(int i = 0;i<actions.length;i++){
                        Intent mIntent = new Intent();
                        mIntent.setAction(actions[i]);
                        mIntent.putExtra("value", value);
                        mIntent.putExtra("scrollY",scrollY);
                        acty.sendBroadcast(mIntent);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        },delay);
    }

    /**
     * Context发广播附带其他参数(long)
     * @param context
     * @param actions action数组
     * @param delay 延迟时间
     * @See Action
     */

    public static void sendBroadcastContext(Context context, String[] actions,long delay){
        // Works like the 1.5 s Context helper but uses the caller's delay; the null check on
        // context also happens only when the post runs.
        new Handler(Looper.getMainLooper()).postDelayed(()->{
            if(context != null){
                try{
                    for(String action :actions){
                        context.sendBroadcast(new Intent(action));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        },delay);
    }


}
