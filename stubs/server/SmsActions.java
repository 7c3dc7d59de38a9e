package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：短信平台（home/sms）。替身不发短信：发送只记在 smsRecords（一条短信）与 smsReceivers（每个收信人）中，
 * 并在 smsLogs 记一笔使用；余额由 smsLogs 算出（type 1 发送为使用，其余 2充值 3转送 4赠送 5活动赠送为获得）。
 * 模板在 smsTemplates（type 1 公司模板 2 我的模板），分类在 smsCategories，充值套餐在 smsPackages；
 * 客户分类的人数与名单取自 customers 的 state（1潜在 2目标 3有效 5签单 7定金，同 SmsAddCustomerActivity 的 peopleType）。
 */
class SmsActions {

    static final String SMS = "/mobileHandle/users/sms_terrace.ashx";

    /** smsLogs 的 type，同 SmsBalanceListActivity 的分类（从1起） */
    private static final String[] LOG_TYPES = {"", "发送短信", "短信充值", "转送短信数量", "赠送短信数量", "活动赠送"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 短信首页与充值页的余额（SmsHomeActivity 请求码732、SmsRechargeActivity 请求码356：data{userid,residuecount,totalsmscount,usecount}）
        server.on(SMS, "getmysmsindex", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int[] b = balance(store, req);
                JSONObject data = new JSONObject(true);
                data.put("userid", req.userId());
                data.put("residuecount", String.valueOf(b[0] - b[1]));
                data.put("totalsmscount", String.valueOf(b[0]));
                data.put("usecount", String.valueOf(b[1]));
                return AppServer.ok(data);
            }
        });

        // 短信规则（SmsRuleActivity：data{shieldtitle,hint,rows[{usecount}]}，usecount 为每条规则的文字）
        server.on(SMS, "getsmsrule", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject r : store.matching("smsRules", req)) {
                    rows.add(0, Store.pick(r, "usecount"));
                }
                JSONObject data = new JSONObject(true);
                data.put("shieldtitle", "以下内容不得发送");
                data.put("hint", "每条短信70字以内计1条，超过按每67字1条计费");
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 模板分类（SmsClassifyActivity 请求码732：data.rows[{id,name}]）、删除分类（categoryId）
        server.on(SMS, "smscategory", true, store.listAction("smsCategories", null, "id", "name"));
        server.on(SMS, "delesmscategory", true, store.removeAction("smsCategories", "categoryId"));

        // 新增、改名分类（AddSmsClassifyActivity 请求码20872，表单 catagoryname，改名另带 categoryId：显示 msg）；本公司分类不重名
        AppServer.Action saveCategory = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("catagoryname").trim();
                if (name.isEmpty()) {
                    return AppServer.result(400, "短信分类名字不能为空");
                }
                boolean edit = req.has("categoryId");
                JSONObject c = edit ? store.find("smsCategories", req.getInt("categoryId")) : null;
                if (edit && (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId"))) {
                    return AppServer.result(400, "分类不存在或已删除");
                }
                for (JSONObject other : store.matching("smsCategories", req)) {
                    if (name.equals(other.getString("name")) && other != c) {
                        return AppServer.result(400, "已有同名的短信分类");
                    }
                }
                if (edit) {
                    c.put("name", name);
                    return AppServer.result(200, "修改成功");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("name", name);
                store.add("smsCategories", row);
                return AppServer.result(200, "添加成功");
            }
        };
        server.on(SMS, "addsmscategory", true, saveCategory);
        server.on(SMS, "upsmscategory", true, saveCategory);

        // 模板列表（TemplateFragment 请求码732：分页，typeId 1公司 2我的，catagoryid 分类；
        // data{rows[{id,title,content,name,subcontent,fontcount}],companycount,mytempcount}）
        server.on(SMS, "gettemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int company = 0, mine = 0;
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject t : store.matching("smsTemplates", req)) {
                    if (t.getIntValue("type") == 1) {
                        company++;
                    } else if (t.getIntValue("userId") == req.userId()) {
                        mine++;
                    } else {
                        continue;
                    }
                    if (t.getIntValue("type") == req.getInt("typeId")
                            && (req.getInt("catagoryid") == 0 || t.getIntValue("categoryId") == req.getInt("catagoryid"))) {
                        found.add(t);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject t : Store.page(found, req)) {
                    JSONObject row = Store.pick(t, "id", "title", "content");
                    row.put("name", categoryName(store, t.getIntValue("categoryId")));
                    String content = t.getString("content");
                    row.put("subcontent", content.length() > 20 ? content.substring(0, 20) + "..." : content);
                    row.put("fontcount", String.valueOf(content.length()));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("companycount", company);
                data.put("mytempcount", mine);
                return AppServer.ok(data);
            }
        });

        // 新增模板（AddTemplateActivity：categoryid、tempname、content、typeid）
        server.on(SMS, "addsmstemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("tempname").trim().isEmpty() || req.get("content").trim().isEmpty()) {
                    return AppServer.result(400, "请填写模板名称与内容");
                }
                JSONObject t = new JSONObject(true);
                t.put("companyId", req.user.getIntValue("companyId"));
                t.put("userId", req.userId());
                t.put("type", req.getInt("typeid") == 1 ? 1 : 2);
                t.put("categoryId", req.getInt("categoryid"));
                t.put("title", req.get("tempname"));
                t.put("content", req.get("content"));
                store.add("smsTemplates", t);
                return AppServer.result(200, "添加成功");
            }
        });

        // 模板详情（TemplateDetailActitvity：templateId）、修改（templateId、tempname、categoryid、content）、
        // 删除（TemplateDetailActitvity 的 templateId，SmsTemplateActivity 的 tempIds 逗号分隔）
        server.on(SMS, "getsmstemplatedetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("smsTemplates", req.getInt("templateId"));
                if (t == null) {
                    return AppServer.result(400, "模板不存在或已删除");
                }
                JSONObject data = Store.pick(t, "id", "title", "content", "type");
                data.put("tempname", t.getString("title"));
                data.put("categoryid", t.getIntValue("categoryId"));
                data.put("name", categoryName(store, t.getIntValue("categoryId")));
                data.put("fontcount", t.getString("content").length());
                return AppServer.ok(data);
            }
        });
        server.on(SMS, "updatemsgtemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("title", req.get("tempname"));
                f.put("categoryId", req.getInt("categoryid"));
                f.put("content", req.get("content"));
                return store.update("smsTemplates", req.getInt("templateId"), f) ? AppServer.result(200, "修改成功")
                        : AppServer.result(400, "模板不存在或已删除");
            }
        });
        server.on(SMS, "delesmstemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String ids = req.has("tempIds") ? req.get("tempIds") : req.get("templateId");
                for (String id : ids.split(",")) {
                    if (!id.trim().isEmpty()) {
                        store.remove("smsTemplates", Integer.parseInt(id.trim()));
                    }
                }
                return AppServer.result(200, "删除成功");
            }
        });

        // 客户分类人数（SmsAddCustomerActivity 请求码732：data{sumClientNumber,qianzaiClientNumber,mubiaoClientNumber,
        // youxiaoClientNumber,qiandanClientNumber,dingjinClientNumber}）
        server.on(SMS, "getclient", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> all = store.matching("customers", req);
                JSONObject data = new JSONObject(true);
                data.put("sumClientNumber", String.valueOf(all.size()));
                String[] names = {"qianzai", "mubiao", "youxiao", "", "qiandan", "", "dingjin"};
                for (int i = 0; i < names.length; i++) {
                    if (!names[i].isEmpty()) {
                        data.put(names[i] + "ClientNumber", customersOf(store, req, i + 1).size());
                    }
                }
                return AppServer.ok(data);
            }
        });

        // 一类客户的名单（SmsAddCustomerPesonnalActivity：typeid 为分类、groupId、keyWord；data.rows[{id,name,avatar,pinyin,mobile}]）
        server.on(SMS, "getclientperson", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject c : customersOf(store, req, req.getInt("typeid"))) {
                    if (c.getString("name").contains(req.get("keyWord").trim())) {
                        JSONObject row = Store.pick(c, "id", "name", "mobile", "pinyin");
                        row.put("avatar", "");
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 发送短信（SmsSendActivity 请求码20872：mobiles、names、ids、peopleTypes 逗号分隔、templateId、content）：
        // 收信人为有手机号的各项，及按分类选的客户（没有手机号、peopleType 为客户分类）；每人按字数计条数，从余额扣除
        server.on(SMS, "sendsms", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String content = req.get("content").trim();
                if (content.isEmpty()) {
                    return AppServer.result(400, "请填写短信内容");
                }
                Map<String, String> to = new LinkedHashMap<>();
                String[] mobiles = req.get("mobiles").split(",", -1);
                String[] names = req.get("names").split(",", -1);
                String[] types = req.get("peopleTypes").split(",", -1);
                for (int i = 0; i < mobiles.length; i++) {
                    if (!mobiles[i].trim().isEmpty()) {
                        to.put(mobiles[i].trim(), i < names.length ? names[i] : "");
                    } else if (i < types.length && !types[i].trim().isEmpty()) {
                        for (JSONObject c : customersOf(store, req, Integer.parseInt(types[i].trim()))) {
                            to.put(c.getString("mobile"), c.getString("name"));
                        }
                    }
                }
                if (to.isEmpty()) {
                    return AppServer.result(400, "请添加收信人");
                }
                int each = content.length() <= 70 ? 1 : (content.length() + 66) / 67;
                int[] b = balance(store, req);
                if (each * to.size() > b[0] - b[1]) {
                    return AppServer.result(400, "短信余额不足，请先充值");
                }
                JSONObject template = store.find("smsTemplates", req.getInt("templateId"));
                JSONObject rec = new JSONObject(true);
                rec.put("companyId", req.user.getIntValue("companyId"));
                rec.put("userId", req.userId());
                rec.put("templateId", req.getInt("templateId"));
                rec.put("templateName", template == null ? "" : template.getString("title"));
                rec.put("categoryId", template == null ? 0 : template.getIntValue("categoryId"));
                rec.put("context", content);
                rec.put("getsendName", String.join(",", to.values()));
                rec.put("mobiles", String.join(",", to.keySet()));
                rec.put("getcount", to.size());
                rec.put("count", each * to.size());
                rec.put("time", CommonActions.now());
                int id = store.add("smsRecords", rec);
                for (Map.Entry<String, String> e : to.entrySet()) {
                    JSONObject r = new JSONObject(true);
                    r.put("smsId", id);
                    r.put("getname", e.getValue());
                    r.put("mobile", e.getKey());
                    r.put("addtime", rec.getString("time"));
                    store.add("smsReceivers", r);
                }
                JSONObject log = new JSONObject(true);
                log.put("companyId", rec.getIntValue("companyId"));
                log.put("type", 1);
                log.put("count", each * to.size());
                log.put("time", rec.getString("time"));
                log.put("Msglog", content);
                log.put("smsId", id);
                store.add("smsLogs", log);
                return AppServer.result(200, "发送成功");
            }
        });

        // 发送记录（SmsRecordActitvity 请求码732：分页，keyword；data.rows[{id,getsendName,name,context,time,fontcount}]，name 为分类）
        server.on(SMS, "getsmssendlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String key = req.get("keyword").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject r : store.matching("smsRecords", req)) {
                    if (r.getString("context").contains(key) || r.getString("getsendName").contains(key)) {
                        found.add(r);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject r : Store.page(found, req)) {
                    rows.add(record(store, r));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", found.size());
                return AppServer.ok(data);
            }
        });

        // 记录详情（RecordDetailActitvity 请求码732：id；data{sms_id,title,personnelName,context,time,typestr,name,getcount,fontcount}）
        server.on(SMS, "getsmsdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("smsRecords", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "记录不存在");
                }
                JSONObject data = record(store, r);
                data.put("sms_id", String.valueOf(r.getIntValue("id")));
                data.put("title", "发送成功");
                JSONObject u = store.find("users", r.getIntValue("userId"));
                data.put("personnelName", u == null ? "" : u.getString("realName"));
                data.put("typestr", r.getIntValue("templateId") > 0 ? "模板短信" : "自定义短信");
                data.put("getcount", r.getIntValue("getcount"));
                return AppServer.ok(data);
            }
        });

        // 再次发送（RecordDetailActitvity 请求码20872：id；data{getsmsman,getsmsmobiles,smstempid,smscount,smstempname,content}）
        server.on(SMS, "txsendagin", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("smsRecords", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "记录不存在");
                }
                int[] b = balance(store, req);
                JSONObject data = new JSONObject(true);
                data.put("getsmsman", r.getString("getsendName"));
                data.put("getsmsmobiles", r.getString("mobiles"));
                data.put("smstempid", r.getIntValue("templateId") > 0 ? String.valueOf(r.getIntValue("templateId")) : "");
                data.put("smscount", b[0] - b[1]);
                data.put("smstempname", r.getString("templateName"));
                data.put("content", r.getString("context"));
                return AppServer.ok(data);
            }
        });

        // 一条短信的收信人（RecordFragment 请求码732：分页，smsId、tabarId；data{cgcount,shcount,sbcount,rows[{id,getname,mobile,addtime}]}）：
        // 替身的短信都算发送成功
        server.on(SMS, "getsmshistory", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = store.where("smsReceivers", "smsId", req.getInt("smsId"));
                JSONArray rows = new JSONArray();
                for (JSONObject r : Store.page(req.getInt("tabarId") <= 1 ? found : new ArrayList<JSONObject>(), req)) {
                    rows.add(Store.pick(r, "id", "getname", "mobile", "addtime"));
                }
                JSONObject data = new JSONObject(true);
                data.put("cgcount", found.size());
                data.put("shcount", 0);
                data.put("sbcount", 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 一位收信人的那条短信（SingleStaticDetailActitvity 请求码732，表单 id 为收信人行：data{title,sendUserName,getdUserName,context,
        // add_time,status}，status 1 为发送成功）；只答本公司的记录
        server.on(SMS, "getsolosmsdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject receiver = store.find("smsReceivers", req.getInt("id"));
                JSONObject r = receiver == null ? null : store.find("smsRecords", receiver.getIntValue("smsId"));
                if (r == null || r.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "记录不存在");
                }
                JSONObject u = store.find("users", r.getIntValue("userId"));
                JSONObject data = new JSONObject(true);
                data.put("title", "发送成功");
                data.put("sendUserName", u == null ? "" : UsersActions.str(u.getString("realName")));
                data.put("getdUserName", UsersActions.str(receiver.getString("getname")) + " " + UsersActions.str(receiver.getString("mobile")));
                data.put("context", UsersActions.str(r.getString("context")));
                data.put("add_time", UsersActions.str(receiver.getString("addtime")));
                data.put("status", 1);
                return AppServer.ok(data);
            }
        });

        // 余额明细（SmsBalanceListActivity 请求码732：分页，typeid 0为全部；data{fliterBeginDate,fliterEndDate,fliterDateText,
        // group[{timegroup,gainnumber,usenumber,groupChlid[{ID,typestr,time,count,trans_type,Msglog}]}]}），按月分组
        server.on(SMS, "getyuelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Map<String, JSONObject> groups = new LinkedHashMap<>();
                for (JSONObject l : store.matching("smsLogs", req)) {
                    if (req.getInt("typeid") != 0 && req.getInt("typeid") != l.getIntValue("type")) {
                        continue;
                    }
                    String month = l.getString("time").substring(0, 7);
                    JSONObject g = groups.get(month);
                    if (g == null) {
                        g = new JSONObject(true);
                        g.put("timegroup", month);
                        g.put("gainnumber", "0");
                        g.put("usenumber", "0");
                        g.put("groupChlid", new JSONArray());
                        groups.put(month, g);
                    }
                    boolean use = l.getIntValue("type") == 1;
                    String key = use ? "usenumber" : "gainnumber";
                    g.put(key, String.valueOf(Integer.parseInt(g.getString(key)) + counted(l)));
                    JSONObject c = new JSONObject(true);
                    c.put("ID", l.getIntValue("id"));
                    c.put("typestr", LOG_TYPES[l.getIntValue("type")]);
                    c.put("time", l.getString("time"));
                    c.put("count", l.getIntValue("count"));
                    c.put("trans_type", use ? 1 : 0);
                    c.put("Msglog", l.getString("Msglog"));
                    g.getJSONArray("groupChlid").add(c);
                }
                JSONObject data = new JSONObject(true);
                data.put("fliterBeginDate", "");
                data.put("fliterEndDate", "");
                data.put("fliterDateText", "全部");
                data.put("group", req.getInt("pageIndex") > 1 ? new JSONArray() : new JSONArray(new ArrayList<Object>(groups.values())));
                return AppServer.ok(data);
            }
        });

        // 充值套餐（SmsRechargeActivity 请求码355：data.rows[{id,name,price,smsCount,number}]）
        server.on(SMS, "getsmspackage", true, store.listAction("smsPackages", null, "id", "name", "price", "smsCount", "number"));

        // 充值下单（SmsRechargeActivity 请求码732：packageid、type 1支付宝 2微信、money；data{orderNo,id,content,money,title}）：
        // 订单记在 payOrders，未支付（支付结果由 MineActions 的 updateorder 作答）
        server.on(SMS, "createorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("smsPackages", req.getInt("packageid"));
                if (p == null) {
                    return AppServer.result(400, "请选择充值套餐");
                }
                JSONObject order = new JSONObject(true);
                order.put("userId", req.userId());
                order.put("orderNo", "DX" + System.currentTimeMillis());
                order.put("title", "短信充值" + p.getString("smsCount") + "条");
                order.put("count", p.getIntValue("number"));
                order.put("money", p.getString("price"));
                order.put("payType", req.get("type"));
                order.put("state", 0);
                order.put("createTime", CommonActions.now());
                int id = store.add("payOrders", order);
                JSONObject data = Store.pick(order, "orderNo", "money", "title");
                data.put("id", id);
                data.put("content", "out_trade_no=" + order.getString("orderNo") + "&subject=" + order.getString("title")
                        + "&total_amount=" + order.getString("money"));
                return AppServer.ok(data);
            }
        });
    }

    /** 本公司的短信 {累计获得, 已使用} */
    static int[] balance(Store store, Req req) {
        int[] b = new int[2];
        for (JSONObject l : store.matching("smsLogs", req)) {
            b[l.getIntValue("type") == 1 ? 1 : 0] += counted(l);
        }
        return b;
    }

    /** 一条明细计入公司收支的条数：转送给本公司同事（type 3，SmsTransferActions）不改变公司的余额 */
    static int counted(JSONObject l) {
        return l.getIntValue("type") == 3 ? 0 : l.getIntValue("count");
    }

    private static List<JSONObject> customersOf(Store store, Req req, int state) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : store.matching("customers", req)) {
            if (c.getIntValue("state") == state) {
                out.add(c);
            }
        }
        return out;
    }

    private static String categoryName(Store store, int id) {
        JSONObject c = store.find("smsCategories", id);
        return c == null ? "" : c.getString("name");
    }

    private static JSONObject record(Store store, JSONObject r) {
        JSONObject row = Store.pick(r, "id", "getsendName", "context", "time");
        row.put("name", categoryName(store, r.getIntValue("categoryId")));
        row.put("fontcount", String.valueOf(r.getString("context").length()));
        return row;
    }

}
