/*
 * Shows the same rows as the auxiliary picking list and overrides only the selectability check, so
 * every auxiliary purchase item can be ticked.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.content.Context;

import com.mobile.cloudcubic.home.material.owner.entity.Material;

import java.util.List;

/**
 * 辅材采购，辅材列表（生成采购单、默认辅材、查看辅材）
 * 与辅材下单列表相同，只是采购选择不受库存限制，每一项都可勾选
 */
public class AuxiliaryMaterialsListAdapter extends AuxiliaryPickingMaterialsListAdapter {

    public AuxiliaryMaterialsListAdapter(Context context, List<Material.AuxiliaryPurchaseMaterialList> list) {
        super(context, list);
    }

    @Override
    protected boolean isSelectable(Material.AuxiliaryPurchaseMaterialList item) {
        return true;
    }
}
