/*
 * Serves the package (standard-configuration) side of owner material selection as handlers
 * registered on an AppServer, all reading and writing JSON rows through the server's shared Store.
 * Listing handlers build a stage's region tabs and a region's material rows, adding counts and
 * confirm-button state from summary and workflow and request-order state from flow. Material rows
 * move between states 0 unconfirmed, 1 returned, 2 replaced and 3 confirmed through change and
 * batch, which refuse the edit once stageState reports the stage as nonzero (submitted).
 * Submitting a stage needs a type-27 workflow and at least one material, and answering the
 * request-order question needs stage state 2. fill seeds a selection's package stages and standard
 * materials, skipping goods a region already holds as package rows, and register ends by calling
 * registerDetails, so one register call installs every handler here.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：业主选材的套餐（/mobileHandle/materialcategory/clientchosematerial.ashx，套餐标配与外材料）。
 * 选用了套餐（ownerSelections.packageId）的选材单按套餐选材：阶段（ownerChosenStages，packageIn 1为套餐内的阶段）
 * 的区域页签、区域的材料（ownerRegionMaterials：packageIn 1为套餐标配，amount 标配量，num 数量，price 套内价，
 * state 0未确认 1已退料 2已更换 3已确认）、材料的确认与撤销、退料，阶段的审批提交（submitflow）与是否同意申购
 * （ownerChosenStages.allowRequestOrder：未答 2可同意或不同意，1同意后生成申购单，0不同意后可再确认申购）。
 */
class OwnerPackageActions {

    static final String CHOSE = OwnerMaterialActions.CHOSE;

    static final String[] MATERIAL_STATES = {"未确认", "已退料", "已更换", "已确认"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 阶段的区域页签（StandardPackageActivity 请求码357、732：stage 为选材单中阶段的行 id；data 的 packageName、
        // isChonseFlow、myWorkFlowId、workFlow、isRangePerson、nodeName、isHideOperate、status、allowRequestOrderBtn 与
        // rows[{id 阶段中区域的行 id,stage,region,regionname}]）
        server.on(CHOSE, "getpackageregion", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("ownerChosenStages", req.getInt("stage"));
                if (c == null) {
                    return AppServer.result(400, "阶段不存在或已删除");
                }
                JSONObject s = store.find("ownerSelections", c.getIntValue("selectionId"));
                JSONObject pack = s == null ? null : store.find("ownerPackages", s.getIntValue("packageId"));
                JSONArray rows = new JSONArray();
                for (JSONObject r : store.where("ownerChosenRegions", "chosenStageId", c.getIntValue("id"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", r.getIntValue("id"));
                    row.put("stage", c.getIntValue("id"));
                    row.put("region", String.valueOf(r.getIntValue("regionId")));
                    row.put("regionname", OwnerMaterialActions.name(store, "ownerRegions", r.getIntValue("regionId")));
                    rows.add(row);
                }
                JSONObject data = flow(store, req, c);
                data.put("packageName", pack == null ? "" : pack.getString("name"));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 区域的材料（StandardMarkingFragment，/api 的 JSON 请求体：id 为阶段中区域的行 id、stage、positionId、pageIndex、
        // pageSize；data 的 packageName、ownerRegionMaterialId、confirmBtn、status、confirmCount、unconfirmCount、excessAmount、
        // positionList[{id,stage,region,name}] 与 firstregionmaterials[材料行]）；positionId 为区域中位置的行 id 时只列该位置的
        server.on("/api/ClientChoseMaterial/getpackageregionmaterials", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("ownerChosenRegions", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "区域不存在或已删除");
                }
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject m : store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id"))) {
                    if (req.getInt("positionId") == 0 || m.getIntValue("positionId") == req.getInt("positionId")) {
                        found.add(m);
                    }
                }
                JSONObject data = summary(store, r);
                JSONArray positions = new JSONArray();
                for (JSONObject cp : store.where("ownerChosenPositions", "chosenRegionId", r.getIntValue("id"))) {
                    JSONObject p = new JSONObject(true);
                    p.put("id", cp.getIntValue("id"));
                    p.put("stage", r.getIntValue("chosenStageId"));
                    p.put("region", String.valueOf(r.getIntValue("regionId")));
                    p.put("name", OwnerMaterialActions.name(store, "ownerPositions", cp.getIntValue("positionId")));
                    positions.add(p);
                }
                data.put("positionList", positions);
                JSONArray rows = new JSONArray();
                for (JSONObject m : Store.page(found, req)) {
                    rows.add(row(store, m));
                }
                data.put("firstregionmaterials", rows);
                return AppServer.ok(data);
            }
        });

