package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 服务器替身：材料库（表 goods）的详情、分类与新建（/mobileHandle/materialapply/goodsdictionary.ashx 的 detailv1、category、
 * categorylistv1，newRequestOrder.ashx creategoods，checkPower.ashx checkisclupload），材料税率的新增（publicHandler.ashx
 * addcommonconfig，conItems），甲供材料的修改（jiaGoodsList.ashx aEdit，ownerMaterials）与零散采购单的材料（JGHandler.ashx
 * addmaterial、editmaterial，jgOrders 中 jgType 1 的单）。
 */
class GoodsLibraryActions {

    static final String DICTIONARY = "/mobileHandle/materialapply/goodsdictionary.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 材料库中一种材料（MateCollectionDetailsActivity 请求码355：id；data 的 id,j_number,goodsName,categoryName,j_spec,
        // bigCategoryName,propertyStr,j_barCode,currentInventory,unitName,brandname,locality,storeHouseName,j_salePrice,marketPrice,
        // supplierName,j_remark,isBatchManage,isUpload,isUploadStr,isYZ,inventoryRows[{storeHouseName,blance}],imagesRows[{id,path}],
        // multiSpecRows）
        server.on(DICTIONARY, "detailv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.find("goods", req.getInt("id"));
                if (g == null || g.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                boolean upload = uploads(store, req.user);
                String house = MaterialActions.name(store, "storehouses", 1);
                JSONObject data = new JSONObject(true);
                data.put("id", g.getIntValue("id"));
                data.put("j_number", UsersActions.str(g.getString("j_number")));
                data.put("goodsName", g.getString("goodsName"));
                data.put("categoryName", MaterialActions.name(store, "materialCategories", g.getIntValue("categoryId")));
                data.put("j_spec", UsersActions.str(g.getString("j_spec")));
                JSONObject big = store.find("materialClasses", g.getIntValue("commconfigId"));
                data.put("bigCategoryName", big == null ? "" : UsersActions.str(big.getString("commConfigName")));
                data.put("propertyStr", g.getIntValue("j_property") == 0 ? "主材" : "辅材");
                data.put("j_barCode", UsersActions.str(g.getString("j_barCode")));
                data.put("currentInventory", UsersActions.str(g.getString("repertoryBlance")));
                data.put("unitName", UsersActions.str(g.getString("unit")));
                data.put("brandname", MaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
                data.put("locality", "");
                data.put("storeHouseName", house);
                data.put("j_salePrice", g.getBigDecimal("price").setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                data.put("marketPrice", "");
                data.put("supplierName", "");
                data.put("j_remark", UsersActions.str(g.getString("remark")));
                data.put("isBatchManage", 0);
                data.put("isUpload", upload ? 1 : 0);
                data.put("isUploadStr", upload ? "" : "您没有上传材料图片的权限");
                data.put("isYZ", 0);
                JSONArray stock = new JSONArray();
                JSONObject row = new JSONObject(true);
                row.put("storeHouseName", house);
                row.put("blance", UsersActions.str(g.getString("repertoryBlance")));
                stock.add(row);
                data.put("inventoryRows", stock);
                JSONArray images = new JSONArray();
                if (!UsersActions.str(g.getString("imgPath")).isEmpty()) {
                    JSONObject image = new JSONObject(true);
                    image.put("id", g.getIntValue("id"));
                    image.put("path", g.getString("imgPath"));
                    images.add(image);
                }
                data.put("imagesRows", images);
                data.put("multiSpecRows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 材料分类的一层（MateScreenActivity 请求码：parentId，无时为顶层；data.row[{id,name,isExists 有下级为1}]）
        server.on(DICTIONARY, "category", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject c : store.where("materialCategories", "pid", req.getInt("parentId"))) {
                    JSONObject row = Store.pick(c, "id", "name");
                    row.put("isExists", store.where("materialCategories", "pid", c.getIntValue("id")).isEmpty() ? 0 : 1);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 选材料分类（ChoseMaterialsTypeActivity：parentId；data.rows 为有下级的（可再展开），categoryRows 为没有下级的，皆[{id,name}]）
        server.on(DICTIONARY, "categorylistv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray parents = new JSONArray();
                JSONArray leaves = new JSONArray();
                for (JSONObject c : store.where("materialCategories", "pid", req.getInt("parentId"))) {
                    boolean children = !store.where("materialCategories", "pid", c.getIntValue("id")).isEmpty();
                    (children ? parents : leaves).add(Store.pick(c, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", parents);
                data.put("categoryRows", leaves);
                return AppServer.ok(data);
            }
        });

        // 能否上传材料图片（PurchaseMaterialDetailsActivity、OrderPurchaseMaterialDetailsActivity 请求码5717）：角色有物料权限的可以
        server.on("/newmobileHandle/checkPower.ashx", "checkisclupload", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return uploads(store, req.user) ? AppServer.result(200, "") : AppServer.result(400, "您没有上传材料图片的权限");
            }
        });

        // 新增材料到材料库（AddMaterialsActivity 请求码20872：表单 name、spec、unit、brandName、price、remark；读 data.id）：
        // 品牌按名称取 materialBrands 的，没有时新加
        server.on(MaterialActions.REQUEST_ORDER, "creategoods", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("name").trim();
                String unit = req.get("unit").trim();
                if (name.isEmpty() || unit.isEmpty()) {
                    return AppServer.result(400, name.isEmpty() ? "请填写材料名称" : "请填写单位");
                }
                BigDecimal price;
                try {
                    price = req.get("price").trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(req.get("price").trim());
                } catch (NumberFormatException e) {
                    return AppServer.result(400, "单价不是数字");
                }
                int companyId = req.user.getIntValue("companyId");
                for (JSONObject g : store.where("goods", "companyId", companyId)) {
                    if (name.equals(g.getString("goodsName")) && req.get("spec").trim().equals(UsersActions.str(g.getString("j_spec")))) {
                        return AppServer.result(400, "材料库中已有同名同规格的材料");
                    }
                }
                int brandId = 0;
                String brand = req.get("brandName").trim();
                if (!brand.isEmpty()) {
                    JSONObject b = store.first("materialBrands", "name", brand);
                    if (b == null) {
                        b = new JSONObject(true);
                        b.put("pid", 0);
                        b.put("name", brand);
                        store.add("materialBrands", b);
                    }
                    brandId = b.getIntValue("id");
                }
                JSONObject g = new JSONObject(true);
                g.put("companyId", companyId);
                g.put("goodsName", name);
                g.put("j_spec", req.get("spec").trim());
                g.put("j_barCode", "");
                g.put("unit", unit);
                g.put("brandId", brandId);
                g.put("categoryId", 0);
                g.put("commconfigId", 0);
                g.put("j_property", 0);
                g.put("price", price);
                g.put("repertoryBlance", "0");
                g.put("remark", req.get("remark").trim());
                int id = store.add("goods", g);
                g.put("j_number", String.format("CL%05d", id));
                JSONObject data = new JSONObject(true);
                data.put("id", id);
                JSONObject result = AppServer.ok(data);
                result.put("msg", "保存成功");
                return result;
            }
        });

        // 新增税率（ChoseTaxTateActivity 请求码20872：type 10，表单 name）：conItems 中该 type 的一行，configlist 随之列出
        server.on("/mobileHandle/publicHandler.ashx", "addcommonconfig", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("name").trim();
                if (name.isEmpty() || req.getInt("type") == 0) {
                    return AppServer.result(400, "请填写名称");
                }
                for (JSONObject item : store.where("conItems", "type", req.getInt("type"))) {
                    if (name.equals(item.getString("name"))) {
                        return AppServer.result(400, "已存在相同的名称");
                    }
                }
                JSONObject item = new JSONObject(true);
                item.put("companyId", req.user.getIntValue("companyId"));
                item.put("type", req.getInt("type"));
                item.put("name", name);
                store.add("conItems", item);
                return AppServer.result(200, "添加成功");
            }
        });

        // 修改甲供材料（AddMaterialActivity 请求码20872，GET：clId、pId、j_name、J_Spec、j_cNumber、j_baseUnit、toData、j_remark）：
        // 未提交或驳回的可改
        server.on("/mobileHandle/materialapply/jiaGoodsList.ashx", "aEdit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerMaterials", req.getInt("clId"));
                if (m == null || m.getIntValue("projectId") != req.getInt("pId")) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                if (m.getIntValue("issubmit") == 1) {
                    return AppServer.result(400, "材料已提交，不能修改");
                }
                if (req.get("j_name").trim().isEmpty() || req.get("j_cNumber").trim().isEmpty()) {
                    return AppServer.result(400, "请填写完整信息");
                }
                for (String f : new String[]{"j_name", "J_Spec", "j_cNumber", "j_baseUnit", "toData", "j_remark"}) {
                    m.put(f, req.get(f));
                }
                return AppServer.result(200, "修改成功");
            }
        });

        // 向草拟的零散采购单加材料（PurchaseMaterialDetailsActivity、OrderPurchaseMaterialDetailsActivity 请求码732，
        // AuxiliaryMaterialsActivity 请求码20872：projectid、orderid，表单 json[{goodsId,count,saleprice,remark}]）：单中已有的加数量
        server.on(NailSupplyActions.JG, "addmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = NailSupplyActions.scattered(store, req);
                if (o == null || o.getIntValue("status") != 0 || o.getIntValue("projectId") != req.getInt("projectid")) {
                    return AppServer.result(400, o == null || o.getIntValue("projectId") != req.getInt("projectid") ? "零散采购单不存在或已删除" : "已确认的单不能改");
                }
                List<JSONObject> items;
                try {
                    items = JSON.parseArray(req.get("json"), JSONObject.class);
                } catch (RuntimeException e) {
                    items = null;
                }
                if (items == null || items.isEmpty()) {
                    return AppServer.result(400, "请选择材料");
                }
                JSONArray lines = NailSupplyActions.lines(o);
                o.put("lines", lines);
                for (JSONObject item : items) {
                    JSONObject g = store.find("goods", item.getIntValue("goodsId"));
                    BigDecimal count = decimal(item.getString("count"));
                    if (g == null || count == null || count.signum() <= 0) {
                        return AppServer.result(400, g == null ? "材料不存在或已删除" : "材料数量不能为0");
                    }
                    JSONObject line = NailSupplyActions.line(o, 0, g.getIntValue("id"));
                    if (line != null) {
                        line.put("qty", line.getBigDecimal("qty").add(count));
                        continue;
                    }
                    int id = 0;
                    for (int i = 0; i < lines.size(); i++) {
                        id = Math.max(id, lines.getJSONObject(i).getIntValue("id"));
                    }
                    BigDecimal price = decimal(item.getString("saleprice"));
                    line = new JSONObject(true);
                    line.put("id", id + 1);
                    line.put("goodsId", g.getIntValue("id"));
                    line.put("qty", count);
                    line.put("price", price == null ? g.getBigDecimal("price") : price);
                    line.put("remark", UsersActions.str(item.getString("remark")));
                    lines.add(line);
                }
                return AppServer.result(200, "添加成功");
            }
        });

        // 改草拟的零散采购单的一项材料（请求码732：projectid、orderid、orderdetailid、qty、saleprice，表单 remark）
        server.on(NailSupplyActions.JG, "editmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = NailSupplyActions.scattered(store, req);
                JSONObject line = o == null ? null : NailSupplyActions.line(o, req.getInt("orderdetailid"), 0);
                if (line == null || req.getInt("orderdetailid") == 0) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                if (o.getIntValue("status") != 0) {
                    return AppServer.result(400, "已确认的单不能改");
                }
                BigDecimal qty = decimal(req.get("qty"));
                if (qty == null || qty.signum() <= 0) {
                    return AppServer.result(400, "材料数量不能为0");
                }
                line.put("qty", qty);
                BigDecimal price = decimal(req.get("saleprice"));
                if (price != null) {
                    line.put("price", price);
                }
                if (req.has("remark")) {
                    line.put("remark", req.get("remark"));
                }
                return AppServer.result(200, "保存成功");
            }
        });
    }

    /** 角色有物料权限（wlStatus）的可以上传材料图片 */
    static boolean uploads(Store store, JSONObject user) {
        JSONObject role = UsersActions.role(store, user);
        JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
        return permissions != null && permissions.getIntValue("wlStatus") == 1;
    }

    private static BigDecimal decimal(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
