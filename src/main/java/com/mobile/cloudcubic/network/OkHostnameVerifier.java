package com.mobile.cloudcubic.network;

public class OkHostnameVerifier {}
