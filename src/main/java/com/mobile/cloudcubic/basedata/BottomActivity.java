package com.mobile.cloudcubic.basedata;

public class BottomActivity extends androidx.fragment.app.FragmentActivity {}
