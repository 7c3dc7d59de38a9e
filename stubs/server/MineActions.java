/*
 * Registers the "mine"-area handlers on the given AppServer, each reading and changing rows of the
 * shared Store and the logged-in user's row (req.user) in place. Balances in that row (grade, flow
 * and yunbi) are checked and reduced directly, and each reduction made by addtx, the prize
 * exchange or buyposter also writes a walletDetails row through detail. Changing an existing
 * withdrawal password needs checkAdvancePassword to succeed first: it sets txPasswordChecked,
 * which setAdvancePassword then requires and clears. A prize exchange needs a code that getsendmsg
 * stored in smsOutbox, and a successful exchange removes that code. Poster image routes are
 * registered only for the posters present when register runs.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 服务器替身："我的"页与其下的个人资料、修改密码、注销账号、意见反馈、积分与奖品兑换、银行卡、提现与提现密码。
 * 用户的积分 grade、流量 flow、云币 yunbi 与提现密码 txPassword 记在 users 表的行中；奖品在 prizes 表，
 * 兑换记录在 exchanges 表，银行卡在 bankCards 表，收支明细在 walletDetails 表，反馈在 feedbacks 表。
 */
class MineActions {

    static final String USERS_INFO = UsersActions.USERS_INFO;
    static final String EXCHANGE = "/mobileHandle/users/exchange.ashx";
    static final String YUNBI = "/mobileHandle/financial/myyunbi.ashx";

    private static final Random RANDOM = new Random();

