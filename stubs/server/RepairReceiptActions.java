package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 服务器替身：维修单的填写回单与内部结算两个节点（/api/AfterSaleRepair/...），走 RepairNodeActions 的节点链。
 * 回单记下处理信息 dealMsg、服务前后照片（逗号相隔的路径）、被提醒人 remindPeoples（"类型|id" 以逗号相隔，N 员工、G 供应商、X 外部人员）；
 * 内部结算记下维修类型 repairType（表 repairTaskTypes）、维修对象 workerId 与 userType（1 员工、3 供应商、0 外部人员）、
 * 扣维修基金、维修费用、审核结果与费用行。结算的费用行先为草稿（维修单的 settlementCosts，取费用审核或服务报价的行，
 * 都没有时为服务项目表），表单的删除（DeleteCost）从中去掉一行，提交时记入所记。
 * 另有材料汇总的页签：详情“新增采购”为维修单申购的材料单（MaterialActions 的申购单记下 repairDataId）。
 */
class RepairReceiptActions {

    static final String REPAIR = RepairActions.REPAIR;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 填写回单的页签与表单（FillInTheReceiptFragment、CreateFillInTheReceiptActivity operType 0、...EditActivity operType 1：
        // id、taskId；data 的 dealMsg、beforePhotoImageList、afterPhotoImageList[{path}]、remindPeoplesRows[{userType,userId,userName}]、
        // customList 与下一步）：还没有回单时为空表单
        server.on(REPAIR + "FillReceiptTab", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                if (req.getInt("operType") == 1 && !RepairNodeActions.done(r, "FillReceipt")) {
                    return AppServer.result(400, "该维修单还没有填写回单");
                }
                JSONObject record = RepairNodeActions.record(r, "FillReceipt");
                JSONObject data = new JSONObject(true);
                RepairNodeActions.next(data, r);
                data.put("isShowEditBtn", RepairNodeActions.done(r, "FillReceipt") && r.getIntValue("status") < 2 ? 1 : 0);
                data.put("dealMsg", UsersActions.str(record.getString("dealMsg")));
                data.put("beforePhotoImageList", CustomerActions.images(record.getString("beforePhotoImagePath")));
                data.put("afterPhotoImageList", CustomerActions.images(record.getString("afterPhotoImagePath")));
                JSONArray people = new JSONArray();
                for (String pair : UsersActions.str(record.getString("remindPeoples")).split(",")) {
                    JSONObject person = person(store, pair);
                    if (person != null) {
                        people.add(person);
                    }
                }
                data.put("remindPeoplesRows", people);
                // 这张表单没有自定义字段
                data.put("customList", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 填写回单与其编辑（With_array 的 projectId、id、dealMsg、remindPeoples、beforePhotoImagePath、afterPhotoImagePath、customLabel；读 msg）
        RepairNodeActions.Node receipt = new RepairNodeActions.Node() {
            @Override
            public JSONObject record(Req req, JSONObject r) {
                JSONObject with = RepairNodeActions.with(req);
                String dealMsg = UsersActions.str(with.getString("dealMsg")).trim();
                if (dealMsg.isEmpty()) {
                    return RepairNodeActions.refused("请输入处理信息");
                }
                String after = trimCommas(with.getString("afterPhotoImagePath"));
                if (after.isEmpty()) {
                    return RepairNodeActions.refused("请添加服务后照片");
                }
                JSONObject record = new JSONObject(true);
                record.put("dealMsg", dealMsg);
                record.put("beforePhotoImagePath", trimCommas(with.getString("beforePhotoImagePath")));
                record.put("afterPhotoImagePath", after);
                record.put("remindPeoples", UsersActions.str(with.getString("remindPeoples")));
                record.put("customLabel", UsersActions.str(with.getString("customLabel")));
                return record;
            }
        };
        server.on(REPAIR + "FillReceipt", "", true, RepairNodeActions.save(store, "FillReceipt", false, "提交成功", receipt));
        server.on(REPAIR + "EditFillReceipt", "", true, RepairNodeActions.save(store, "FillReceipt", true, "保存成功", receipt));

        // 内部结算的新建表单（CreateInternalSettlementActivity 请求码357，GET id：data 的 reSubmit、isEditWorker、isEditExternalStaff、
        // totalRealAmount、externalName、serviceData）：维修单须在内部结算一步，费用行为草稿
        server.on(REPAIR + "GetInternalSettlementForm", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                if (!"InternalSettlement".equals(RepairNodeActions.current(r))) {
                    return AppServer.result(400, "该维修单当前不能内部结算");
                }
                JSONObject data = settlement(store, r, new JSONObject(true), draft(store, r));
                data.put("reSubmit", 0);
                return AppServer.ok(data);
            }
        });

