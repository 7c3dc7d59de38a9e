package com.mobile.cloudcubic.login.activity;

public class TransStatusBarActivity extends android.app.Activity {}