    static void register(final AppServer server) {
        final Store store = server.store();

        // 常用设备与最近登录（CommonEquipmentActivity、RecentLoginActivity 请求码355，JSON phoneMachineCode：
        // data.rows[{id,isLoginMachine,machineName,ip,address,createTime}]，本人登录过的设备，最近的在前，发请求的设备 isLoginMachine 为1）
        server.on("/api/CommonMachine/GetCommonMachine", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> mine = store.where("commonMachines", "userId", req.userId());
                mine.sort((a, b) -> UsersActions.str(b.getString("createTime")).compareTo(UsersActions.str(a.getString("createTime"))));
                JSONArray rows = new JSONArray();
                for (JSONObject m : mine) {
                    JSONObject row = Store.pick(m, "id", "machineName", "ip", "address", "createTime");
                    row.put("isLoginMachine", req.get("phoneMachineCode").equals(m.getString("machineCode")) ? 1 : 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 注册协议与隐私政策（RegistrationAgreementActivity 请求码355，type 为 Register 或 Privacy：data.content 为 Base64 的 HTML），
        // 取自表 protocols；无需登录
        server.on("/mobileHandle/users/regprotocol.ashx", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.first("protocols", "type", req.get("type"));
                if (p == null) {
                    return AppServer.result(400, "协议不存在");
                }
                JSONObject data = new JSONObject(true);
                data.put("content", java.util.Base64.getEncoder().encodeToString(
                        UsersActions.str(p.getString("content")).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                return AppServer.ok(data);
            }
        });

        // 我的消息（MyHanderActivity 请求码355：data[{id,Title,Logo,Content,Isreceived,createTime}]，本人的，最近的在前）
        server.on(USERS_INFO, "messagelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> mine = store.where("userMessages", "userId", req.userId());
                mine.sort((a, b) -> UsersActions.str(b.getString("createTime")).compareTo(UsersActions.str(a.getString("createTime"))));
                JSONArray rows = new JSONArray();
                for (JSONObject m : mine) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", m.getIntValue("id"));
                    row.put("Title", UsersActions.str(m.getString("title")));
                    row.put("Logo", UsersActions.str(m.getString("logo")));
                    row.put("Content", UsersActions.str(m.getString("content")));
                    row.put("Isreceived", m.getIntValue("isReceived"));
                    row.put("createTime", UsersActions.str(m.getString("createTime")));
                    rows.add(row);
                }
                JSONObject answer = AppServer.result(200, "");
                answer.put("data", rows);
                return answer;
            }
        });

        // 消息详情（MyHanderDetialsActivity 请求码355，id：顶层的 Title、Content、CompanyName、createTime）；读过即不再是新消息
        server.on(USERS_INFO, "messageinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("userMessages", req.getInt("id"));
                if (m == null || m.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "消息不存在或已删除");
                }
                m.put("isReceived", 0);
                JSONObject company = store.find("companies", m.getIntValue("companyId"));
                JSONObject answer = AppServer.result(200, "");
                answer.put("Title", UsersActions.str(m.getString("title")));
                answer.put("Content", UsersActions.str(m.getString("content")));
                answer.put("CompanyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                answer.put("createTime", UsersActions.str(m.getString("createTime")));
                return answer;
            }
        });

        // 删除设备（请求码732，JSON id：显示 msg 后重载列表）；只能删本人的
        server.on("/api/CommonMachine/DeleteCommonMachine", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("commonMachines", req.getInt("id"));
                if (m == null || m.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "设备不存在或已删除");
                }
                store.remove("commonMachines", m.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 保存个人资料（PerfectDataActivity 请求码20872，表单字段 nickName、sex、realName ...）
        server.on(USERS_INFO, "update", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String[][] fields = {{"nickName", "nickname"}, {"sex", "sex"}, {"signature", "signature"}, {"realName", "realName"},
                        {"uidCard", "idCard"}, {"homeAddress", "homeAddress"}, {"workUnit", "workUnit"}, {"birthdayTime", "birthday"},
                        {"city", "city"}, {"job", "job"}, {"hobby", "hobby"}, {"introduce", "introduce"},
                        {"businessCardUrl", "businessCardUrl"}};
                Map<String, Object> row = new LinkedHashMap<>();
                for (String[] f : fields) {
                    if (req.has(f[0])) {
                        row.put(f[1], req.get(f[0]));
                    }
                }
                // 没有重新上传头像时 avatars 为空，保留原头像
                if (!req.get("avatars").isEmpty()) {
                    row.put("avatars", req.get("avatars"));
                }
                store.update("users", req.userId(), row);
                return AppServer.result(200, "保存成功");
            }
        });

        // 当前用户的手机号（UpdatePwdActivity、CancelAccountActivity 请求码355）
        server.on(USERS_INFO, "getmobile", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = AppServer.result(200, "");
                obj.put("mobile", UsersActions.str(req.user.getString("mobile")));
                return obj;
            }
        });

        // 注销账号（CancelAccountActivity 请求码20872：mobilecode 为验证码）：停用账号并结束会话
        server.on(USERS_INFO, "cancelphone", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (!smsCodeMatches(req.user, req.get("mobilecode"))) {
                    return AppServer.result(500, "验证码错误或已过期");
                }
                req.user.put("enabled", 0);
                server.closeSession(req);
                return AppServer.result(200, "账号已注销");
            }
        });

        // 意见反馈（FeedbackActivity 请求码20872，表单字段 content）
        server.on("/mobileHandle/appFeedback.ashx", "", true,
                store.addAction("feedbacks", new String[]{"content"}, "content"));

        // 版本记录（FunctionHistoryVersionActivity 请求码355：分页；data.rows[{id,name,publishDate,version}]）
        server.on(UsersActions.VERSION, "versionlist", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray all = new JSONArray();
                for (JSONObject v : store.matching("versions", req)) {
                    all.add(Store.pick(v, "id", "name", "publishDate", "version"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", new JSONArray(new ArrayList<Object>(Store.page(all, req))));
                return AppServer.ok(data);
            }
        });

        // 版本详情（FunctionActivity 请求码355：id；data{name,publishDate,description,imagePath}）
        server.on(UsersActions.VERSION, "versiondetail", false,
                store.detailsAction("versions", "id", "name", "publishDate", "description", "imagePath"));

        /******************************** 银行卡 ***********************************/

        // 实名（AddBankaActivity 请求码355：realname 在顶层）
        server.on(USERS_INFO, "getrealname", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = AppServer.result(200, "");
                obj.put("realname", UsersActions.str(req.user.getString("realName")));
                return obj;
            }
        });

        // 我的银行卡（YuniBankaActivity 请求码292、WithdrawCashActivity 请求码357：data[{id,BankLogo,bankname,bankcardid}]）
        server.on(USERS_INFO, "banklist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray data = new JSONArray();
                for (JSONObject card : store.where("bankCards", "userId", req.userId())) {
                    JSONObject row = Store.pick(card, "id", "BankLogo", "bankname");
                    row.put("bankcardid", tail(card.getString("bankcardid")));
                    data.add(row);
                }
                return AppServer.ok(data);
            }
        });

        // 添加银行卡（AddBankaActivity 请求码20872：BankCardID、BankName）
        server.on(USERS_INFO, "addbank", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String number = req.get("BankCardID").trim();
                if (number.isEmpty()) {
                    return AppServer.result(500, "卡号不能为空！");
                }
                JSONObject card = new JSONObject(true);
                card.put("userId", req.userId());
                card.put("bankname", req.get("BankName").trim());
                card.put("bankcardid", number);
                card.put("BankLogo", "");
                card.put("createTime", CommonActions.now());
                store.add("bankCards", card);
                return AppServer.result(200, "添加成功");
            }
        });

        // 删除银行卡（YuniBankaActivity 请求码291：ID）
        server.on(USERS_INFO, "deletebank", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject card = store.find("bankCards", req.getInt("ID"));
                if (card == null || card.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "银行卡不存在");
                }
                store.remove("bankCards", card.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        /******************************** 云币、提现密码与提现 ***********************************/

        // 是否设了提现密码、绑了银行卡（YuniBankaActivity 请求码357：passWord、bankCard 在顶层，0/1）
        server.on(YUNBI, "exists", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = AppServer.result(200, "");
                obj.put("passWord", hasPayPassword(req.user) ? 1 : 0);
                obj.put("bankCard", store.where("bankCards", "userId", req.userId()).isEmpty() ? 0 : 1);
                return obj;
            }
        });

        // 设置提现密码（YuniBankaActivity、SetUpPwdActivity 请求码20872：txpassword 与 restxpassword 须一致，6位数字）
        server.on(YUNBI, "setAdvancePassword", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String pwd = req.get("txpassword");
                if (!pwd.matches("\\d{6}")) {
                    return AppServer.result(500, "提现密码须为6位数字");
                }
                if (!pwd.equals(req.get("restxpassword"))) {
                    return AppServer.result(500, "两次输入密码不一致，请重新输入");
                }
                // 已有提现密码时，须先通过 checkAdvancePassword 验证
                if (hasPayPassword(req.user) && !req.user.getBooleanValue("txPasswordChecked")) {
                    return AppServer.result(502, "请先验证当前提现密码");
                }
                req.user.put("txPassword", pwd);
                req.user.remove("txPasswordChecked");
                return AppServer.result(200, "提现密码设置成功");
            }
        });

        // 验证当前提现密码（SetUpPwdActivity 请求码355：oldPwd；200 通过，502 不对，501 尚未设置）
        server.on(YUNBI, "checkAdvancePassword", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (!hasPayPassword(req.user)) {
                    return AppServer.result(501, "尚未设置提现密码，请设置");
                }
                if (!req.user.getString("txPassword").equals(req.get("oldPwd"))) {
                    return AppServer.result(502, "提现密码错误，请重新输入");
                }
                req.user.put("txPasswordChecked", true);
                return AppServer.result(200, "验证通过");
            }
        });

        // 提现页的默认银行卡（WithdrawCashActivity 请求码355：lastCardData{id,BankLogo,BankName,bankcardid}）
        server.on(YUNBI, "addtxbankList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> cards = store.where("bankCards", "userId", req.userId());
                if (cards.isEmpty()) {
                    return AppServer.result(500, "您还未绑定银行卡，请绑定银行卡");
                }
                JSONObject card = cards.get(cards.size() - 1);
                JSONObject last = new JSONObject(true);
                last.put("id", card.getIntValue("id"));
                last.put("BankLogo", UsersActions.str(card.getString("BankLogo")));
                last.put("BankName", UsersActions.str(card.getString("bankname")));
                last.put("bankcardid", tail(card.getString("bankcardid")));
                JSONObject obj = AppServer.result(200, "");
                obj.put("lastCardData", last);
                return obj;
            }
        });

        // 提现（WithdrawCashActivity 请求码20872：bankid、money、txpassword）：核对提现密码与云币余额后扣减并记明细
        server.on(YUNBI, "addtx", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (!hasPayPassword(req.user)) {
                    return AppServer.result(501, "您还未设置提现密码，请设置提现密码");
                }
                if (!req.user.getString("txPassword").equals(req.get("txpassword"))) {
                    return AppServer.result(502, "提现密码错误，请重新输入");
                }
                JSONObject card = store.find("bankCards", req.getInt("bankid"));
                if (card == null || card.getIntValue("userId") != req.userId()) {
                    return AppServer.result(500, "请选择银行卡");
                }
                int money = req.getInt("money");
                int yunbi = req.user.getIntValue("yunbi");
                if (money <= 0 || money % 100 != 0) {
                    return AppServer.result(500, "金额需要大于100或者是100的倍数");
                }
                if (money > yunbi) {
                    return AppServer.result(500, "云币不足");
                }
                req.user.put("yunbi", yunbi - money);
                detail(store, req.user, "yunbi", "提现", -money, req.user.getIntValue("yunbi"), "提现到" + card.getString("bankname"));
                return AppServer.result(200, "提现申请已提交");
            }
        });

        // 收支明细（GeneralDetailedActivity 请求码355：type 为 yunbi 或 record（积分）；data.rows[{id,genre,type,money,createtime}]）
        server.on(YUNBI, "szlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject d : store.matching("walletDetails", req)) {
                    if (d.getIntValue("userId") == req.userId() && (req.get("type").isEmpty() || req.get("type").equals(d.getString("genre")))) {
                        rows.add(Store.pick(d, "id", "genre", "type", "money", "createtime"));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 一条明细（IntegraDetailsActivity：detailId；data.items[{money,type,createtime,balance,remarks}]）
        server.on(YUNBI, "szdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("walletDetails", req.getInt("detailId"));
                if (d == null || d.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "记录不存在");
                }
                JSONArray items = new JSONArray();
                items.add(Store.pick(d, "money", "type", "createtime", "balance", "remarks"));
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                return AppServer.ok(data);
            }
        });

        /******************************** 积分、流量与奖品兑换 ***********************************/

        // 我的奖品（PrizeExchangeActivity 请求码355：tabIndex 1流量 2云币 3积分 4资源；
        // data{myflow,yunbi,grade,rows[{id,prizesname,prizestype,articletype,time,remarks,state}]}）
        server.on(EXCHANGE, "myprizes", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int tab = req.getInt("tabIndex");
                String kind = tab == 1 ? "流量" : tab == 3 ? "积分" : null;
                JSONArray rows = new JSONArray();
                for (JSONObject e : store.matching("exchanges", req)) {
                    if (kind != null && e.getIntValue("userId") == req.userId() && kind.equals(e.getString("type"))) {
                        JSONObject row = Store.pick(e, "prizesname", "articletype", "time", "remarks", "state");
                        row.put("id", e.getIntValue("prizesid"));
                        row.put("prizestype", "1");
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("myflow", req.user.getIntValue("flow"));
                data.put("yunbi", req.user.getIntValue("yunbi"));
                data.put("grade", req.user.getIntValue("grade"));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 积分商城、流量商城（JiiBankaActivity 请求码355，classify=1 为流量奖品；
        // data{userName,garade,flow,rows[{prizesid,prizesname,money,type,classify,articletype,prizesimg,exchangestate}]}）
        server.on(EXCHANGE, "getexchangeinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String classify = req.get("classify").isEmpty() ? "0" : req.get("classify");
                JSONArray rows = new JSONArray();
                for (JSONObject p : store.list("prizes")) {
                    if (classify.equals(p.getString("classify"))) {
                        JSONObject row = Store.pick(p, "prizesname", "money", "type", "classify", "articletype", "prizesimg");
                        row.put("prizesid", p.getIntValue("id"));
                        row.put("money", String.valueOf(p.getIntValue("money")));
                        row.put("exchangestate", "兑换");
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("userName", UsersActions.str(req.user.getString("realName")));
                data.put("garade", String.valueOf(req.user.getIntValue("grade")));
                data.put("flow", String.valueOf(req.user.getIntValue("flow")));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 奖品详情（PrizesActivity 请求码355：prizesid；data{articletype,prizesname,img[{url}],rows[{attributename,attributevalue}]}）
        server.on(EXCHANGE, "getprizesinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("prizes", req.getInt("prizesid"));
                if (p == null) {
                    return AppServer.result(400, "奖品不存在或已下架");
                }
                JSONObject data = Store.pick(p, "articletype", "prizesname");
                data.put("img", p.getJSONArray("img") == null ? new JSONArray() : p.getJSONArray("img"));
                data.put("rows", p.getJSONArray("attributes") == null ? new JSONArray() : p.getJSONArray("attributes"));
                return AppServer.ok(data);
            }
        });

        // 兑换验证码（ExchangeDetailsActivity 请求码357）：发到本人手机；替身不发短信，记在表 smsOutbox 中并写在标准错误输出上
        server.on(EXCHANGE, "getsendmsg", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject sms = new JSONObject(true);
                sms.put("userId", req.userId());
                sms.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
                sms.put("time", CommonActions.now());
                store.add("smsOutbox", sms);
                System.err.println("[server] SMS to " + req.user.getString("mobile") + ": " + sms.getString("code"));
                return AppServer.result(200, "验证码已发送");
            }
        });

        // 兑换（ExchangeDetailsActivity 请求码355：prizesid、exchangenumber、mobilecode 与收货人；classify=1 为流量）：
        // 验证码相符、积分（流量）够付 单价×数量 时扣减并记下兑换，否则拒绝
        AppServer.Action exchange = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject sms = sentCode(store, req.userId(), req.get("mobilecode").trim());
                if (sms == null) {
                    return AppServer.result(500, "验证码错误");
                }
                JSONObject p = store.find("prizes", req.getInt("prizesid"));
                if (p == null) {
                    return AppServer.result(400, "奖品不存在或已下架");
                }
                int number = req.has("exchangenumber") ? req.getInt("exchangenumber") : 1;
                if (number <= 0) {
                    return AppServer.result(500, "兑换数量不正确");
                }
                String field = "1".equals(p.getString("classify")) ? "flow" : "grade";
                int cost = p.getIntValue("money") * number;
                int have = req.user.getIntValue(field);
                if (cost > have) {
                    return AppServer.result(500, "1".equals(p.getString("classify")) ? "流量不足" : "积分不足");
                }
                req.user.put(field, have - cost);
                store.remove("smsOutbox", sms.getIntValue("id"));
                JSONObject e = new JSONObject(true);
                e.put("userId", req.userId());
                e.put("prizesid", p.getIntValue("id"));
                e.put("prizesname", p.getString("prizesname"));
                e.put("type", p.getString("type"));
                e.put("articletype", p.getIntValue("articletype"));
                e.put("imgurl", UsersActions.str(p.getString("prizesimg")));
                e.put("exchangenumber", String.valueOf(number));
                e.put("cost", cost);
                e.put("applyusername", req.get("applyusername"));
                e.put("applyusermobile", req.get("applyusermobile"));
                e.put("applyuseraddress", req.get("applyuseraddress"));
                e.put("time", CommonActions.now());
                e.put("state", "兑换中");
                e.put("remarks", "");
                store.add("exchanges", e);
                detail(store, req.user, "flow".equals(field) ? "flow" : "record", "兑换" + p.getString("prizesname"), -cost, have - cost, "");
                return AppServer.result(200, "兑换成功");
            }
        };
        server.on(EXCHANGE, "exchange", true, exchange);
        server.on(EXCHANGE, "apply", true, exchange);

        // 兑换记录（ExchangeRecordActivity：tabIndex 0积分 1流量；data.rows[{prizesname,time,imgurl,exchangenumber}]）
        server.on(EXCHANGE, "getexchangerecord", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String kind = req.getInt("tabIndex") == 1 ? "流量" : "积分";
                JSONArray rows = new JSONArray();
                for (JSONObject e : store.matching("exchanges", req)) {
                    if (e.getIntValue("userId") == req.userId() && kind.equals(e.getString("type"))) {
                        rows.add(Store.pick(e, "prizesname", "time", "imgurl", "exchangenumber"));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        /******************************** 海报 ***********************************/

        // 海报列表（PosterFragment、MyPosterActivity、SelectPosterActivity 请求码355：isself 1 我的海报，2 更多海报；
        // data{userJiFen,rows[{id,name,umbpath,path,jifen}]}）。用户换到的海报记在海报行的 owners 中
        server.on("/newmobilehandle/poster.ashx", "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                boolean mine = req.getInt("isself") == 1;
                JSONArray all = new JSONArray();
                for (JSONObject p : store.matching("posters", req)) {
                    JSONArray owners = p.getJSONArray("owners");
                    if (mine == (owners != null && owners.contains(req.userId()))) {
                        all.add(Store.pick(p, "id", "name", "umbpath", "path", "jifen"));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("userJiFen", String.valueOf(req.user.getIntValue("grade")));
                data.put("rows", new JSONArray(new ArrayList<Object>(Store.page(all, req))));
                data.put("count", all.size());
                return AppServer.ok(data);
            }
        });

        // 用积分换海报（PosterFragment 请求码20872：posterid）：积分够付 jifen 时扣减并归入我的海报，否则拒绝
        server.on("/newmobilehandle/poster.ashx", "buyposter", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("posters", req.getInt("posterid"));
                if (p == null) {
                    return AppServer.result(400, "海报不存在");
                }
                JSONArray owners = p.getJSONArray("owners") == null ? new JSONArray() : p.getJSONArray("owners");
                if (owners.contains(req.userId())) {
                    return AppServer.result(500, "您已拥有该海报");
                }
                int have = req.user.getIntValue("grade");
                if (p.getIntValue("jifen") > have) {
                    return AppServer.result(500, "积分不足");
                }
                req.user.put("grade", have - p.getIntValue("jifen"));
                owners.add(req.userId());
                p.put("owners", owners);
                detail(store, req.user, "record", "兑换海报" + p.getString("name"), -p.getIntValue("jifen"), have - p.getIntValue("jifen"), "");
                return AppServer.result(200, "兑换成功");
            }
        });

        // 海报图片（各海报的 path 与缩略图 umbpath）：替身没有设计稿，以一张纯色图代替
        for (JSONObject p : store.list("posters")) {
            for (String path : new String[]{p.getString("path"), p.getString("umbpath")}) {
                if (path != null && !path.isEmpty()) {
                    server.on(path, "", false, new AppServer.Action() {
                        @Override
                        public Object handle(Req req) {
                            return solidPng(0xE8F1FF);
                        }
                    });
                }
            }
        }

        // 邀请工人：可邀请进的公司（ChoseCompanyNameActivity 请求码355：分页，keyWord；
        // data.rows[{branchofficeInfo,comapnyCode,companyName,parentName}]），即本人所在的公司
        server.on("/mobileHandle/publicHandler.ashx", "getexcompany", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                JSONObject company = UsersActions.company(store, req.user);
                if (company != null && req.getInt("pageIndex") <= 1 && company.getString("companyName").contains(req.get("keyWord").trim())) {
                    JSONObject row = new JSONObject(true);
                    row.put("branchofficeInfo", 0);
                    row.put("comapnyCode", company.getString("companyCode"));
                    row.put("companyName", company.getString("companyName"));
                    row.put("parentName", "");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        /******************************** 全景 ***********************************/

        final String OVERALLVIEW = "/mobileHandle/overallview/overallview.ashx";

        // 全景分类（MyPanoramaActivity 请求码357：data{amount,menu[{ID,Name}]}，ID 0 为全部）
        server.on(OVERALLVIEW, "menu", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray menu = new JSONArray();
                JSONObject all = new JSONObject(true);
                all.put("ID", 0);
                all.put("Name", "全部");
                menu.add(all);
                for (JSONObject m : store.list("panoramaMenus")) {
                    menu.add(Store.pick(m, "ID", "Name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("amount", req.user.getIntValue("panoramaCount"));
                data.put("menu", menu);
                return AppServer.ok(data);
            }
        });

        // 全景列表（MyPanoramaFragment 请求码357：option 为分类 ID，0 为全部；分页；
        // data.rows[{ModuleID,ProjectID,ProjectType,Sort,Title,ProjectName,DateTime,DataID,ModuleName,Color,isVR}]）
        server.on(OVERALLVIEW, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray all = new JSONArray();
                for (JSONObject v : store.matching("panoramas", req)) {
                    if (req.getInt("option") == 0 || req.getInt("option") == v.getIntValue("menuId")) {
                        JSONObject row = Store.pick(v, "ProjectType", "Sort", "Title", "DateTime", "DataID", "ModuleName", "Color", "isVR");
                        row.put("ModuleID", v.getIntValue("id"));
                        row.put("ProjectID", v.getIntValue("projectId"));
                        JSONObject project = store.find("projects", v.getIntValue("projectId"));
                        row.put("ProjectName", project == null ? "" : project.getString("name"));
                        all.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", new JSONArray(new ArrayList<Object>(Store.page(all, req))));
                data.put("count", all.size());
                return AppServer.ok(data);
            }
        });

        // 购买全景次数：单价与剩余次数（PanoramaRechargeActivity 请求码355：data{Price,Count}）
        server.on(OVERALLVIEW, "count", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("Price", PANORAMA_PRICE);
                data.put("Count", req.user.getIntValue("panoramaCount"));
                return AppServer.ok(data);
            }
        });

        // 购买全景次数：套餐（PanoramaRechargeActivity 请求码357：data.rows[{money,getsmsnumber,getnumberbymoney,zfprice,count,youhui}]）
        server.on(OVERALLVIEW, "count1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (int count : new int[]{10, 50, 100}) {
                    JSONObject row = new JSONObject(true);
                    row.put("count", count);
                    row.put("money", "￥" + count * PANORAMA_PRICE);
                    row.put("zfprice", count * PANORAMA_PRICE);
                    row.put("getsmsnumber", String.valueOf(count));
                    row.put("getnumberbymoney", count + "次");
                    row.put("youhui", "");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 下单（PanoramaRechargeActivity 请求码732：count、projectid，表单 type 1支付宝 2微信、money（须为 count 乘单价）；
        // orderNo、money、title、id、content 在顶层，content 为交给支付宝的订单串）：订单记在 payOrders，未支付
        server.on(OVERALLVIEW, "getordernov1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("orderType") == 2) {
                    return CameraActions.order(store, req);
                }
                int count = req.getInt("count");
                if (count <= 0) {
                    return AppServer.result(500, "请输入购买次数");
                }
                if (Math.abs(ToolActions.num(req.get("money")) - count * PANORAMA_PRICE) > 0.001) {
                    return AppServer.result(500, "订单金额与购买次数不符");
                }
                JSONObject order = new JSONObject(true);
                order.put("userId", req.userId());
                order.put("orderNo", "QJ" + System.currentTimeMillis());
                order.put("title", "购买全景次数" + count + "次");
                order.put("count", count);
                order.put("money", String.valueOf(count * PANORAMA_PRICE));
                order.put("payType", req.get("type"));
                order.put("state", 0);
                order.put("createTime", CommonActions.now());
                int id = store.add("payOrders", order);
                JSONObject obj = AppServer.result(200, "");
                obj.put("id", id);
                obj.put("orderNo", order.getString("orderNo"));
                obj.put("money", order.getString("money"));
                obj.put("title", order.getString("title"));
                // This string holds only out_trade_no, subject and total_amount, with no app_id,
                // biz_content or sign such as the order string for Alipay's app payment carries,
                // so the Alipay SDK cannot start a real payment from it.
                obj.put("content", "out_trade_no=" + order.getString("orderNo") + "&subject=" + order.getString("title")
                        + "&total_amount=" + order.getString("money"));
                return obj;
            }
        });

        // 支付结果（PanoramaRechargeActivity 请求码20872：id、orderno、state 1成功 2失败 ...）：替身的支付从不成功，
        // 订单只记为失败；报成功的回答订单未支付
        server.on("/mobilehandle/users/sms_terrace.ashx", "updateorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject order = store.find("payOrders", req.getInt("id"));
                if (order == null || order.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "订单不存在");
                }
                if (req.getInt("state") == 1) {
                    return AppServer.result(500, "订单未支付");
                }
                order.put("state", req.getInt("state"));
                return AppServer.result(200, "订单未支付");
            }
        });

        /******************************** 工单 ***********************************/

        final String WORKORDER = "/mobileHandle/workorder/workorderhandler.ashx";

        // 工单类型、优先级（NewWorkOrderActivity 请求码357：data.rows[{id,title}]）
        server.on(WORKORDER, "categorylist", true, titleList(store, "workOrderCategories"));
        server.on(WORKORDER, "prioritylist", true, titleList(store, "workOrderPriorities"));

        // 工单筛选项（AllMyWorkOrderActivity 请求码357：data.rows 为格子筛选（无），data.screeModule[{name,chilModuleRows[{id,str}]}]，
        // name 为页签 时间（今天、本周、本月）、状态、类型、优先级）
        server.on(WORKORDER, "screelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray modules = new JSONArray();
                modules.add(DesignActions.module("name", "时间", "chilModuleRows", new String[]{"今天", "本周", "本月"}));
                JSONArray states = new JSONArray();
                for (int i = 1; i < WORK_ORDER_STATES.length; i++) {
                    JSONObject st = new JSONObject(true);
                    st.put("id", i);
                    st.put("str", WORK_ORDER_STATES[i]);
                    states.add(st);
                }
                modules.add(screen("状态", states));
                modules.add(screen("类型", options(store, "workOrderCategories")));
                modules.add(screen("优先级", options(store, "workOrderPriorities")));
                JSONObject data = new JSONObject(true);
                data.put("rows", new JSONArray());
                data.put("screeModule", modules);
                return AppServer.ok(data);
            }
        });

        // 我的工单（AllMyWorkOrderActivity 请求码355：分页，表单 keyWord、timeid（时间：ProjectActions.within）、status、categoryid、priority，0 为不限；
        // data{isCreate,isAssign,myProcessingCountStr,notPJTipMsg,rows[{id,code,status,statusStr,title,add_time,content,categoryname,...}]}）
        server.on(WORKORDER, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray all = new JSONArray();
                int processing = 0;
                int unrated = 0;
                boolean waiting = false;
                for (JSONObject w : store.matching("workOrders", req)) {
                    if (w.getIntValue("userId") != req.userId()) {
                        waiting |= w.getIntValue("status") == 1;
                        continue;
                    }
                    if (w.getIntValue("status") == 2) {
                        processing++;
                    }
                    // 列表只有自己提的工单：与详情同，未完结可催单，可反馈，完结后未给五星可评价；完结而未评价的为 待评价（状态筛选4）
                    int lastScore = 0;
                    JSONArray feedbacks = w.getJSONArray("feedbacks");
                    for (int i = feedbacks == null ? -1 : feedbacks.size() - 1; i >= 0 && lastScore == 0; i--) {
                        lastScore = feedbacks.getJSONObject(i).getIntValue("pj_score");
                    }
                    int state = w.getIntValue("status") == 3 && lastScore == 0 ? 4 : w.getIntValue("status");
                    unrated += state == 4 ? 1 : 0;
                    String key = req.get("keyWord").trim();
                    if ((req.getInt("status") != 0 && req.getInt("status") != state && req.getInt("status") != w.getIntValue("status"))
                            || (req.getInt("categoryid") != 0 && req.getInt("categoryid") != w.getIntValue("category_id"))
                            || (req.getInt("priority") != 0 && req.getInt("priority") != w.getIntValue("priority"))
                            || !ProjectActions.within(req.getInt("timeid"), w.getString("add_time"))
                            || (!key.isEmpty() && !w.getString("title").contains(key) && !w.getString("code").contains(key))) {
                        continue;
                    }
                    JSONObject row = Store.pick(w, "id", "code", "status", "title", "add_time", "content", "projectId");
                    row.put("statusid", w.getIntValue("status"));
                    row.put("statusStr", WORK_ORDER_STATES[w.getIntValue("status")]);
                    row.put("statusStrcolor", "#1F79FF");
                    row.put("color", "#1F79FF");
                    row.put("bgcolor", "#E8F1FF");
                    JSONObject category = store.find("workOrderCategories", w.getIntValue("category_id"));
                    row.put("categoryname", category == null ? "" : category.getString("title"));
                    JSONObject company = UsersActions.company(store, req.user);
                    row.put("companyName", company == null ? "" : company.getString("companyName"));
                    row.put("isReminder", 0);
                    row.put("reminderStr", "");
                    row.put("cspId", 0);
                    row.put("schedulebtnType", 0);
                    row.put("reminderbtnShow", w.getIntValue("status") != 3 ? 1 : 0);
                    row.put("feedbackbtnShow", 1);
                    row.put("evaluatebtnShow", w.getIntValue("status") == 3 && lastScore < 5 ? 1 : 0);
                    all.add(row);
                }
                JSONObject data = new JSONObject(true);
                // 新建：公司的员工（工单记在公司下）；分派：有审批权限（jingli）的人，公司里有别人待处理的工单时；
                // 有完结未评价的工单时先评价（App 的提示转到 待评价 筛选）
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                data.put("isCreate", UsersActions.company(store, req.user) != null ? 1 : 0);
                data.put("isAssign", waiting && permissions != null && permissions.getIntValue("jingli") == 1 ? 1 : 0);
                data.put("myProcessingCountStr", processing > 0 ? "处理中" + processing + "个" : "");
                data.put("notPJTipMsg", unrated > 0 ? "您有" + unrated + "个已完成的工单未评价，请先评价" : "");
                data.put("rows", new JSONArray(new ArrayList<Object>(Store.page(all, req))));
                return AppServer.ok(data);
            }
        });

        // 新建工单（NewWorkOrderActivity 请求码20872：category_id、title、priority、txmobile、content、companycode、filelist）
        server.on(WORKORDER, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("category_id") == 0 || req.get("title").trim().isEmpty() || req.getInt("priority") == 0
                        || req.get("content").trim().isEmpty()) {
                    return AppServer.result(400, "请填写完整信息");
                }
                JSONObject w = new JSONObject(true);
                w.put("companyId", req.user.getIntValue("companyId"));
                w.put("userId", req.userId());
                w.put("category_id", req.getInt("category_id"));
                w.put("priority", req.getInt("priority"));
                w.put("title", req.get("title").trim());
                w.put("content", req.get("content").trim());
                w.put("txmobile", req.get("txmobile"));
                w.put("filelist", req.get("filelist"));
                w.put("status", 1);
                w.put("add_time", CommonActions.now());
                int id = store.add("workOrders", w);
                w.put("code", "GD" + id);
                return AppServer.result(200, "提交成功");
            }
        });

        // 工单详情（WorkOrderDetailsActivity 请求码357，workorderid、pageIndex：data 的 title、code、content、statusStr、attachRows[{path}]、
        // categoryName、priority、createuserName、companyName、contactphone、add_time（WorkOrderDetailsFindActivity）、
        // feedbackCount、feedbackRows[...]（最新的在前）、readUserList[{userName,userPhoto}]（打开即记为本人已读，同公告）与按钮开关）；
        // 提交人为业主（isClient 1：反馈、未完结时催单与结单、完结后评价）
        server.on(WORKORDER, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject w = store.find("workOrders", req.getInt("workorderid"));
                if (w == null || w.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "工单不存在或已删除");
                }
                JSONArray readers = AnnounceActions.markRead(w, req.userId());
                JSONArray readUsers = new JSONArray();
                for (int i = 0; i < readers.size(); i++) {
                    JSONObject u = store.find("users", readers.getIntValue(i));
                    JSONObject reader = new JSONObject(true);
                    reader.put("userName", u == null ? "" : UsersActions.str(u.getString("realName")));
                    reader.put("userPhoto", u == null ? "" : UsersActions.str(u.getString("avatars")));
                    readUsers.add(reader);
                }
                boolean client = w.getIntValue("userId") == req.userId();
                boolean open = w.getIntValue("status") != 3;
                JSONObject data = Store.pick(w, "id", "title", "code", "content", "status", "add_time");
                data.put("statusStr", WORK_ORDER_STATES[w.getIntValue("status")]);
                JSONObject category = store.find("workOrderCategories", w.getIntValue("category_id"));
                data.put("categoryName", category == null ? "" : category.getString("title"));
                JSONObject priority = store.find("workOrderPriorities", w.getIntValue("priority"));
                data.put("priority", priority == null ? "" : priority.getString("title"));
                data.put("createuserName", ProjectActions.userName(store, w.getIntValue("userId")));
                JSONObject company = UsersActions.company(store, req.user);
                data.put("companyName", company == null ? "" : company.getString("companyName"));
                data.put("contactphone", UsersActions.str(w.getString("txmobile")));
                data.put("statusStrcolor", "#1F79FF");
                JSONArray attach = new JSONArray();
                for (String path : UsersActions.str(w.getString("filelist")).split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject a = new JSONObject(true);
                        a.put("path", path.trim());
                        attach.add(a);
                    }
                }
                data.put("attachRows", attach);
                List<JSONObject> feedbacks = new ArrayList<>();
                JSONArray kept = w.getJSONArray("feedbacks");
                for (int i = kept == null ? -1 : kept.size() - 1; i >= 0; i--) {
                    feedbacks.add(kept.getJSONObject(i));
                }
                JSONArray rows = new JSONArray();
                for (JSONObject f : Store.page(feedbacks, req)) {
                    JSONObject row = feedbackRow(f, "trackingLogImageRows");
                    row.put("isAppaise", f.getIntValue("pj_score") > 0 ? 1 : 0);
                    row.put("pj_score", f.getIntValue("pj_score"));
                    row.put("stateMemo", UsersActions.str(f.getString("stateMemo")));
                    rows.add(row);
                }
                data.put("feedbackCount", feedbacks.size());
                data.put("feedbackRows", rows);
                data.put("myProcessingCountStr", "");
                data.put("readUserList", readUsers);
                data.put("projectId", w.getIntValue("projectId"));
                data.put("cspId", 0);
                data.put("isClient", client ? 1 : 0);
                data.put("schedulebtnType", 0);
                data.put("feedbackbtnShow", client ? 1 : 0);
                data.put("reminderbtnShow", client && open ? 1 : 0);
                // 完结后可评价；五星的评价不再修改（App 只对1到4星显示“修改评价”）
                int lastScore = 0;
                for (JSONObject f : feedbacks) {
                    if (f.getIntValue("pj_score") > 0) {
                        lastScore = f.getIntValue("pj_score");
                        break;
                    }
                }
                data.put("evaluatebtnShow", client && !open && lastScore < 5 ? 1 : 0);
                data.put("markedbtnShow", client ? 0 : 1);
                data.put("assignbtnShow", 0);
                data.put("technologybtnShow", 0);
                data.put("overbtnShow", client && open ? 1 : 0);
                return AppServer.ok(data);
            }
        });

        // 反馈、跟进与催单（WorkOrderDetailsActivity、AddReminderOrStatementActivity 请求码20872，workorderid、表单 remarks、path、
        // replyid（回复某条时为其id）、isreminder（催单为1））：记入工单的反馈记录，回复只记入被回复的那条的回复数
        server.on(WORKORDER, "reminder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject w = store.find("workOrders", req.getInt("workorderid"));
                if (w == null || w.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "工单不存在或已删除");
                }
                if (req.get("remarks").trim().isEmpty()) {
                    return AppServer.result(400, "请输入内容");
                }
                JSONArray feedbacks = w.getJSONArray("feedbacks");
                if (feedbacks == null) {
                    feedbacks = new JSONArray();
                    w.put("feedbacks", feedbacks);
                }
                JSONObject f = new JSONObject(true);
                if (req.getInt("replyid") > 0) {
                    JSONObject replied = feedback(w, req.getInt("replyid"));
                    if (replied == null) {
                        return AppServer.result(400, "该记录不存在");
                    }
                    JSONArray replies = replied.getJSONArray("replies");
                    if (replies == null) {
                        replies = new JSONArray();
                        replied.put("replies", replies);
                    }
                    replied.put("replyCount", replied.getIntValue("replyCount") + 1);
                    f.put("id", replied.getIntValue("id") * 100 + replies.size() + 1);
                    feedbacks = replies;
                } else {
                    f.put("id", w.getIntValue("id") * 100 + feedbacks.size() + 1);
                }
                f.put("userId", req.userId());
                f.put("userName", UsersActions.str(req.user.getString("realName")));
                f.put("avatars", UsersActions.str(req.user.getString("avatars")));
                f.put("remark", req.get("remarks").trim());
                f.put("path", req.get("path"));
                f.put("isreminder", req.getInt("isreminder"));
                f.put("replyCount", 0);
                f.put("createTime", CommonActions.now());
                feedbacks.add(f);
                return AppServer.result(200, req.getInt("replyid") > 0 ? "回复成功" : req.getInt("isreminder") == 1 ? "催单成功" : "提交成功");
            }
        });

        // 一条反馈记录与其回复（WorkOrderMoreFollowUpUtils 请求码355，workorderid、commentid：data 的 id、replyCount、userName、avatars、
        // time、createTime、remark、reminderStr、color、bgcolor、trackingLogImageRows[{path,isVR,title}] 与 replyRows（字段同，图片为 replyImageRows））
        server.on(WORKORDER, "rackinglogdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject w = store.find("workOrders", req.getInt("workorderid"));
                JSONObject f = w == null || w.getIntValue("companyId") != req.user.getIntValue("companyId") ? null : feedback(w, req.getInt("commentid"));
                if (f == null) {
                    return AppServer.result(400, "该记录不存在");
                }
                JSONObject data = feedbackRow(f, "trackingLogImageRows");
                JSONArray rows = new JSONArray();
                JSONArray replies = f.getJSONArray("replies");
                for (int i = 0; replies != null && i < replies.size(); i++) {
                    rows.add(feedbackRow(replies.getJSONObject(i), "replyImageRows"));
                }
                data.put("replyRows", rows);
                return AppServer.ok(data);
            }
        });

        // 评价的星级与标签（AddEvaluateActivity 请求码732：data[{score,contentRows[{id,name}]}]），取自表 workOrderRatings
        server.on("/api/CommanManage/GetStartContent", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray data = new JSONArray();
                for (int score = 1; score <= 5; score++) {
                    JSONArray rows = new JSONArray();
                    for (JSONObject r : store.where("workOrderRatings", "score", score)) {
                        rows.add(Store.pick(r, "id", "name"));
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("score", score);
                    item.put("contentRows", rows);
                    data.add(item);
                }
                JSONObject answer = AppServer.result(200, "");
                answer.put("data", data);
                return answer;
            }
        });

        // 评价已完成的工单（AddEvaluateActivity 请求码20872，workorderid、score 在地址中，表单 statememo（标签，分号分隔）、content、filelist）：
        // 提交人才能评价，记为一条带分数的反馈记录（再评价即修改评价）
        server.on(WORKORDER, "appraise", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject w = store.find("workOrders", req.getInt("workorderid"));
                if (w == null || w.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "工单不存在或您不是提交人");
                }
                if (w.getIntValue("status") != 3) {
                    return AppServer.result(400, "工单完结后才能评价");
                }
                if (req.getInt("score") < 1 || req.getInt("score") > 5) {
                    return AppServer.result(400, "请选择评分");
                }
                JSONArray feedbacks = w.getJSONArray("feedbacks");
                if (feedbacks == null) {
                    feedbacks = new JSONArray();
                    w.put("feedbacks", feedbacks);
                }
                JSONObject f = new JSONObject(true);
                f.put("id", w.getIntValue("id") * 100 + feedbacks.size() + 1);
                f.put("userId", req.userId());
                f.put("userName", UsersActions.str(req.user.getString("realName")));
                f.put("avatars", UsersActions.str(req.user.getString("avatars")));
                f.put("remark", req.get("content").trim());
                f.put("path", req.get("filelist"));
                f.put("pj_score", req.getInt("score"));
                f.put("stateMemo", req.get("statememo"));
                f.put("replyCount", 0);
                f.put("createTime", CommonActions.now());
                feedbacks.add(f);
                return AppServer.result(200, "评价成功");
            }
        });

        // 结单（AddReminderOrStatementActivity typeId 2，请求码20872，workorderid、表单 remarks、path）：工单转为已完成，说明记入反馈记录
        server.on(WORKORDER, "overworkorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject w = store.find("workOrders", req.getInt("workorderid"));
                if (w == null || w.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "工单不存在或已删除");
                }
                if (w.getIntValue("status") == 3) {
                    return AppServer.result(400, "工单已完结");
                }
                w.put("status", 3);
                JSONArray feedbacks = w.getJSONArray("feedbacks");
                if (feedbacks == null) {
                    feedbacks = new JSONArray();
                    w.put("feedbacks", feedbacks);
                }
                JSONObject f = new JSONObject(true);
                f.put("id", w.getIntValue("id") * 100 + feedbacks.size() + 1);
                f.put("userId", req.userId());
                f.put("userName", UsersActions.str(req.user.getString("realName")));
                f.put("avatars", UsersActions.str(req.user.getString("avatars")));
                f.put("remark", "结单：" + req.get("remarks").trim());
                f.put("path", req.get("path"));
                f.put("replyCount", 0);
                f.put("createTime", CommonActions.now());
                feedbacks.add(f);
                return AppServer.result(200, "结单成功");
            }
        });
    }

    static final int PANORAMA_PRICE = 2;
    static final String[] WORK_ORDER_STATES = {"", "待处理", "处理中", "已完成", "待评价"};

    /**
     * data.rows[{id,title}]：表中的行
     */
    static AppServer.Action titleList(final Store store, final String table) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject r : store.list(table)) {
                    rows.add(Store.pick(r, "id", "title"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
    }

    static JSONArray options(Store store, String table) {
        JSONArray rows = new JSONArray();
        for (JSONObject r : store.list(table)) {
            JSONObject o = new JSONObject(true);
            o.put("id", r.getIntValue("id"));
            o.put("str", r.getString("title"));
            rows.add(o);
        }
        return rows;
    }

    /**
     * 一张纯色的 PNG 图片
     */
    static byte[] solidPng(int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }

    static JSONObject screen(String name, JSONArray rows) {
        JSONObject m = new JSONObject(true);
        m.put("name", name);
        m.put("chilModuleRows", rows);
        return m;
    }

    /**
     * 验证码是否为发到该用户手机的那一个（UsersActions 的 sendsms 发出）；相符时用掉
     */
    static boolean smsCodeMatches(JSONObject user, String code) {
        String mobile = user.getString("mobile");
        if (!AccountActions.codeOk(mobile, code == null ? "" : code)) {
            return false;
        }
        AccountActions.useCode(mobile);
        return true;
    }

    /**
     * 发给该用户的、与 code 相符的兑换验证码
     */
    static JSONObject sentCode(Store store, int userId, String code) {
        for (JSONObject sms : store.list("smsOutbox")) {
            if (sms.getIntValue("userId") == userId && sms.getString("code").equals(code)) {
                return sms;
            }
        }
        return null;
    }

    static boolean hasPayPassword(JSONObject user) {
        String pwd = user.getString("txPassword");
        return pwd != null && !pwd.isEmpty();
    }

    /**
     * 卡号的后四位
     */
    static String tail(String number) {
        String n = UsersActions.str(number);
        return n.length() > 4 ? n.substring(n.length() - 4) : n;
    }

    /**
     * 记一条收支明细（genre 为明细的类别，即 GeneralDetailedActivity 的 type：yunbi 云币，record 积分，flow 流量）
     */
    static void detail(Store store, JSONObject user, String genre, String type, int money, int balance, String remarks) {
        JSONObject d = new JSONObject(true);
        d.put("userId", user.getIntValue("id"));
        d.put("genre", genre);
        d.put("type", type);
        d.put("money", String.valueOf(money));
        d.put("balance", String.valueOf(balance));
        d.put("remarks", remarks);
        d.put("createtime", CommonActions.now());
        store.add("walletDetails", d);
    }

    /** 工单的一条反馈记录（feedbacks 中 id 为它的），没有时为 null */
    static JSONObject feedback(JSONObject workOrder, int id) {
        JSONArray feedbacks = workOrder.getJSONArray("feedbacks");
        for (int i = 0; feedbacks != null && i < feedbacks.size(); i++) {
            if (feedbacks.getJSONObject(i).getIntValue("id") == id) {
                return feedbacks.getJSONObject(i);
            }
        }
        return null;
    }

    /** 反馈记录或回复的一行：图片（path 逗号分隔）列在 images 所名的字段中 */
    static JSONObject feedbackRow(JSONObject f, String images) {
        JSONObject row = Store.pick(f, "id", "replyCount", "userName", "avatars", "createTime", "remark");
        row.put("time", f.getString("createTime"));
        row.put("reminderStr", f.getIntValue("isreminder") == 1 ? "催单" : "");
        row.put("color", "#FF6600");
        row.put("bgcolor", "#FFF2E8");
        row.put(images, ProjectActions.pics(f.getString("path")));
        return row;
    }
}
