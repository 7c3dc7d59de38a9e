package server;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：合同回款计划的支付宝资金监管订单（NewContractInfoCombinationFragment 与 ProportionInfoAdapter 的 创建订单、支付保费、
 * 去查看订单、申请解冻，ContractCreatedPayOrderActivity，ContractFindPayOrderPopup；/api/Policy）。
 * 合同行的 alipayPolicy 为1时其回款计划可建订单。表 policyOrders（projectId、paymentId 为回款计划的行、contractId、orderNo、
 * amount、status 0 待支付、createTime）：替身不收款，订单一直待支付，支付保费回答未支付，解冻因未支付而拒绝。
 */
class DesignPolicyActions {

    static final String POLICY = "/api/Policy/";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 创建订单（请求码0x5188，JSON 请求体 projectId、paymentId、policyState、policyLevel）：每期一张，金额为该期的款项
        server.on(POLICY + "CreateAlipayPolicyOrder", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject contract = contract(store, req.getInt("projectId"));
                JSONObject cost = cost(contract, req.getInt("paymentId"));
                if (cost == null) {
                    return AppServer.result(400, "回款计划不存在或未开通资金监管");
                }
                if (order(store, req.getInt("projectId"), req.getInt("paymentId")) != null) {
                    return AppServer.result(400, "该期已创建订单");
                }
                JSONObject o = new JSONObject(true);
                o.put("companyId", req.user.getIntValue("companyId"));
                o.put("projectId", req.getInt("projectId"));
                o.put("paymentId", req.getInt("paymentId"));
                o.put("contractId", contract.getIntValue("id"));
                o.put("amount", new java.math.BigDecimal(UsersActions.str(cost.getString("money")).isEmpty() ? "0" : cost.getString("money"))
                        .setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
                o.put("status", 0);
                o.put("createTime", CommonActions.now());
                int id = store.add("policyOrders", o);
                o.put("orderNo", "ZJJG" + CommonActions.now().substring(0, 10).replace("-", "") + id);
                return AppServer.result(200, "订单已创建，待支付");
            }
        });

        // 支付保费（请求码0x5203，projectId、paymentId）：替身不收款，回答未支付
        server.on(POLICY + "Alipay_pay", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return order(store, req.getInt("projectId"), req.getInt("paymentId")) == null
                        ? AppServer.result(400, "请先创建订单") : AppServer.result(400, "支付未完成，订单仍待支付");
            }
        });

        // 申请解冻（请求码0x5203，projectId、paymentId、金额）：未支付的订单没有冻结的款项
        server.on(POLICY + "Alipay_unfreeze", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return order(store, req.getInt("projectId"), req.getInt("paymentId")) == null
                        ? AppServer.result(400, "请先创建订单") : AppServer.result(400, "订单未支付，没有可解冻的金额");
            }
        });

        // 查看订单（ContractFindPayOrderPopup 请求码355，projectId、paymentId：data 的 OrderNo、Amount、OrderBalance、
        // TransferOutAmount、CurrApplyAmount、OrderStatus）
        server.on(POLICY + "Alipay_query", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = order(store, req.getInt("projectId"), req.getInt("paymentId"));
                if (o == null) {
                    return AppServer.result(400, "该期还没有订单");
                }
                JSONObject data = new JSONObject(true);
                data.put("OrderNo", o.getString("orderNo"));
                data.put("Amount", o.getString("amount"));
                data.put("OrderBalance", "0.00");
                data.put("TransferOutAmount", "0.00");
                data.put("CurrApplyAmount", "0.00");
                data.put("OrderStatus", "待支付");
                return AppServer.ok(data);
            }
        });
    }

    /** 项目中开通资金监管的合同（没有时为 null） */
    static JSONObject contract(Store store, int projectId) {
        for (JSONObject c : store.where("contracts", "projectId", projectId)) {
            if (c.getIntValue("alipayPolicy") == 1) {
                return c;
            }
        }
        return null;
    }

    /** 合同回款计划的第 paymentId 期（DesignActions 的 detailRows 行 id 为期数） */
    static JSONObject cost(JSONObject contract, int paymentId) {
        JSONObject plan = contract == null ? null : contract.getJSONObject("collectionPlan");
        com.alibaba.fastjson.JSONArray costs = plan == null ? null : plan.getJSONArray("costList");
        return costs == null || paymentId < 1 || paymentId > costs.size() ? null : costs.getJSONObject(paymentId - 1);
    }

    static JSONObject order(Store store, int projectId, int paymentId) {
        for (JSONObject o : store.where("policyOrders", "projectId", projectId)) {
            if (o.getIntValue("paymentId") == paymentId) {
                return o;
            }
        }
        return null;
    }

    /** 合同详情的回款计划行：开通资金监管的，没有订单时为 创建订单（1），有订单（待支付）时为 支付保费 与 去查看订单（2） */
    static void putButtons(Store store, JSONObject contract, JSONObject row) {
        if (contract.getIntValue("alipayPolicy") != 1) {
            return;
        }
        boolean ordered = order(store, contract.getIntValue("projectId"), row.getIntValue("id")) != null;
        row.put("alipayBtnShowType", ordered ? 2 : 1);
        row.put("isBuyAlipayInsurance", 0);
        row.put("alipayTipStr", "支付保费后，该期款项由支付宝冻结监管，验收后解冻给公司。");
    }
}
