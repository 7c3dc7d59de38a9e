package com.mobile.cloudcubic;

public class GuideActivity extends android.app.Activity {}
