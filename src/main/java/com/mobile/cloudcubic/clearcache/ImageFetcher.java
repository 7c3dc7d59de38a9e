package com.mobile.cloudcubic.clearcache;

public class ImageFetcher {}
