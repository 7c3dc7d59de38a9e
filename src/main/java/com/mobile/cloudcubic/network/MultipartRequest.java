package com.mobile.cloudcubic.network;

public class MultipartRequest {}
