package com.mobile.cloudcubic;

public class RenewDialogActivity extends android.app.Activity {}
