/*
 * Registers stub handlers for a project's deposit letters in the letters table: listing with
 * totals, detail, create or edit, activity search, status changes, deletion and a payment-code
 * URL. A letter's status indexes STATES. change() builds the submit, audit, reject and unaudit
 * handlers, and each moves a letter to one target status only from the statuses listed for it.
 * deletev1 accepts only status 0 or 4. Amounts go through money(), which turns non-numeric text
 * into zero, and then scale(), which rounds half up to two decimals, so "12.345" becomes "12.35".
 * The payment-code handler only builds a URL on this server's own address and changes no letter.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：设计详情的交定（意向书、定金：ToPayForListFragment、ToPayForDetailsActivity、EditLetterOfIntentActivity 与
 * CreatedLetterOfIntentActivity，审核意见 AddRejectOrExamineActivity 与 ToExamineDialog），
 * /mobileHandle/designphase/letterInfoHandle.ashx 与 /api/LetterInfo；收款码 /api/CommanManage/GetShouKuanQRCode。
 * 表 letters（项目的交定：projectId、type 1 意向书、name、code、receivableDeposit 应收、realprice 实收、lettertype、memo、
 * dateOfReceipt、status、remark 审核意见、files）：status 0 未提交、1 已提交、2 已审核、3 审核中、4 已驳回；
 * 提交由未提交或已驳回进到已提交，审核通过为已审核，驳回为已驳回，反审核回到已提交。录入表单的字段 letterFields（formType 12）。
 */
class DesignLetterActions {

