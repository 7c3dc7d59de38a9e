package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * 服务器替身：项目材料的各屏（home/material 的 BillOfMaterialActivity、MaterialDetailsActivity、MaterialListActivity、
 * PurchaseDetailsActivity）。
 * 项目材料（1080400）的一种材料取项目各申购单（purchaseOrders，未提交的除外）中该材料的合计；
 * 申购单（/mobileHandle/materialapply/requestOrderList.ashx）的材料行以 单据id*100+行序 为 ID（与配送单 djDetail 同），
 * 未提交的单据可加材料（AddApply.ashx addbyDetailsios）、改数量、删材料与提交；
 * 材料费用（materialmoney.ashx）的领用单与其材料取 materialCosts 的记录（sbID、repertoryId 为记录的 id）。
 */
class ProjectMaterialActions {

    static final String REQUEST_LIST = "/mobileHandle/materialapply/requestOrderList.ashx";
    static final String MONEY = "/mobileHandle/financial/materialmoney.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 项目材料中的一种材料（MaterialDetailsActivity num 3：djId 为项目、repertoryId 为材料；data{j_name,J_Spec,bName,cName,
        // locality,unitName,expend 项目申购的合计,unitPrice,totalPrice,j_remark,imagelist}）
        server.on(MaterialActions.PROJECT_MATERIAL, "repertorydetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.find("goods", req.getInt("repertoryId"));
                BigDecimal num = BigDecimal.ZERO;
                boolean found = false;
                for (JSONObject o : store.where("purchaseOrders", "projectId", req.getInt("djId"))) {
                    JSONArray lines = o.getJSONArray("lines");
                    for (int i = 0; g != null && o.getIntValue("status") > 0 && i < lines.size(); i++) {
                        if (lines.getJSONObject(i).getIntValue("goodsId") == g.getIntValue("id")) {
                            num = num.add(lines.getJSONObject(i).getBigDecimal("num"));
                            found = true;
                        }
                    }
                }
                if (!found) {
                    return AppServer.result(400, "该项目没有此材料");
                }
                JSONObject data = goodsItem(store, g);
                data.put("repertoryId", g.getIntValue("id"));
                data.put("expend", MaterialActions.number(num));
                data.put("ststus", "1");
                data.put("unitPrice", g.getString("price"));
                data.put("totalPrice", g.getBigDecimal("price").multiply(num).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                data.put("imagelist", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 申购单的材料（BillOfMaterialActivity num 5、6，djId：顶层 ID、billNo、totalQty、totalAmount；data.items[{ID,qty,goodsId,
        // J_UnitCost,j_name,J_Spec,unitName}]、totalAmount、requestIDs、projectinfo[{ID,projectName,projectAddress}]），
        // clName 按材料名筛选
        server.on(REQUEST_LIST, "cllist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("djId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                String key = req.get("clName").trim().isEmpty() ? req.get("keyword").trim() : req.get("clName").trim();
                JSONArray items = new JSONArray();
                JSONArray lines = o.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject g = store.find("goods", lines.getJSONObject(i).getIntValue("goodsId"));
                    if (g == null || !g.getString("goodsName").contains(key)) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("ID", String.valueOf(o.getIntValue("id") * 100 + i));
                    item.put("qty", lines.getJSONObject(i).getBigDecimal("num").intValue());
                    item.put("goodsId", g.getIntValue("id"));
                    item.put("J_UnitCost", g.getDoubleValue("price"));
                    item.put("j_name", g.getString("goodsName"));
                    item.put("J_Spec", g.getString("j_spec"));
                    item.put("unitName", g.getString("unit"));
                    items.add(item);
                }
                BigDecimal total = MaterialActions.total(store, o);
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                data.put("totalAmount", total.toPlainString());
                data.put("requestIDs", String.valueOf(o.getIntValue("id")));
                data.put("totalsize", items.size());
                data.put("pageCount", 1);
                data.put("projectinfo", projectInfo(store, o));
                JSONObject obj = AppServer.ok(data);
                obj.put("ID", o.getIntValue("id"));
                obj.put("billNo", o.getString("billNo"));
                obj.put("totalQty", MaterialActions.number(MaterialActions.quantity(o)));
                obj.put("totalAmount", total.toPlainString());
                return obj;
            }
        });

        // 申购单的材料可选（BillOfMaterialActivity num 7，djId：材料库中按 bId、cId、keyword 筛选，已在单中的 J_checked；
        // data.items[{ID,goodsId,J_UnitCost,j_name,J_Spec,unitName,J_checked}]、goodsbrands[{brandId,brandname}]、
        // categorys[{categoryId,categoryame}]、localitys、projectinfo）
        server.on(REQUEST_LIST, "cllistall", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("djId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                String key = req.get("keyword").trim();
                JSONArray lines = o.getJSONArray("lines");
                JSONArray items = new JSONArray();
                for (JSONObject g : store.matching("goods", req)) {
                    if ((req.getInt("bId") != 0 && g.getIntValue("brandId") != req.getInt("bId"))
                            || (req.getInt("cId") != 0 && g.getIntValue("categoryId") != req.getInt("cId"))
                            || !g.getString("goodsName").contains(key)) {
                        continue;
                    }
                    boolean checked = false;
                    for (int i = 0; i < lines.size(); i++) {
                        checked = checked || lines.getJSONObject(i).getIntValue("goodsId") == g.getIntValue("id");
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("ID", String.valueOf(g.getIntValue("id")));
                    item.put("goodsId", g.getIntValue("id"));
                    item.put("J_UnitCost", g.getDoubleValue("price"));
                    item.put("j_name", g.getString("goodsName"));
                    item.put("J_Spec", g.getString("j_spec"));
                    item.put("unitName", g.getString("unit"));
                    item.put("J_checked", checked);
                    items.add(item);
                }
                JSONArray brands = new JSONArray();
                for (JSONObject b : store.list("materialBrands")) {
                    JSONObject row = new JSONObject(true);
                    row.put("brandId", b.getIntValue("id"));
                    row.put("brandname", b.getString("name"));
                    brands.add(row);
                }
                JSONArray categories = new JSONArray();
                for (JSONObject c : store.list("materialCategories")) {
                    JSONObject row = new JSONObject(true);
                    row.put("categoryId", c.getIntValue("id"));
                    row.put("categoryame", c.getString("name"));
                    categories.add(row);
                }
                BigDecimal total = MaterialActions.total(store, o);
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                data.put("totalAmount", total.toPlainString());
                data.put("totalsize", items.size());
                data.put("pageCount", 1);
                data.put("goodsbrands", brands);
                data.put("categorys", categories);
                data.put("localitys", new JSONArray());
                data.put("projectinfo", projectInfo(store, o));
                JSONObject obj = AppServer.ok(data);
                obj.put("ID", o.getIntValue("id"));
                obj.put("billNo", o.getString("billNo"));
                obj.put("totalQty", MaterialActions.number(MaterialActions.quantity(o)));
                obj.put("totalAmount", total.toPlainString());
                return obj;
            }
        });

        // 把选中的材料加入未提交的申购单（BillOfMaterialActivity 请求码20872：pid 为单据，goodsIdStr 逗号相连；已在单中的不重复加，数量为1）
        server.on("/mobileHandle/materialapply/AddApply.ashx", "addbyDetailsios", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = unsubmitted(store, req.getInt("pid"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已提交");
                }
                JSONArray lines = o.getJSONArray("lines");
                int added = 0;
                for (String id : req.get("goodsIdStr").split(",")) {
                    JSONObject g = id.trim().isEmpty() ? null : store.find("goods", FinanceActions.dec(id.trim()).intValue());
                    boolean had = false;
                    for (int i = 0; g != null && i < lines.size(); i++) {
                        had = had || lines.getJSONObject(i).getIntValue("goodsId") == g.getIntValue("id");
                    }
                    if (g != null && !had) {
                        JSONObject line = new JSONObject(true);
                        line.put("goodsId", g.getIntValue("id"));
                        line.put("num", 1);
                        line.put("remark", "");
                        lines.add(line);
                        added++;
                    }
                }
                return added == 0 ? AppServer.result(400, "所选材料已在单据中") : AppServer.result(200, "添加成功");
            }
        });

        // 改未提交申购单中一行的数量（ID 为行，QTY 为正整数）
        server.on(REQUEST_LIST, "updateqty", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = unsubmitted(store, req.getInt("ID") / 100);
                int index = req.getInt("ID") % 100;
                if (o == null || index >= o.getJSONArray("lines").size()) {
                    return AppServer.result(400, "材料不存在或单据已提交");
                }
                if (req.getInt("QTY") <= 0) {
                    return AppServer.result(400, "数量必须大于0");
                }
                o.getJSONArray("lines").getJSONObject(index).put("num", req.getInt("QTY"));
                return AppServer.result(200, "修改成功");
            }
        });

        // 删除未提交申购单中的一行（ID 为行）
        server.on(REQUEST_LIST, "deletegoods", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = unsubmitted(store, req.getInt("ID") / 100);
                int index = req.getInt("ID") % 100;
                if (o == null || index >= o.getJSONArray("lines").size()) {
                    return AppServer.result(400, "材料不存在或单据已提交");
                }
                o.getJSONArray("lines").remove(index);
                return AppServer.result(200, "删除成功");
            }
        });

        // 提交申购单（djId）：未提交且有材料的改为已提交
        server.on(REQUEST_LIST, "submitrequetorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = unsubmitted(store, req.getInt("djId"));
                if (o == null || o.getJSONArray("lines").isEmpty()) {
                    return AppServer.result(400, o == null ? "单据不存在或已提交" : "请添加材料后再提交！");
                }
                o.put("status", 1);
                return AppServer.result(200, "提交成功");
            }
        });

        // 申购单详情（PurchaseDetailsActivity，djId：data.items[{billNo,djId,createBy,auditUser,totalAmount,count,description,
        // status,billStatusName,materialsStatusName,date,deliveryDate,totalQty}]、imgList）
        server.on(REQUEST_LIST, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("djId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                int status = o.getIntValue("status");
                JSONObject item = new JSONObject(true);
                item.put("billNo", o.getString("billNo"));
                item.put("djId", String.valueOf(o.getIntValue("id")));
                item.put("createBy", UsersActions.str(o.getString("userName")));
                item.put("auditUser", UsersActions.str(o.getString("auditUser")));
                item.put("totalAmount", MaterialActions.total(store, o).toPlainString());
                item.put("count", String.valueOf(o.getJSONArray("lines").size()));
                item.put("description", UsersActions.str(o.getString("remark")));
                item.put("status", MaterialActions.ORDER_STATES[status]);
                item.put("billStatusName", MaterialActions.ORDER_STATES[status]);
                item.put("materialsStatusName", o.getIntValue("signed") == 1 ? "已签收" : status >= 2 ? "待签收" : "未配送");
                item.put("date", UsersActions.str(o.getString("createTime")));
                item.put("deliveryDate", UsersActions.str(o.getString("sendDate")));
                item.put("totalQty", MaterialActions.quantity(o).intValue());
                JSONArray items = new JSONArray();
                items.add(item);
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                data.put("imgList", CustomerActions.images(o.getString("imagePath")));
                return AppServer.ok(data);
            }
        });

        // 申购单中一行材料（MaterialDetailsActivity num 5：clId 材料、djId 单据、djdId 行；data.items[{goodsId,j_name,quantity,amount,
        // unitName,locality,cName,bName,j_remark,J_UnitCost,j_salePrice,J_Spec,imagelist}]）
        server.on(REQUEST_LIST, "cldetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("djId"));
                int index = req.getInt("djdId") - req.getInt("djId") * 100;
                if (o == null || index < 0 || index >= o.getJSONArray("lines").size()) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                JSONObject line = o.getJSONArray("lines").getJSONObject(index);
                JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                if (g == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                JSONObject item = goodsItem(store, g);
                item.put("goodsId", String.valueOf(g.getIntValue("id")));
                item.put("quantity", MaterialActions.number(line.getBigDecimal("num")));
                item.put("amount", g.getBigDecimal("price").multiply(line.getBigDecimal("num")).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                item.put("J_UnitCost", g.getString("price"));
                item.put("j_salePrice", g.getString("price"));
                item.put("j_remark", UsersActions.str(line.getString("remark")));
                item.put("imagelist", new JSONArray());
                JSONArray items = new JSONArray();
                items.add(item);
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                return AppServer.ok(data);
            }
        });

        // 配送单中一种材料的确认（MaterialDetailsActivity num 4：djId 配送单、repertoryId 为行）：记下该行已确认，各行都确认时配送单为已签收
        server.on(MaterialActions.DISTRIBUTION, "singleok", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("djId"));
                int index = req.getInt("repertoryId") - req.getInt("djId") * 100;
                if (o == null || o.getIntValue("status") < 2 || index < 0 || index >= o.getJSONArray("lines").size()) {
                    return AppServer.result(400, "配送单不存在或已删除");
                }
                JSONArray lines = o.getJSONArray("lines");
                if (o.getIntValue("signed") == 1 || lines.getJSONObject(index).getIntValue("signed") == 1) {
                    return AppServer.result(400, "该材料已确认");
                }
                lines.getJSONObject(index).put("signed", 1);
                boolean all = true;
                for (int i = 0; i < lines.size(); i++) {
                    all = all && lines.getJSONObject(i).getIntValue("signed") == 1;
                }
                if (all) {
                    o.put("signed", 1);
                    o.put("signTime", CommonActions.now());
                }
                return AppServer.result(200, "确认成功");
            }
        });

        // 材料费用中一种材料的领用单（MaterialListActivity，goodsId 为材料费用记录、pId 项目：data.items[{sbID,totalQty,saleBillDate,
        // year,monthday,time,number,repertoryId,expend}]、cName）
        server.on(MONEY, "sbList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("materialCosts", req.getInt("goodsId"));
                if (c == null || c.getIntValue("projectId") != req.getInt("pId")) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                String date = UsersActions.str(c.getString("date"));
                JSONObject item = new JSONObject(true);
                item.put("sbID", c.getIntValue("id"));
                item.put("totalQty", quantity(c));
                item.put("saleBillDate", date);
                item.put("year", date.length() >= 4 ? date.substring(0, 4) : "");
                item.put("monthday", date.length() >= 10 ? date.substring(5, 10) : "");
                item.put("time", "");
                item.put("number", UsersActions.str(c.getString("billNo")));
                item.put("repertoryId", String.valueOf(c.getIntValue("id")));
                item.put("expend", quantity(c));
                JSONArray items = new JSONArray();
                items.add(item);
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                data.put("cName", c.getString("name"));
                data.put("totalsize", 1);
                data.put("pageCount", 1);
                return AppServer.ok(data);
            }
        });

        // 领用单的材料（BillOfMaterialActivity num 2，sbID：data.items[{goodsId,repertoryId,j_name,j_spec,j_remark,locality,unitName,
        // brandname,ccName,expend,unitPrice,totalPrice}]、totalQty、number）
        server.on(MONEY, "sbcList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("materialCosts", req.getInt("sbID"));
                if (c == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONArray items = new JSONArray();
                items.add(costItem(c));
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                data.put("totalQty", quantity(c));
                data.put("number", UsersActions.str(c.getString("billNo")));
                data.put("totalsize", 1);
                data.put("pageCount", 1);
                return AppServer.ok(data);
            }
        });

        // 材料费用记录的明细（MaterialDetailsActivity num 2，repertoryId 为记录：data.items 同 sbcList）
        server.on(MONEY, "cDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("materialCosts", req.getInt("repertoryId"));
                if (c == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONArray items = new JSONArray();
                items.add(costItem(c));
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 配送单（已审核的申购单）的一行（MaterialDetailsActivity num 4：data.items[{repertoryId,j_name,J_Spec,bName,cName,locality,
     * unitName,quantity,j_salePrice,amount,j_remark,ststus 1 已确认}]）
     */
    static Object deliveryLine(Store store, JSONObject o, int index) {
        JSONArray lines = o.getJSONArray("lines");
        JSONObject g = index < lines.size() ? store.find("goods", lines.getJSONObject(index).getIntValue("goodsId")) : null;
        if (o.getIntValue("status") < 2 || g == null) {
            return AppServer.result(400, "记录不存在或已删除");
        }
        JSONObject line = lines.getJSONObject(index);
        JSONObject item = goodsItem(store, g);
        item.put("repertoryId", o.getIntValue("id") * 100 + index);
        item.put("quantity", MaterialActions.number(line.getBigDecimal("num")));
        item.put("j_salePrice", g.getString("price"));
        item.put("amount", g.getBigDecimal("price").multiply(line.getBigDecimal("num")).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        item.put("j_remark", UsersActions.str(line.getString("remark")));
        item.put("ststus", o.getIntValue("signed") == 1 || line.getIntValue("signed") == 1 ? "1" : "0");
        JSONArray items = new JSONArray();
        items.add(item);
        JSONObject data = new JSONObject(true);
        data.put("items", items);
        data.put("totalsize", 1);
        return AppServer.ok(data);
    }

    /**
     * 材料费用记录作领用单的一行（MaterialDetailsActivity num 1：data.items[{repertoryId,j_name,J_Spec,unitName,quantity,j_salePrice,
     * amount,j_remark,ststus}]）
     */
    static Object costLine(Store store, int billId, int id) {
        JSONObject c = store.find("materialCosts", id);
        if (c == null || billId != id) {
            return AppServer.result(400, "记录不存在或已删除");
        }
        JSONObject cost = costItem(c);
        JSONObject item = new JSONObject(true);
        item.put("repertoryId", c.getIntValue("id"));
        item.put("j_name", cost.getString("j_name"));
        item.put("J_Spec", cost.getString("j_spec"));
        item.put("bName", "");
        item.put("cName", "");
        item.put("locality", "");
        item.put("unitName", cost.getString("unitName"));
        item.put("quantity", cost.getString("expend"));
        item.put("j_salePrice", cost.getString("unitPrice"));
        item.put("amount", cost.getString("totalPrice"));
        item.put("j_remark", "");
        item.put("ststus", "1");
        JSONArray items = new JSONArray();
        items.add(item);
        JSONObject data = new JSONObject(true);
        data.put("items", items);
        data.put("totalsize", 1);
        return AppServer.ok(data);
    }

    static JSONObject unsubmitted(Store store, int id) {
        JSONObject o = store.find("purchaseOrders", id);
        return o == null || o.getIntValue("status") != 0 ? null : o;
    }

    /**
     * 一种材料的名称、规格、品牌、分类、产地与单位
     */
    static JSONObject goodsItem(Store store, JSONObject g) {
        JSONObject item = new JSONObject(true);
        item.put("goodsId", String.valueOf(g.getIntValue("id")));
        item.put("j_name", g.getString("goodsName"));
        item.put("J_Spec", g.getString("j_spec"));
        item.put("bName", MaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
        item.put("cName", MaterialActions.name(store, "materialCategories", g.getIntValue("categoryId")));
        item.put("locality", UsersActions.str(g.getString("locality")));
        item.put("unitName", UsersActions.str(g.getString("unit")));
        item.put("j_remark", "");
        return item;
    }

    static String quantity(JSONObject c) {
        return FinanceActions.dec(c.getString("quantity")).stripTrailingZeros().toPlainString();
    }

    static JSONObject costItem(JSONObject c) {
        BigDecimal qty = FinanceActions.dec(c.getString("quantity"));
        BigDecimal amount = FinanceActions.dec(c.getString("amount"));
        JSONObject item = new JSONObject(true);
        item.put("goodsId", c.getIntValue("id"));
        item.put("repertoryId", c.getIntValue("id"));
        item.put("j_name", c.getString("name"));
        item.put("j_spec", UsersActions.str(c.getString("spec")));
        item.put("j_remark", "");
        item.put("locality", "");
        item.put("unitName", UsersActions.str(c.getString("unit")));
        item.put("brandname", "");
        item.put("ccName", "");
        item.put("expend", qty.stripTrailingZeros().toPlainString());
        item.put("unitPrice", qty.signum() == 0 ? "0.00" : amount.divide(qty, 2, BigDecimal.ROUND_HALF_UP).toPlainString());
        item.put("totalPrice", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        return item;
    }

    static JSONArray projectInfo(Store store, JSONObject o) {
        JSONObject p = store.find("projects", o.getIntValue("projectId"));
        JSONObject info = new JSONObject(true);
        info.put("ID", o.getIntValue("projectId"));
        info.put("projectName", p == null ? "" : ProjectActions.name(p));
        info.put("projectAddress", p == null ? "" : UsersActions.str(p.getString("address")));
        info.put("floorCode", "");
        info.put("roomCode", "");
        JSONArray infos = new JSONArray();
        infos.add(info);
        return infos;
    }
}
