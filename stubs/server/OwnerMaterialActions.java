package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：业主选材（/mobileHandle/materialcategory/clientchosematerial.ashx）。
 * 表：ownerSelections（选材单：projectId、title、remark、templateId 引用的模板、path 上传的图片、
 * status 0未提交 1待审核 2已审核 3已驳回），ownerTemplates（选材模板：name、stages[{stageId,regions[区域 id]}]），
 * ownerStages（公司的选材阶段：name、isSystem 1为系统阶段），
 * ownerChosenStages（选材单选中的阶段：selectionId、projectId、stageId、status 阶段自己的提交与审核），
 * ownerRegions（公司的区域：name），ownerChosenRegions（阶段下选中的区域：chosenStageId、regionId），
 * ownerPositions（公司的位置：name、isSystem），ownerChosenPositions（区域下选的位置：chosenRegionId、positionId），
 * ownerRegionMaterials（区域下选的材料：chosenRegionId、goodsId、num、price、remark），
 * ownerPackages（套餐：name、remark、stages[{stageId,regions}]，与模板同样导入；选材单记下 packageId）。
 */
class OwnerMaterialActions {

    static final String CHOSE = "/mobileHandle/materialcategory/clientchosematerial.ashx";

    static final String[] STATES = {"未提交", "待审核", "已审核", "已驳回"};
    static final String[] COLORS = {"#999999", "#FF9900", "#25B869", "#F93F25"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 选材单列表（StageSelectionOwnerActivity、OwnerSelectionNewFragment 请求码357：data 的 isHideOperate 与
        // row[{id,name,createTime,createUserName,statusStr,color,isOperate,attachCount,attachRow[{path,isVR,title}]}]），
        // 项目的选材单，新的在前，按 pageIndex、pageSize 分页
        AppServer.Action list = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                List<JSONObject> found = store.matching("ownerSelections", req, "projectId");
                for (JSONObject s : Store.page(found, req)) {
                    JSONObject row = new JSONObject(true);
                    int status = s.getIntValue("status");
                    row.put("id", s.getIntValue("id"));
                    row.put("name", s.getString("title"));
                    row.put("createTime", s.getString("createTime"));
                    row.put("createUserName", s.getString("userName"));
                    row.put("statusStr", STATES[status]);
                    row.put("color", COLORS[status]);
                    row.put("isOperate", status == 0 || status == 3 ? 1 : 0);
                    JSONArray attach = ProjectActions.pics(s.getString("path"));
                    row.put("attachCount", attach.size());
                    row.put("attachRow", attach);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isHideOperate", 0);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        };
        server.on(CHOSE, "list", true, list);

        // 新建与修改选材单（NewOwnerMaterialSelectionActivity、NewOwnerMaterialSelectionEditActivity 请求码20872：
        // templateid、title、remark、path，修改时另有 ownerRegionMaterialId），名称为空时回答 400
        server.on(CHOSE, "save", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("title").trim().isEmpty()) {
                    return AppServer.result(400, "请输入选材名称");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("title", req.get("title").trim());
                fields.put("remark", req.get("remark"));
                fields.put("templateId", req.getInt("templateid"));
                fields.put("path", req.get("path"));
                int id = req.getInt("ownerRegionMaterialId");
                if (id > 0) {
                    JSONObject s = store.find("ownerSelections", id);
                    if (s == null) {
                        return AppServer.result(400, "选材单不存在或已删除");
                    }
                    store.update("ownerSelections", id, fields);
                    return AppServer.result(200, "修改成功");
                }
                JSONObject row = new JSONObject(true);
                row.putAll(fields);
                row.put("projectId", req.getInt("projectId"));
                row.put("status", 0);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("userId", req.userId());
                row.put("userName", UsersActions.str(req.user.getString("realName")));
                row.put("createTime", CommonActions.now());
                store.add("ownerSelections", row);
                return AppServer.result(200, "提交成功");
            }
        });

        // 选材单详情（NewOwnerMaterialSelectionEditActivity 请求码：data 的 title、template、templateName、remark、
        // imageRows[{path}]）
        server.on(CHOSE, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject s = store.find("ownerSelections", req.getInt("ownerRegionMaterialId"));
                if (s == null) {
                    return AppServer.result(400, "选材单不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("title", s.getString("title"));
                data.put("template", s.getIntValue("templateId"));
                JSONObject t = store.find("ownerTemplates", s.getIntValue("templateId"));
                data.put("templateName", t == null ? "" : t.getString("name"));
                data.put("remark", UsersActions.str(s.getString("remark")));
                JSONArray images = new JSONArray();
                for (JSONObject pic : ProjectActions.pics(s.getString("path")).toJavaList(JSONObject.class)) {
                    JSONObject a = new JSONObject(true);
                    a.put("path", pic.getString("url"));
                    images.add(a);
                }
                data.put("imageRows", images);
                return AppServer.ok(data);
            }
        });