    static final String LETTER = "/mobileHandle/designphase/letterInfoHandle.ashx";
    static final String[] STATES = {"未提交", "已提交", "已审核", "审核中", "已驳回"};
    static final String[] TYPE_NAMES = {"", "意向金", "定金"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 项目的交定（ToPayForListFragment 请求码357，projectid、pageIndex、pageSize：data{id,type,projectFlowStatus,isShowActive,
        // activityId,activityTile,isShowMoreCompany,isEditMoreCompany,subjectCompanyInfo,subjectCompanyName,notRceivablePrice,
        // totaleRealPrice,totaleRceivableDeposit,rows[{id,type,name,receivableDeposit,realprice,status,statusStr}]}）：
        // id、type 与 projectFlowStatus 为最近一条的，金额为各条合计
        server.on(LETTER, "listv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> letters = store.where("letters", "projectId", req.getInt("projectid"));
                BigDecimal receivable = BigDecimal.ZERO;
                BigDecimal real = BigDecimal.ZERO;
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject l : letters) {
                    receivable = receivable.add(money(l.getString("receivableDeposit")));
                    real = real.add(money(l.getString("realprice")));
                    JSONObject row = Store.pick(l, "id", "type", "name", "receivableDeposit", "realprice", "status");
                    row.put("statusStr", STATES[l.getIntValue("status") % STATES.length]);
                    rows.add(0, row);
                }
                JSONObject last = letters.isEmpty() ? null : letters.get(letters.size() - 1);
                JSONObject data = DesignActions.page(rows, req);
                data.put("id", last == null ? 0 : last.getIntValue("id"));
                data.put("type", last == null ? 1 : last.getIntValue("type"));
                data.put("projectFlowStatus", last == null ? 0 : last.getIntValue("status"));
                // 项目参加的活动（项目的 activityId，活动记在 clientOptions）：参加活动一行显示其名称，点开为 projectActiveDetail.aspx
                JSONObject project = store.find("projects", req.getInt("projectid"));
                JSONObject activity = project == null ? null : store.find("clientOptions", project.getIntValue("activityId"));
                data.put("isShowActive", activity == null ? 0 : 1);
                data.put("activityId", activity == null ? 0 : activity.getIntValue("id"));
                data.put("activityTile", activity == null ? "" : activity.getString("name"));
                data.put("isShowMoreCompany", 0);
                data.put("isEditMoreCompany", 0);
                data.put("subjectCompanyInfo", 0);
                data.put("subjectCompanyName", "");
                data.put("totaleRceivableDeposit", scale(receivable));
                data.put("totaleRealPrice", scale(real));
                data.put("notRceivablePrice", scale(receivable.subtract(real)));
                return AppServer.ok(data);
            }
        });

        // 交定详情（ToPayForDetailsActivity 请求码0x165、EditLetterOfIntentActivity 请求码355，JSON 请求体 id、type）：id 为0时是
        // 一条空的（新建），其余为记录；多公司不开，已审核的可收款（isShowFuKuanBtn，erCodeShowType 2 为扫码或 POS）
        server.on("/api/LetterInfo/Detail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject l = req.getInt("id") == 0 ? new JSONObject() : store.find("letters", req.getInt("id"));
                if (l == null) {
                    return AppServer.result(400, "交定不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                for (String key : new String[]{"isShowMoreCompany", "isEditMoreCompany", "subjectCompanyInfo", "isReturn", "isManager",
                        "isChonseDJTDFlow", "isSDLL", "isShowOpenBank", "returnStatus", "isShowesignbutton", "esignBottomButton",
                        "isShowesign", "AccountStatus", "esignStatus", "activityInfo", "activeId"}) {
                    data.put(key, 0);
                }
                for (String key : new String[]{"returnStatusStr", "checkEsignUrl", "pdfName", "htmlPath", "pdfPath", "esignStatusStr",
                        "AccountMsg", "activityName", "subjectCompanyName"}) {
                    data.put(key, "");
                }
                int status = l.getIntValue("status");
                // 退单（DesignReturnActions）：已审核且没有退单的可申请（isManager），有退单时显示其状态
                JSONObject back = DesignReturnActions.find(store, 0, l.getIntValue("id"));
                data.put("isManager", status == 2 && back == null ? 1 : 0);
                data.put("isReturn", back == null ? 0 : 1);
                data.put("returnStatus", back == null ? 0 : back.getIntValue("status"));
                data.put("returnStatusStr", back == null ? "" : DesignReturnActions.STATES[back.getIntValue("status")]);
                // 签署（OrderEsignActions）：公司开通签章且有意向金（module 4）或定金（8968）的模板时，已审核的交定可发起签署
                if (l.getIntValue("id") > 0) {
                    OrderEsignActions.details(server, l.getIntValue("type") == 2 ? OrderEsignActions.DEPOSIT : OrderEsignActions.INTENT, l, req.user, data);
                }
                // 退到银行的设置（isSDLL：退单可选退到银行，填户名、卡号与开户银行；isShowOpenBank：开户银行可按银行筛选）为公司的
                JSONObject company = UsersActions.company(store, req.user);
                data.put("isSDLL", company == null ? 0 : company.getIntValue("isSDLL"));
                data.put("isShowOpenBank", company == null ? 0 : company.getIntValue("isShowOpenBank"));
                // 交定参加的活动（录入表单的 ActivityInfo，活动记在 clientOptions）
                JSONObject activity = store.find("clientOptions", l.getIntValue("activityId"));
                data.put("activityInfo", activity == null ? 0 : activity.getIntValue("id"));
                data.put("activeId", activity == null ? 0 : activity.getIntValue("id"));
                data.put("activityName", activity == null ? "" : activity.getString("name"));
                data.put("erCodeShowType", 2);
                data.put("isShowFuKuanBtn", status == 2 ? 1 : 0);
                data.put("id", l.getIntValue("id"));
                data.put("type", l.getIntValue("type") == 0 ? req.getInt("type") : l.getIntValue("type"));
                data.put("name", UsersActions.str(l.getString("name")));
                data.put("code", UsersActions.str(l.getString("code")));
                data.put("createTime", UsersActions.str(l.getString("createTime")));
                data.put("dateOfReceipt", UsersActions.str(l.getString("dateOfReceipt")));
                data.put("receivableDeposit", UsersActions.str(l.getString("receivableDeposit")));
                data.put("realprice", l.containsKey("realprice") ? l.getString("realprice") : "0.00");
                data.put("lettertype", l.getIntValue("lettertype"));
                data.put("lettertypeStr", TYPE_NAMES[l.getIntValue("lettertype") % TYPE_NAMES.length]);
                data.put("memo", UsersActions.str(l.getString("memo")));
                data.put("status", status);
                data.put("statusStr", STATES[status % STATES.length]);
                JSONArray rows = new JSONArray();
                JSONArray files = l.getJSONArray("files");
                for (int i = 0; files != null && i < files.size(); i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("path", files.getJSONObject(i).getString("path"));
                    rows.add(row);
                }
                data.put("rows", rows);
                JSONArray custom = new JSONArray();
                if (!UsersActions.str(l.getString("remark")).isEmpty()) {
                    JSONObject row = new JSONObject(true);
                    row.put("title", "审核意见");
                    row.put("remark", l.getString("remark"));
                    custom.add(row);
                }
                data.put("customList", custom);
                return AppServer.ok(data);
            }
        });

        // 录入或修改交定（EditLetterOfIntentActivity 请求码20872，请求体为 With_array 的 {id,projectid,submitType,systemField{Name,
        // ReceivableDeposit,Code,Remark,Files},customLabelData}）：letterFields 的必填字段为空、金额不是数字时回答400；
        // 编号已有时回答400 与 data.newcode；submitType 1 时记为已提交。已提交或已审核的不能修改
        server.on("/api/LetterInfo/edit", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject form = req.json;
                JSONObject project = form == null ? null : store.find("projects", form.getIntValue("projectid"));
                JSONObject fields = form == null ? null : form.getJSONObject("systemField");
                if (project == null || fields == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject l = form.getIntValue("id") == 0 ? new JSONObject(true) : store.find("letters", form.getIntValue("id"));
                if (l == null || l.getIntValue("status") == 1 || l.getIntValue("status") == 2) {
                    return AppServer.result(400, l == null ? "交定不存在或已删除" : "该交定" + STATES[l.getIntValue("status")] + "，不能修改");
                }
                for (JSONObject f : store.where("letterFields", "formType", 12)) {
                    if (f.getIntValue("checkNull") > 0 && UsersActions.str(fields.getString(f.getString("keyName"))).trim().isEmpty()) {
                        return AppServer.result(400, f.getString("title") + "不能为空");
                    }
                }
                String deposit = UsersActions.str(fields.getString("ReceivableDeposit")).trim();
                if (!deposit.isEmpty() && !deposit.matches("\\d+(\\.\\d+)?")) {
                    return AppServer.result(400, "应收金额须为数字");
                }
                String code = UsersActions.str(fields.getString("Code")).trim();
                for (JSONObject other : store.where("letters", "code", code)) {
                    if (!code.isEmpty() && other.getIntValue("id") != l.getIntValue("id")) {
                        JSONObject obj = AppServer.result(400, "编号已存在");
                        JSONObject data = new JSONObject(true);
                        data.put("newcode", code + "-" + (store.list("letters").size() + 1));
                        obj.put("data", data);
                        return obj;
                    }
                }
                l.put("companyId", project.getIntValue("companyId"));
                l.put("projectId", project.getIntValue("id"));
                l.put("type", l.getIntValue("type") == 0 ? 1 : l.getIntValue("type"));
                l.put("name", UsersActions.str(fields.getString("Name")).trim());
                l.put("code", code);
                l.put("receivableDeposit", scale(money(deposit)));
                l.put("lettertype", l.getIntValue("lettertype") == 0 ? 1 : l.getIntValue("lettertype"));
                l.put("memo", UsersActions.str(fields.getString("Remark")));
                JSONObject activity = store.find("clientOptions", fields.getIntValue("ActivityInfo"));
                l.put("activityId", activity != null && "activity".equals(activity.getString("kind")) ? activity.getIntValue("id") : 0);
                l.put("files", fields.getJSONArray("Files"));
                l.put("customLabelData", form.getJSONArray("customLabelData"));
                l.put("status", form.getIntValue("submitType") == 1 ? 1 : l.getIntValue("status"));
                if (!l.containsKey("id")) {
                    l.put("realprice", "0.00");
                    l.put("createTime", CommonActions.now());
                    l.put("createBy", req.userId());
                    store.add("letters", l);
                }
                return AppServer.result(200, form.getIntValue("submitType") == 1 ? "提交成功" : "保存成功");
            }
        });

        // 选择项目活动（ChoseProjectEventActivity 请求码355，keyWord，pageIndex、pageSize：data.row[{id,title}]）：本公司的活动
        // （clientOptions 中 kind 为 activity 的行），按名称搜索
        server.on(LETTER, "activitylist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject a : store.where("clientOptions", "kind", "activity")) {
                    if (a.getIntValue("companyId") == req.user.getIntValue("companyId") && a.getString("name").contains(req.get("keyWord").trim())) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", a.getIntValue("id"));
                        row.put("title", a.getString("name"));
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("row", DesignActions.page(rows, req).getJSONArray("rows"));
                return AppServer.ok(data);
            }
        });

        // 提交（ToPayForListFragment、ToPayForDetailsActivity，id、projectid、type）与审核通过、驳回、反审核（ToExamineDialog、
        // AddRejectOrExamineActivity 请求码20872，description 为意见）
        server.on(LETTER, "submitv1", true, change(store, new int[]{0, 4}, 1, "提交"));
        server.on(LETTER, "auditv1", true, change(store, new int[]{1, 3}, 2, "审核"));
        server.on(LETTER, "rejectv1", true, change(store, new int[]{1, 3}, 4, "驳回"));
        server.on(LETTER, "unauditv1", true, change(store, new int[]{2}, 1, "反审核"));

        // 删除交定（ToPayForDetailsActivity 请求码0x2DC，id）：未提交或已驳回的
        server.on(LETTER, "deletev1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject l = store.find("letters", req.getInt("id"));
                if (l == null) {
                    return AppServer.result(400, "交定不存在或已删除");
                }
                if (l.getIntValue("status") != 0 && l.getIntValue("status") != 4) {
                    return AppServer.result(400, "该交定" + STATES[l.getIntValue("status")] + "，不能删除");
                }
                store.remove("letters", l.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 收款码（ToPayForDetailsActivity 请求码0x1655、合同的收款，JSON 请求体 money、fromModule、dataId、dataType、erCodeType
        // 0 扫码 1 POS：data.content 为码的内容）：金额须为正数。真正的收款在外面，这里不收任何钱，单据的实收不变（未付）
        server.on("/api/CommanManage/GetShouKuanQRCode", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String amount = req.get("money").trim();
                if (!amount.matches("\\d+(\\.\\d+)?") || money(amount).signum() <= 0) {
                    return AppServer.result(400, "请输入正确的收款金额");
                }
                JSONObject data = new JSONObject(true);
                data.put("content", server.getUrl() + "/pay/" + (req.getInt("erCodeType") == 1 ? "pos" : "scan") + "?module="
                        + req.getInt("fromModule") + "&id=" + req.getInt("dataId") + "&type=" + req.getInt("dataType") + "&money=" + scale(money(amount)));
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 交定的状态变更（verb 为其名）：状态在 from 中的改为 to，description 记为审核意见；否则回答400
     */
    static AppServer.Action change(final Store store, final int[] from, final int to, final String verb) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject l = store.find("letters", req.getInt("id"));
                if (l == null) {
                    return AppServer.result(400, "交定不存在或已删除");
                }
                for (int s : from) {
                    if (l.getIntValue("status") == s) {
                        l.put("status", to);
                        if (req.has("description")) {
                            l.put("remark", req.get("description"));
                        }
                        return AppServer.result(200, verb + "成功");
                    }
                }
                return AppServer.result(400, "该交定" + STATES[l.getIntValue("status") % STATES.length] + "，不能" + verb);
            }
        };
    }

    static BigDecimal money(String s) {
        String v = UsersActions.str(s).trim();
        return v.matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(v) : BigDecimal.ZERO;
    }

    static String scale(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
