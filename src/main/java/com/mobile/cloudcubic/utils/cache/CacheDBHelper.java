package com.mobile.cloudcubic.utils.cache;

public class CacheDBHelper {}
