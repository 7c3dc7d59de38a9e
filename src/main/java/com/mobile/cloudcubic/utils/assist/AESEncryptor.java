package com.mobile.cloudcubic.utils.assist;

public class AESEncryptor {}
