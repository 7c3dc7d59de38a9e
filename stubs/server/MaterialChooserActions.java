package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：选材料后加进单据。领料出库单的选材料（AuxiliaryPickingMaterialsActivity：/newmobilehandle/SaleBill.ashx 的
 * materiallist 列仓库的材料、savebatchmaterial 把选中的加进未提交的领料单 pickingBills，见 PickingActions），
 * 申购单的选材料（AuxiliaryMaterialsActivity：newRequestOrder.ashx 的 addmaterial 把选中的加进未提交的申购单 purchaseOrders）。
 * 材料取自表 goods（MaterialActions.goods 按品牌、分类、材料大类与关键字筛选）。
 */
class MaterialChooserActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 领料可选的材料（AuxiliaryPickingMaterialsActivity 请求码355 分页：projectId、orderId、storehouse、categoryId、brandId、
        // commconfigId、keyWord，googsId 只取新增的那种；data.rows[{id,j_property,proposedId,isKeepInt,name,j_number,spec,barCode,
        // brandName,categoryName,j_salePrice,repertoryBlance,repertoryBlanceStr,imgPath}]，库存为0的不能选）
        server.on(PickingActions.BILL, "materiallist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject g : MaterialActions.goods(store, req)) {
                    if (req.getInt("googsId") == 0 || g.getIntValue("id") == req.getInt("googsId")) {
                        found.add(g);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject g : Store.page(found, req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", g.getIntValue("id"));
                    row.put("j_property", g.getIntValue("j_property"));
                    row.put("proposedId", 0);
                    row.put("isKeepInt", 0);
                    row.put("name", g.getString("goodsName"));
                    row.put("j_number", UsersActions.str(g.getString("j_number")));
                    row.put("spec", UsersActions.str(g.getString("j_spec")));
                    row.put("barCode", UsersActions.str(g.getString("j_barCode")));
                    row.put("brandName", MaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
                    row.put("categoryName", MaterialActions.name(store, "materialCategories", g.getIntValue("categoryId")));
                    row.put("j_salePrice", MaterialActions.number(g.getBigDecimal("price")));
                    row.put("repertoryBlance", g.getDoubleValue("repertoryBlance"));
                    row.put("repertoryBlanceStr", UsersActions.str(g.getString("repertoryBlance")) + UsersActions.str(g.getString("unit")));
                    row.put("imgPath", OrderActions.picture(g));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", found.size());
                return AppServer.ok(data);
            }
        });

        // 把选中的材料加进未提交的领料单（请求码20872：orderId（定制为 orderid）；表单 goodsIdStr "材料id|建议id,..."，
        // 定制为 json[{goodsId,count,saleprice}]）：每种一件，已有的加一件；没有库存的不能领
        server.on(PickingActions.BILL, "savebatchmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("pickingBills", req.getInt("orderId") != 0 ? req.getInt("orderId") : req.getInt("orderid"));
                if (b == null || b.getIntValue("status") != 0) {
                    return AppServer.result(400, b == null ? "领料单不存在或已删除" : "已提交不能添加");
                }
                JSONArray chosen = chosen(req, "count");
                if (chosen.isEmpty()) {
                    return AppServer.result(400, "请选择材料");
                }
                for (int i = 0; i < chosen.size(); i++) {
                    JSONObject g = store.find("goods", chosen.getJSONObject(i).getIntValue("goodsId"));
                    if (g == null) {
                        return AppServer.result(400, "材料不存在或已删除");
                    }
                    if (g.getDoubleValue("repertoryBlance") <= 0) {
                        return AppServer.result(400, "材料[" + g.getString("goodsName") + "]没有库存");
                    }
                }
                for (int i = 0; i < chosen.size(); i++) {
                    JSONObject c = chosen.getJSONObject(i);
                    add(b.getJSONArray("lines"), b.getIntValue("id"), c.getIntValue("goodsId"), "qty", c.getBigDecimal("count"));
                }
                return AppServer.result(200, "添加成功");
            }
        });

        // 把选中的材料加进未提交的申购单（AuxiliaryMaterialsActivity 请求码20872：projectId、orderId；表单 goodsIdStr
        // "材料id|建议id,..." 与 goodsjson[{goodsId,count,proposedId,goodRemark,MaterialIntroduce}]）：按所填数量，已有的加上数量
        server.on(MaterialActions.REQUEST_ORDER, "addmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("orderId"));
                if (o == null || o.getIntValue("status") != 0) {
                    return AppServer.result(400, o == null ? "申购单不存在或已删除" : "已提交的申购单不能添加材料");
                }
                JSONArray chosen = req.get("goodsjson").isEmpty() ? chosen(req, "count") : JSON.parseArray(req.get("goodsjson"));
                if (chosen.isEmpty()) {
                    return AppServer.result(400, "请选择材料");
                }
                for (int i = 0; i < chosen.size(); i++) {
                    JSONObject c = chosen.getJSONObject(i);
                    JSONObject g = store.find("goods", c.getIntValue("goodsId"));
                    if (g == null) {
                        return AppServer.result(400, "材料不存在或已删除");
                    }
                    if (c.getBigDecimal("count") != null && c.getBigDecimal("count").signum() <= 0) {
                        return AppServer.result(400, "材料[" + g.getString("goodsName") + "]的数量必须大于0");
                    }
                }
                for (int i = 0; i < chosen.size(); i++) {
                    JSONObject c = chosen.getJSONObject(i);
                    JSONObject line = add(o.getJSONArray("lines"), 0, c.getIntValue("goodsId"), "num", c.getBigDecimal("count"));
                    if (!UsersActions.str(c.getString("goodRemark")).isEmpty()) {
                        line.put("remark", c.getString("goodRemark"));
                    }
                }
                return AppServer.result(200, "添加成功");
            }
        });
    }

    /** 表单 goodsIdStr（"材料id|建议id,..."）或 json 所选的材料：[{goodsId, 数量字段}]，没有数量的为1 */
    private static JSONArray chosen(Req req, String count) {
        JSONArray chosen = new JSONArray();
        if (!req.get("json").isEmpty()) {
            chosen = JSON.parseArray(req.get("json"));
        } else {
            for (String pair : req.get("goodsIdStr").split(",")) {
                String id = pair.split("\\|")[0].trim();
                if (!id.isEmpty()) {
                    JSONObject c = new JSONObject(true);
                    c.put("goodsId", Integer.parseInt(id));
                    chosen.add(c);
                }
            }
        }
        for (int i = 0; i < chosen.size(); i++) {
            if (chosen.getJSONObject(i).getBigDecimal(count) == null) {
                chosen.getJSONObject(i).put(count, BigDecimal.ONE);
            }
        }
        return chosen;
    }

    /**
     * 单据的行加一种材料：已有的加上数量，没有的新起一行（billId 不为0时行 id 为单据 id×100 + 序号，如领料单）
     */
    private static JSONObject add(JSONArray lines, int billId, int goodsId, String field, BigDecimal qty) {
        BigDecimal n = qty == null ? BigDecimal.ONE : qty;
        int next = 0;
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (line.getIntValue("goodsId") == goodsId) {
                line.put(field, line.getBigDecimal(field).add(n));
                return line;
            }
            next = Math.max(next, line.getIntValue("id") % 100);
        }
        JSONObject line = new JSONObject(true);
        if (billId != 0) {
            line.put("id", billId * 100 + next + 1);
        }
        line.put("goodsId", goodsId);
        line.put(field, n);
        line.put("remark", "");
        lines.add(line);
        return line;
    }
}
