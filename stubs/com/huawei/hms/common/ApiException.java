// Stand-in written for this project: Huawei HMS Core SDK (com.huawei.hms), which no registry serves.
// Error of an HMS call, with its status code.
package com.huawei.hms.common;

public class ApiException extends Exception {
    /** HMS Core 未安装或不可用 */
    public static final int SERVICE_MISSING = 1;

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
