/*
 * Serializable holder for one material's name, spec, quantity, unit, arrival time and remark;
 * materialBind fills one per item, and the list travels to AddMaterialActivity as an Intent extra.
 */
package com.mobile.cloudcubic.home.material.afor;

import java.io.Serializable;

public class Materia implements Serializable {
    private String j_name;//材料名称
    private String J_Spec;//材料规格
    private String j_cNumber;//数量
    private String j_baseUnit;//材料单位
    private String toData;//到货时间
    private String j_remark;//备注

    public String getJ_name() {
        return j_name;
    }

    public String getJ_Spec() {
        return J_Spec;
    }

    public String getJ_cNumber() {
        return j_cNumber;
    }

    public String getJ_baseUnit() {
        return j_baseUnit;
    }

    public String getToData() {
        return toData;
    }

    public String getJ_remark() {
        return j_remark;
    }

    /**
     * Stores the six strings as given, nulls included; there are no setters.
     */
    public Materia(String j_name, String j_Spec, String j_cNumber, String j_baseUnit, String toData, String j_remark) {
        this.j_name = j_name;
        this.J_Spec = j_Spec;
        this.j_cNumber = j_cNumber;
        this.j_baseUnit = j_baseUnit;
        this.toData = toData;
        this.j_remark = j_remark;
    }
}
