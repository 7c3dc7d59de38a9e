package com.mobile.cloudcubic;

public class MyApp extends android.app.Application {}
