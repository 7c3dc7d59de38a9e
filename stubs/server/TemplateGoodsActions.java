package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * 服务器替身：材料模板中的一行材料（DefaultPurchaseMaterialListActivity、TemplateMaterialDetailsActivity，
 * /newmobilehandle/newRequestOrder.ashx 的 defaultmaterialdetail、edittemplategoods、savetemplategoods、defaulttemplatedelete），
 * 以及材料本身的详情 materialdetail（TemplateMaterialDetailsActivity 加材料时；PickingMaterialDetailsActivity 传图后重载，带领料单的行 id）。
 * 模板即表 purchaseTemplates 的 lines[{goodsId,num,remark}]；一行的 id 为 模板 id×100000 + 材料 id（一模板中一材料只一行），
 * 与 gettempgoodsbyanzhuo 给的 id 一样。
 */
class TemplateGoodsActions {

    static final int LINE = 100000;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 模板中一行的详情（请求码357：id、goodsId、templateId；读 data 的 id,name,spec,barCode,brandname,categoryName,locality,
        // unitName,imgPath,salePrice,number,totalamount,remarks,issendStr）
        server.on(MaterialActions.REQUEST_ORDER, "defaultmaterialdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject line = line(store, req.getInt("id"));
                JSONObject g = line == null ? null : store.find("goods", line.getIntValue("goodsId"));
                if (g == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                return AppServer.ok(detail(store, g, line.getBigDecimal("num"), line.getString("remark")));
            }
        });

        // 材料详情（TemplateMaterialDetailsActivity 加材料时只带 goodsId；PickingMaterialDetailsActivity 带 id 时为领料单的行，给行的数量与备注）
        server.on(MaterialActions.REQUEST_ORDER, "materialdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject line = req.getInt("id") == 0 ? null : PickingActions.line(store, req.getInt("id"));
                JSONObject g = store.find("goods", line == null ? req.getInt("goodsId") : line.getIntValue("goodsId"));
                if (g == null || (req.getInt("id") != 0 && line == null)) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                return AppServer.ok(detail(store, g, line == null ? BigDecimal.ZERO : line.getBigDecimal("qty"),
                        line == null ? "" : line.getString("remark")));
            }
        });

        // 向模板加一种材料（请求码732：templateId、goodsId，表单 num、remark）；模板中已有此材料时改它的数量与备注
        server.on(MaterialActions.REQUEST_ORDER, "savetemplategoods", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("purchaseTemplates", req.getInt("templateId"));
                if (t == null || store.find("goods", req.getInt("goodsId")) == null) {
                    return AppServer.result(400, t == null ? "模板不存在或已删除" : "材料不存在或已删除");
                }
                BigDecimal num = num(req);
                if (num == null) {
                    return AppServer.result(400, "材料数量不能为0");
                }
                JSONObject line = line(store, req.getInt("templateId") * LINE + req.getInt("goodsId"));
                if (line == null) {
                    line = new JSONObject(true);
                    line.put("goodsId", req.getInt("goodsId"));
                    t.getJSONArray("lines").add(line);
                }
                line.put("num", num);
                line.put("remark", req.get("remark"));
                return AppServer.result(200, "添加成功");
            }
        });

        // 改模板中的一行（请求码732：id 为行，表单 num、remark）
        server.on(MaterialActions.REQUEST_ORDER, "edittemplategoods", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject line = line(store, req.getInt("id"));
                BigDecimal num = num(req);
                if (line == null || num == null) {
                    return AppServer.result(400, line == null ? "材料不存在或已删除" : "材料数量不能为0");
                }
                line.put("num", num);
                line.put("remark", req.get("remark"));
                return AppServer.result(200, "保存成功");
            }
        });

        // 从模板删去一行（请求码732：id 为行）
        server.on(MaterialActions.REQUEST_ORDER, "defaulttemplatedelete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject line = line(store, req.getInt("id"));
                if (line == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                store.find("purchaseTemplates", req.getInt("id") / LINE).getJSONArray("lines").remove(line);
                return AppServer.result(200, "删除成功");
            }
        });
    }

    /** 模板的一行（id 为 模板 id×100000 + 材料 id），没有时为 null */
    static JSONObject line(Store store, int id) {
        JSONObject t = store.find("purchaseTemplates", id / LINE);
        JSONArray lines = t == null ? new JSONArray() : t.getJSONArray("lines");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            if (lines.getJSONObject(i).getIntValue("goodsId") == id % LINE) {
                return lines.getJSONObject(i);
            }
        }
        return null;
    }

    /** 表单的数量 num，不是数或为0时为 null */
    private static BigDecimal num(Req req) {
        try {
            BigDecimal num = new BigDecimal(req.get("num").trim());
            return num.signum() == 0 ? null : num;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 材料详情页读的字段：材料本身，数量 num 与备注 remark 为这一行的 */
    static JSONObject detail(Store store, JSONObject g, BigDecimal num, String remark) {
        num = num == null ? BigDecimal.ZERO : num;
        JSONObject data = new JSONObject(true);
        data.put("id", g.getIntValue("id"));
        data.put("name", g.getString("goodsName"));
        data.put("j_number", UsersActions.str(g.getString("j_number")));
        data.put("barCode", UsersActions.str(g.getString("j_barCode")));
        data.put("spec", UsersActions.str(g.getString("j_spec")));
        data.put("brandname", MaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
        data.put("categoryName", MaterialActions.name(store, "materialCategories", g.getIntValue("categoryId")));
        data.put("locality", "");
        data.put("unitName", UsersActions.str(g.getString("unit")));
        data.put("imgPath", OrderActions.picture(g));
        data.put("salePrice", g.getBigDecimal("price"));
        data.put("number", num);
        data.put("totalamount", g.getBigDecimal("price").multiply(num).setScale(2, BigDecimal.ROUND_HALF_UP));
        data.put("remarks", UsersActions.str(remark));
        data.put("repertoryBlance", g.getDoubleValue("repertoryBlance"));
        data.put("repertoryBlanceStr", UsersActions.str(g.getString("repertoryBlance")));
        data.put("isViewPrice", 1);
        data.put("isKeepInt", 0);
        data.put("issendStr", "");
        return data;
    }
}
