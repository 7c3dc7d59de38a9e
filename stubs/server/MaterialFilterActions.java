package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 服务器替身：选材料页（自定义报表筛选的 CheckAuxiliaryMaterialsActivity）选了品牌或分类之后的筛选项
 * （/newmobilehandle/newRequestOrder.ashx newfilterlist）：与所选相配的品牌、分类与材料大类，取自 goods、materialBrands、
 * materialCategories、materialClasses。
 */
class MaterialFilterActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 筛选项（请求码732，bId 品牌、cId 分类，空为不限：data.brandrows、categoryRows[{id,pid,name}]、commConfigRows[{id,commConfigName}]）：
        // 品牌为有该分类材料的品牌，分类为有该品牌材料的分类（及其上级），材料大类为相配材料的大类
        server.on(MaterialActions.REQUEST_ORDER, "newfilterlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int brand = req.getInt("bId"), category = req.getInt("cId");
                Set<Integer> brands = new HashSet<>(), categories = new HashSet<>(), classes = new HashSet<>();
                for (JSONObject g : store.matching("goods", req)) {
                    boolean brandOk = brand == 0 || g.getIntValue("brandId") == brand;
                    boolean categoryOk = category == 0 || under(store, g.getIntValue("categoryId"), category);
                    if (categoryOk) {
                        brands.add(g.getIntValue("brandId"));
                    }
                    if (brandOk) {
                        for (JSONObject c = store.find("materialCategories", g.getIntValue("categoryId")); c != null && categories.add(c.getIntValue("id"));
                             c = store.find("materialCategories", c.getIntValue("pid"))) {
                            // 连同上级分类
                        }
                    }
                    if (brandOk && categoryOk) {
                        classes.add(g.getIntValue("commconfigId"));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("brandrows", rows(store, "materialBrands", brands));
                data.put("categoryRows", rows(store, "materialCategories", categories));
                data.put("commConfigRows", rows(store, "materialClasses", classes));
                return AppServer.ok(data);
            }
        });
    }

    /** 分类 id 是 parent 或在其下 */
    private static boolean under(Store store, int id, int parent) {
        for (JSONObject c = store.find("materialCategories", id); c != null; c = store.find("materialCategories", c.getIntValue("pid"))) {
            if (c.getIntValue("id") == parent) {
                return true;
            }
            if (c.getIntValue("pid") == c.getIntValue("id")) {
                break;
            }
        }
        return false;
    }

    private static JSONArray rows(Store store, String table, Set<Integer> ids) {
        JSONArray rows = new JSONArray();
        for (JSONObject r : store.list(table)) {
            if (ids.contains(r.getIntValue("id"))) {
                rows.add(r);
            }
        }
        return rows;
    }
}
