package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：材料消耗单的提交、审核与删除（ConsumptionListSDetailsActivity）和单据详情（ConsumptionListDetailsActivity），
 * /newmobilehandle/LaborExpendHandler.ashx 的 submit、submitflow、delete、detailsselete、detail，以及改单 edit、保存并提交
 * saveandsubmitflow（NewConsumptionListEditActivity、NewConsumptionListActivity；与 MaterialActions 的 add 共用 fill）。
 * 消耗单在表 consumptions（MaterialActions 的 list、add、detailslist：status 0未提交 1已提交，audited 已审核、auditUserId、
 * auditTime，lines[{goodsId,num,remark}]）；一行的 id 为单据 id×100 + 行的序号（从1起），与 detailslist 给的一样。
 */
class ConsumptionActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 改未提交的消耗单（NewConsumptionListEditActivity 请求码20872：id，表单同新增 add：projectId、userType、userId、remark、
        // imagePath、json[{stockerId,num,tRemark}]）：答 data.id
        server.on(MaterialActions.LABOR_EXPEND, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return edit(store, req, store.find("consumptions", req.getInt("id")), false);
            }
        });

        // 保存并按流程提交（NewConsumptionListActivity、NewConsumptionListEditActivity 请求码20872，表单同新增）：单号 billNo 已有的
        // 未提交单据改后提交，没有的新建为已提交
        server.on(MaterialActions.LABOR_EXPEND, "saveandsubmitflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = req.get("billNo").isEmpty() ? null : store.first("consumptions", "billNo", req.get("billNo"));
                if (c != null) {
                    return edit(store, req, c, true);
                }
                c = new JSONObject(true);
                String refused = fill(store, req, c);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                c.put("billNo", req.get("billNo").isEmpty() ? FinanceActions.number(store, "consumptions", "XH") : req.get("billNo"));
                c.put("status", 1);
                c.put("flowId", req.getInt("flowId"));
                c.put("userId", req.userId());
                c.put("userName", UsersActions.str(req.user.getString("realName")));
                c.put("createTime", CommonActions.now());
                c.put("date", CommonActions.now().substring(0, 10));
                JSONObject data = new JSONObject(true);
                data.put("id", store.add("consumptions", c));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "提交成功");
                return obj;
            }
        });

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

    /** 按表单改未提交的单据 c，submit 时随即提交；答 data.id */
    private static JSONObject edit(Store store, Req req, JSONObject c, boolean submit) {
        if (c == null || c.getIntValue("status") != 0) {
            return AppServer.result(400, c == null ? "单据不存在或已删除" : "已提交的单据不能修改");
        }
        JSONObject changed = new JSONObject(true);
        String refused = fill(store, req, changed);
        if (refused != null) {
            return AppServer.result(400, refused);
        }
        c.putAll(changed);
        if (submit) {
            c.put("status", 1);
            c.put("flowId", req.getInt("flowId"));
        }
        JSONObject data = new JSONObject(true);
        data.put("id", c.getIntValue("id"));
        JSONObject obj = AppServer.ok(data);
        obj.put("msg", submit ? "提交成功" : "保存成功");
        return obj;
    }

    /**
     * 新增与修改共用：从表单（projectId、userType 0供应商1承包方2工人、userId、remark、imagePath、json[{stockerId 材料,num,tRemark}]）
     * 填 c 的 companyId、projectId、supplierType、supplierId、remark、imagePath、lines；不合要求时答拒绝的原因
     */
    static String fill(Store store, Req req, JSONObject c) {
        JSONObject project = store.find("projects", req.getInt("projectId"));
        if (project == null) {
            return "请选择施工项目";
        }
        JSONArray items = req.get("json").isEmpty() ? new JSONArray() : JSON.parseArray(req.get("json"));
        if (items.isEmpty()) {
            return "请添加材料";
        }
        JSONArray lines = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = store.find("goods", items.getJSONObject(i).getIntValue("stockerId"));
            if (item == null) {
                return "材料不存在或已删除";
            }
            if (items.getJSONObject(i).getDoubleValue("num") <= 0) {
                return "材料[" + item.getString("goodsName") + "]的数量必须大于0";
            }
            JSONObject line = new JSONObject(true);
            line.put("goodsId", item.getIntValue("id"));
            line.put("num", items.getJSONObject(i).getDoubleValue("num"));
            line.put("remark", UsersActions.str(items.getJSONObject(i).getString("tRemark")));
            lines.add(line);
        }
        c.put("companyId", project.getIntValue("companyId"));
        c.put("projectId", project.getIntValue("id"));
        c.put("supplierType", req.getInt("userType"));
        c.put("supplierId", req.getInt("userId"));
        // 所选的劳务合同（LaborExpendHandler contactlist，PurchaseOrderEditActions）
        c.put("contactId", req.getInt("contactId"));
        c.put("remark", req.get("remark"));
        c.put("imagePath", req.get("imagePath"));
        c.put("lines", lines);
        return null;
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
