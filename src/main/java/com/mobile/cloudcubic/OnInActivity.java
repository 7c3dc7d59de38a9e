package com.mobile.cloudcubic;

public class OnInActivity extends android.app.Activity {}
