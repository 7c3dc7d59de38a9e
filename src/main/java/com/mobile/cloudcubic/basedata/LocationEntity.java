package com.mobile.cloudcubic.basedata;

public class LocationEntity {}
