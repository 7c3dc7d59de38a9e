/*
 * Declares a LazyFragment whose onCreate returns null and whose loadData and network callbacks
 * have empty bodies, so it provides no view or data of its own.
 */
package com.mobile.cloudcubic.home.aftersale.owner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.home.sms.fragment.LazyFragment;

public class OwnerMaintainFragment extends LazyFragment{
    @Override
    protected void loadData() {

    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onFailure(Object error, int what) {

    }

    @Override
    public void onSuccess(String result, int what) {

    }
}
