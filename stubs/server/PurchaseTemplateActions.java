package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：材料申购的材料模板（/newmobilehandle/newRequestOrder.ashx 的 goodstemplatelist、gettempgoodsbyanzhuo，
 * 申购单存为模板 addtemplateandmaterial、向模板加材料 adddefaultmaterial 等）。
 * 表 purchaseTemplates：templateName、lines[{goodsId,num}]（材料取自材料库 goods）。
 */
class PurchaseTemplateActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 材料模板（MaterialTemplateActivity、AddMaterialTemplateActivity 请求码355：data 的 isRole 与 row[{id,templateName}]）
        server.on(MaterialActions.REQUEST_ORDER, "goodstemplatelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : ProjectActions.reversed(store.matching("purchaseTemplates", req))) {
                    rows.add(Store.pick(t, "id", "templateName"));
                }
                JSONObject data = new JSONObject(true);
                data.put("isRole", 1);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 模板的材料（NewPurchaseFragment 等 请求码732：templateId；data.totalAmount、totalNum（DefaultPurchaseMaterialListActivity）与 rows[{id,goodsId,j_property,goodsName,spec,unit,
        // imagePath,brandCode,brandName,amount 单价,num,proposedId,isKeepInt}]，id 为模板的这一行（TemplateGoodsActions.line），goodsId 为材料库的 id）
        server.on(MaterialActions.REQUEST_ORDER, "gettempgoodsbyanzhuo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("purchaseTemplates", req.getInt("templateId"));
                if (t == null) {
                    return AppServer.result(400, "模板不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                JSONArray lines = t.getJSONArray("lines");
                for (int i = 0; lines != null && i < lines.size(); i++) {
                    JSONObject g = store.find("goods", lines.getJSONObject(i).getIntValue("goodsId"));
                    if (g == null) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", t.getIntValue("id") * TemplateGoodsActions.LINE + g.getIntValue("id"));
                    row.put("goodsId", g.getIntValue("id"));
                    row.put("j_property", g.getIntValue("j_property"));
                    row.put("goodsName", g.getString("goodsName"));
                    row.put("spec", g.getString("j_spec"));
                    row.put("unit", g.getString("unit"));
                    row.put("imagePath", OrderActions.picture(g));
                    row.put("brandCode", g.getString("j_barCode"));
                    row.put("brandName", OwnerMaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
                    row.put("amount", g.getString("price"));
                    row.put("num", lines.getJSONObject(i).getDoubleValue("num"));
                    row.put("proposedId", 0);
                    row.put("isKeepInt", 0);
                    rows.add(row);
                }
                java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
                java.math.BigDecimal count = java.math.BigDecimal.ZERO;
                for (int i = 0; i < rows.size(); i++) {
                    amount = amount.add(rows.getJSONObject(i).getBigDecimal("amount").multiply(rows.getJSONObject(i).getBigDecimal("num")));
                    count = count.add(rows.getJSONObject(i).getBigDecimal("num"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("totalAmount", amount);
                data.put("totalNum", count);
                return AppServer.ok(data);
            }
        });
        // 新增模板（AddMaterialTemplateActivity 请求码732：templateName），同名的不加
        server.on(MaterialActions.REQUEST_ORDER, "adddefaulttemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("templateName").trim();
                if (name.isEmpty()) {
                    return AppServer.result(400, "材料模板名称不能为空");
                }
                for (JSONObject t : store.matching("purchaseTemplates", req)) {
                    if (name.equals(t.getString("templateName"))) {
                        return AppServer.result(400, "材料模板名称已存在");
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("templateName", name);
                row.put("lines", new JSONArray());
                store.add("purchaseTemplates", row);
                return AppServer.result(200, "添加成功");
            }
        });

        // 已提交的申购单存为模板（PurchaseMaterialListActivity 的“存为模板”请求码20872：orderId、templateName），带上单中的材料与数量
        server.on(MaterialActions.REQUEST_ORDER, "addtemplateandmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("orderId"));
                String name = req.get("templateName").trim();
                if (o == null || name.isEmpty()) {
                    return AppServer.result(400, o == null ? "单据不存在或已删除" : "材料模板名称不能为空");
                }
                for (JSONObject t : store.matching("purchaseTemplates", req)) {
                    if (name.equals(t.getString("templateName"))) {
                        return AppServer.result(400, "材料模板名称已存在");
                    }
                }
                JSONArray lines = new JSONArray();
                for (int i = 0; i < o.getJSONArray("lines").size(); i++) {
                    lines.add(Store.pick(o.getJSONArray("lines").getJSONObject(i), "goodsId", "num"));
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("templateName", name);
                row.put("lines", lines);
                store.add("purchaseTemplates", row);
                return AppServer.result(200, "存为模板成功");
            }
        });

        // 向模板加材料（DefaultAuxiliaryMaterialsActivity 请求码20872：templateId、goodsIdStr 以逗号相隔），模板中已有的不重复加，新加的数量为1
        server.on(MaterialActions.REQUEST_ORDER, "adddefaultmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("purchaseTemplates", req.getInt("templateId"));
                java.util.List<Integer> ids = OwnerMaterialActions.ids(req.get("goodsIdStr"));
                if (t == null || ids.isEmpty()) {
                    return AppServer.result(400, t == null ? "模板不存在或已删除" : "请选择材料");
                }
                JSONArray lines = t.getJSONArray("lines");
                for (int id : ids) {
                    boolean there = store.find("goods", id) == null;
                    for (int i = 0; !there && i < lines.size(); i++) {
                        there = lines.getJSONObject(i).getIntValue("goodsId") == id;
                    }
                    if (!there) {
                        JSONObject line = new JSONObject(true);
                        line.put("goodsId", id);
                        line.put("num", 1);
                        lines.add(line);
                    }
                }
                return AppServer.result(200, "添加成功");
            }
        });

        // 模板改名（EditAndDeleteMaterialActivity 请求码732：TemplateId、templateName）
        server.on(MaterialActions.REQUEST_ORDER, "amenddefaulttemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("purchaseTemplates", req.getInt("TemplateId"));
                if (t == null || req.get("templateName").trim().isEmpty()) {
                    return AppServer.result(400, t == null ? "模板不存在或已删除" : "材料模板名称不能为空");
                }
                java.util.Map<String, Object> fields = new java.util.HashMap<>();
                fields.put("templateName", req.get("templateName").trim());
                store.update("purchaseTemplates", t.getIntValue("id"), fields);
                return AppServer.result(200, "修改成功");
            }
        });

        // 删除模板（EditAndDeleteMaterialActivity 请求码20872：TemplateId 以逗号相隔）
        server.on(MaterialActions.REQUEST_ORDER, "deletedefaulttemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<Integer> ids = OwnerMaterialActions.ids(req.get("TemplateId"));
                if (ids.isEmpty()) {
                    return AppServer.result(400, "请选择要删除的模板");
                }
                for (int id : ids) {
                    store.remove("purchaseTemplates", id);
                }
                return AppServer.result(200, "删除成功");
            }
        });

        // 把模板的材料加入未提交的申购单（MaterialTemplateActivity 请求码732：templateId、orderId），单中已有的材料加上数量
        server.on(MaterialActions.REQUEST_ORDER, "addgoodstemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("purchaseTemplates", req.getInt("templateId"));
                JSONObject order = store.find("purchaseOrders", req.getInt("orderId"));
                if (t == null || order == null) {
                    return AppServer.result(400, t == null ? "模板不存在或已删除" : "申购单不存在或已删除");
                }
                if (order.getIntValue("status") != 0) {
                    return AppServer.result(400, "申购单已提交，不能添加材料");
                }
                JSONArray lines = order.getJSONArray("lines");
                JSONArray add = t.getJSONArray("lines");
                for (int i = 0; add != null && i < add.size(); i++) {
                    JSONObject a = add.getJSONObject(i);
                    boolean merged = false;
                    for (int j = 0; j < lines.size() && !merged; j++) {
                        if (lines.getJSONObject(j).getIntValue("goodsId") == a.getIntValue("goodsId")) {
                            lines.getJSONObject(j).put("num", lines.getJSONObject(j).getDoubleValue("num") + a.getDoubleValue("num"));
                            merged = true;
                        }
                    }
                    if (!merged) {
                        JSONObject line = new JSONObject(true);
                        line.put("goodsId", a.getIntValue("goodsId"));
                        line.put("num", a.getDoubleValue("num"));
                        lines.add(line);
                    }
                }
                return AppServer.result(200, "添加成功");
            }
        });
    }
}