        // 内部结算的页签与编辑表单（InternalSettlementFragment operType 0、CreateInternalSettlementEditActivity operType 1：id、taskId；
        // data 的 repairType、repairTypeStr、externalName、workerId、workerName、userType、duesAmountSettle、repairAmount、
        // totalRealAmount、serviceData、workflow 各项与下一步）
        server.on(REPAIR + "InternalSettlementTab", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null || !RepairNodeActions.done(r, "InternalSettlement")) {
                    return AppServer.result(400, "该维修单还没有内部结算");
                }
                JSONObject record = RepairNodeActions.record(r, "InternalSettlement");
                JSONObject data = new JSONObject(true);
                RepairNodeActions.next(data, r);
                data.put("isShowEditBtn", r.getIntValue("status") < 2 ? 1 : 0);
                data.put("reSubmit", 0);
                data.put("myWorkFlowId", 0);
                data.put("flowStatus", 0);
                data.put("workflow", 0);
                data.put("workflowName", "");
                JSONObject type = store.find("repairTaskTypes", record.getIntValue("repairType"));
                data.put("repairType", record.getIntValue("repairType"));
                data.put("repairTypeStr", type == null ? "" : UsersActions.str(type.getString("name")));
                data.put("workerId", record.getIntValue("workerId"));
                data.put("userType", record.getIntValue("userType"));
                data.put("workerName", worker(store, record.getIntValue("userType"), record.getIntValue("workerId")));
                data.put("duesAmountSettle", UsersActions.str(record.getString("duesAmountSettle")));
                data.put("repairAmount", UsersActions.str(record.getString("repairAmount")));
                data.put("auditStatus", record.getIntValue("auditStatus"));
                return AppServer.ok(settlement(store, r, data, record.getJSONArray("serviceData")));
            }
        });

        // 内部结算与其编辑（id、workerId、userType、duesAmountSettle、repairAmount、repairType；新建另有 auditStatus 1通过 0不通过、flowId；读 msg）
        RepairNodeActions.Node settle = new RepairNodeActions.Node() {
            @Override
            public JSONObject record(Req req, JSONObject r) {
                if (store.find("repairTaskTypes", req.getInt("repairType")) == null) {
                    return RepairNodeActions.refused("请选择维修类型");
                }
                String dues = amount(req.get("duesAmountSettle"));
                String repair = amount(req.get("repairAmount"));
                if (dues == null || repair == null) {
                    return RepairNodeActions.refused("请输入正确的金额");
                }
                boolean done = RepairNodeActions.done(r, "InternalSettlement");
                JSONObject old = RepairNodeActions.record(r, "InternalSettlement");
                JSONObject record = new JSONObject(true);
                record.put("repairType", req.getInt("repairType"));
                record.put("workerId", req.getInt("workerId"));
                record.put("userType", req.getInt("userType"));
                record.put("duesAmountSettle", dues);
                record.put("repairAmount", repair);
                record.put("auditStatus", done ? old.getIntValue("auditStatus") : (req.getInt("auditStatus") == 0 ? 0 : 1));
                record.put("serviceData", done ? old.getJSONArray("serviceData") : draft(store, r));
                return record;
            }
        };
        server.on(REPAIR + "InternalSettlement", "", true, RepairNodeActions.save(store, "InternalSettlement", false, "提交成功", settle));
        server.on(REPAIR + "EditInternalSettlement", "", true, RepairNodeActions.save(store, "InternalSettlement", true, "保存成功", settle));

        // 材料汇总的页签（MaterialSummaryFragment 请求码357 分页：id、taskId；data 为 [{id,billNo,createTimeText,materInfo[{imagePath,
        // goodsName,spec,barCode,brandName,categoryName,unit,qty}]}]）：为维修单申购的材料单（详情的“新增采购”）
        server.on(REPAIR + "GoodsSummaryTabV2", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                for (JSONObject o : Store.page(purchases(store, r), req)) {
                    JSONArray materials = new JSONArray();
                    JSONArray lines = o.getJSONArray("lines");
                    for (int i = 0; lines != null && i < lines.size(); i++) {
                        JSONObject g = store.find("goods", lines.getJSONObject(i).getIntValue("goodsId"));
                        if (g == null) {
                            continue;
                        }
                        JSONObject m = new JSONObject(true);
                        m.put("imagePath", UsersActions.str(g.getString("imgPath")));
                        m.put("goodsName", UsersActions.str(g.getString("goodsName")));
                        m.put("spec", UsersActions.str(g.getString("j_spec")));
                        m.put("barCode", UsersActions.str(g.getString("j_barCode")));
                        m.put("brandName", MaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
                        m.put("categoryName", MaterialActions.name(store, "materialCategories", g.getIntValue("categoryId")));
                        m.put("unit", UsersActions.str(g.getString("unit")));
                        m.put("qty", FinanceActions.dec(lines.getJSONObject(i).getString("num")).stripTrailingZeros().toPlainString());
                        materials.add(m);
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", o.getIntValue("id"));
                    row.put("billNo", UsersActions.str(o.getString("billNo")));
                    row.put("createTimeText", UsersActions.str(o.getString("createTime")));
                    row.put("materInfo", materials);
                    rows.add(row);
                }
                return AppServer.ok(rows);
            }
        });

        // 结算表单中删除一条费用（GET id、tid；读 msg）：结算已做时从所记中删，否则从草稿中删；至少保留一条
        server.on(REPAIR + "DeleteCost", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                JSONArray rows = RepairNodeActions.done(r, "InternalSettlement")
                        ? RepairNodeActions.record(r, "InternalSettlement").getJSONArray("serviceData") : draft(store, r);
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    if (rows.getJSONObject(i).getIntValue("tid") == req.getInt("tid")) {
                        if (rows.size() == 1) {
                            return AppServer.result(400, "至少保留一条费用");
                        }
                        rows.remove(i);
                        return AppServer.result(200, "删除成功");
                    }
                }
                return AppServer.result(400, "该费用不存在或已删除");
            }
        });
    }

    /** 为维修单申购的材料单（purchaseOrders 中 repairDataId 为它的，新的在前） */
    static java.util.List<JSONObject> purchases(Store store, JSONObject r) {
        return ProjectActions.reversed(store.where("purchaseOrders", "repairDataId", r.getIntValue("id")));
    }

    /** 结算的草稿费用行（维修单的 settlementCosts）：没有时取费用审核、服务报价所记的行，都没有时为服务项目表（数量 1），tid 依次编号 */
    static JSONArray draft(Store store, JSONObject r) {
        JSONArray rows = r.getJSONArray("settlementCosts");
        if (rows != null) {
            return rows;
        }
        JSONArray from = RepairNodeActions.record(r, "CostAudit").getJSONArray("serviceData");
        if (from == null) {
            from = RepairNodeActions.record(r, "ServiceQuotation").getJSONArray("serviceData");
        }
        rows = new JSONArray();
        if (from != null) {
            for (int i = 0; i < from.size(); i++) {
                rows.add(new JSONObject(from.getJSONObject(i)));
            }
        } else {
            for (JSONObject service : store.list("repairServices")) {
                JSONObject row = new JSONObject(true);
                row.put("serverId", service.getIntValue("id"));
                row.put("serverName", UsersActions.str(service.getString("name")));
                row.put("price", UsersActions.str(service.getString("price")));
                row.put("number", "1");
                row.put("amount", UsersActions.str(service.getString("price")));
                row.put("realAmount", UsersActions.str(service.getString("price")));
                row.put("remark", "");
                rows.add(row);
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            rows.getJSONObject(i).put("tid", i + 1);
        }
        r.put("settlementCosts", rows);
        return rows;
    }

    /** 结算回答的共同部分：费用行（页签另读 realPrice、discountPrice）与合计、承包方（派发的外部人员或供应商），工人与承包方可改 */
    static JSONObject settlement(Store store, JSONObject r, JSONObject data, JSONArray costs) {
        JSONArray rows = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; costs != null && i < costs.size(); i++) {
            JSONObject row = new JSONObject(true);
            row.putAll(costs.getJSONObject(i));
            row.put("realPrice", UsersActions.str(row.getString("realAmount")));
            row.put("discountPrice", FinanceActions.dec(row.getString("amount")).subtract(FinanceActions.dec(row.getString("realAmount")))
                    .setScale(2, RoundingMode.HALF_UP).toPlainString());
            total = total.add(FinanceActions.dec(row.getString("realAmount")));
            rows.add(row);
        }
        data.put("isEditWorker", 0);
        data.put("isEditExternalStaff", 0);
        data.put("totalRealAmount", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        data.put("externalName", external(store, r));
        data.put("serviceData", rows);
        return data;
    }

    /** 维修单的承包方：派发的外部人员或供应商，没有派发时为空 */
    static String external(Store store, JSONObject r) {
        if (RepairNodeActions.done(r, "SendExternalStaff")) {
            return worker(store, 0, RepairNodeActions.record(r, "SendExternalStaff").getIntValue("dutyPersonId"));
        } else if (RepairNodeActions.done(r, "SendSupplier")) {
            return worker(store, 3, RepairNodeActions.record(r, "SendSupplier").getIntValue("dutyPersonId"));
        }
        return "";
    }

    /** 项目的维修单在内部结算中结算的维修基金（duesAmountSettle）之和 */
    static BigDecimal settledDues(Store store, int projectId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject r : store.where("repairs", "projectId", projectId)) {
            if (RepairNodeActions.done(r, "InternalSettlement")) {
                sum = sum.add(FinanceActions.dec(RepairNodeActions.record(r, "InternalSettlement").getString("duesAmountSettle")));
            }
        }
        return sum;
    }

    /** 维修对象的名字：userType 3 供应商、0 外部人员（工人或项目经理）、其余员工 */
    static String worker(Store store, int userType, int id) {
        JSONObject w = userType == 0 ? WorkerActions.external(store, id) : store.find(userType == 3 ? "suppliers" : "users", id);
        if (w == null) {
            return "";
        }
        return UsersActions.str(w.containsKey("realName") ? w.getString("realName") : w.getString("name"));
    }

    /** 被提醒人 "类型|id"（N 员工、G 供应商、X 外部人员）为 {userType,userId,userName}，没有此人时为 null */
    static JSONObject person(Store store, String pair) {
        String[] parts = pair.trim().split("\\|");
        if (parts.length != 2 || !parts[1].trim().matches("\\d+")) {
            return null;
        }
        String type = parts[0].trim();
        int id = Integer.parseInt(parts[1].trim());
        String name = worker(store, "G".equals(type) ? 3 : "X".equals(type) ? 0 : 1, id);
        if (name.isEmpty()) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.put("userType", type);
        row.put("userId", id);
        row.put("userName", name);
        return row;
    }

    /** 金额：空为 0.00，不是数时为 null */
    static String amount(String s) {
        String v = UsersActions.str(s).trim();
        if (v.isEmpty()) {
            return "0.00";
        }
        try {
            return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String trimCommas(String s) {
        return UsersActions.str(s).trim().replaceAll("^,+|,+$", "");
    }
}
