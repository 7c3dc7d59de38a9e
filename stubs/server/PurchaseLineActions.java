package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * 服务器替身：申购单的一行材料（PurchaseMaterialListActivity 的行、PurchaseMaterialDetailsActivity），
 * /newmobilehandle/newRequestOrder.ashx 的 materialdetailv1、save、edit、ordermateriallistdelete。
 * 行即 purchaseOrders 的 lines[{goodsId,num,remark,measureDate,deliveyDate,setupDate}]，
 * 行的 id 与 getordergoodslistv1 给的一样：单据 id×100 + 行的序号。只有未提交（status 0）的单据可改。
 */
class PurchaseLineActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 材料详情（PurchaseMaterialDetailsActivity 请求码357：data 的 id,name,j_number,barCode,spec,brandname,categoryName,
        // locality,unitName,imgPath,salePrice,number,totalamount,requestedCount,remarks,currentInventory,measureDate,
        // deliveyDate,setupDate,issendStr,originalPrice,originalAmount,imgPathArray）；带 id 时为单据的这一行（ordertype 1 时为零散采购单的，
        // 再带 type 1 时为修改中的采购订单 goodsOrders 的：EditPurchaseOrderActivity），否则为材料本身
        server.on(MaterialActions.REQUEST_ORDER, "materialdetailv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject line = null;
                BigDecimal price = null;
                if (req.getInt("id") != 0 && req.getInt("ordertype") == 1) {
                    // 零散采购单（ordertype 1：oderId 为 jgOrders 的单，id 为其中一行）的数量与单价
                    JSONObject o = store.find(req.getInt("type") == 1 ? "goodsOrders" : "jgOrders", req.getInt("oderId"));
                    JSONObject jg = o == null ? null : NailSupplyActions.line(o, req.getInt("id"), 0);
                    if (jg == null) {
                        return AppServer.result(400, "材料不存在或已删除");
                    }
                    line = new JSONObject(true);
                    line.put("goodsId", jg.getIntValue("goodsId"));
                    line.put("num", jg.getBigDecimal("qty"));
                    line.put("remark", jg.getString("remark"));
                    price = jg.getBigDecimal("price");
                } else if (req.getInt("id") != 0) {
                    line = line(store, req.getInt("id"));
                    if (line == null) {
                        return AppServer.result(400, "材料不存在或已删除");
                    }
                }
                JSONObject g = store.find("goods", line == null ? req.getInt("goodsId") : line.getIntValue("goodsId"));
                if (g == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                price = price == null ? g.getBigDecimal("price") : price;
                BigDecimal num = line == null ? BigDecimal.ZERO : line.getBigDecimal("num");
                BigDecimal amount = price.multiply(num).setScale(2, BigDecimal.ROUND_HALF_UP);
                JSONObject data = new JSONObject(true);
                data.put("id", g.getIntValue("id"));
                data.put("name", g.getString("goodsName"));
                data.put("j_number", g.getString("j_number"));
                data.put("barCode", UsersActions.str(g.getString("j_barCode")));
                data.put("spec", UsersActions.str(g.getString("j_spec")));
                data.put("brandname", MaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
                data.put("categoryName", MaterialActions.name(store, "materialCategories", g.getIntValue("categoryId")));
                data.put("locality", "");
                data.put("unitName", UsersActions.str(g.getString("unit")));
                data.put("imgPath", UsersActions.str(g.getString("imgPath")));
                data.put("imgPathArray", CustomerActions.images(g.getString("imgPath")));
                data.put("salePrice", price);
                data.put("number", MaterialActions.number(num));
                data.put("totalamount", amount);
                data.put("requestedCount", MaterialActions.number(num));
                data.put("allowQty", num);
                data.put("isKeepInt", 0);
                data.put("isViewPrice", 1);
                data.put("currentInventory", UsersActions.str(g.getString("repertoryBlance")));
                data.put("originalPrice", price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                data.put("originalAmount", amount.toPlainString());
                data.put("issendStr", "未配送");
                data.put("remarks", line == null ? "" : UsersActions.str(line.getString("remark")));
                data.put("measureDate", line == null ? "" : UsersActions.str(line.getString("measureDate")));
                data.put("deliveyDate", line == null ? "" : UsersActions.str(line.getString("deliveyDate")));
                data.put("setupDate", line == null ? "" : UsersActions.str(line.getString("setupDate")));
                return AppServer.ok(data);
            }
        });

        // 改一行（请求码732，id 为行，表单 num、remark、measureDate、deliveyDate、setupDate）
        server.on(MaterialActions.REQUEST_ORDER, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject line = line(store, req.getInt("id"));
                String refused = refused(store, req.getInt("id") / 100, line);
                if (refused == null && num(req) == null) {
                    refused = "材料数量须大于0";
                }
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                fill(line, req);
                return AppServer.result(200, "保存成功");
            }
        });

        // 向未提交的单据加一行（请求码732，orderId、goodsId，表单同上）
        server.on(MaterialActions.REQUEST_ORDER, "save", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("orderId"));
                if (o == null || o.getIntValue("status") != 0) {
                    return AppServer.result(400, o == null ? "单据不存在或已删除" : "已提交的单据不能添加材料");
                }
                if (store.find("goods", req.getInt("goodsId")) == null || num(req) == null) {
                    return AppServer.result(400, num(req) == null ? "材料数量须大于0" : "材料不存在或已删除");
                }
                JSONObject line = new JSONObject(true);
                line.put("goodsId", req.getInt("goodsId"));
                fill(line, req);
                o.getJSONArray("lines").add(line);
                return AppServer.result(200, "添加成功");
            }
        });

        // 删一行（PurchaseMaterialListActivity 请求码732，id 为行）
        server.on(MaterialActions.REQUEST_ORDER, "ordermateriallistdelete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject line = line(store, req.getInt("id"));
                String refused = refused(store, req.getInt("id") / 100, line);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                store.find("purchaseOrders", req.getInt("id") / 100).getJSONArray("lines").remove(line);
                return AppServer.result(200, "删除成功");
            }
        });
        // 申购单的单据详情（PurchaseMaterialsDetailsActivity 请求码355：data 的 billNo、createBy、auditUser、totalAmount、
        // countStr、status、materialsStatusName、date、deliveryDate、description、billTypeName、stuffUserName、consigneeUser、
        // consigneeIphone、myWorkFlow、imgList；NewPurchaseEditFragment 请求码357 另读 rows[{id 行,goodsId,j_property,
        // goodsName,spec,unitName,amount,qty,remarks,measureDate,deliveyDate,setupDate}]），orderId 为单据
        server.on(MaterialActions.REQUEST_ORDER, "getorderdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("orderId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                int status = o.getIntValue("status");
                JSONArray lines = o.getJSONArray("lines");
                JSONArray rows = new JSONArray();
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    if (g == null) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", o.getIntValue("id") * 100 + i);
                    row.put("goodsId", g.getIntValue("id"));
                    row.put("j_property", g.getIntValue("j_property"));
                    row.put("goodsName", g.getString("goodsName"));
                    row.put("spec", UsersActions.str(g.getString("j_spec")));
                    row.put("unitName", UsersActions.str(g.getString("unit")));
                    row.put("brandCode", UsersActions.str(g.getString("j_number")));
                    row.put("brandName", MaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
                    row.put("imagePath", "");
                    row.put("amount", g.getString("price"));
                    row.put("qty", line.getDoubleValue("num"));
                    row.put("requestedCount", line.getDoubleValue("num"));
                    row.put("remarks", UsersActions.str(line.getString("remark")));
                    row.put("measureDate", UsersActions.str(line.getString("measureDate")));
                    row.put("deliveyDate", UsersActions.str(line.getString("deliveyDate")));
                    row.put("setupDate", UsersActions.str(line.getString("setupDate")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("djId", o.getIntValue("id"));
                data.put("billNo", o.getString("billNo"));
                data.put("createBy", UsersActions.str(o.getString("userName")));
                data.put("auditUser", status == 2 ? UsersActions.str(o.getString("auditUser")) : "");
                data.put("totalAmount", MaterialActions.total(store, o).toPlainString());
                data.put("count", lines.size());
                data.put("countStr", "共" + lines.size() + "种材料");
                data.put("status", MaterialActions.ORDER_STATES[status]);
                data.put("billStatusName", MaterialActions.ORDER_STATES[status]);
                data.put("materialsStatusName", o.getIntValue("signed") == 1 ? "已签收" : "未签收");
                data.put("date", UsersActions.str(o.getString("createTime")));
                data.put("deliveryDate", UsersActions.str(o.getString("sendDate")));
                data.put("description", UsersActions.str(o.getString("remark")));
                data.put("billType", UsersActions.str(o.getString("billType")));
                data.put("billTypeName", typeNames(store, o.getString("billType")));
                // 采购委托人：表单所选的，没选时为制单人
                int stuffUser = o.getIntValue("stuffUser") > 0 ? o.getIntValue("stuffUser") : o.getIntValue("userId");
                data.put("stuffUser", stuffUser);
                data.put("workFlow", 0);
                data.put("workFlowName", "");
                JSONObject company = UsersActions.company(store, req.user);
                data.put("companycode", company == null ? "" : UsersActions.str(company.getString("companyCode")));
                data.put("typeIsMustInput", 0);
                data.put("stuffUserName", ProjectActions.userName(store, stuffUser));
                data.put("consigneeUser", UsersActions.str(o.getString("consigneeUser")));
                data.put("consigneeIphone", UsersActions.str(o.getString("consigneeIphone")));
                data.put("myWorkFlow", 0);
                data.put("nodeName", "");
                data.put("notViewImage", 0);
                data.put("imgList", CustomerActions.images(o.getString("imagePath")));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
        // 编辑未提交的申购单（NewPurchaseEditFragment 请求码20872，orderId；表单 sendDate、remark、stuffUser、consigneeUser、
        // consigneeIphone、imagePath（留下的与新传的图片）与 goodsjson[{goodsId,goodsNum,goodsRemark,measureDate,deliveyDate,setupDate}]，数量为0的行不留）
        server.on(MaterialActions.REQUEST_ORDER, "editrequestorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("orderId"));
                if (o == null || o.getIntValue("status") != 0) {
                    return AppServer.result(400, o == null ? "单据不存在或已删除" : "已提交的单据不能编辑");
                }
                JSONArray goods = com.alibaba.fastjson.JSON.parseArray(req.get("goodsjson").isEmpty() ? "[]" : req.get("goodsjson"));
                JSONArray lines = new JSONArray();
                for (int i = 0; i < goods.size(); i++) {
                    JSONObject g = goods.getJSONObject(i);
                    BigDecimal num = g.getBigDecimal("goodsNum");
                    if (store.find("goods", g.getIntValue("goodsId")) == null || num == null || num.signum() <= 0) {
                        continue;
                    }
                    JSONObject line = new JSONObject(true);
                    line.put("goodsId", g.getIntValue("goodsId"));
                    line.put("num", num.stripTrailingZeros());
                    line.put("remark", UsersActions.str(g.getString("goodsRemark")));
                    line.put("measureDate", UsersActions.str(g.getString("measureDate")));
                    line.put("deliveyDate", UsersActions.str(g.getString("deliveyDate")));
                    line.put("setupDate", UsersActions.str(g.getString("setupDate")));
                    lines.add(line);
                }
                if (lines.isEmpty()) {
                    return AppServer.result(400, "请添加材料");
                }
                o.put("lines", lines);
                o.put("sendDate", req.get("sendDate"));
                o.put("billType", req.get("billType"));
                o.put("remark", req.get("remark"));
                o.put("stuffUser", req.getInt("stuffUser"));
                o.put("consigneeUser", req.get("consigneeUser"));
                o.put("consigneeIphone", req.get("consigneeIphone"));
                o.put("imagePath", req.get("imagePath"));
                JSONObject data = new JSONObject(true);
                data.put("id", o.getIntValue("id"));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "保存成功");
                return obj;
            }
        });
        // 申购单的单据类型（SelectBillTypeActivity 请求码355：data.rows[{id,name}]），本公司的，按 keyWord 查名称、分页
        server.on(MaterialActions.REQUEST_ORDER, "ordertypelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<JSONObject> found = new java.util.ArrayList<>();
                for (JSONObject t : store.where("orderTypes", "companyId", req.user.getIntValue("companyId"))) {
                    if (t.getString("name").contains(req.get("keyWord"))) {
                        found.add(t);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject t : Store.page(found, req)) {
                    rows.add(Store.pick(t, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 新增单据类型（请求码20872，表单 name；本公司已有同名的不再添加）
        server.on(MaterialActions.REQUEST_ORDER, "addordertype", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("name").trim();
                if (name.isEmpty()) {
                    return AppServer.result(400, "单据类型名称不能为空");
                }
                for (JSONObject t : store.where("orderTypes", "companyId", req.user.getIntValue("companyId"))) {
                    if (t.getString("name").equals(name)) {
                        return AppServer.result(400, "单据类型已存在");
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("name", name);
                store.add("orderTypes", row);
                return AppServer.result(200, "添加成功");
            }
        });
    }

    /** 单据类型（逗号分隔的 orderTypes id）的名称，逗号分隔 */
    static String typeNames(Store store, String ids) {
        StringBuilder names = new StringBuilder();
        for (String id : UsersActions.str(ids).split(",")) {
            JSONObject t = id.trim().matches("\\d+") ? store.find("orderTypes", Integer.parseInt(id.trim())) : null;
            if (t != null) {
                names.append(names.length() == 0 ? "" : ",").append(t.getString("name"));
            }
        }
        return names.toString();
    }

    /** 行 id（单据 id×100 + 序号）所指的行，没有时为 null */
    static JSONObject line(Store store, int id) {
        JSONObject o = store.find("purchaseOrders", id / 100);
        JSONArray lines = o == null ? null : o.getJSONArray("lines");
        return lines == null || id % 100 >= lines.size() ? null : lines.getJSONObject(id % 100);
    }

    private static String refused(Store store, int orderId, JSONObject line) {
        JSONObject o = store.find("purchaseOrders", orderId);
        if (o == null || line == null) {
            return "材料不存在或已删除";
        }
        return o.getIntValue("status") != 0 ? "已提交不能修改" : null;
    }

    /** 表单的数量，不是正数时为 null */
    private static BigDecimal num(Req req) {
        try {
            BigDecimal num = new BigDecimal(req.get("num"));
            return num.signum() > 0 ? num : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void fill(JSONObject line, Req req) {
        BigDecimal num = num(req);
        line.put("num", num.stripTrailingZeros());
        line.put("remark", req.get("remark"));
        line.put("measureDate", req.get("measureDate"));
        line.put("deliveyDate", req.get("deliveyDate"));
        line.put("setupDate", req.get("setupDate"));
    }
}
