/*
 * Reads and writes the one active camera account in the private SharedPreferences file named by
 * PREFS, through a shared instance that is created lazily.
 */
package com.mobile.cloudcubic.home.coordination.camera.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.cloudcubic.home.coordination.camera.entity.Account;

/**
 * 摄像头账号本地保存（SharedPreferences）
 */
public class AccountPersist {
    private static final String PREFS = "camera_active_account";
    private static AccountPersist instance;

    public static synchronized AccountPersist getInstance() {
        if (instance == null) {
            instance = new AccountPersist();
        }
        return instance;
    }

    /**
     * @return 当前账号，未保存过时为 null
     */
    public Account getActiveAccountInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The three_number key marks that an account was saved. Without it, null is returned
        // instead of a default Account.
        if (!sp.contains("three_number")) {
            return null;
        }
        Account account = new Account();
        account.three_number = sp.getString("three_number", "0517401");
        account.email = sp.getString("email", "");
        account.phone = sp.getString("phone", "");
        return account;
    }

    public void setActiveAccount(Context context, Account account) {
        // Null fields are stored as the same defaults Account starts with, so a later read never
        // yields null fields. apply writes to disk in the background, but the in-memory values
        // update at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("three_number", account.three_number == null ? "0517401" : account.three_number)
                .putString("email", account.email == null ? "" : account.email)
                .putString("phone", account.phone == null ? "" : account.phone)
                .apply();
    }
}
