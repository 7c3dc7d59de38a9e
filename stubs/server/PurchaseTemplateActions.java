package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：材料申购的材料模板（/newmobilehandle/newRequestOrder.ashx 的 goodstemplatelist、gettempgoodsbyanzhuo）。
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

        // 模板的材料（NewPurchaseFragment 等 请求码732：templateId；data.rows[{id,goodsId,j_property,goodsName,spec,unit,
        // imagePath,brandCode,brandName,amount 单价,num,proposedId,isKeepInt}]，id 与 goodsId 皆为材料库的 id）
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
                    row.put("id", g.getIntValue("id"));
                    row.put("goodsId", g.getIntValue("id"));
                    row.put("j_property", g.getIntValue("j_property"));
                    row.put("goodsName", g.getString("goodsName"));
                    row.put("spec", g.getString("j_spec"));
                    row.put("unit", g.getString("unit"));
                    row.put("imagePath", "");
                    row.put("brandCode", g.getString("j_barCode"));
                    row.put("brandName", OwnerMaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
                    row.put("amount", g.getString("price"));
                    row.put("num", lines.getJSONObject(i).getDoubleValue("num"));
                    row.put("proposedId", 0);
                    row.put("isKeepInt", 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }
}
