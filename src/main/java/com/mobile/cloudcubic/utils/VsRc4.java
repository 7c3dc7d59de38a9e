package com.mobile.cloudcubic.utils;

public class VsRc4 {}
