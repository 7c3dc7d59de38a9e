package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：巡检奖罚的记录（InspectionRecordsActivity，付款计划“巡检奖罚”InspectionListActivity 的各卡片）与一条的详情
 * （DisCipDetailsActivity）——projectaccountsdetail.ashx?action=list、detail、edit、delete，
 * 以及项目“赏罚”标签的新增（add，AddDiscipLineRecordActivity），用赏罚表 rewardPenalties（SiteActions 所用）；
 * 只有尚未提交审批的记录能改、能删。
 * tabIndex 1 罚款、2 奖励、3 其它罚款、4 其它奖励（赏罚表没有“其它”一类，故为空）；projectfenqixunjianids 为计划所扣的赏罚 id。
 */
class InspectionRecordActions {

    static final String PATH = "/mobileHandle/myproject/projectaccountsdetail.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 记录（请求码355：projectId、projectfenqixunjianids（逗号相连，有时只列这些）、tabIndex、pageSize、pageindex；
        // 读 data.rows[{id,amount,remark,createTime,status,localid,statusStr,isMyRecord,imageRows[{path}],myWorkFlowId}]）
        server.on(PATH, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String ids = "," + req.get("projectfenqixunjianids").replace(" ", "") + ",";
                boolean named = req.has("projectfenqixunjianids");
                int tab = req.getInt("tabIndex");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject r : ProjectActions.reversed(store.where("rewardPenalties", "projectId", req.getInt("projectId")))) {
                    boolean fine = r.getDoubleValue("fine") > 0;
                    if ((named && !ids.contains("," + r.getIntValue("id") + ",")) || !(tab == 1 && fine || tab == 2 && !fine)) {
                        continue;
                    }
                    found.add(r);
                }
                JSONArray rows = new JSONArray();
                for (JSONObject r : Store.page(found, req)) {
                    int status = r.getIntValue("status");
                    JSONObject row = new JSONObject(true);
                    row.put("id", r.getIntValue("id"));
                    row.put("amount", amount(r));
                    row.put("remark", UsersActions.str(r.getString("remark")));
                    row.put("createTime", UsersActions.str(r.getString("createTime")));
                    row.put("status", status);
                    row.put("localid", status);
                    row.put("statusStr", SiteActions.REWARD_STATUS[status]);
                    row.put("isMyRecord", r.getIntValue("userId") == req.userId() ? 1 : 0);
                    row.put("imageRows", images(r));
                    row.put("myWorkFlowId", 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("totalCount", found.size());
                return AppServer.ok(data);
            }
        });

        // 一条的详情（请求码355：id；读 data 的 status、projectid、amount、remarks、statusStr、myWorkFlowId、myWorkFlowStr、
        // nodeName、imgRows[{path}]）
        server.on(PATH, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("rewardPenalties", req.getInt("id"));
                JSONObject p = r == null ? null : store.find("projects", r.getIntValue("projectId"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                int status = r.getIntValue("status");
                JSONObject data = new JSONObject(true);
                data.put("id", r.getIntValue("id"));
                data.put("status", status);
                data.put("projectid", p.getIntValue("id"));
                data.put("amount", amount(r));
                data.put("remarks", UsersActions.str(r.getString("remark")));
                data.put("statusStr", SiteActions.REWARD_STATUS[status]);
                data.put("myWorkFlowId", 0);
                data.put("myWorkFlowStr", "");
                data.put("nodeName", "");
                data.put("imgRows", images(r));
                return AppServer.ok(data);
            }
        });

        // 修改（DisCipDetailsActivity 请求码357：id、pId；表单 amount、remarks、flowid；读 msg）：金额须大于0，奖罚的类别不变
        server.on(PATH, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String[] reason = {""};
                JSONObject r = editable(store, req, reason);
                if (r == null) {
                    return AppServer.result(400, reason[0]);
                }
                double amount;
                try {
                    amount = Double.parseDouble(req.get("amount").trim());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    return AppServer.result(400, "请输入大于0的金额");
                }
                if (r.getDoubleValue("fine") > 0) {
                    r.put("fine", amount);
                } else {
                    r.put("reward", amount);
                }
                r.put("remark", req.get("remarks").trim());
                r.put("flowId", req.getInt("flowid"));
                return AppServer.result(200, "修改成功");
            }
        });

        // 新增奖金、罚款（项目“赏罚”标签的新增奖金/新增罚款，AddDiscipLineRecordActivity 请求码20872：type 2奖金 1罚款、pId 项目；
        // 表单 flowid、amount、remarks、imagePathStr；读 msg、id、addUrl、projectName）：记为该项目的内部赏罚（类别2），已保存
        server.on(PATH, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("pId"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                double amount;
                try {
                    amount = Double.parseDouble(req.get("amount").trim());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    return AppServer.result(400, "请输入大于0的金额");
                }
                boolean reward = req.getInt("type") == 2;
                JSONObject row = new JSONObject(true);
                row.put("projectId", p.getIntValue("id"));
                row.put("type", 2);
                row.put("reward", reward ? amount : 0);
                row.put("fine", reward ? 0 : amount);
                row.put("remark", req.get("remarks").trim());
                row.put("imagePath", req.get("imagePathStr"));
                row.put("flowId", req.getInt("flowid"));
                row.put("status", 0);
                row.put("userId", req.userId());
                row.put("createTime", CommonActions.now());
                int id = store.add("rewardPenalties", row);
                JSONObject obj = AppServer.result(200, "提交成功");
                obj.put("id", id);
                obj.put("addUrl", "");
                obj.put("projectName", ProjectActions.name(p));
                return obj;
            }
        });

        // 删除（DisCipDetailsActivity 请求码732、InspectionRecordsActivity 的删除：id；读 msg）
        server.on(PATH, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String[] reason = {""};
                JSONObject r = editable(store, req, reason);
                if (r == null) {
                    return AppServer.result(400, reason[0]);
                }
                store.remove("rewardPenalties", r.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    /**
     * 能改、能删的记录：本公司项目的，且尚未提交审批（状态0已保存或4已驳回）；否则为 null，reason 记下原因
     */
    static JSONObject editable(Store store, Req req, String[] reason) {
        JSONObject r = store.find("rewardPenalties", req.getInt("id"));
        JSONObject p = r == null ? null : store.find("projects", r.getIntValue("projectId"));
        if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
            reason[0] = "记录不存在或已删除";
            return null;
        }
        if (r.getIntValue("status") != 0 && r.getIntValue("status") != 4) {
            reason[0] = "记录已提交审批，不能修改或删除";
            return null;
        }
        return r;
    }

    static String amount(JSONObject r) {
        double fine = r.getDoubleValue("fine");
        return String.format("%.2f", fine > 0 ? fine : r.getDoubleValue("reward"));
    }

    static JSONArray images(JSONObject r) {
        JSONArray images = new JSONArray();
        for (String path : UsersActions.str(r.getString("imagePath")).split(",")) {
            if (!path.trim().isEmpty()) {
                JSONObject image = new JSONObject(true);
                image.put("path", path.trim());
                images.add(image);
            }
        }
        return images;
    }
}
