package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：订单的小单费（AddSmallSingleFeeActivity、EditSmallSingleFeeActivity、SmallSingleFeeDetailsActivity，
 * /newmobilehandle/newGoodsOrder.ashx 的 bill* 动作）。
 * 小单费在表 billFees（projectId、orderId 订单、billType、type 类别、money、remark、imagePath、flowId、
 * status 0已保存 1审批中 2已审核、userId、createTime）；类别在表 billFeeTypes（id、name）。
 */
class SmallFeeActions {

    static final String[] STATUS_NAMES = {"已保存", "审批中", "已审核"};
    static final String[] STATUS_COLORS = {"#FF9800", "#1F79FF", "#33CC66"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 新增小单费前的流程判断（请求码357：projectId、goodsid；data 的 billFeeId 0为新单、isEnable、workFlow*）：
        // 流程取自 financeWorkflows 中类型22的行
        server.on(OrderActions.ORDER, "checkischonseflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> flows = store.where("financeWorkflows", "type", 22);
                JSONObject data = new JSONObject(true);
                data.put("billFeeId", 0);
                data.put("isEnable", flows.isEmpty() ? 0 : 1);
                data.put("workFlowCount", flows.size());
                data.put("workFlowId", flows.isEmpty() ? 0 : flows.get(0).getIntValue("id"));
                data.put("workFlowName", flows.isEmpty() ? "" : flows.get(0).getString("name"));
                data.put("msgStr", flows.isEmpty() ? "" : "请选择审批流程");
                return AppServer.ok(data);
            }
        });

        // 小单费类别（请求码732：data.rows[{id,name}]）
        server.on(OrderActions.ORDER, "billtypelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.list("billFeeTypes")) {
                    rows.add(Store.pick(t, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 保存小单费（请求码20872：地址 projectId、goodsid 订单、billType、flowId、isSaveSubmit、编辑时 id；
        // 表单 type、money、remark、imagePath；回应 data.id）：类别与金额必填；isSaveSubmit=1 时直接提交
        server.on(OrderActions.ORDER, "savebill", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject type = store.find("billFeeTypes", req.getInt("type"));
                BigDecimal money = FinanceActions.dec(req.get("money"));
                if (type == null || money.signum() <= 0) {
                    return AppServer.result(400, type == null ? "请选择小单费类别" : "请输入小单费金额");
                }
                JSONObject fee = req.getInt("id") > 0 ? store.find("billFees", req.getInt("id")) : new JSONObject(true);
                if (fee == null || fee.getIntValue("status") == 2) {
                    return AppServer.result(400, fee == null ? "小单费不存在或已删除" : "小单费已审核，不能修改");
                }
                fee.put("type", type.getIntValue("id"));
                fee.put("money", money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                fee.put("remark", req.get("remark"));
                fee.put("imagePath", req.get("imagePath").replaceAll("^,+|,+$", ""));
                fee.put("flowId", req.getInt("flowId"));
                if (!fee.containsKey("id")) {
                    JSONObject order = store.find("goodsOrders", req.getInt("goodsid"));
                    fee.put("companyId", req.user == null ? 0 : req.user.getIntValue("companyId"));
                    fee.put("projectId", req.getInt("projectId"));
                    fee.put("orderId", order == null ? 0 : order.getIntValue("id"));
                    fee.put("billType", req.getInt("billType"));
                    fee.put("status", 0);
                    fee.put("userId", req.userId());
                    fee.put("createTime", CommonActions.now());
                    store.add("billFees", fee);
                }
                if (req.getInt("isSaveSubmit") == 1) {
                    fee.put("status", req.getInt("flowId") > 0 ? 1 : 2);
                }
                JSONObject data = new JSONObject(true);
                data.put("id", fee.getIntValue("id"));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "保存成功");
                return obj;
            }
        });

        // 提交审批（请求码291：id、flowId）
        server.on(OrderActions.ORDER, "submitflowbill", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject fee = store.find("billFees", req.getInt("id"));
                if (fee == null || fee.getIntValue("status") != 0) {
                    return AppServer.result(400, fee == null ? "小单费不存在或已删除" : "小单费已提交");
                }
                fee.put("flowId", req.getInt("flowId"));
                fee.put("status", req.getInt("flowId") > 0 ? 1 : 2);
                return AppServer.result(200, "提交成功");
            }
        });

        // 一条小单费（请求码355：id；data 的 type、typeStr、money、workFlow、myWorkFlow、workFlowStr、remark、imageRows）
        server.on(OrderActions.ORDER, "billdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject fee = store.find("billFees", req.getInt("id"));
                if (fee == null) {
                    return AppServer.result(400, "小单费不存在或已删除");
                }
                JSONObject data = row(store, fee);
                data.put("money", fee.getString("money"));
                data.put("workFlow", fee.getIntValue("flowId"));
                data.put("workFlowStr", "");
                return AppServer.ok(data);
            }
        });

        // 订单的小单费（请求码355：goodsid、billType；data 的 money 合计、count 条数、rows）
        server.on(OrderActions.ORDER, "billlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                BigDecimal sum = BigDecimal.ZERO;
                // 配送单的小单费（ConfirmSmallSingleFeeActivity：signbillid）或订单的（goodsid）
                List<JSONObject> listed = req.getInt("signbillid") > 0 ? signFees(store, req.getInt("signbillid")) : fees(store, req.getInt("goodsid"));
                for (JSONObject fee : listed) {
                    rows.add(row(store, fee));
                    sum = sum.add(new BigDecimal(fee.getString("money")));
                }
                JSONObject data = new JSONObject(true);
                data.put("money", sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                data.put("count", rows.size());
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 删除（请求码20872：id）：已审核的不能删
        server.on(OrderActions.ORDER, "deletebill", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject fee = store.find("billFees", req.getInt("id"));
                if (fee == null || fee.getIntValue("status") == 2) {
                    return AppServer.result(400, fee == null ? "小单费不存在或已删除" : "小单费已审核，不能删除");
                }
                store.remove("billFees", fee.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 反审核（请求码732：id）：已审核的回到已保存
        server.on(OrderActions.ORDER, "unauditbill", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject fee = store.find("billFees", req.getInt("id"));
                if (fee == null || fee.getIntValue("status") != 2) {
                    return AppServer.result(400, fee == null ? "小单费不存在或已删除" : "小单费未审核");
                }
                fee.put("status", 0);
                return AppServer.result(200, "反审核成功");
            }
        });
    }

    /**
     * 订单的小单费，新的在前
     */
    static List<JSONObject> fees(Store store, int orderId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject fee : store.where("billFees", "orderId", orderId)) {
            out.add(0, fee);
        }
        return out;
    }

    /**
     * 配送单的小单费（billFees 中 signBillId 为该配送单的，新的在前）
     */
    static List<JSONObject> signFees(Store store, int signBillId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject fee : store.where("billFees", "signBillId", signBillId)) {
            out.add(0, fee);
        }
        return out;
    }

    /**
     * 订单小单费的合计（0.00 起）
     */
    static String total(Store store, int orderId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject fee : fees(store, orderId)) {
            sum = sum.add(new BigDecimal(fee.getString("money")));
        }
        return sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static JSONObject row(Store store, JSONObject fee) {
        JSONObject type = store.find("billFeeTypes", fee.getIntValue("type"));
        int status = Math.max(0, Math.min(fee.getIntValue("status"), STATUS_NAMES.length - 1));
        JSONObject row = new JSONObject(true);
        row.put("id", fee.getIntValue("id"));
        row.put("type", fee.getIntValue("type"));
        row.put("typeStr", type == null ? "" : UsersActions.str(type.getString("name")));
        row.put("count", fee.getString("money"));
        row.put("status", status);
        row.put("statusStr", STATUS_NAMES[status]);
        row.put("color", STATUS_COLORS[status]);
        row.put("bgcolor", "#FFFFFF");
        row.put("isChonseFlow", fee.getIntValue("flowId") > 0 ? 1 : 0);
        row.put("myWorkFlow", 0);
        row.put("nodeName", "");
        row.put("nodeCurrentStr", "");
        row.put("number", "XDF" + (100000 + fee.getIntValue("id")));
        row.put("createTime", UsersActions.str(fee.getString("createTime")));
        row.put("remark", UsersActions.str(fee.getString("remark")));
        row.put("isDel", status == 2 ? 0 : 1);
        row.put("isEdit", status == 2 ? 0 : 1);
        row.put("auditBtn", status == 2 ? 1 : 0);
        JSONArray images = new JSONArray();
        for (Object pic : ProjectActions.pics(fee.getString("imagePath"))) {
            JSONObject image = new JSONObject(true);
            image.put("path", ((JSONObject) pic).getString("url"));
            images.add(image);
        }
        row.put("imageRows", images);
        return row;
    }
}