        // 大类套餐的区域材料（StandardMarkingNewFragment 请求码357：id 为阶段中区域的行 id，-1 时为阶段的第一个区域；
        // data 同上，另有 regionRow[{id,stage,region,name}] 与 rows[{regionId,regionName,chilRows[材料行]}]，材料按区域分组）
        server.on(CHOSE, "getpackageregionmaterialsv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("ownerChosenStages", req.getInt("stage"));
                if (c == null) {
                    return AppServer.result(400, "阶段不存在或已删除");
                }
                List<JSONObject> regions = store.where("ownerChosenRegions", "chosenStageId", c.getIntValue("id"));
                JSONArray regionRow = new JSONArray();
                JSONObject current = null;
                for (JSONObject r : regions) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", r.getIntValue("id"));
                    row.put("stage", c.getIntValue("id"));
                    row.put("region", String.valueOf(r.getIntValue("regionId")));
                    row.put("name", OwnerMaterialActions.name(store, "ownerRegions", r.getIntValue("regionId")));
                    regionRow.add(row);
                    if (r.getIntValue("id") == req.getInt("id") || (current == null && req.getInt("id") <= 0)) {
                        current = r;
                    }
                }
                if (current == null) {
                    return AppServer.result(400, "区域不存在或已删除");
                }
                JSONObject data = summary(store, current);
                data.put("regionRow", regionRow);
                JSONArray chil = new JSONArray();
                List<JSONObject> materials = store.where("ownerRegionMaterials", "chosenRegionId", current.getIntValue("id"));
                for (JSONObject m : Store.page(materials, req)) {
                    chil.add(row(store, m));
                }
                JSONArray rows = new JSONArray();
                if (!chil.isEmpty()) {
                    JSONObject group = new JSONObject(true);
                    group.put("regionId", current.getIntValue("regionId"));
                    group.put("regionName", OwnerMaterialActions.name(store, "ownerRegions", current.getIntValue("regionId")));
                    group.put("chilRows", chil);
                    rows.add(group);
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 批量确认材料（StandardPackageActivity 请求码20872：stageid、regionid、regionmaterilids 为 "行id|数量" 以逗号相隔）：
        // 未确认的材料记下数量并确认，阶段须未提交，数量须大于0
        server.on(CHOSE, "confirmregionmaterialbatch", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return batch(store, req, 0, 3, "确认成功");
            }
        });

        // 批量撤销确认（同上）：已确认的材料回到未确认
        server.on(CHOSE, "returnpackageregionmaterialbatch", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return batch(store, req, 3, 0, "撤销成功");
            }
        });

        // 退料（StandardMarkingFragment 等 请求码732：regionmaterilid）：未确认的套餐材料退回
        server.on(CHOSE, "backregionmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return change(store, req.getInt("regionmaterilid"), new int[]{0}, 1, "退料成功");
            }
        });

        // 撤销（退料、更换或确认的撤销，请求码732：regionmaterilid）：材料回到未确认，更换的撤回原材料
        server.on(CHOSE, "returnpackagematerial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject answer = change(store, req.getInt("regionmaterilid"), new int[]{1, 2, 3}, 0, "撤销成功");
                JSONObject m = store.find("ownerRegionMaterials", req.getInt("regionmaterilid"));
                if (answer.getIntValue("status") == 200) {
                    m.remove("changeGoodsId");
                    m.remove("isUpgrade");
                }
                return answer;
            }
        });

        // 按审批流程提交阶段（StandardPackageActivity、OwnerMaterialRegionProductListActivity、OwnerSelectionActivity
        // 请求码20872：stageId、flowId）：流程须为公司的选材流程（type 27），阶段须未提交且有材料
        server.on(CHOSE, "submitflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("ownerChosenStages", req.getInt("stageId"));
                if (c == null) {
                    return AppServer.result(400, "阶段不存在或已删除");
                }
                JSONObject f = store.find("financeWorkflows", req.getInt("flowId"));
                if (f == null || f.getIntValue("type") != 27) {
                    return AppServer.result(400, "请选择审批流程");
                }
                if (OwnerMaterialActions.stageState(store, c) != 0) {
                    return AppServer.result(400, "阶段已提交");
                }
                if (materials(store, c).isEmpty()) {
                    return AppServer.result(400, "请先添加材料");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("status", 1);
                fields.put("flowId", f.getIntValue("id"));
                store.update("ownerChosenStages", c.getIntValue("id"), fields);
                return AppServer.result(200, "提交成功");
            }
        });

        // 同意或不同意申购（StandardPackageActivity 请求码20872、OwnerMaterialRegionProductListActivity 请求码355：
        // stageId、allowRequestOrder 1同意 0不同意）：阶段须已审核
        server.on(CHOSE, "allowrequestorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("ownerChosenStages", req.getInt("stageId"));
                if (c == null) {
                    return AppServer.result(400, "阶段不存在或已删除");
                }
                if (OwnerMaterialActions.stageState(store, c) != 2) {
                    return AppServer.result(400, "阶段未审核");
                }
                int allow = req.getInt("allowRequestOrder") == 1 ? 1 : 0;
                Map<String, Object> fields = new HashMap<>();
                fields.put("allowRequestOrder", allow);
                store.update("ownerChosenStages", c.getIntValue("id"), fields);
                return AppServer.result(200, allow == 1 ? "已同意申购" : "已不同意申购");
            }
        });

        registerDetails(server);
    }

    /**
     * 材料的详情、确认、送货时间与更换（StandardMealDetailActivity、StandardMealConfirmDetailActivity、
     * StandardMealReplaceDetailActivity、StandardMealReplaceOutsideDetailActivity、MealMaterialsReplaceFragment、
     * StandardMealScanCodeAddToActivity）
     */
    static void registerDetails(final AppServer server) {
        final Store store = server.store();

        // 材料详情（请求码357：regionmaterilid；data 的 packageName、amount 标配量、defaultAmount、totalQuantity 数量、returnprice、
        // isLimit、isAttachment、isexcessdata、excessdata{total 超量}、changegoosCountStr、labelRows[{name,color}]、pathRows、
        // omdata{材料}，更换过的另有 changedata{更换后的材料}）
        server.on(CHOSE, "getpackageregiondetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerRegionMaterials", req.getInt("regionmaterilid"));
                if (m == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                JSONObject r = store.find("ownerChosenRegions", m.getIntValue("chosenRegionId"));
                JSONObject s = r == null ? null : store.find("ownerSelections", r.getIntValue("selectionId"));
                JSONObject pack = s == null ? null : store.find("ownerPackages", s.getIntValue("packageId"));
                JSONObject om = goods(store, m, m.getIntValue("goodsId"));
                JSONObject data = new JSONObject(true);
                data.put("packageName", pack == null ? "" : pack.getString("name"));
                data.put("amount", amount(m).stripTrailingZeros().toPlainString());
                data.put("defaultAmount", amount(m).stripTrailingZeros().toPlainString());
                data.put("totalQuantity", OwnerMaterialActions.number(m.getString("num")).stripTrailingZeros().toPlainString());
                data.put("returnprice", OwnerMaterialActions.number(m.getString("price")));
                data.put("isLimit", 0);
                OwnerRegionActions.attachments(store, m, data);
                JSONObject excess = new JSONObject(true);
                excess.put("total", over(m));
                data.put("isexcessdata", over(m).signum() > 0 ? 1 : 0);
                data.put("excessdata", excess);
                data.put("changegoosCountStr", "可更换" + candidates(store, m).size() + "种材料");
                JSONArray labels = new JSONArray();
                JSONObject label = new JSONObject(true);
                label.put("name", MATERIAL_STATES[m.getIntValue("state")]);
                label.put("color", m.getIntValue("state") == 3 ? "#25B869" : m.getIntValue("state") == 0 ? "#FF9900" : "#F93F25");
                labels.add(label);
                data.put("labelRows", labels);
                data.put("omdata", om);
                data.put("changedata", m.getIntValue("changeGoodsId") > 0 ? goods(store, m, m.getIntValue("changeGoodsId")) : om);
                data.put("status", r == null ? 0 : OwnerMaterialActions.stageState(store, store.find("ownerChosenStages", r.getIntValue("chosenStageId"))));
                return AppServer.ok(data);
            }
        });

        // 确认一项材料（请求码20872：regionmaterilid、number 实际数量、remark、sendtime、setuptime、accepttime）：未确认的材料
        server.on(CHOSE, "confirmregionmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerRegionMaterials", req.getInt("regionmaterilid"));
                if (m == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                if (OwnerMaterialActions.number(req.get("number")).signum() <= 0) {
                    return AppServer.result(400, "实际数量不能为0！");
                }
                JSONObject answer = change(store, m.getIntValue("id"), new int[]{0}, 3, "确认成功");
                if (answer.getIntValue("status") == 200) {
                    Map<String, Object> fields = times(req);
                    fields.put("num", OwnerMaterialActions.number(req.get("number")).stripTrailingZeros().toPlainString());
                    store.update("ownerRegionMaterials", m.getIntValue("id"), fields);
                }
                return answer;
            }
        });

        // 改材料的送货、安装、验收时间与备注（请求码20872：regionmaterilid、sendtime、setuptime、accepttime、remark）
        server.on(CHOSE, "updatepackagemateriltime", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerRegionMaterials", req.getInt("regionmaterilid"));
                if (m == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                store.update("ownerRegionMaterials", m.getIntValue("id"), times(req));
                return AppServer.result(200, "保存成功");
            }
        });

        // 可更换的材料（MealMaterialsReplaceFragment 请求码357：regionmaterilid；data 的 amount 与 djrows 同价、sjrows 升级、
        // jjrows 降级：同类别的其他材料，按价比较），分页
        server.on(CHOSE, "getchangematerials", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerRegionMaterials", req.getInt("regionmaterilid"));
                if (m == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                BigDecimal price = goodsPrice(store, m);
                JSONArray same = new JSONArray();
                JSONArray up = new JSONArray();
                JSONArray down = new JSONArray();
                for (JSONObject g : Store.page(candidates(store, m), req)) {
                    JSONObject row = goods(store, m, g.getIntValue("id"));
                    int cmp = OwnerMaterialActions.number(g.getString("price")).compareTo(price);
                    (cmp == 0 ? same : cmp > 0 ? up : down).add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("amount", amount(m).stripTrailingZeros().toPlainString());
                data.put("djrows", same);
                data.put("sjrows", up);
                data.put("jjrows", down);
                return AppServer.ok(data);
            }
        });

        // 更换材料（请求码20872：regionmaterilid、changegoodsid、number；useallregion 1 时阶段中同一材料的未确认行都换）：
        // 未确认的材料换为同类别的另一材料，记为已更换
        server.on(CHOSE, "changeregionmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerRegionMaterials", req.getInt("regionmaterilid"));
                if (m == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                JSONObject g = store.find("goods", req.getInt("changegoodsid"));
                boolean candidate = false;
                for (JSONObject c : candidates(store, m)) {
                    candidate |= g != null && c.getIntValue("id") == g.getIntValue("id");
                }
                if (!candidate) {
                    return AppServer.result(400, "请选择要更换的材料");
                }
                List<JSONObject> rows = new ArrayList<>();
                rows.add(m);
                if (req.getInt("useallregion") == 1) {
                    JSONObject r = store.find("ownerChosenRegions", m.getIntValue("chosenRegionId"));
                    JSONObject c = r == null ? null : store.find("ownerChosenStages", r.getIntValue("chosenStageId"));
                    for (JSONObject other : c == null ? new ArrayList<JSONObject>() : materials(store, c)) {
                        if (other != m && other.getIntValue("goodsId") == m.getIntValue("goodsId") && other.getIntValue("state") == 0) {
                            rows.add(other);
                        }
                    }
                }
                for (JSONObject row : rows) {
                    JSONObject answer = change(store, row.getIntValue("id"), new int[]{0}, 2, "更换成功");
                    if (answer.getIntValue("status") != 200) {
                        return answer;
                    }
                    Map<String, Object> fields = times(req);
                    fields.put("changeGoodsId", g.getIntValue("id"));
                    fields.put("isUpgrade", 1);
                    if (req.getInt("useallregion") != 1 && OwnerMaterialActions.number(req.get("number")).signum() > 0) {
                        fields.put("num", OwnerMaterialActions.number(req.get("number")).stripTrailingZeros().toPlainString());
                    }
                    store.update("ownerRegionMaterials", row.getIntValue("id"), fields);
                }
                return AppServer.result(200, "更换成功");
            }
        });

        // 修改套餐外的材料（StandardMealScanCodeAddToActivity 请求码20872：regionmaterialid、number、totalAmount、remarks、
        // sendTime、setupTime、acceptTime）：阶段须未提交，数量须大于0
        server.on(CHOSE, "updateRegionMaterialpackagouter", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerRegionMaterials", req.getInt("regionmaterialid"));
                if (m == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                String refused = editable(store, m);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                BigDecimal num = OwnerMaterialActions.number(req.get("number"));
                if (num.signum() <= 0) {
                    return AppServer.result(400, "请输入数量");
                }
                Map<String, Object> fields = times(req);
                fields.put("num", num.stripTrailingZeros().toPlainString());
                store.update("ownerRegionMaterials", m.getIntValue("id"), fields);
                return AppServer.result(200, "修改成功");
            }
        });
    }

    /**
     * 请求中有的送货、安装、验收时间与备注（两种写法的参数名都认）
     */
    static Map<String, Object> times(Req req) {
        Map<String, Object> fields = new HashMap<>();
        if (req.has("remarks") || req.has("remark")) {
            fields.put("remark", req.get(req.has("remarks") ? "remarks" : "remark"));
        }
        for (String name : new String[]{"sendTime", "setupTime", "acceptTime"}) {
            if (req.has(name)) {
                fields.put(name, req.get(name));
            }
        }
        return fields;
    }

    /**
     * 可更换的材料：与该材料同类别的其他材料
     */
    static List<JSONObject> candidates(Store store, JSONObject m) {
        JSONObject own = store.find("goods", m.getIntValue("goodsId"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : store.list("goods")) {
            if (own != null && g.getIntValue("id") != own.getIntValue("id") && g.getIntValue("categoryId") == own.getIntValue("categoryId")
                    && g.getIntValue("companyId") == own.getIntValue("companyId")) {
                out.add(g);
            }
        }
        return out;
    }

    /**
     * 详情与更换列表中的一项材料（omdata、changedata 与 djrows 等的字段）
     */
    static JSONObject goods(Store store, JSONObject m, int goodsId) {
        JSONObject g = store.find("goods", goodsId);
        JSONObject row = new JSONObject(true);
        row.put("id", m.getIntValue("id"));
        row.put("goodsid", goodsId);
        row.put("goodsname", g == null ? "" : g.getString("goodsName"));
        row.put("goodsimg", g == null ? "" : UsersActions.str(g.getString("imgPath")));
        row.put("j_number", g == null ? "" : g.getString("j_number"));
        row.put("spec", g == null ? "" : g.getString("j_spec"));
        row.put("unitname", g == null ? "" : g.getString("unit"));
        row.put("barcode", g == null ? "" : g.getString("j_barCode"));
        row.put("brandname", g == null ? "" : OwnerMaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
        row.put("categoryname", g == null ? "" : OwnerMaterialActions.name(store, "materialCategories", g.getIntValue("categoryId")));
        row.put("locality", "");
        row.put("multiSpecStr", "");
        row.put("remark", UsersActions.str(m.getString("remark")));
        row.put("sendtime", UsersActions.str(m.getString("sendTime")));
        row.put("setuptime", UsersActions.str(m.getString("setupTime")));
        row.put("accepttime", UsersActions.str(m.getString("acceptTime")));
        BigDecimal price = g == null ? BigDecimal.ZERO : OwnerMaterialActions.number(g.getString("price"));
        row.put("excessprice", price);
        row.put("price", OwnerMaterialActions.number(m.getString("price")));
        BigDecimal diff = price.subtract(goodsPrice(store, m));
        row.put("upgradeprice", diff.signum() > 0 ? diff : BigDecimal.ZERO);
        row.put("upgradePrice", diff.signum() > 0 ? diff.toPlainString() : "0");
        row.put("number", OwnerMaterialActions.number(m.getString("num")).stripTrailingZeros().toPlainString());
        row.put("state", m.getIntValue("state"));
        row.put("status", m.getIntValue("state"));
        row.put("type", m.getIntValue("packageIn") == 1 ? 0 : 1);
        row.put("isExcess", over(m).signum() > 0 ? 1 : 0);
        row.put("imageRow", new JSONArray());
        return row;
    }

    /**
     * 选用套餐后：选材单中套餐的阶段记为套餐内（packageIn 1），套餐的标配材料（stages[].materials[{regionId,goodsId,amount,
     * price}]）加入对应区域，未确认，数量为标配量；区域中已有的不重复加
     */
    static void fill(Store store, int selectionId, JSONObject pack) {
        JSONArray stages = pack.getJSONArray("stages");
        for (int i = 0; stages != null && i < stages.size(); i++) {
            JSONObject st = stages.getJSONObject(i);
            JSONObject c = OwnerMaterialActions.chosenStage(store, selectionId, st.getIntValue("stageId"));
            if (c == null) {
                continue;
            }
            Map<String, Object> in = new HashMap<>();
            in.put("packageIn", 1);
            store.update("ownerChosenStages", c.getIntValue("id"), in);
            JSONArray materials = st.getJSONArray("materials");
            for (int j = 0; materials != null && j < materials.size(); j++) {
                JSONObject pm = materials.getJSONObject(j);
                for (JSONObject r : store.where("ownerChosenRegions", "chosenStageId", c.getIntValue("id"))) {
                    if (r.getIntValue("regionId") != pm.getIntValue("regionId")) {
                        continue;
                    }
                    boolean has = false;
                    for (JSONObject m : store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id"))) {
                        has |= m.getIntValue("packageIn") == 1 && m.getIntValue("goodsId") == pm.getIntValue("goodsId");
                    }
                    if (!has) {
                        JSONObject m = new JSONObject(true);
                        m.put("chosenRegionId", r.getIntValue("id"));
                        m.put("goodsId", pm.getIntValue("goodsId"));
                        m.put("num", pm.getString("amount"));
                        m.put("amount", pm.getString("amount"));
                        m.put("price", pm.getString("price"));
                        m.put("packageIn", 1);
                        m.put("state", 0);
                        m.put("remark", "");
                        store.add("ownerRegionMaterials", m);
                    }
                }
            }
        }
    }

    /**
     * 阶段的审批与申购按钮（isChonseFlow 为公司有选材流程 type 27 时，workFlow 为阶段提交时的流程）
     */
    static JSONObject flow(Store store, Req req, JSONObject c) {
        boolean flows = false;
        for (JSONObject f : store.where("financeWorkflows", "type", 27)) {
            flows |= f.getIntValue("companyId") == req.user.getIntValue("companyId");
        }
        int state = OwnerMaterialActions.stageState(store, c);
        JSONObject f = store.find("financeWorkflows", c.getIntValue("flowId"));
        JSONObject data = new JSONObject(true);
        data.put("isChonseFlow", flows ? 1 : 0);
        data.put("myWorkFlowId", 0);
        data.put("workFlow", f == null ? 0 : f.getIntValue("id"));
        data.put("isRangePerson", 0);
        data.put("nodeName", f == null ? "" : f.getString("name"));
        data.put("isHideOperate", 0);
        data.put("status", state);
        data.put("allowRequestOrderBtn", allowButton(c));
        return data;
    }

    /**
     * 申购按钮：未答是否同意时为2（可同意或不同意），同意后为0（生成申购单），不同意后为1（确认申购）
     */
    static int allowButton(JSONObject c) {
        if (!c.containsKey("allowRequestOrder")) {
            return 2;
        }
        return c.getIntValue("allowRequestOrder") == 1 ? 0 : 1;
    }

    /**
     * 区域材料的汇总（套餐内为已确认、未确认的数量，外材料为材料总数与超量）与确认按钮（0不展示 1确认材料 2撤销确认）
     */
    static JSONObject summary(Store store, JSONObject r) {
        JSONObject c = store.find("ownerChosenStages", r.getIntValue("chosenStageId"));
        JSONObject s = store.find("ownerSelections", r.getIntValue("selectionId"));
        JSONObject pack = s == null ? null : store.find("ownerPackages", s.getIntValue("packageId"));
        int state = c == null ? 0 : OwnerMaterialActions.stageState(store, c);
        int confirmed = 0;
        int unconfirmed = 0;
        int total = 0;
        int excess = 0;
        BigDecimal excessAmount = BigDecimal.ZERO;
        for (JSONObject m : store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id"))) {
            total++;
            if (m.getIntValue("state") == 3) {
                confirmed++;
            } else if (m.getIntValue("state") == 0) {
                unconfirmed++;
            }
            BigDecimal over = over(m);
            if (over.signum() > 0) {
                excess++;
                excessAmount = excessAmount.add(over.multiply(goodsPrice(store, m)));
            }
        }
        boolean in = c != null && c.getIntValue("packageIn") == 1;
        JSONObject data = new JSONObject(true);
        data.put("packageName", pack == null ? "" : pack.getString("name"));
        data.put("ownerRegionMaterialId", r.getIntValue("selectionId"));
        data.put("confirmBtn", state != 0 ? 0 : unconfirmed > 0 ? 1 : confirmed > 0 ? 2 : 0);
        data.put("status", state);
        data.put("confirmCount", in ? confirmed : total);
        data.put("unconfirmCount", in ? unconfirmed : excess);
        data.put("excessAmount", excessAmount.toPlainString());
        return data;
    }

    /**
     * 区域中的一行材料（StandardMarkingFragment、StandardMarkingNewFragment 读的字段）
     */
    static JSONObject row(Store store, JSONObject m) {
        JSONObject g = store.find("goods", m.getIntValue("goodsId"));
        JSONObject row = new JSONObject(true);
        row.put("id", m.getIntValue("id"));
        row.put("goodsid", m.getIntValue("goodsId"));
        row.put("chooseRegionid", m.getIntValue("chosenRegionId"));
        row.put("regioninfo", m.getIntValue("chosenRegionId"));
        row.put("type", m.getIntValue("packageIn") == 1 ? 0 : 1);
        row.put("goodsname", g == null ? "" : g.getString("goodsName"));
        row.put("state", m.getIntValue("state"));
        row.put("stateStr", MATERIAL_STATES[m.getIntValue("state")]);
        row.put("isExcess", over(m).signum() > 0 ? 1 : 0);
        row.put("isUpgrade", m.getIntValue("isUpgrade"));
        row.put("isLimit", 0);
        row.put("amout", amount(m).stripTrailingZeros().toPlainString());
        row.put("goodsimg", g == null ? "" : UsersActions.str(g.getString("imgPath")));
        row.put("barcode", g == null ? "" : g.getString("j_barCode"));
        row.put("brandname", g == null ? "" : OwnerMaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
        row.put("unitname", g == null ? "" : g.getString("unit"));
        row.put("spec", g == null ? "" : g.getString("j_spec"));
        row.put("multiSpecStr", "");
        row.put("number", OwnerMaterialActions.number(m.getString("num")).stripTrailingZeros().toPlainString());
        row.put("excessprice", goodsPrice(store, m).toPlainString());
        row.put("price", OwnerMaterialActions.number(m.getString("price")).toPlainString());
        return row;
    }

    /**
     * 标配量（套餐材料的 amount；外材料为其数量）
     */
    static BigDecimal amount(JSONObject m) {
        return m.getIntValue("packageIn") == 1 ? OwnerMaterialActions.number(m.getString("amount"))
                : OwnerMaterialActions.number(m.getString("num"));
    }

    /**
     * 超出标配量的数量
     */
    static BigDecimal over(JSONObject m) {
        BigDecimal over = OwnerMaterialActions.number(m.getString("num")).subtract(amount(m));
        return over.signum() > 0 ? over : BigDecimal.ZERO;
    }

    static BigDecimal goodsPrice(Store store, JSONObject m) {
        JSONObject g = store.find("goods", m.getIntValue("goodsId"));
        return g == null ? BigDecimal.ZERO : OwnerMaterialActions.number(g.getString("price"));
    }

    /**
     * 阶段的全部材料
     */
    static List<JSONObject> materials(Store store, JSONObject c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : store.where("ownerChosenRegions", "chosenStageId", c.getIntValue("id"))) {
            out.addAll(store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id")));
        }
        return out;
    }

    /**
     * 材料所在阶段未提交时，把处于 from 状态之一的材料改为 to 状态
     */
    static JSONObject change(Store store, int id, int[] from, int to, String msg) {
        JSONObject m = store.find("ownerRegionMaterials", id);
        if (m == null) {
            return AppServer.result(400, "材料不存在或已删除");
        }
        String refused = editable(store, m);
        if (refused != null) {
            return AppServer.result(400, refused);
        }
        boolean ok = false;
        for (int f : from) {
            ok |= m.getIntValue("state") == f;
        }
        if (!ok) {
            return AppServer.result(400, "材料" + MATERIAL_STATES[m.getIntValue("state")] + "，不能操作");
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("state", to);
        store.update("ownerRegionMaterials", m.getIntValue("id"), fields);
        return AppServer.result(200, msg);
    }

    /**
     * 材料所在阶段已提交时的拒绝语，否则为 null
     */
    static String editable(Store store, JSONObject m) {
        JSONObject r = store.find("ownerChosenRegions", m.getIntValue("chosenRegionId"));
        JSONObject c = r == null ? null : store.find("ownerChosenStages", r.getIntValue("chosenStageId"));
        if (c != null && OwnerMaterialActions.stageState(store, c) != 0) {
            return "阶段已提交";
        }
        return null;
    }

    /**
     * 批量改区域材料的状态（regionmaterilids："行id|数量"），from 状态的行改为 to；确认时记下数量
     */
    static JSONObject batch(Store store, Req req, int from, int to, String msg) {
        List<JSONObject> rows = new ArrayList<>();
        Map<Integer, BigDecimal> counts = new HashMap<>();
        for (String part : req.get("regionmaterilids").split(",")) {
            String[] pair = part.split("\\|");
            JSONObject m = pair.length == 2 ? store.find("ownerRegionMaterials", OwnerMaterialActions.ids(pair[0]).isEmpty()
                    ? 0 : OwnerMaterialActions.ids(pair[0]).get(0)) : null;
            if (m != null && m.getIntValue("chosenRegionId") == req.getInt("regionid") && m.getIntValue("state") == from) {
                rows.add(m);
                counts.put(m.getIntValue("id"), OwnerMaterialActions.number(pair[1]));
            }
        }
        if (rows.isEmpty()) {
            return AppServer.result(400, "请选择材料");
        }
        for (JSONObject m : rows) {
            String refused = editable(store, m);
            if (refused != null) {
                return AppServer.result(400, refused);
            }
            if (to == 3 && counts.get(m.getIntValue("id")).signum() <= 0) {
                return AppServer.result(400, "材料数量不能小于等于0");
            }
        }
        for (JSONObject m : rows) {
            Map<String, Object> fields = new HashMap<>();
            fields.put("state", to);
            if (to == 3) {
                fields.put("num", counts.get(m.getIntValue("id")).stripTrailingZeros().toPlainString());
            }
            store.update("ownerRegionMaterials", m.getIntValue("id"), fields);
        }
        return AppServer.result(200, msg);
    }
}
