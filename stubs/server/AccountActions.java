package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

/**
 * 服务器替身：账号相关的接口——注册、短信验证码校验、找回与修改密码、创建公司、退出登录时的请求
 * （/mobileHandle/users/UsersInfo.ashx、/mobileHandle/company/company.ashx、/newmobilehandle/androidProcessTemp.ashx）。
 * 短信验证码由 UsersActions 发出（sendsmsv1、sendsms）并按手机号记下，这里核对。
 */
class AccountActions {

    static final String COMPANY = "/mobileHandle/company/company.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 注册页输入11位手机号后校验（DecorateRegisterActivity CHECK_CODE：status 不为200时显示"账号已存在"）
        server.on(UsersActions.USERS_INFO, "checkmobile", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("mobile").trim().isEmpty()) {
                    return AppServer.result(500, "请输入手机号码");
                }
                return UsersActions.findUser(store, req.get("mobile")) != null ? AppServer.result(500, "该手机号已注册")
                        : AppServer.result(200, "该手机号可以注册");
            }
        });

        // 校验短信验证码（InputCodeActivity 与 InputNewCodeActivity 请求码732：mobile + mobilecode，只看 status 与 msg）
        server.on(UsersActions.USERS_INFO, "smscode", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return codeOk(req.get("mobile"), req.get("mobilecode")) ? AppServer.result(200, "验证成功")
                        : AppServer.result(500, "验证码错误或已过期");
            }
        });

        // 注册（InputPassWordActivity 请求码291：mobile、mobilecode、newpass、newpass2，成功后以 judgequery 与 loginv1 登录）
        server.on(UsersActions.USERS_INFO, "reg", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String mobile = req.get("mobile").trim();
                String password = req.get("newpass");
                if (mobile.isEmpty()) {
                    return AppServer.result(500, "请输入手机号码");
                }
                if (!codeOk(mobile, req.get("mobilecode"))) {
                    return AppServer.result(500, "验证码错误或已过期");
                }
                if (password.isEmpty() || !password.equals(req.get("newpass2"))) {
                    return AppServer.result(500, "两次输入的密码不一致");
                }
                if (UsersActions.findUser(store, mobile) != null) {
                    return AppServer.result(500, "该手机号已注册");
                }
                JSONObject user = new JSONObject(true);
                user.put("companyId", 0);
                user.put("roleId", 0);
                user.put("mobile", mobile);
                user.put("password", password);
                user.put("realName", "");
                user.put("nickname", "");
                user.put("areacode", req.get("areacode"));
                user.put("enabled", 1);
                user.put("createTime", CommonActions.now());
                store.add("users", user);
                useCode(mobile);
                return AppServer.result(200, "注册成功");
            }
        });

        // 注册后查询账号（InputPassWordActivity 请求码732，POST mobile：status 200 时接着登录）
        server.on(UsersActions.USERS_INFO, "judgequery", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return UsersActions.findUser(store, req.get("mobile")) == null ? AppServer.result(501, "该账号尚未注册")
                        : AppServer.result(200, "");
            }
        });

        // 改密码：找回密码（InputNewsPassWordActivity，mobile + mobilecode + newpass，updateType=find）与
        // 登录后修改（UpdatePwdActivity、EditTextPassWordActivity，不带 mobile 时为当前用户），只看 status 与 msg
        server.on(UsersActions.USERS_INFO, "updatepass", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.get("mobile").trim().isEmpty() ? req.user : UsersActions.findUser(store, req.get("mobile"));
                if (user == null) {
                    return AppServer.result(501, "该账号尚未注册");
                }
                String mobile = user.getString("mobile");
                if (!codeOk(mobile, req.get("mobilecode"))) {
                    return AppServer.result(500, "验证码错误或已过期");
                }
                if (req.get("newpass").isEmpty()) {
                    return AppServer.result(500, "请输入新密码");
                }
                user.put("password", req.get("newpass"));
                useCode(mobile);
                return AppServer.result(200, "密码修改成功");
            }
        });

        // 创建公司（InputCompanyInfoActivity、CreateCompanyActivity 请求码20872，POST companyname、realname）：
        // 新公司与其创建人角色（全部模块），当前用户归入新公司
        server.on(COMPANY, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("companyname").trim();
                if (name.isEmpty()) {
                    return AppServer.result(500, "请输入公司名称");
                }
                if (req.get("realname").trim().isEmpty()) {
                    return AppServer.result(500, "请输入您的姓名");
                }
                if (store.first("companies", "companyName", name) != null) {
                    return AppServer.result(500, "该公司名称已存在");
                }
                JSONObject company = new JSONObject(true);
                company.put("companyName", name);
                company.put("companykeyname", name);
                company.put("isGroup", 0);
                company.put("creatorId", req.userId());
                company.put("createTime", CommonActions.now());
                int companyId = store.add("companies", company);
                company.put("companyCode", String.format("C%05d", companyId));

                JSONObject role = new JSONObject(true);
                role.put("companyId", companyId);
                role.put("name", "创建人");
                role.put("modules", new JSONArray(Collections.<Object>singletonList("*")));
                RoleActions.colour(role, 0);
                int roleId = store.add("roles", role);

                req.user.put("companyId", companyId);
                req.user.put("roleId", roleId);
                req.user.put("realName", req.get("realname").trim());
                return AppServer.result(200, "公司创建成功");
            }
        });

        // 退出登录时发出的请求（SettingActivity 请求码339、ExitthEApplication：读 data.rows，不保留）
        server.on("/newmobilehandle/androidProcessTemp.ashx", "list", false,
                store.listAction("androidProcessTemps", null));
    }

    /**
     * 短信验证码与发给该手机号的相符
     */
    static boolean codeOk(String mobile, String code) {
        synchronized (UsersActions.SMS_CODES) {
            String expected = UsersActions.SMS_CODES.get(mobile.trim());
            return expected != null && expected.equals(code.trim());
        }
    }

    /**
     * 验证码用过即作废
     */
    static void useCode(String mobile) {
        synchronized (UsersActions.SMS_CODES) {
            UsersActions.SMS_CODES.remove(mobile.trim());
        }
    }
}
