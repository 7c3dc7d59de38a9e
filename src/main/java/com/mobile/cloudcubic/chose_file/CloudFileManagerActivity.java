package com.mobile.cloudcubic.chose_file;

public class CloudFileManagerActivity extends android.app.Activity {}
