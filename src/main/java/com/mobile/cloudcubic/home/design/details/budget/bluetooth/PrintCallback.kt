package com.mobile.cloudcubic.home.design.details.budget.bluetooth

/**
 * 打印回调接口
 */
interface PrintCallback {
    /**
     * 打印完成回调
     */
    fun onPrintComplete()

    /**
     * 打印错误回调
     * @param error 错误信息
     */
    fun onPrintError(error: String)

    /**
     * 分段打印回调
     */
    fun onSegmentPrinting(error: String)
}
