package server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器替身：我的 → 钱包的"忘记提现密码"（/mobileHandle/financial/myyunbi.ashx find 发验证码、checkSmsCode 核对）、设置的离职申请
 * （UsersInfo.ashx separation，记在表 separations：companyId、userId、lzdate 离职日期、flowId 审批流程、state 0 审批中、createTime），
 * 与 QQ、微信登录（UsersInfo.ashx checkopenid、binduser：第三方账号记在表 openBinds：userId、type 1 QQ、2 微信、openid）。
 */
class MineSettingActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 忘记提现密码：给本人的手机号发验证码（ForgetPasswordActivity 请求码357：200 时倒计时）
        server.on(MineActions.YUNBI, "find", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String mobile = UsersActions.str(req.user.getString("mobile"));
                String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
                synchronized (UsersActions.SMS_CODES) {
                    UsersActions.SMS_CODES.put(mobile, code);
                }
                // No text message goes out in this stub: the six-digit code is only printed to
                // standard error, whereas the real service texts it to the user's phone.
                System.err.println("[server] SMS to " + mobile + ": " + code);
                return AppServer.result(200, "验证码已发送至" + mobile);
            }
        });

        // 核对验证码（同上，请求码20872，地址中 smsCode、mobile：200 时去设新的提现密码，否则显示 msg）：
        // 通过后本人可不经旧密码设新的提现密码（MineActions setAdvancePassword）
        server.on(MineActions.YUNBI, "checkSmsCode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String mobile = UsersActions.str(req.user.getString("mobile"));
                if (!AccountActions.codeOk(mobile, req.get("smsCode"))) {
                    return AppServer.result(400, "验证码错误");
                }
                AccountActions.useCode(mobile);
                req.user.put("txPasswordChecked", true);
                return AppServer.result(200, "验证成功，请设置新的提现密码");
            }
        });

        // 离职申请（SettingActivity 请求码20872，地址中 lzdate、flowId：显示 msg）：一人只有一份审批中的申请
        server.on(UsersActions.USERS_INFO, "separation", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("lzdate").trim().isEmpty()) {
                    return AppServer.result(400, "请选择离职日期");
                }
                for (JSONObject s : store.where("separations", "userId", req.userId())) {
                    if (s.getIntValue("state") == 0) {
                        return AppServer.result(400, "您的离职申请正在审批中");
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("userId", req.userId());
                row.put("lzdate", req.get("lzdate").trim());
                row.put("flowId", req.getInt("flowId"));
                row.put("state", 0);
                row.put("createTime", CommonActions.now());
                store.add("separations", row);
                return AppServer.result(200, "离职申请已提交，请等待审批");
            }
        });

        // 第三方账号是否已绑定（DecorateLoginActivity 请求码307 QQ、308 微信，地址中 type 1 QQ、2 微信、openid）：
        // 已绑定时如 loginv1 登录成功（另有 openid、userName），未绑定 status 201（去注册或绑定）
        server.on(UsersActions.USERS_INFO, "checkopenid", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String openid = req.get("openid").trim();
                for (JSONObject b : store.where("openBinds", "openid", openid)) {
                    JSONObject user = store.find("users", b.getIntValue("userId"));
                    if (!openid.isEmpty() && b.getIntValue("type") == type(req) && user != null) {
                        JSONObject obj = UsersActions.loginOk(server, req, user);
                        obj.put("openid", openid);
                        return obj;
                    }
                }
                return AppServer.result(201, "该账号尚未绑定");
            }
        });

        // 绑定第三方账号（InputNewsPassWordActivity，地址中 mobile、openid、mobilecode 短信验证码、newpass 与 newpass2 新密码、
        // type 2 微信，无为 QQ）：该手机号的用户改用新密码、绑定该账号并登录（回应如 loginv1）
        server.on(UsersActions.USERS_INFO, "binduser", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String mobile = req.get("mobile").trim();
                String openid = req.get("openid").trim();
                JSONObject user = UsersActions.findUser(store, mobile);
                if (openid.isEmpty()) {
                    return AppServer.result(500, "授权信息已失效，请重新登录");
                }
                if (user == null) {
                    return AppServer.result(500, "该手机号尚未注册");
                }
                if (!AccountActions.codeOk(mobile, req.get("mobilecode"))) {
                    return AppServer.result(500, "验证码错误");
                }
                String pass = req.get("newpass");
                if (pass.length() < 6 || !pass.equals(req.get("newpass2"))) {
                    return AppServer.result(500, "请输入6位以上的密码，两次须一致");
                }
                AccountActions.useCode(mobile);
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("password", pass);
                store.update("users", user.getIntValue("id"), fields);
                JSONObject bind = store.first("openBinds", "openid", openid);
                if (bind != null) {
                    store.remove("openBinds", bind.getIntValue("id"));
                }
                bind = new JSONObject(true);
                bind.put("userId", user.getIntValue("id"));
                bind.put("type", type(req));
                bind.put("openid", openid);
                store.add("openBinds", bind);
                JSONObject obj = UsersActions.loginOk(server, req, store.find("users", user.getIntValue("id")));
                obj.put("openid", openid);
                return obj;
            }
        });
    }

    /** 第三方账号的类别：2 微信，其余为 1 QQ */
    private static int type(Req req) {
        return req.getInt("type") == 2 ? 2 : 1;
    }
}
