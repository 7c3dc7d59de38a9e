// Stand-in written for this project for com.handmark.pulltorefresh.library.ILoadingLayout
// (pull-to-refresh library): the labels a pull-to-refresh header or footer shows.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** 上次更新时间等附加文字，显示在提示文字下面 */
    void setLastUpdatedLabel(CharSequence label);

    /** 拉动中（未到松手距离）的提示 */
    void setPullLabel(CharSequence pullLabel);

    /** 刷新中的提示 */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** 已到松手距离时的提示 */
    void setReleaseLabel(CharSequence releaseLabel);
}
