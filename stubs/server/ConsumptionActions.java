package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：材料消耗单的提交、审核与删除（ConsumptionListSDetailsActivity）和单据详情（ConsumptionListDetailsActivity），
 * /newmobilehandle/LaborExpendHandler.ashx 的 submit、submitflow、delete、detailsselete、detail。
 * 消耗单在表 consumptions（MaterialActions 的 list、add、detailslist：status 0未提交 1已提交，audited 已审核、auditUserId、
 * auditTime，lines[{goodsId,num,remark}]）；一行的 id 为单据 id×100 + 行的序号（从1起），与 detailslist 给的一样。
 */
class ConsumptionActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 提交（请求码20872：id；submitType 1 审核、2 反审核已提交的单据，不带时提交未提交的单据）
        server.on(MaterialActions.LABOR_EXPEND, "submit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("consumptions", req.getInt("id"));
                int type = req.getInt("submitType");
                if (c == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (type == 1 || type == 2) {
                    if (c.getIntValue("status") != 1 || c.getBooleanValue("audited") == (type == 1)) {
                        return AppServer.result(400, "单据状态已变更，请刷新");
                    }
                    c.put("audited", type == 1);
                    c.put("auditUserId", type == 1 ? req.userId() : 0);
                    c.put("auditTime", type == 1 ? CommonActions.now() : "");
                    return AppServer.result(200, type == 1 ? "审核成功" : "反审核成功");
                }
                return submit(c);
            }
        });

        // 按审批流程提交（请求码20872：id、flowId）
        server.on(MaterialActions.LABOR_EXPEND, "submitflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("consumptions", req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                c.put("flowId", req.getInt("flowId"));
                return submit(c);
            }
        });

        // 删除未提交的消耗单（请求码5717：id）
        server.on(MaterialActions.LABOR_EXPEND, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("consumptions", req.getInt("id"));
                if (c == null || c.getIntValue("status") != 0) {
                    return AppServer.result(400, c == null ? "单据不存在或已删除" : "已提交的单据不能删除");
                }
                store.remove("consumptions", c.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 删除未提交单据的一行（请求码20840：id 为行）
        server.on(MaterialActions.LABOR_EXPEND, "detailsselete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("consumptions", req.getInt("id") / 100);
                int i = req.getInt("id") % 100 - 1;
                JSONArray lines = c == null ? null : c.getJSONArray("lines");
                if (lines == null || i < 0 || i >= lines.size()) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                if (c.getIntValue("status") != 0) {
                    return AppServer.result(400, "已提交不能删除");
                }
                lines.remove(i);
                return AppServer.result(200, "删除成功");
            }
        });

        // 单据详情（ConsumptionListDetailsActivity 请求码732：id；data 的 id、billNo、projectName、totalAmount、totalQty、date、
        // statusStr、supplierName、workStaffName、externalStaffName、auditTime、createUserName、auditUserName、remark、myWorkFlow、
        // nodeName、imageRows[{path}]）
        server.on(MaterialActions.LABOR_EXPEND, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("consumptions", req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                JSONObject p = store.find("projects", c.getIntValue("projectId"));
                JSONObject supplier = c.getIntValue("supplierType") == 0 ? store.find("suppliers", c.getIntValue("supplierId")) : null;
                JSONObject data = new JSONObject(true);
                data.put("id", c.getIntValue("id"));
                data.put("billNo", c.getString("billNo"));
                data.put("projectName", p == null ? "" : ProjectActions.name(p));
                data.put("totalAmount", MaterialActions.total(store, c).toPlainString());
                data.put("totalQty", MaterialActions.number(MaterialActions.quantity(c)));
                data.put("date", UsersActions.str(c.getString("date")));
                data.put("statusStr", state(c));
                data.put("supplierName", supplier == null ? "" : supplier.getString("name"));
                data.put("workStaffName", "");
                data.put("externalStaffName", "");
                data.put("auditTime", UsersActions.str(c.getString("auditTime")));
                data.put("createUserName", UsersActions.str(c.getString("userName")));
                data.put("auditUserName", c.getIntValue("auditUserId") == 0 ? "" : ProjectActions.userName(store, c.getIntValue("auditUserId")));
                data.put("remark", UsersActions.str(c.getString("remark")));
                data.put("myWorkFlow", 0);
                data.put("nodeName", "");
                JSONArray images = new JSONArray();
                for (String path : UsersActions.str(c.getString("imagePath")).split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject image = new JSONObject(true);
                        image.put("path", path.trim());
                        images.add(image);
                    }
                }
                data.put("imageRows", images);
                return AppServer.ok(data);
            }
        });
    }

    /** 未提交的、有材料的单据改为已提交 */
    private static JSONObject submit(JSONObject c) {
        if (c.getIntValue("status") != 0) {
            return AppServer.result(400, "已提交内容不能再次提交!");
        }
        if (c.getJSONArray("lines") == null || c.getJSONArray("lines").isEmpty()) {
            return AppServer.result(400, "请添加材料");
        }
        c.put("status", 1);
        return AppServer.result(200, "提交成功");
    }

    /** 单据的状态名：未提交、已提交、已审核 */
    static String state(JSONObject c) {
        return c.getIntValue("status") == 0 ? "未提交" : c.getBooleanValue("audited") ? "已审核" : "已提交";
    }
}
