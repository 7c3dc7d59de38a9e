package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：交定与合同的退单（ChargeBackActivity、ChargeBackApprovalProcessActivity、ChargeBackRevokeActivity；
 * /mobileHandle/designphase/letterInfoHandle.ashx 的 addreturninfo、returndetail、cancelreturn）。
 * 表 letterReturns（kind 为请求的 type：0 交定、1 合同…，recordId 为其 id；returnDate、returnPrice、returnWay、returnBankCode、
 * returnName、returnAccount、returnBank、remark、path、userId、createTime、status 0 审批中、2 已退单）；撤销即删去该退单。
 * 一条单据同时只有一条退单：交定详情（DesignLetterActions）由它给出 isReturn、returnStatus 与 returnStatusStr。
 */
class DesignReturnActions {

    static final String[] STATES = {"退单审批中", "", "已退单"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 申请退单（ChargeBackActivity 请求码20872，id、type、flowid；date、money、returnWay、returnBankCode、returnName、
        // returnAccount、returnBank、remark、path）：已审核的交定方可退单；金额须为不大于实收的正数
        server.on(DesignLetterActions.LETTER, "addreturninfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject record = record(store, req);
                if (record == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (find(store, req.getInt("type"), req.getInt("id")) != null) {
                    return AppServer.result(400, "该单据已申请退单");
                }
                if (record.getIntValue("status") != 2) {
                    return AppServer.result(400, "单据审核后才能退单");
                }
                if (req.get("date").isEmpty()) {
                    return AppServer.result(400, "请选择退单日期");
                }
                java.math.BigDecimal money;
                try {
                    money = new java.math.BigDecimal(req.get("money").trim());
                } catch (NumberFormatException e) {
                    return AppServer.result(400, "退单金额须为数字");
                }
                java.math.BigDecimal paid = DesignLetterActions.money(record.getString("realprice"));
                if (money.signum() <= 0 || (req.getInt("type") == 0 && money.compareTo(paid) > 0)) {
                    return AppServer.result(400, "退单金额须大于0且不超过实收" + paid.setScale(2, java.math.RoundingMode.HALF_UP));
                }
                // 退到银行（returnWay 2）时，公司的 isSDLL 设置要求户名、卡号与开户银行
                JSONObject company = UsersActions.company(store, req.user);
                if (req.getInt("returnWay") == 2 && company != null && company.getIntValue("isSDLL") == 1
                        && (req.get("returnName").trim().isEmpty() || req.get("returnAccount").trim().isEmpty() || req.get("returnBank").trim().isEmpty())) {
                    return AppServer.result(400, "请填写退款的户名、卡号与开户银行");
                }
                JSONObject r = new JSONObject(true);
                r.put("companyId", req.user.getIntValue("companyId"));
                r.put("kind", req.getInt("type"));
                r.put("recordId", req.getInt("id"));
                r.put("returnDate", req.get("date"));
                r.put("returnPrice", money.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
                for (String key : new String[]{"returnWay", "returnBankCode", "returnName", "returnAccount", "returnBank", "remark", "path"}) {
                    r.put(key, req.get(key));
                }
                r.put("flowId", req.getInt("flowid"));
                r.put("userId", req.userId());
                r.put("createTime", CommonActions.now());
                r.put("status", 0);
                store.add("letterReturns", r);
                return AppServer.result(200, "退单申请已提交");
            }
        });

        // 开户银行（SelectOpenBankActivity 请求码355，JSON keyWord、getDateType 0 为支行、1 为银行，banktypecode 为所选银行，
        // pageIndex、pageSize：data.rows[{bankcode,bankname,banktypecode}]）：表 banks（kind 1 银行、0 支行）
        server.on("/api/ERP/GetBankList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<JSONObject> rows = new java.util.ArrayList<>();
                for (JSONObject b : store.where("banks", "kind", req.getInt("getDateType") == 1 ? 1 : 0)) {
                    if (b.getString("bankname").contains(req.get("keyWord").trim())
                            && (req.get("banktypecode").isEmpty() || req.get("banktypecode").equals(b.getString("banktypecode")))) {
                        rows.add(Store.pick(b, "bankcode", "bankname", "banktypecode"));
                    }
                }
                return AppServer.ok(DesignActions.page(rows, req));
            }
        });

        // 退单详情（ChargeBackApprovalProcessActivity 请求码355，id、type：data 的 status（0 可撤销）、returnDate、returnPrice、
        // remark、imageRows[{path}]、nodeRows 为审批节点）
        server.on(DesignLetterActions.LETTER, "returndetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = find(store, req.getInt("type"), req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "退单不存在或已撤销");
                }
                JSONObject data = Store.pick(r, "status", "returnDate", "returnPrice", "remark");
                JSONArray images = new JSONArray();
                for (String path : UsersActions.str(r.getString("path")).split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject img = new JSONObject(true);
                        img.put("path", path.trim());
                        images.add(img);
                    }
                }
                data.put("imageRows", images);
                JSONArray nodes = new JSONArray();
                JSONObject node = new JSONObject(true);
                node.put("NodeName", "发起退单");
                node.put("isCurrentNode", 0);
                node.put("isAudit", 1);
                node.put("userName", ProjectActions.userName(store, r.getIntValue("userId")));
                node.put("auditUserId", r.getIntValue("userId"));
                node.put("userListType", 0);
                node.put("ApprovalIdea", UsersActions.str(r.getString("remark")));
                node.put("auditTime", r.getString("createTime"));
                node.put("attachRows", new JSONArray());
                nodes.add(node);
                data.put("nodeRows", nodes);
                return AppServer.ok(data);
            }
        });

        // 撤销退单（ChargeBackRevokeActivity 请求码20872，id、type、remark 为撤销原因）：审批中的退单，撤销后该单据可再申请
        server.on(DesignLetterActions.LETTER, "cancelreturn", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = find(store, req.getInt("type"), req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "退单不存在或已撤销");
                }
                if (r.getIntValue("status") != 0) {
                    return AppServer.result(400, "该退单已完成，不能撤销");
                }
                if (req.get("remark").trim().isEmpty()) {
                    return AppServer.result(400, "请输入撤销原因");
                }
                store.remove("letterReturns", r.getIntValue("id"));
                return AppServer.result(200, "撤销成功");
            }
        });
    }

    /** 请求的 type 与 id 所指的单据：0 为交定，其余为合同 */
    static JSONObject record(Store store, Req req) {
        return store.find(req.getInt("type") == 0 ? "letters" : "contracts", req.getInt("id"));
    }

    /** 单据的退单（没有时为 null） */
    static JSONObject find(Store store, int kind, int recordId) {
        for (JSONObject r : store.where("letterReturns", "recordId", recordId)) {
            if (r.getIntValue("kind") == kind) {
                return r;
            }
        }
        return null;
    }
}
