package com.mobile.cloudcubic.utils.tree;

public class TreeListViewAdapter {}
