package com.mobile.cloudcubic.utils.assist;

public class TwoDoubleArithUtil {}