        // 删除选材单（请求码732）：已提交的不能删
        server.on(CHOSE, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject s = store.find("ownerSelections", req.getInt("ownerRegionMaterialId"));
                if (s == null) {
                    return AppServer.result(400, "选材单不存在或已删除");
                }
                if (s.getIntValue("status") == 1 || s.getIntValue("status") == 2) {
                    return AppServer.result(400, "选材单已提交，不能删除");
                }
                store.remove("ownerSelections", s.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 快速引用的选材模板（ChoseQuickReferenceActivity 请求码355：data.rows[{id,name}]，keyWord 筛名称）
        server.on(CHOSE, "uselist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                List<JSONObject> found = named(store.matching("ownerTemplates", req), req.get("keyWord"));
                for (JSONObject t : Store.page(found, req)) {
                    rows.add(Store.pick(t, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        registerStages(server);
        registerRegions(server);
        registerTemplates(server);
        registerMaterials(server);
        registerOrders(server);
        registerBudgets(server);
    }

    /**
     * 选材单的阶段：公司的阶段（新增、改名、删除）、选入选材单、选材单的阶段列表、提交与审核
     */
    static void registerStages(final AppServer server) {
        final Store store = server.store();

        // 公司的选材阶段（CreatedStageSelectionActivity、EditStageSelectionAndDeleteActivity 请求码355：
        // data.rows[{id,name,isChonse,isSystem}]，isChonse 为已选入该选材单），keyWord 筛名称
        server.on(CHOSE, "stagelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> chosen = store.where("ownerChosenStages", "selectionId", req.getInt("ownerRegionMaterialId"));
                JSONArray rows = new JSONArray();
                for (JSONObject st : named(ProjectActions.reversed(store.matching("ownerStages", req)), req.get("keyWord"))) {
                    JSONObject row = Store.pick(st, "id", "name");
                    row.put("isChonse", chosen(chosen, "stageId", st.getIntValue("id")) ? 1 : 0);
                    row.put("isSystem", st.getIntValue("isSystem"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 阶段的新增（请求码732：name）、改名（EditStageSelectionAndDeleteActivity 请求码732：configId、name）与删除
        // （请求码20872：commonIdStr），系统阶段与已被选材单选用的不删
        names(server, store, "ownerStages", "阶段", "addstage", "editstage", "configId", "delestage", "commonIdStr",
                "ownerChosenStages", "stageId", "阶段已被选材单选用，不能删除");

        // 把阶段选入选材单（CreatedStageSelectionActivity 请求码20872：commonIdStr、ownerRegionMaterialId）
        server.on(CHOSE, "chonsestage", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject s = store.find("ownerSelections", req.getInt("ownerRegionMaterialId"));
                if (s == null) {
                    return AppServer.result(400, "选材单不存在或已删除");
                }
                if (s.getIntValue("status") == 1 || s.getIntValue("status") == 2) {
                    return AppServer.result(400, "选材单已提交");
                }
                List<Integer> ids = ids(req.get("commonIdStr"));
                if (ids.isEmpty()) {
                    return AppServer.result(400, "最少要选择一项");
                }
                for (int id : ids) {
                    if (store.find("ownerStages", id) == null || chosenStage(store, s.getIntValue("id"), id) != null) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("selectionId", s.getIntValue("id"));
                    row.put("projectId", s.getIntValue("projectId"));
                    row.put("stageId", id);
                    store.add("ownerChosenStages", row);
                }
                return AppServer.result(200, "保存成功");
            }
        });

        // 选材单的阶段（StageSelectionActivity 请求码355：data 的 packageName、packageBtnName、isNewRegionType、
        // isShowConfirm、templateCount、isHideOperate、esignStatusStr、state、totalAmount、totalRegion 与
        // rows[{id,name,title,status,statusStr,isPackageIn,isclStage,isBigcategory,totalAmount,materialNum,sendNum}]）
        server.on(CHOSE, "chonsestagelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject s = store.find("ownerSelections", req.getInt("ownerRegionMaterialId"));
                if (s == null) {
                    return AppServer.result(400, "选材单不存在或已删除");
                }
                int status = s.getIntValue("status");
                JSONArray rows = new JSONArray();
                BigDecimal total = BigDecimal.ZERO;
                int regions = 0;
                for (JSONObject c : store.where("ownerChosenStages", "selectionId", s.getIntValue("id"))) {
                    JSONObject st = store.find("ownerStages", c.getIntValue("stageId"));
                    BigDecimal amount = BigDecimal.ZERO;
                    BigDecimal num = BigDecimal.ZERO;
                    BigDecimal unconfirmed = BigDecimal.ZERO;
                    List<JSONObject> chosenRegions = store.where("ownerChosenRegions", "chosenStageId", c.getIntValue("id"));
                    for (JSONObject r : chosenRegions) {
                        for (JSONObject m : store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id"))) {
                            if (m.getIntValue("state") == 0) {
                                unconfirmed = unconfirmed.add(number(m.getString("num")));
                            }
                            // 套餐内的阶段计已确认的材料
                            if (c.getIntValue("packageIn") == 1 && m.getIntValue("state") != 3) {
                                continue;
                            }
                            num = num.add(number(m.getString("num")));
                            amount = amount.add(number(m.getString("num")).multiply(number(m.getString("price"))));
                        }
                    }
                    regions += chosenRegions.size();
                    total = total.add(amount);
                    JSONObject row = new JSONObject(true);
                    row.put("id", c.getIntValue("id"));
                    row.put("name", st == null ? "" : st.getString("name"));
                    row.put("title", s.getString("title"));
                    int own = stageState(store, c);
                    row.put("status", own);
                    row.put("statusStr", STATES[own]);
                    row.put("isPackageIn", c.getIntValue("packageIn"));
                    row.put("noConfirmQuantity", unconfirmed.stripTrailingZeros().toPlainString());
                    row.put("isclStage", 0);
                    row.put("isBigcategory", 0);
                    row.put("totalAmount", amount.toPlainString());
                    row.put("materialNum", num.stripTrailingZeros().toPlainString());
                    row.put("sendNum", "0");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                JSONObject pack = store.find("ownerPackages", s.getIntValue("packageId"));
                data.put("packageName", pack == null ? "" : pack.getString("name"));
                data.put("packageBtnName", "选择套餐");
                data.put("isNewRegionType", pack == null ? 0 : 1);
                data.put("isShowConfirm", status == 1 || status == 2 ? 1 : 0);
                data.put("templateCount", store.matching("ownerTemplates", req).size());
                data.put("isHideOperate", 0);
                data.put("esignStatusStr", STATES[status]);
                data.put("state", status == 3 ? 0 : status);
                data.put("totalAmount", total);
                data.put("totalRegion", regions);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 把阶段移出选材单（请求码20872：stageId 为选中阶段的行 id），连同它下面的区域与材料
        server.on(CHOSE, "deletechonsestage", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("ownerChosenStages", req.getInt("stageId"));
                if (c == null) {
                    return AppServer.result(400, "阶段不存在或已删除");
                }
                JSONObject s = store.find("ownerSelections", c.getIntValue("selectionId"));
                if (s != null && (s.getIntValue("status") == 1 || s.getIntValue("status") == 2)) {
                    return AppServer.result(400, "已提交不能删除!");
                }
                for (JSONObject r : store.where("ownerChosenRegions", "chosenStageId", c.getIntValue("id"))) {
                    for (JSONObject m : store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id"))) {
                        store.remove("ownerRegionMaterials", m.getIntValue("id"));
                    }
                    store.remove("ownerChosenRegions", r.getIntValue("id"));
                }
                store.remove("ownerChosenStages", c.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 选材单的提交与审核（StageSelectionActivity 请求码20872：status 1提交 2审核 3驳回 4反审核）：
        // 提交要有阶段且为未提交或已驳回，审核与驳回要待审核，反审核要已审核（回到未提交）
        server.on(CHOSE, "submitstagetotal", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject s = store.find("ownerSelections", req.getInt("ownerRegionMaterialId"));
                if (s == null) {
                    return AppServer.result(400, "选材单不存在或已删除");
                }
                int status = s.getIntValue("status");
                int to;
                String msg;
                switch (req.getInt("status")) {
                    case 1:
                        if (status == 1 || status == 2) {
                            return AppServer.result(400, "选材单已提交");
                        }
                        if (store.where("ownerChosenStages", "selectionId", s.getIntValue("id")).isEmpty()) {
                            return AppServer.result(400, "请先添加选材阶段");
                        }
                        to = 1;
                        msg = "提交成功";
                        break;
                    case 2:
                    case 3:
                        if (status != 1) {
                            return AppServer.result(400, "选材单不是待审核状态");
                        }
                        to = req.getInt("status") == 2 ? 2 : 3;
                        msg = to == 2 ? "审核成功" : "驳回成功";
                        break;
                    case 4:
                        if (status != 2) {
                            return AppServer.result(400, "选材单未审核");
                        }
                        to = 0;
                        msg = "反审核成功";
                        break;
                    default:
                        return AppServer.result(400, "未知的操作");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("status", to);
                store.update("ownerSelections", s.getIntValue("id"), fields);
                return AppServer.result(200, msg);
            }
        });
    }

    /**
     * 公司的名称（阶段、区域、位置）：新增（name，同名的不加）、改名（idKey、name）与删除（idsKey 以逗号相隔），
     * 系统的与已被选用（usedTable 的 usedKey）的不删
     */
    static void names(AppServer server, final Store store, final String table, final String word, String add, String edit,
                      final String idKey, String delete, final String idsKey, final String usedTable, final String usedKey,
                      final String usedMessage) {
        server.on(CHOSE, add, true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("name").trim();
                if (name.isEmpty()) {
                    return AppServer.result(400, word + "名称不能为空");
                }
                for (JSONObject r : store.matching(table, req)) {
                    if (name.equals(r.getString("name"))) {
                        return AppServer.result(400, word + "名称已存在");
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("name", name);
                row.put("isSystem", 0);
                store.add(table, row);
                return AppServer.result(200, "添加成功");
            }
        });
        server.on(CHOSE, edit, true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find(table, req.getInt(idKey));
                if (r == null || req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, r == null ? word + "不存在或已删除" : word + "名称不能为空");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("name", req.get("name").trim());
                store.update(table, r.getIntValue("id"), fields);
                return AppServer.result(200, "修改成功");
            }
        });
        server.on(CHOSE, delete, true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<Integer> ids = ids(req.get(idsKey));
                if (ids.isEmpty()) {
                    return AppServer.result(400, "请选择要删除的" + word);
                }
                for (int id : ids) {
                    JSONObject r = store.find(table, id);
                    if (r != null && r.getIntValue("isSystem") == 1) {
                        return AppServer.result(400, "系统" + word + "不能删除");
                    }
                    if (!store.where(usedTable, usedKey, id).isEmpty()) {
                        return AppServer.result(400, usedMessage);
                    }
                }
                for (int id : ids) {
                    store.remove(table, id);
                }
                return AppServer.result(200, "删除成功");
            }
        });
    }

    /**
     * 阶段的区域与区域的材料：公司的区域（新增、改名、删除）、选入阶段、阶段的区域页签、区域的材料与删除
     */
    static void registerRegions(final AppServer server) {
        final Store store = server.store();

        // 公司的区域（AreaMaterialActivity、EditAndDeleteActivity 请求码355：data.rows[{id,name,isChonse,isSystem}]，
        // isChonse 为已选入该阶段）
        server.on(CHOSE, "regionList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> chosen = store.where("ownerChosenRegions", "chosenStageId", req.getInt("stageId"));
                JSONArray rows = new JSONArray();
                for (JSONObject r : ProjectActions.reversed(store.matching("ownerRegions", req))) {
                    JSONObject row = Store.pick(r, "id", "name");
                    row.put("isChonse", chosen(chosen, "regionId", r.getIntValue("id")) ? 1 : 0);
                    row.put("isSystem", r.getIntValue("isSystem"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 区域的新增（AreaMaterialActivity 请求码732：name）、改名（EditAndDeleteActivity 请求码732：regionId、name）与删除
        // （请求码20872：regionIdStr），已被阶段选用的不删
        names(server, store, "ownerRegions", "区域", "addregion", "editRegion", "regionId", "deleRegion", "regionIdStr",
                "ownerChosenRegions", "regionId", "区域已被选用，不能删除");

        // 把区域选入阶段（AreaMaterialActivity 请求码20872：stageId 为选材单中阶段的行 id、regionIdStr）
        server.on(CHOSE, "chonseRegion", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("ownerChosenStages", req.getInt("stageId"));
                if (c == null) {
                    return AppServer.result(400, "阶段不存在或已删除");
                }
                List<Integer> ids = ids(req.get("regionIdStr"));
                if (ids.isEmpty()) {
                    return AppServer.result(400, "最少要选择一项");
                }
                JSONObject row = new JSONObject(true);
                row.put("chosenStageId", c.getIntValue("id"));
                row.put("selectionId", c.getIntValue("selectionId"));
                choose(store, "ownerRegions", ids, "ownerChosenRegions", "chosenStageId", "regionId", row);
                return AppServer.result(200, "保存成功");
            }
        });

        // 阶段的区域页签（OwnerMaterialRegionProductListActivity 请求码357：data 的 ownerRegionMaterialId、state、
        // isChonseFlow、workFlow、isRangePerson、allowRequestOrderBtn、isHideOperate、isRemoveScanSelect 与
        // rows[{chooseRegion,regionname}]）
        server.on(CHOSE, "chonsedRegionListnew", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("ownerChosenStages", req.getInt("stageId"));
                if (c == null) {
                    return AppServer.result(400, "阶段不存在或已删除");
                }
                JSONObject s = store.find("ownerSelections", c.getIntValue("selectionId"));
                int status = s == null ? 0 : s.getIntValue("status");
                JSONArray rows = new JSONArray();
                for (JSONObject r : store.where("ownerChosenRegions", "chosenStageId", c.getIntValue("id"))) {
                    JSONObject region = store.find("ownerRegions", r.getIntValue("regionId"));
                    JSONObject row = new JSONObject(true);
                    row.put("chooseRegion", r.getIntValue("id"));
                    row.put("regionname", region == null ? "" : region.getString("name"));
                    rows.add(row);
                }
                JSONObject data = OwnerPackageActions.flow(store, req, c);
                data.remove("status");
                data.put("ownerRegionMaterialId", c.getIntValue("selectionId"));
                data.put("isRemoveScanSelect", 0);
                data.put("state", stageState(store, c));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 公司的位置（PositionOperationActivity、PositionOperationEditAndDeleteActivity、SelectRegionActivity、
        // SelectAreaOrRegionActivity 请求码355：chooseRegion 为阶段中区域的行 id；data.rows[{regionPosition,name,isChonse,isSystem}]，
        // isChonse 为已选入该区域），keyWord 筛名称
        server.on(CHOSE, "positionlistv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> chosen = store.where("ownerChosenPositions", "chosenRegionId", req.getInt("chooseRegion"));
                JSONArray rows = new JSONArray();
                for (JSONObject pos : named(ProjectActions.reversed(store.matching("ownerPositions", req)), req.get("keyWord"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("regionPosition", pos.getIntValue("id"));
                    row.put("name", pos.getString("name"));
                    row.put("isChonse", chosen(chosen, "positionId", pos.getIntValue("id")) ? 1 : 0);
                    row.put("isSystem", pos.getIntValue("isSystem"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 位置的新增（PositionOperationActivity 请求码732：name）、改名与删除（PositionOperationEditAndDeleteActivity
        // 请求码732：regionPosition、name；请求码20872：regionPositionStr），系统位置与已被选用的不删
        names(server, store, "ownerPositions", "位置", "addposition", "editposition", "regionPosition", "deleteposition",
                "regionPositionStr", "ownerChosenPositions", "positionId", "位置已被选用，不能删除");

        // 把位置选入区域（PositionOperationActivity 请求码20872：chooseRegion、regionPositionStr）
        server.on(CHOSE, "chonseposition", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("ownerChosenRegions", req.getInt("chooseRegion"));
                if (r == null) {
                    return AppServer.result(400, "区域不存在或已删除");
                }
                List<Integer> ids = ids(req.get("regionPositionStr"));
                if (ids.isEmpty()) {
                    return AppServer.result(400, "最少要选择一项");
                }
                JSONObject row = new JSONObject(true);
                row.put("chosenRegionId", r.getIntValue("id"));
                choose(store, "ownerPositions", ids, "ownerChosenPositions", "chosenRegionId", "positionId", row);
                return AppServer.result(200, "保存成功");
            }
        });

        // 区域的材料（MaterialProductListNewFragment 请求码355：chooseRegion 为阶段中区域的行 id；data 的 status、
        // isHideOperate、isRemoveScanSelect、isRegionInfoTemplate、sendNum、totalAmount、totalRegion 与
        // pRows[{regionPositionChonsed,isShowPosition,regionPositionName,number,totalAmount,rows[{id,goodsid,goodsName,
        // state,imgPath,j_number,spec,multiSpecStr,barCode,isLimit,number,salePrice,type,setmealType,isShowTemplatename,
        // templatename}]}]，区域的材料归在一组）
        server.on(CHOSE, "chonsemateriallistnew", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("ownerChosenRegions", req.getInt("chooseRegion"));
                if (r == null) {
                    return AppServer.result(400, "区域不存在或已删除");
                }
                JSONObject s = store.find("ownerSelections", r.getIntValue("selectionId"));
                int status = s == null ? 0 : s.getIntValue("status");
                JSONObject region = store.find("ownerRegions", r.getIntValue("regionId"));
                JSONArray materials = new JSONArray();
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal count = BigDecimal.ZERO;
                for (JSONObject m : store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id"))) {
                    BigDecimal num = number(m.getString("num"));
                    BigDecimal price = number(m.getString("price"));
                    count = count.add(num);
                    total = total.add(num.multiply(price));
                    JSONObject row = materialRow(store, m, status);
                    materials.add(row);
                }
                JSONObject group = new JSONObject(true);
                group.put("regionPositionChonsed", 0);
                group.put("isShowPosition", 0);
                group.put("regionPositionName", region == null ? "" : region.getString("name"));
                group.put("number", count.stripTrailingZeros().toPlainString());
                group.put("totalAmount", total.toPlainString());
                group.put("rows", materials);
                JSONArray pRows = new JSONArray();
                pRows.add(group);
                for (JSONObject cp : store.where("ownerChosenPositions", "chosenRegionId", r.getIntValue("id"))) {
                    JSONObject pos = store.find("ownerPositions", cp.getIntValue("positionId"));
                    JSONObject g = new JSONObject(true);
                    g.put("regionPositionChonsed", cp.getIntValue("id"));
                    g.put("isShowPosition", 1);
                    g.put("regionPositionName", pos == null ? "" : pos.getString("name"));
                    g.put("number", "0");
                    g.put("totalAmount", "0");
                    g.put("rows", new JSONArray());
                    pRows.add(g);
                }
                JSONObject data = new JSONObject(true);
                data.put("status", status);
                data.put("isHideOperate", 0);
                data.put("isRemoveScanSelect", 0);
                data.put("isRegionInfoTemplate", 0);
                data.put("sendNum", "0");
                data.put("totalAmount", total.toPlainString());
                data.put("totalRegion", count.stripTrailingZeros().toPlainString());
                data.put("pRows", pRows);
                return AppServer.ok(data);
            }
        });

        // 把区域移出阶段（OwnerMaterialRegionProductListActivity 请求码355：chonseId 为阶段中区域的行 id），连同它的材料
        server.on(CHOSE, "deleteregion", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("ownerChosenRegions", req.getInt("chonseId"));
                if (r == null) {
                    return AppServer.result(400, "品类不存在或已删除");
                }
                JSONObject c = store.find("ownerChosenStages", r.getIntValue("chosenStageId"));
                if (c != null && stageState(store, c) > 0) {
                    return AppServer.result(400, "阶段已提交，不能删除");
                }
                for (JSONObject m : store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id"))) {
                    store.remove("ownerRegionMaterials", m.getIntValue("id"));
                }
                store.remove("ownerChosenRegions", r.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 复制区域中的一行材料（MaterialProductListNewFragment 请求码732：regionMaterialId；data 为新行，字段同区域的材料）
        server.on(CHOSE, "copy", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerRegionMaterials", req.getInt("regionMaterialId"));
                if (m == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                JSONObject copy = new JSONObject(true);
                copy.putAll(m);
                copy.remove("id");
                copy.remove("attachRows");
                store.add("ownerRegionMaterials", copy);
                JSONObject answer = AppServer.ok(materialRow(store, copy, 0));
                answer.put("msg", "复制成功");
                return answer;
            }
        });

        // 把位置移出区域（MaterialProductListNewFragment 请求码357：regionPositionChonsed 为区域中位置的行 id），
        // 位置 0 即区域本身，删不得
        server.on(CHOSE, "deletechonsedposition", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject cp = store.find("ownerChosenPositions", req.getInt("regionPositionChonsed"));
                if (cp == null) {
                    return AppServer.result(400, req.getInt("regionPositionChonsed") == 0 ? "该区域没有可删除的位置" : "位置不存在或已删除");
                }
                store.remove("ownerChosenPositions", cp.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 保存区域中材料的数量（OwnerMaterialRegionProductListActivity 请求码5840、MaterialProductListNewFragment 等：
        // regionmaterils 为 "行id|数量" 以逗号相隔）
        server.on(CHOSE, "editregionmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (String part : req.get("regionmaterils").split(",")) {
                    String[] pair = part.split("\\|");
                    if (pair.length == 2) {
                        JSONObject m = store.find("ownerRegionMaterials", Integer.parseInt(pair[0].trim()));
                        BigDecimal num = number(pair[1]);
                        if (m != null && num.signum() > 0) {
                            Map<String, Object> fields = new HashMap<>();
                            fields.put("num", num.stripTrailingZeros().toPlainString());
                            store.update("ownerRegionMaterials", m.getIntValue("id"), fields);
                        }
                    }
                }
                return AppServer.result(200, "保存成功");
            }
        });

        // 阶段的提交与审核（OwnerMaterialRegionProductListActivity：stageId 为选材单中阶段的行 id，status 1提交 0撤回
        // 2审核 3驳回 4反审核）：提交要阶段有材料
        server.on(CHOSE, "submitstage", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("ownerChosenStages", req.getInt("stageId"));
                if (c == null) {
                    return AppServer.result(400, "阶段不存在或已删除");
                }
                int state = stageState(store, c);
                int to;
                String msg;
                switch (req.getInt("status")) {
                    case 1:
                        if (state != 0) {
                            return AppServer.result(400, "阶段已提交");
                        }
                        boolean any = false;
                        for (JSONObject r : store.where("ownerChosenRegions", "chosenStageId", c.getIntValue("id"))) {
                            any |= !store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id")).isEmpty();
                        }
                        if (!any) {
                            return AppServer.result(400, "请先添加材料");
                        }
                        to = 1;
                        msg = "提交成功";
                        break;
                    case 0:
                        if (state != 1) {
                            return AppServer.result(400, "阶段不是待审核状态");
                        }
                        to = 0;
                        msg = "撤回成功";
                        break;
                    case 2:
                    case 3:
                        if (state != 1) {
                            return AppServer.result(400, "阶段不是待审核状态");
                        }
                        to = req.getInt("status") == 2 ? 2 : 3;
                        msg = to == 2 ? "审核成功" : "驳回成功";
                        break;
                    case 4:
                        if (state != 2) {
                            return AppServer.result(400, "阶段未审核");
                        }
                        to = 0;
                        msg = "反审核成功";
                        break;
                    default:
                        return AppServer.result(400, "未知的操作");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("status", to);
                // 选材单已提交或审核时阶段的状态即选材单的（stageState），审核与反审核改的是选材单
                JSONObject s = store.find("ownerSelections", c.getIntValue("selectionId"));
                boolean whole = s != null && (s.getIntValue("status") == 1 || s.getIntValue("status") == 2);
                store.update(whole ? "ownerSelections" : "ownerChosenStages", whole ? s.getIntValue("id") : c.getIntValue("id"), fields);
                return AppServer.result(200, msg);
            }
        });

        // 删除区域的材料（MaterialProductListNewFragment、OwnerMaterialProductListActivity 等 请求码357：id 为材料的行 id），
        // 选材单已提交时不删
        server.on(CHOSE, "deleteregionmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerRegionMaterials", req.getInt("id"));
                if (m == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                JSONObject r = store.find("ownerChosenRegions", m.getIntValue("chosenRegionId"));
                JSONObject s = r == null ? null : store.find("ownerSelections", r.getIntValue("selectionId"));
                if (s != null && (s.getIntValue("status") == 1 || s.getIntValue("status") == 2)) {
                    return AppServer.result(400, "选材单已提交，不能删除");
                }
                store.remove("ownerRegionMaterials", m.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    /**
     * 选材模板与套餐（ownerTemplates、ownerPackages：name、remark、stages[{stageId,regions[区域 id]}]）：列表、内容与导入选材单
     */
    static void registerTemplates(final AppServer server) {
        final Store store = server.store();

        // 选材模板（CheckOwnerTemplateActivity 请求码355：data.rows[{id,name}]）
        server.on(CHOSE, "templatelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : ProjectActions.reversed(store.matching("ownerTemplates", req))) {
                    rows.add(Store.pick(t, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 模板的内容（CheckOwnerTemplateActivity 请求码732：templateid；data.rows[{id,name 阶段,regionRows[{id,name,
        // regionPositionRows[]}]}]）
        server.on(CHOSE, "templatedetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("ownerTemplates", req.getInt("templateid"));
                if (t == null) {
                    return AppServer.result(400, "模板不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", contents(store, t));
                return AppServer.ok(data);
            }
        });

        // 导入模板（请求码357：templateids 以逗号相隔、ownerRegionMaterialId）：模板的阶段与区域加入选材单
        server.on(CHOSE, "usetemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> templates = new ArrayList<>();
                for (int id : ids(req.get("templateids"))) {
                    JSONObject t = store.find("ownerTemplates", id);
                    if (t != null) {
                        templates.add(t);
                    }
                }
                if (templates.isEmpty()) {
                    return AppServer.result(400, "请选择一个模板");
                }
                return apply(store, req.getInt("ownerRegionMaterialId"), templates, "导入成功");
            }
        });

        // 模板改名（OwnerTemplateSetActivity 请求码20872：templateid、name）
        server.on(CHOSE, "edittemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("ownerTemplates", req.getInt("templateid"));
                if (t == null || req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, t == null ? "模板不存在或已删除" : "模板名称不能为空");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("name", req.get("name").trim());
                store.update("ownerTemplates", t.getIntValue("id"), fields);
                return AppServer.result(200, "修改成功");
            }
        });

        // 套餐（CheckOwnerMealActivity 请求码355：data 的 isprompt、promptstr 与 rows[{id,name,remark}]），
        // 选材单已有阶段时先提示
        server.on(CHOSE, "packagelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject p : ProjectActions.reversed(store.matching("ownerPackages", req))) {
                    rows.add(Store.pick(p, "id", "name", "remark"));
                }
                boolean has = !store.where("ownerChosenStages", "selectionId", req.getInt("ownerRegionMaterialId")).isEmpty();
                JSONObject data = new JSONObject(true);
                data.put("isprompt", has ? 1 : 0);
                data.put("promptstr", has ? "选材单已有阶段，套餐的阶段与区域将一并加入，是否继续？" : "");
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 选用套餐（请求码357：packageid、ownerRegionMaterialId）：记下套餐，其阶段与区域加入选材单，连同标配的材料
        server.on(CHOSE, "usepackage", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("ownerPackages", req.getInt("packageid"));
                if (p == null) {
                    return AppServer.result(400, "请选择套餐");
                }
                List<JSONObject> one = new ArrayList<>();
                one.add(p);
                JSONObject answer = apply(store, req.getInt("ownerRegionMaterialId"), one, "选用成功");
                if (answer.getIntValue("status") == 200) {
                    Map<String, Object> fields = new HashMap<>();
                    fields.put("packageId", p.getIntValue("id"));
                    store.update("ownerSelections", req.getInt("ownerRegionMaterialId"), fields);
                    OwnerPackageActions.fill(store, req.getInt("ownerRegionMaterialId"), p);
                }
                return answer;
            }
        });
    }

    /**
     * 给区域选材料：材料库（goods）的列表、规格、详情，加入区域与修改数量
     */
    static void registerMaterials(final AppServer server) {
        final Store store = server.store();

        // 可选的材料（OwnerRecordActivity 请求码355：data.rows[{id,name,j_salePrice,j_number,barCode,brandName,unitname,spec,
        // imgPath}] 与 categoryrows[{id,pid,name}]），按 categoryId 与 keyWord（名称）筛选，分页
        server.on(CHOSE, "materialList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject g : store.matching("goods", req)) {
                    if ((req.getInt("categoryId") == 0 || g.getIntValue("categoryId") == req.getInt("categoryId"))
                            && UsersActions.str(g.getString("goodsName")).contains(req.get("keyWord").trim())) {
                        found.add(g);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject g : Store.page(found, req)) {
                    rows.add(goodsRow(store, g));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("categoryrows", store.list("materialCategories"));
                return AppServer.ok(data);
            }
        });

        // 材料的规格（StageSpecificationSelectionDetailsActivity、SpecificationSelectionDetailsActivity 请求码357：goodsId；
        // data 的 isMultiSpec 0为单一规格，goodsid、name、goodsimg、j_number、brandname、spec、barCode、apolegamyRows）
        server.on(CHOSE, "getmultispec", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.find("goods", req.getInt("goodsId"));
                if (g == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("isMultiSpec", 0);
                data.put("goodsid", g.getIntValue("id"));
                data.put("name", g.getString("goodsName"));
                data.put("goodsimg", UsersActions.str(g.getString("imgPath")));
                data.put("j_number", g.getString("j_number"));
                data.put("brandname", name(store, "materialBrands", g.getIntValue("brandId")));
                data.put("spec", g.getString("j_spec"));
                data.put("barCode", g.getString("j_barCode"));
                data.put("apolegamyRows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 材料详情（MaterialDetailsActivity 请求码357：goodsId，id 为区域中材料的行 id（修改时）；data 的 id、name、j_number、spec、
        // barCode、brandname、multiSpecStr、categoryName、locality、unitName、imgPath、salePrice、number、totalamount、remarks、
        // sendtime、setuptime、accepttime）
        server.on(CHOSE, "materialdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.find("goods", req.getInt("goodsId"));
                if (g == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                JSONObject m = store.find("ownerRegionMaterials", req.getInt("id"));
                if (m != null && m.getIntValue("goodsId") != g.getIntValue("id")) {
                    m = null;
                }
                BigDecimal price = m == null ? number(g.getString("price")) : number(m.getString("price"));
                BigDecimal num = m == null ? BigDecimal.ONE : number(m.getString("num"));
                JSONObject data = new JSONObject(true);
                data.put("id", g.getIntValue("id"));
                data.put("name", g.getString("goodsName"));
                data.put("j_number", g.getString("j_number"));
                data.put("spec", g.getString("j_spec"));
                data.put("barCode", g.getString("j_barCode"));
                data.put("brandname", name(store, "materialBrands", g.getIntValue("brandId")));
                data.put("multiSpecStr", "");
                data.put("categoryName", name(store, "materialCategories", g.getIntValue("categoryId")));
                data.put("locality", "");
                data.put("unitName", g.getString("unit"));
                data.put("imgPath", UsersActions.str(g.getString("imgPath")));
                data.put("salePrice", price);
                data.put("number", num);
                data.put("totalamount", price.multiply(num));
                data.put("remarks", m == null ? "" : UsersActions.str(m.getString("remark")));
                data.put("sendtime", m == null ? "" : UsersActions.str(m.getString("sendTime")));
                data.put("setuptime", m == null ? "" : UsersActions.str(m.getString("setupTime")));
                data.put("accepttime", m == null ? "" : UsersActions.str(m.getString("acceptTime")));
                OwnerRegionActions.attachments(store, m, data);
                return AppServer.ok(data);
            }
        });

        // 材料的更多属性（MaterialsMoreAttributeSuccess 请求码355：goodsid；data 的 goodsname、number、categoryname、spec、barcode、
        // unitname、brandname、locality、supplierName、batchStr、bigCategoryName、propertyStr）
        server.on(CHOSE, "getgoodsdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.find("goods", req.getInt("goodsid"));
                if (g == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                JSONObject big = store.find("materialClasses", g.getIntValue("commconfigId"));
                JSONObject data = new JSONObject(true);
                data.put("goodsname", g.getString("goodsName"));
                data.put("number", UsersActions.str(g.getString("j_number")));
                data.put("categoryname", name(store, "materialCategories", g.getIntValue("categoryId")));
                data.put("spec", UsersActions.str(g.getString("j_spec")));
                data.put("barcode", UsersActions.str(g.getString("j_barCode")));
                data.put("unitname", UsersActions.str(g.getString("unit")));
                data.put("brandname", name(store, "materialBrands", g.getIntValue("brandId")));
                data.put("locality", "");
                data.put("supplierName", "");
                data.put("batchStr", "");
                data.put("bigCategoryName", big == null ? "" : UsersActions.str(big.getString("commConfigName")));
                data.put("propertyStr", g.getIntValue("j_property") == 0 ? "主材" : "辅材");
                return AppServer.ok(data);
            }
        });

        // 把材料加入区域（MaterialDetailsActivity 请求码732：goodsId、chonseRegionId、number、totalAmount、remarks、sendTime、
        // setupTime、acceptTime）：数量须大于0；区域中已有该材料时加上数量
        server.on(CHOSE, "addregionmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("ownerChosenRegions", req.getInt("chonseRegionId"));
                JSONObject g = store.find("goods", req.getInt("goodsId"));
                if (r == null || g == null) {
                    return AppServer.result(400, r == null ? "区域不存在或已删除" : "材料不存在或已删除");
                }
                BigDecimal num = number(req.get("number"));
                if (num.signum() <= 0) {
                    return AppServer.result(400, "请输入数量");
                }
                JSONObject s = store.find("ownerSelections", r.getIntValue("selectionId"));
                if (s != null && (s.getIntValue("status") == 1 || s.getIntValue("status") == 2)) {
                    return AppServer.result(400, "选材单已提交");
                }
                for (JSONObject m : store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id"))) {
                    if (m.getIntValue("goodsId") == g.getIntValue("id")) {
                        Map<String, Object> fields = new HashMap<>();
                        fields.put("num", number(m.getString("num")).add(num).stripTrailingZeros().toPlainString());
                        store.update("ownerRegionMaterials", m.getIntValue("id"), fields);
                        return AppServer.result(200, "添加成功");
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("chosenRegionId", r.getIntValue("id"));
                row.put("goodsId", g.getIntValue("id"));
                row.put("num", num.stripTrailingZeros().toPlainString());
                row.put("price", number(g.getString("price")).toPlainString());
                row.put("remark", req.get("remarks"));
                row.put("sendTime", req.get("sendTime"));
                row.put("setupTime", req.get("setupTime"));
                row.put("acceptTime", req.get("acceptTime"));
                store.add("ownerRegionMaterials", row);
                return AppServer.result(200, "添加成功");
            }
        });

        // 修改区域中的材料（MaterialDetailsActivity 请求码732：id 为材料的行 id，number、remarks、sendTime、setupTime、acceptTime）
        server.on(CHOSE, "updateregionmaterial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("ownerRegionMaterials", req.getInt("id"));
                if (m == null) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                BigDecimal num = number(req.get("number"));
                if (num.signum() <= 0) {
                    return AppServer.result(400, "请输入数量");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("num", num.stripTrailingZeros().toPlainString());
                fields.put("remark", req.get("remarks"));
                fields.put("sendTime", req.get("sendTime"));
                fields.put("setupTime", req.get("setupTime"));
                fields.put("acceptTime", req.get("acceptTime"));
                store.update("ownerRegionMaterials", m.getIntValue("id"), fields);
                return AppServer.result(200, "修改成功");
            }
        });
    }

    /**
     * 由选材生成材料申购单（/newmobilehandle/newRequestOrder.ashx?action=createrequstorder，表 purchaseOrders，与材料申购同表）
     */
    static void registerOrders(final AppServer server) {
        final Store store = server.store();

        // StageSelectionActivity 请求码732（projectid、ownerRegionMaterialId：已审核选材单的全部材料）与
        // OwnerMaterialRegionProductListActivity 请求码5717（stageid 阶段、idstr "区域材料行id|数量" 以逗号相隔，为空时为阶段的全部材料）；
        // 回答 data.id 为新申购单（未提交）
        server.on(MaterialActions.REQUEST_ORDER, "createrequstorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject s = store.find("ownerSelections", req.getInt("ownerRegionMaterialId"));
                if (s == null) {
                    return AppServer.result(400, "选材单不存在或已删除");
                }
                List<JSONObject> stages = new ArrayList<>();
                if (req.getInt("stageid") > 0) {
                    JSONObject c = store.find("ownerChosenStages", req.getInt("stageid"));
                    if (c == null || stageState(store, c) != 2) {
                        return AppServer.result(400, "阶段未审核，不能生成申购单");
                    }
                    stages.add(c);
                } else {
                    if (s.getIntValue("status") != 2) {
                        return AppServer.result(400, "选材单未审核，不能生成申购单");
                    }
                    stages.addAll(store.where("ownerChosenStages", "selectionId", s.getIntValue("id")));
                }
                Map<Integer, BigDecimal> picked = new HashMap<>();
                for (String part : req.get("idstr").split(",")) {
                    String[] pair = part.split("\\|");
                    if (pair.length == 2) {
                        picked.put(Integer.parseInt(pair[0].trim()), number(pair[1]));
                    }
                }
                JSONArray lines = new JSONArray();
                for (JSONObject c : stages) {
                    for (JSONObject r : store.where("ownerChosenRegions", "chosenStageId", c.getIntValue("id"))) {
                        for (JSONObject m : store.where("ownerRegionMaterials", "chosenRegionId", r.getIntValue("id"))) {
                            BigDecimal num = picked.isEmpty() ? number(m.getString("num")) : picked.get(m.getIntValue("id"));
                            if (num != null && num.signum() > 0) {
                                JSONObject line = new JSONObject(true);
                                line.put("goodsId", m.getIntValue("goodsId"));
                                line.put("num", num.doubleValue());
                                line.put("remark", UsersActions.str(m.getString("remark")));
                                lines.add(line);
                            }
                        }
                    }
                }
                if (lines.isEmpty()) {
                    return AppServer.result(400, "没有可申购的材料");
                }
                JSONObject order = new JSONObject(true);
                order.put("companyId", req.user.getIntValue("companyId"));
                order.put("projectId", req.getInt("projectid"));
                order.put("billNo", FinanceActions.number(store, "purchaseOrders", "SG"));
                order.put("status", 0);
                order.put("userId", req.userId());
                order.put("userName", UsersActions.str(req.user.getString("realName")));
                order.put("createTime", CommonActions.now());
                order.put("sendDate", "");
                order.put("remark", "由业主选材[" + s.getString("title") + "]生成");
                order.put("lines", lines);
                JSONObject data = new JSONObject(true);
                data.put("id", store.add("purchaseOrders", order));
                JSONObject answer = AppServer.ok(data);
                answer.put("msg", "申购单已生成");
                return answer;
            }
        });
    }

    static JSONObject goodsRow(Store store, JSONObject g) {
        JSONObject row = new JSONObject(true);
        row.put("id", g.getIntValue("id"));
        row.put("goodsId", g.getIntValue("id"));
        row.put("name", g.getString("goodsName"));
        row.put("j_salePrice", g.getDoubleValue("price"));
        row.put("j_number", g.getString("j_number"));
        row.put("barCode", g.getString("j_barCode"));
        row.put("brandName", name(store, "materialBrands", g.getIntValue("brandId")));
        row.put("unitname", g.getString("unit"));
        row.put("spec", g.getString("j_spec"));
        row.put("imgPath", UsersActions.str(g.getString("imgPath")));
        return row;
    }

    static String name(Store store, String table, int id) {
        JSONObject row = store.find(table, id);
        return row == null ? "" : UsersActions.str(row.getString("name"));
    }

    /**
     * 已审核的选材单转入项目的预算（/api/ClientChoseMaterial：预算表 budgets，与设计的预算同表）
     */
    static void registerBudgets(final AppServer server) {
        final Store store = server.store();

        // 项目的预算（StageSelectInputBudgetActivity 请求码355：data 为 [{id,name}]，name 为预算的名称或类型）
        server.on("/api/ClientChoseMaterial/GetProposedItemList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject b : store.matching("budgets", req, "projectId")) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", b.getIntValue("id"));
                    String name = UsersActions.str(b.getString("receivableDeposit"));
                    row.put("name", name.isEmpty() ? UsersActions.str(b.getString("type")) : name);
                    rows.add(row);
                }
                return AppServer.ok(rows);
            }
        });

        // 转入预算（StageSelectionActivity 请求码20872：owerId 选材单、projectId、itemId 预算）：选材单须已审核，记下所转入的预算
        server.on("/api/ClientChoseMaterial/InsertToProposed", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject s = store.find("ownerSelections", req.getInt("owerId"));
                JSONObject b = store.find("budgets", req.getInt("itemId"));
                if (s == null || b == null) {
                    return AppServer.result(400, s == null ? "选材单不存在或已删除" : "预算不存在或已删除");
                }
                if (s.getIntValue("status") != 2) {
                    return AppServer.result(400, "选材单未审核，不能转入预算");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("budgetId", b.getIntValue("id"));
                store.update("ownerSelections", s.getIntValue("id"), fields);
                return AppServer.result(200, "已转入预算");
            }
        });
    }

    /**
     * 模板或套餐的内容：每个阶段一行，其下为区域
     */
    static JSONArray contents(Store store, JSONObject template) {
        JSONArray rows = new JSONArray();
        JSONArray stages = template.getJSONArray("stages");
        for (int i = 0; stages != null && i < stages.size(); i++) {
            JSONObject st = stages.getJSONObject(i);
            JSONObject stage = store.find("ownerStages", st.getIntValue("stageId"));
            JSONObject row = new JSONObject(true);
            row.put("id", st.getIntValue("stageId"));
            row.put("name", stage == null ? "" : stage.getString("name"));
            JSONArray regionRows = new JSONArray();
            JSONArray regions = st.getJSONArray("regions");
            for (int j = 0; regions != null && j < regions.size(); j++) {
                JSONObject region = store.find("ownerRegions", regions.getIntValue(j));
                JSONObject r = new JSONObject(true);
                r.put("id", regions.getIntValue(j));
                r.put("name", region == null ? "" : region.getString("name"));
                r.put("regionPositionRows", new JSONArray());
                regionRows.add(r);
            }
            row.put("regionRows", regionRows);
            rows.add(row);
        }
        return rows;
    }

    /**
     * 把模板或套餐的阶段与区域加入选材单（已有的不重复加）；选材单已提交时不加
     */
    static JSONObject apply(Store store, int selectionId, List<JSONObject> templates, String msg) {
        JSONObject s = store.find("ownerSelections", selectionId);
        if (s == null) {
            return AppServer.result(400, "选材单不存在或已删除");
        }
        if (s.getIntValue("status") == 1 || s.getIntValue("status") == 2) {
            return AppServer.result(400, "选材单已提交");
        }
        for (JSONObject t : templates) {
            JSONArray stages = t.getJSONArray("stages");
            for (int i = 0; stages != null && i < stages.size(); i++) {
                JSONObject st = stages.getJSONObject(i);
                JSONObject c = chosenStage(store, selectionId, st.getIntValue("stageId"));
                if (c == null) {
                    c = new JSONObject(true);
                    c.put("selectionId", selectionId);
                    c.put("projectId", s.getIntValue("projectId"));
                    c.put("stageId", st.getIntValue("stageId"));
                    store.add("ownerChosenStages", c);
                }
                JSONArray regions = st.getJSONArray("regions");
                for (int j = 0; regions != null && j < regions.size(); j++) {
                    if (!chosen(store.where("ownerChosenRegions", "chosenStageId", c.getIntValue("id")), "regionId", regions.getIntValue(j))) {
                        JSONObject r = new JSONObject(true);
                        r.put("chosenStageId", c.getIntValue("id"));
                        r.put("selectionId", selectionId);
                        r.put("regionId", regions.getIntValue(j));
                        store.add("ownerChosenRegions", r);
                    }
                }
            }
        }
        return AppServer.result(200, msg);
    }

    /**
     * 区域中的一行材料（MaterialProductListNewFragment 读的字段）
     */
    static JSONObject materialRow(Store store, JSONObject m, int status) {
        JSONObject g = store.find("goods", m.getIntValue("goodsId"));
        JSONObject row = new JSONObject(true);
        row.put("id", m.getIntValue("id"));
        row.put("goodsid", m.getIntValue("goodsId"));
        row.put("goodsName", g == null ? "" : g.getString("goodsName"));
        row.put("state", status);
        row.put("imgPath", g == null ? "" : UsersActions.str(g.getString("imgPath")));
        row.put("j_number", g == null ? "" : g.getString("j_number"));
        row.put("spec", g == null ? "" : g.getString("j_spec"));
        row.put("multiSpecStr", "");
        row.put("barCode", g == null ? "" : g.getString("j_barCode"));
        row.put("isLimit", 0);
        row.put("number", number(m.getString("num")).stripTrailingZeros().toPlainString());
        row.put("salePrice", number(m.getString("price")).toPlainString());
        row.put("type", 0);
        row.put("setmealType", 0);
        row.put("isShowTemplatename", 0);
        row.put("templatename", "");
        return row;
    }

    /**
     * 阶段的状态：选材单已提交或已审核时随选材单，否则为阶段自己的（已驳回的可再编辑，作未提交）
     */
    static int stageState(Store store, JSONObject chosenStage) {
        JSONObject s = store.find("ownerSelections", chosenStage.getIntValue("selectionId"));
        int selection = s == null ? 0 : s.getIntValue("status");
        if (selection == 1 || selection == 2) {
            return selection;
        }
        int own = chosenStage.getIntValue("status");
        return own == 3 ? 0 : own;
    }

    /**
     * 选材单中选用某阶段的行
     */
    static JSONObject chosenStage(Store store, int selectionId, int stageId) {
        for (JSONObject c : store.where("ownerChosenStages", "selectionId", selectionId)) {
            if (c.getIntValue("stageId") == stageId) {
                return c;
            }
        }
        return null;
    }

    /**
     * 名称中有关键字的行（关键字为空时全部）
     */
    static List<JSONObject> named(List<JSONObject> rows, String keyWord) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            if (keyWord.trim().isEmpty() || UsersActions.str(r.getString("name")).contains(keyWord.trim())) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * 已选的行（chosen）里有没有这一项：key 为所选项 id 的字段
     */
    static boolean chosen(List<JSONObject> chosen, String key, int id) {
        for (JSONObject c : chosen) {
            if (c.getIntValue(key) == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把 ids 中公司有（source）、还没选入上一级（row 的 parentKey）的项选入 table：每项一行 row 的字段加 key
     */
    static void choose(Store store, String source, List<Integer> ids, String table, String parentKey, String key, JSONObject row) {
        List<JSONObject> chosen = store.where(table, parentKey, row.getIntValue(parentKey));
        for (int id : ids) {
            if (!chosen(chosen, key, id) && store.find(source, id) != null) {
                JSONObject added = new JSONObject(true);
                added.putAll(row);
                added.put(key, id);
                store.add(table, added);
            }
        }
    }

    /**
     * 以逗号相隔的 id（如 ",4,9,"）
     */
    static List<Integer> ids(String text) {
        List<Integer> out = new ArrayList<>();
        for (String s : UsersActions.str(text).split(",")) {
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                // 空段
            }
        }
        return out;
    }

    static BigDecimal number(String text) {
        try {
            return new BigDecimal(UsersActions.str(text).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
