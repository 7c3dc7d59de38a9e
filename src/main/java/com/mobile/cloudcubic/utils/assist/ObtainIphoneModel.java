package com.mobile.cloudcubic.utils.assist;

public class ObtainIphoneModel {}
