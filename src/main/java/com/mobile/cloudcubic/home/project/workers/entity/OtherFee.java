/*
 * Serializable fee entry pairing a remark with a money amount kept as text.
 */
package com.mobile.cloudcubic.home.project.workers.entity;

import java.io.Serializable;

/**
 * 其他费用
 */

public class OtherFee implements Serializable {

    public int id;
    public String remark;
    public String money;
}
