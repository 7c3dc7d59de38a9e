package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：申购选材料的“预算清单”页（AuxiliaryMaterialsActivity 的 tabIndex 3）。项目的预算（表 budgets，其区域
 * budgetRegions）里列的材料为表 budgetMaterials（budgetId、regionId 可为0、goodsId、amount 预算量、projectDescription
 * 施工说明、detailRemark 备注）；有这样的行的项目，选材料的标签里才有“预算清单”（MaterialActions materiallisttab）。
 * 清单在公司自己的主机上（"https://" + 公司编号 + ".materials.example"，由运行时的设置指到本机）。
 */
class BudgetMaterialActions {

    static final int TAB = 3;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 预算里的材料（请求码355，JSON：projectinfo、bookId 预算、detailId 区域、brandId、commconfigId、keyWord、pageIndex、
        // pageSize；data.rows[{id,goodsId,j_property,proposedId,isKeepInt,name,unit,j_number,amount,projectDescription,
        // detailRemark,spec,barCode,brandName,categoryName,j_salePrice,repertoryBlance,imgPath,remark}]，id 为材料的 id）
        server.on(ReportActions.HOST_API + "getbudgetproductlist", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String keyWord = req.get("keyWord").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject line : lines(store, req.getInt("projectinfo"))) {
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    boolean ok = g != null
                            && (req.getInt("bookId") == 0 || line.getIntValue("budgetId") == req.getInt("bookId"))
                            && (req.getInt("detailId") == 0 || line.getIntValue("regionId") == req.getInt("detailId"))
                            && (req.getInt("brandId") == 0 || g.getIntValue("brandId") == req.getInt("brandId"))
                            && (req.getInt("commconfigId") == 0 || g.getIntValue("commconfigId") == req.getInt("commconfigId"))
                            && (keyWord.isEmpty() || (g.getString("goodsName") + g.getString("j_number")).contains(keyWord));
                    if (ok) {
                        found.add(line);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject line : Store.page(found, req)) {
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", g.getIntValue("id"));
                    row.put("goodsId", g.getIntValue("id"));
                    row.put("j_property", g.getIntValue("j_property"));
                    row.put("proposedId", 0);
                    row.put("isKeepInt", 0);
                    row.put("name", g.getString("goodsName"));
                    row.put("unit", g.getString("unit"));
                    row.put("j_number", g.getString("j_number"));
                    row.put("amount", line.getString("amount"));
                    row.put("projectDescription", UsersActions.str(line.getString("projectDescription")));
                    row.put("detailRemark", UsersActions.str(line.getString("detailRemark")));
                    row.put("spec", g.getString("j_spec"));
                    row.put("barCode", g.getString("j_barCode"));
                    row.put("brandName", MaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
                    row.put("categoryName", MaterialActions.name(store, "materialCategories", g.getIntValue("categoryId")));
                    row.put("j_salePrice", g.getString("price"));
                    row.put("repertoryBlance", g.getString("repertoryBlance"));
                    row.put("imgPath", OrderActions.picture(g));
                    row.put("remark", UsersActions.str(line.getString("detailRemark")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 预算清单的筛选树（请求码5717，projectId：data[{newId,pid,name,isFilter}]：项目的预算 pid 为0，其区域 pid 为预算的 id；
        // 只列有材料的预算与区域，都可选 isFilter 1）
        server.on(MaterialActions.REQUEST_ORDER, "getBQD", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> lines = lines(store, req.getInt("projectId"));
                JSONArray data = new JSONArray();
                for (JSONObject b : store.where("budgets", "projectId", req.getInt("projectId"))) {
                    if (!has(lines, "budgetId", b.getIntValue("id"))) {
                        continue;
                    }
                    data.add(node(b.getIntValue("id"), 0, b.getString("receivableDeposit")));
                    for (JSONObject r : store.where("budgetRegions", "budgetId", b.getIntValue("id"))) {
                        if (has(lines, "regionId", r.getIntValue("id"))) {
                            data.add(node(r.getIntValue("id"), b.getIntValue("id"), r.getString("name")));
                        }
                    }
                }
                return AppServer.ok(data);
            }
        });
    }

    /** 项目各预算里列的材料 */
    static List<JSONObject> lines(Store store, int projectId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject b : store.where("budgets", "projectId", projectId)) {
            result.addAll(store.where("budgetMaterials", "budgetId", b.getIntValue("id")));
        }
        return result;
    }

    private static boolean has(List<JSONObject> rows, String field, int value) {
        for (JSONObject row : rows) {
            if (row.getIntValue(field) == value) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject node(int id, int pid, String name) {
        JSONObject n = new JSONObject(true);
        n.put("newId", id);
        n.put("pid", pid);
        n.put("name", name);
        n.put("isFilter", 1);
        return n;
    }
}
