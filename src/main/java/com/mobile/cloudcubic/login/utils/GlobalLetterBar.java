package com.mobile.cloudcubic.login.utils;

public class GlobalLetterBar extends android.view.View { public GlobalLetterBar(android.content.Context c){super(c);} }
