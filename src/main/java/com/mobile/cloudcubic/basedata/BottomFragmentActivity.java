package com.mobile.cloudcubic.basedata;

public class BottomFragmentActivity extends androidx.fragment.app.FragmentActivity {}
