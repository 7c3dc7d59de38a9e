package com.mobile.cloudcubic;

public class SysApplication {}
