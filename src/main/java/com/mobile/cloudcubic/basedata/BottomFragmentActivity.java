package com.mobile.cloudcubic.basedata;

/**
 * 所有FragmentActivity页面的最底层父类：与BottomActivity相同，页面创建时加入页面堆栈，销毁时移出
 */
public class BottomFragmentActivity extends BottomActivity {
}
