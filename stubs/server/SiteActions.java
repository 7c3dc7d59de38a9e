package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器替身：工地的延期详情与审批（DelayNewDetailsActivity，/api/Delay/...）。
 * 表 delays 的 status：1待提交 2待审核 3已审核/未签署 4已审核/签署中 5已审核/已签署；rejected 为1时是被驳回的待提交。
 * 详情页的 status：0待提交 1待审核 2已审核 4已驳回（决定底部按钮）。
 */
class SiteActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 延期详情（DelayNewDetailsActivity 请求码357：delayId、projectId；读 data 的各字段与 isShow*Btn）
        server.on("/api/Delay/detail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("delays", req.getInt("delayId"));
                if (d == null) {
                    return AppServer.result(400, "延期不存在或已删除");
                }
                int status = d.getIntValue("status");
                boolean draft = status == 1;
                JSONObject node = store.find("projectNodes", d.getIntValue("cspId"));
                JSONObject data = Store.pick(d, "id", "cspId", "projectId", "day", "delayType", "beginDate", "createTime", "remark");
                data.put("status", draft ? (d.getIntValue("rejected") == 1 ? 4 : 0) : status == 2 ? 1 : 2);
                data.put("statusStr", statusName(d));
                data.put("fontColor", "#1F79FF");
                data.put("delayTypeStr", d.getIntValue("delayType") == 2 ? "停工拖期" : "延期");
                data.put("reasonTypeStr", UsersActions.str(d.getString("typeName")));
                data.put("cspNodeName", node == null ? "" : UsersActions.str(node.getString("name")));
                StringBuilder reasons = new StringBuilder();
                for (String id : UsersActions.str(d.getString("reasonId")).split(",")) {
                    JSONObject r = id.trim().isEmpty() ? null : store.find("delayReasons", Integer.parseInt(id.trim()));
                    if (r != null) {
                        reasons.append(reasons.length() == 0 ? "" : "、").append(r.getString("name"));
                    }
                }
                data.put("reasonRemark", reasons.toString());
                data.put("userName", ProjectActions.userName(store, d.getIntValue("userId")));
                JSONArray images = new JSONArray();
                for (Object pic : ProjectActions.pics(d.getString("imagePath"))) {
                    JSONObject image = new JSONObject(true);
                    image.put("path", ((JSONObject) pic).getString("url"));
                    images.add(image);
                }
                data.put("imageRows", images);
                data.put("influenceNodeCount", node == null ? 0 : 1);
                data.put("isShowesign", 0);
                data.put("pdfName", "");
                data.put("htmlPath", "");
                data.put("pdfPath", "");
                data.put("esignStatus", status == 5 ? 2 : status == 4 ? 1 : 0);
                data.put("esignStatusStr", status == 5 ? "已签署" : status == 4 ? "签署中" : "");
                data.put("AccountMsg", "");
                data.put("AccountStatus", 0);
                data.put("workFlow", d.getIntValue("flowId"));
                data.put("myWorkFlowId", 0);
                data.put("isRangePerson", 0);
                data.put("nodeName", "");
                data.put("isStop", 0);
                data.put("isShowEditBtn", draft ? 1 : 0);
                data.put("isShowDeleteBtn", draft ? 1 : 0);
                data.put("isShowSubmitBtn", draft ? 1 : 0);
                data.put("isShowAuditBtn", status == 2 ? 1 : 0);
                data.put("isShowRejectBtn", status == 2 ? 1 : 0);
                data.put("isShowUnAuditBtn", status >= 3 ? 1 : 0);
                data.put("isShowesignbutton", 0);
                return AppServer.ok(data);
            }
        });

        // 提交延期（请求码20872：id、projectid；有审批流程时 submitflow 另带 flowId）：待提交的才能提交，成为待审核
        AppServer.Action submit = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("delays", req.getInt("id"));
                if (d == null || d.getIntValue("status") != 1) {
                    return AppServer.result(400, "该延期不是待提交状态，不能提交");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("status", 2);
                fields.put("rejected", 0);
                if (req.has("flowId")) {
                    fields.put("flowId", req.getInt("flowId"));
                }
                store.update("delays", d.getIntValue("id"), fields);
                return AppServer.result(200, "提交成功");
            }
        };
        server.on("/api/Delay/submit", "", true, submit);
        server.on("/api/Delay/submitflow", "", true, submit);

        // 审核、驳回、反审核（ToExamineJsonDialog 请求码20872：projectid、id、description；读 status、msg）
        server.on("/api/Delay/audit", "", true, auditStep(store, 2, 3, 0, "审核通过"));
        server.on("/api/Delay/reject", "", true, auditStep(store, 2, 1, 1, "驳回成功"));
        server.on("/api/Delay/unaudit", "", true, auditStep(store, 3, 2, 0, "反审核成功"));

        // 删除延期（请求码732，读 msg）：只有待提交的能删
        server.on("/api/Delay/delete", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("delays", req.getInt("id"));
                if (d == null || d.getIntValue("status") != 1) {
                    return AppServer.result(400, "只有待提交的延期可以删除");
                }
                store.remove("delays", d.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    /**
     * 延期的一步审批：状态为 from 的延期变为 to，记下意见（description）
     */
    static AppServer.Action auditStep(final Store store, final int from, final int to, final int rejected, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("delays", req.getInt("id"));
                if (d == null || d.getIntValue("status") != from) {
                    return AppServer.result(400, "该延期当前状态不能" + msg.substring(0, 2));
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("status", to);
                fields.put("rejected", rejected);
                fields.put("auditRemark", req.get("description"));
                fields.put("auditUserId", req.userId());
                store.update("delays", d.getIntValue("id"), fields);
                return AppServer.result(200, msg);
            }
        };
    }

    /**
     * 延期状态的名称：被驳回的待提交为"已驳回"
     */
    static String statusName(JSONObject delay) {
        int status = delay.getIntValue("status");
        if (status == 1 && delay.getIntValue("rejected") == 1) {
            return "已驳回";
        }
        return status > 0 && status < ProjectActions.DELAY_STATUS.length ? ProjectActions.DELAY_STATUS[status] : "";
    }
}
