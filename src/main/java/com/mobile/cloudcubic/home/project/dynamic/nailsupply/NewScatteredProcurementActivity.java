/*
 * Opens the inherited material-selection screen as a scattered-procurement order by adding intent
 * extras before the parent activity starts.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import android.os.Bundle;

import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;

/**
 * 新增零星采购：读 "projectId"，以零星采购单（isNailSupply 1，新单 orderId 0）进入选材，
 * 选好的材料提交到 JGHandler.ashx?action=addmaterial 生成采购单
 */
public class NewScatteredProcurementActivity extends AuxiliaryMaterialsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written before super.onCreate so the extras are already on the intent during inherited
        // setup; a caller-supplied orderId is kept.
        getIntent().putExtra("isNailSupply", 1);
        if (!getIntent().hasExtra("orderId")) {
            getIntent().putExtra("orderId", 0);
        }
        super.onCreate(savedInstanceState);
    }
}
