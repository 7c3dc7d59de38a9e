package com.mobile.cloudcubic.config;

public class FragmentTabAdapter {}
