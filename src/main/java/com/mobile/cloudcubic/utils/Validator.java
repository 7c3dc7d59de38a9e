package com.mobile.cloudcubic.utils;

public class Validator {}
