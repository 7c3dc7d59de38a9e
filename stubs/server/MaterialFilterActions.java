package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 服务器替身：材料选择页的筛选树在选了品牌或分类之后收窄（/newmobilehandle/newRequestOrder.ashx 的 newfilterlist：
 * AuxiliaryMaterialsActivity、AuxiliaryGenerateMaterialsActivity、DefaultAuxiliaryMaterialsActivity、AuxiliaryPickingMaterialsActivity、
 * AuxiliaryGenerateEquipmentActivity 请求码732）。与 newfilterlistbytree 同形（data 的 brandrows、categoryRows[{id,pid,name}]、
 * commConfigRows），只留下材料库 goods 中与所选品牌 bId、分类 cId（含其下级分类）都相符的材料所用到的品牌、分类（连同上级）与材料类别。
 */
class MaterialFilterActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        server.on(MaterialActions.REQUEST_ORDER, "newfilterlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int brand = req.getInt("bId");
                int category = req.getInt("cId");
                Set<Integer> brands = new HashSet<>();
                Set<Integer> categories = new HashSet<>();
                Set<Integer> classes = new HashSet<>();
                for (JSONObject g : store.matching("goods", req)) {
                    boolean inCategory = category == 0 || under(store, g.getIntValue("categoryId"), category);
                    boolean ofBrand = brand == 0 || g.getIntValue("brandId") == brand;
                    // 品牌按所选分类收窄，分类按所选品牌收窄，材料类别按两者
                    if (inCategory) {
                        brands.add(g.getIntValue("brandId"));
                    }
                    if (ofBrand) {
                        for (int c = g.getIntValue("categoryId"); c != 0 && categories.add(c); ) {
                            JSONObject row = store.find("materialCategories", c);
                            c = row == null ? 0 : row.getIntValue("pid");
                        }
                    }
                    if (inCategory && ofBrand) {
                        classes.add(g.getIntValue("commconfigId"));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("brandrows", only(store.list("materialBrands"), brands));
                data.put("categoryRows", only(store.list("materialCategories"), categories));
                data.put("commConfigRows", only(store.list("materialClasses"), classes));
                return AppServer.ok(data);
            }
        });
    }

    /** 分类 id 是否为 top 或在其下 */
    private static boolean under(Store store, int id, int top) {
        for (int c = id, depth = 0; c != 0 && depth < 20; depth++) {
            if (c == top) {
                return true;
            }
            JSONObject row = store.find("materialCategories", c);
            c = row == null ? 0 : row.getIntValue("pid");
        }
        return false;
    }

    private static List<JSONObject> only(List<JSONObject> rows, Set<Integer> ids) {
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject r : rows) {
            if (ids.contains(r.getIntValue("id"))) {
                kept.add(r);
            }
        }
        return kept;
    }
}
