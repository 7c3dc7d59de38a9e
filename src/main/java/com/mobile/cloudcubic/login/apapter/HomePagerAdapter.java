package com.mobile.cloudcubic.login.apapter;

public class HomePagerAdapter extends androidx.viewpager.widget.PagerAdapter {}
