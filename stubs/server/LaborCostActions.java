package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：工人工费单据的提交、删除与反审核（/newmobilehandle/newRequestOrder.ashx：WorkerCostDetailNewActivity、
 * WorkerCostEditNewActivity、EditWorkerCostActivity），及其审批流程（ApproveDetailActivity）与项目施工进度（ProjectProgressActivity）。表 laborCosts 见 MaterialActions：status 0未提交、1已提交（详情页对已提交的
 * 给出反审核）。
 */
class LaborCostActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 保存或提交（请求码20872）：id 单据、status（0 保存，1、2、4 提交，3 发送）；编辑页另带 workerList[{exid,exStockDetail,
        // fee,totalFee,workerFeeType,remarkStr,imagePath}] 与 remark、imagePath，单人编辑页带 exid、fee、totalFee、stockdetail
        server.on(MaterialActions.REQUEST_ORDER, "submitworkercostorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("laborCosts", req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (c.getIntValue("status") != 0) {
                    return AppServer.result(400, "已提交的单据不能再次提交");
                }
                if (!req.get("workerList").isEmpty()) {
                    JSONArray items = JSON.parseArray(req.get("workerList"));
                    JSONArray lines = new JSONArray();
                    List<String> names = new ArrayList<>();
                    BigDecimal total = BigDecimal.ZERO;
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        JSONObject worker = store.find("workers", item.getIntValue("exid"));
                        BigDecimal fee = FinanceActions.dec(item.getString("fee"));
                        if (worker == null) {
                            return AppServer.result(400, "请选择支付对象");
                        }
                        if (fee.signum() <= 0) {
                            return AppServer.result(400, worker.getString("name") + "的工费须大于0");
                        }
                        JSONObject line = new JSONObject(true);
                        line.put("workerId", worker.getIntValue("id"));
                        line.put("typeId", item.getIntValue("exStockDetail"));
                        line.put("fee", fee);
                        line.put("totalFee", UsersActions.str(item.getString("totalFee")));
                        line.put("workerFeeType", item.getIntValue("workerFeeType"));
                        line.put("remark", UsersActions.str(item.getString("remarkStr")));
                        line.put("imagePath", UsersActions.str(item.getString("imagePath")));
                        lines.add(line);
                        total = total.add(fee);
                        if (!names.contains(worker.getString("name"))) {
                            names.add(worker.getString("name"));
                        }
                    }
                    c.put("lines", lines);
                    c.put("total", total);
                    c.put("bankUser", String.join("、", names));
                    c.put("remark", req.get("remark"));
                    c.put("imagePath", req.get("imagePath"));
                } else if (req.has("fee") && FinanceActions.dec(req.get("fee")).signum() > 0 && c.getJSONArray("lines") != null
                        && c.getJSONArray("lines").size() == 1) {
                    // 单人的单据：工费与说明随提交改
                    JSONObject line = c.getJSONArray("lines").getJSONObject(0);
                    line.put("fee", FinanceActions.dec(req.get("fee")));
                    c.put("total", FinanceActions.dec(req.get("fee")));
                    if (req.has("remark")) {
                        c.put("remark", req.get("remark"));
                    }
                }
                c.put("flowId", req.getInt("flowId"));
                boolean submit = req.getInt("status") > 0;
                c.put("status", submit ? 1 : 0);
                return AppServer.result(200, submit ? "提交成功" : "保存成功");
            }
        });

        // 删除未提交的单据（请求码5717：id）
        server.on(MaterialActions.REQUEST_ORDER, "deleteworkercostorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("laborCosts", req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (c.getIntValue("status") != 0) {
                    return AppServer.result(400, "已提交的单据不能删除");
                }
                store.remove("laborCosts", c.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 反审核（请求码355：id）：已提交的回到未提交，可再编辑、删除或提交
        server.on(MaterialActions.REQUEST_ORDER, "unauditworkerfee", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("laborCosts", req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (c.getIntValue("status") != 1) {
                    return AppServer.result(400, "只有已提交的单据可以反审核");
                }
                c.put("status", 0);
                c.put("audited", false);
                return AppServer.result(200, "反审核成功");
            }
        });
        // 单据的审批流程（ApproveDetailActivity 请求码732：orderId），与其他单据的流程页同一答法
        server.on(MaterialActions.REQUEST_ORDER, "checkgrgfworkflow", true, ChangeActions.action(store, new ChangeActions.Spec("laborCosts", "orderId", "status", "DRA",
                ChangeActions.NAMES, ChangeActions.AMOUNTS)));

        // 单据所在项目的施工进度（laborcost 的 ProjectProgressActivity 请求码357：data.rows[{id,status,name,exception,exceptionColor,
        // chilCount,chilRows}]），项目的节点（projectNodes）按顺序分页
        server.on(ProjectActions.DYNAMIC, "getworkerconstructionlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject n : Store.page(ScheduleActions.nodes(store, req.getInt("projectid")), req)) {
                    rows.add(ScheduleActions.nodeRow(n));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }
}
