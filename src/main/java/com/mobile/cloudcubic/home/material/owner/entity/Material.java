/*
 * Groups plain data holders for material screens as public static nested classes whose public
 * fields are set directly by callers. The outer Material class has no members of its own; only
 * MaterialBean has constructors, and no nested class has other methods. MaterialList,
 * AuxiliaryPurchaseMaterialList and MaterialSearch implement Serializable, the rest do not.
 * OwnerProductList links to MaterialList through its mateScreens list.
 */
package com.mobile.cloudcubic.home.material.owner.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Material {


    /**
     * Unlike MaterialList it is not Serializable, so it cannot be put whole into an Intent as a
     * Serializable extra.
     */
    public static class OwnerProductList {

        public int id;
        public String name;
        public int status;
        public String number;
        public String totalAmount;
        /**
         * Starts as an empty list, so items can be added without a null check.
         */
        public List<MaterialList> mateScreens = new ArrayList<MaterialList>();

        public int isExtend;
        public int isShowPosition;
        public int isGenerateSubscription;
        public int isRegionItemSelect;


    }

    /**
     * Counts and amounts here are kept as display strings, not parsed numbers.
     */
    public static class OwnerRegionList{
        public int id;
        public String name;
        public int status;
        public String statusStr;
        public String materialNum;
        public String sendNum;

        public int isPackageIn;
        public String totalAmount;
        public int isSelect;
        public int isBigcategory;
        public String title;

        public int isGenerateSubscription;

        public int isclStage;
        public String materialcountStr;
        public String materialconfirmcountStr;
        public String materialconfirmMoneyStr;
    }

    /**
     * Every field is a primitive or a String, so default Java serialization works with no extra
     * handling.
     */
    public static class MaterialList implements Serializable {
        public int id;
        public String name;
        /**
         * A double, so fractional quantities can be stored.
         */
        public double count;

        public String number;
        public String j_Number;

        public String model;
        public String totalAmount;
        public String otherSpec;
        public String price;
        public String amout;
        public String ptprice;
        public String upgradePrice;
        public String HeadImage;
        public String Specifications;
        public String unitname;
        public int chooseRegionid;
        public String remark;
        public int goodsId;
        public int isUpgrade;
        public int isLimit;
        public int isExcess;
        public int status;
        public int setmealType;
        public int isPackageIn;

        public int isExtend;
        public int ownerState;
        public int state;

        public int isShowPosition;
        public int isGenerateSubscription;
        public int isRegionItemSelect;

        public int  isSelect;

        public int isShowTemplatename;

        public int regioninfo;

        public int productType;
        public String productName;

        public int isRegionItem;
    }




    /**
     * Serializable, and every field is a primitive, boolean or String.
     */
    public static class AuxiliaryPurchaseMaterialList implements Serializable{


        public int id;
        public String name;
        public double count;

        public String desc;
        public String j_number;
        public int j_property;
        public String j_salePrice;

        /**
         * amount, tax, taxAmount and taxRate start as "0" and remark as "", so they read as those
         * values rather than null until assigned.
         */
        public String amount= "0";//小计
        public String brandName;
        public String spec;
        public String unit;
        public String deliveyDate;
        public int goodsId;
        public double requestedCount;//本次申请
        public double repertoryBlance;//仓库余量
        public double allowQty;// allowQty=允许采购量
        public double consumedCount;//已耗量
        public int warehouseId;
        public int storehouseId;
        public String storeHouseIdStr;
        public String deduction;
        public String discountRate;

        public String tax= "0";//税额
        public String taxAmount= "0";//价税合计
        public String categoryName;
        public String taxRate= "0";//税率 %
        public String originalAmount;//采购金额
        public String originalPrice;//采购单价
        public String warehouseStr;//入库仓库
        public int viewPrice;//是否可看价格 1看 0不看
        public String stock;//库存
        public int isChoise;//是否勾选，附加字段
        public int currentPosition;//currentPosition: 当前数据索引值，附加字段
        public int datasize;//集合长度，数据索引值（从0开始）+1 =集合长度 ，附加字段
        public int proposedId;//关联需求申请明细ID
        public int localid;//需求申请ID
        public int isNoImage;

        public boolean isInput;//本次申请是否可编辑，附加字段
        public int isSaleDetails;
        public String amountHint;//本次申请 提示
        public String remark= "";//单据备注
        public String goodsRemark;
        public int isKeepInt;
        public String supplierHint;
        public String supplierName;
        public String barCode;

        public int isAmount;
        public String setupDate;
        public String measureDate;//处理时间（验收日期或整改日期）
        public String imgPath;//商品图片
        public String statusStr;
        public String statusStrcolor;
        public String statusStrbgcolor;
        /**
         * Each new instance starts with type 2 unless a caller assigns another value.
         */
        public int type=2;
        public int isQYGoodsOrderDiscount;//1: 折，0：元

    }

    /**
     * Not Serializable; amount and price are strings while count is a double.
     */
    public static class PurchaseMaterialList {
        public int id;
        public String name;
        public int deviceId;
        public String amount;
        public double count;
        public String imgUrl;
        public String description;

        public String spec;
        public String unit;
        public String model;

        public int goodsId;
        public String price;

    }

    /**
     * count is a String here, while j_salePrice is a double.
     */
    public static class MaterialSearch implements Serializable{
        public int id;
        public String name;
        public int goodsId;
        public String spec;
        public String count;
        public String unitname;
        public String Specifications;
        public String excessprice; //增项价格   (大于搜索的价格)
        public double j_salePrice; //金额   (小于搜索的价格)
        public String HeadImage;
        public String brand;
        public String j_Number;
        public String barcode;//条形码
    }
    /**
     * Not Serializable; quantities and prices are doubles, dates are strings.
     */
    public static class MaterialDetails{
        public int Id;//空间物品Id
        public double Number;
        public String DeliveryDate;
        public double SalePrice;
        public double TotalAmount;
        public String InstallationDate;
        public String AcceptanceDate;
        public String ImgUrl;

        public String BarCode;//条形码

        public String CategoryName;//分类
        public String serialNumber;
        public String Locality;//产地
        public String otherSpec;
        public String BrandName;
        public double requestedCount;// 申请量
        public double allowQty; //允许采购量
        public String Name;
        public String Spec;//规格
        public String Unit;//单位
        public String Remarks;//备注

        public String currentInventory;//当前库存，附加字段
    }

    /**
     * Keeps a status string next to the numeric state.
     */
    public static class MaterialPurchase{
        public int id;
        public String number;
        public String time;
        public String quantity;
        public String delivery;
        public String status;
        public int state;
    }

    public static class MaterialBean {
        public String number;//申请单号
        public String num;//主单号
        public String dateyear;//申请年
        public String datemd;//申请月日
        public String datehm;//申请小时分
        public String djId;
        public String status;
        public String date;

        public String money;
        public int useCount;

        public int totalQty;//物品数量

        public String description;
        public String exname;

        public int type;
        public int operateBtn;
        public String requestNumberStr;//单号
        public String requestAmount;//申请金额
        public String creator;//申请人

        public String materilName;
        public int materialtype;
        public String yck;
        public int isShowLC;
        public String fontColor;
        public String billNo;
        public int id;
        public int state;
        public int statusType;
        public int billType;
        public String billTypeName;
        public String countStr;

        /**
         * Leaves every field at its default (null or 0) for field-by-field filling.
         */
        public MaterialBean(){}

        /**
         * The isShow argument is stored in type; fields not passed in keep their defaults.
         */
        public MaterialBean(String djId, String status, String date, int totalQty,String billNo,String yck, int isShow) {
            this.djId = djId;
            this.status = status;
            this.date = date;
            this.totalQty = totalQty;
            this.billNo =billNo;
            this.yck =yck;
            this.type =isShow;
        }

        /**
         * Sets ten fields in parameter order; the rest keep their defaults.
         */
        public MaterialBean(String number, String num, String dateyear,String datemd,String datehm, String djId, String status, String date, int totalQty, int type){
            this.number = number;
            this.num = num;
            this.dateyear = dateyear;
            this.datemd = datemd;
            this.datehm = datehm;
            this.djId = djId;
            this.status = status;
            this.date = date;
            this.totalQty =totalQty;
            this.type =type;
        }

    }


}
