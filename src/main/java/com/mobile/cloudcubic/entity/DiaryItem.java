/*
 * Wraps one list row as a type tag plus its optional information model.
 */
package com.mobile.cloudcubic.entity;

/**
 * 资讯列表的一行：类型0为头部，类型1为一条资讯（InformationModel）
 */
public class DiaryItem {
    private int itemType;
    private InformationModel informationModel;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setInformationModel(InformationModel informationModel) {
        this.informationModel = informationModel;
    }

    /**
     * Returns null until setInformationModel has been called.
     */
    public InformationModel getData() {
        return informationModel;
    }
}
