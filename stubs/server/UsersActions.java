/*
 * Registers the login handlers, which read the users, companies and roles tables. Image and SMS
 * codes are random, kept per mobile in two synchronized maps, and printed to standard error rather
 * than delivered. sendsmsv1 sends an SMS code only after the image code matches. quickLogin
 * consumes the SMS code and stores it on the user as loginCode. Both logins end in loginOk, which
 * records login times and device fields, opens a session and issues a token. The JWT endpoint
 * reissues a token when sign matches either the password-based MD5 or the loginCode-based MD5.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * 服务器替身：用户与登录相关的接口（/mobileHandle/users/UsersInfo.ashx、version.ashx、/api/Login/...）
 */
class UsersActions {

    static final String USERS_INFO = "/mobileHandle/users/UsersInfo.ashx";
    static final String VERSION = "/mobileHandle/users/version.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 登录页：某功能（如第三方登录 ThirdLogin）是否开启，value 为0时显示（DecorateLoginActivity、SettingActivity，请求码732）
        server.on(VERSION, "isOpen", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = req.user != null ? company(store, req.user) : firstCompany(store);
                JSONObject switches = company == null ? null : company.getJSONObject("switches");
                JSONObject obj = AppServer.result(200, "");
                obj.put("value", switches == null ? 0 : switches.getIntValue(req.get("moduleName")));
                return obj;
            }
        });

        // 账号密码登录（DecorateLoginActivity 与 WaitForActivity 的自动登录，LoginUtils.loginSuccess 解析）
        server.on(USERS_INFO, "loginv1", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String mobile = req.get("mobile").trim();
                String password = req.get("newpass");
                if (mobile.isEmpty()) {
                    return AppServer.result(500, "请输入手机号码");
                }
                JSONObject user = findUser(store, mobile);
                if (user == null) {
                    return AppServer.result(501, "该账号尚未注册");
                }
                if (user.containsKey("enabled") && user.getIntValue("enabled") == 0) {
                    return AppServer.result(500, "该账号已被停用，请联系管理员");
                }
                if (password.isEmpty()) {
                    return AppServer.result(500, "请输入密码");
                }
                if (!password.equals(user.getString("password"))) {
                    return AppServer.result(500, "账号或密码错误");
                }
                return loginOk(server, req, user);
            }
        });

        // 图形验证码（快速登录页输入11位手机号后显示，ImagerLoaderUtil 取图）：PNG 图片，验证码按手机号记下
        server.on("/mobileHandle/users/verify_code.ashx", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String code = String.valueOf(1000 + RANDOM.nextInt(9000));
                synchronized (IMAGE_CODES) {
                    IMAGE_CODES.put(req.get("mobile"), code);
                }
                System.err.println("[server] image code for " + req.get("mobile") + ": " + code);
                return codeImage(code);
            }
        });

        // 发短信验证码（快速登录，DecorateLoginActivity 请求码297，须带图形验证码 imgCode）；
        // 替身不发短信，验证码写在标准错误输出上
        server.on(USERS_INFO, "sendsmsv1", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String expected;
                synchronized (IMAGE_CODES) {
                    expected = IMAGE_CODES.get(req.get("mobile"));
                }
                if (expected == null || !expected.equalsIgnoreCase(req.get("imgCode").trim())) {
                    return AppServer.result(500, "图形验证码错误");
                }
                return sendSms(req);
            }
        });

        // 发短信验证码（国际号码与验证码页的重发，不带图形验证码）
        server.on(USERS_INFO, "sendsms", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return sendSms(req);
            }
        });

        // 短信验证码登录（InputCodeActivity，mobile + mobilecode，回答与 loginv1 相同）
        server.on(USERS_INFO, "quickLogin", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String mobile = req.get("mobile").trim();
                String expected;
                synchronized (SMS_CODES) {
                    expected = SMS_CODES.get(mobile);
                }
                if (expected == null || !expected.equals(req.get("mobilecode").trim())) {
                    return AppServer.result(500, "验证码错误或已过期");
                }
                JSONObject user = findUser(store, mobile);
                if (user == null) {
                    return AppServer.result(501, "该账号尚未注册");
                }
                if (user.containsKey("enabled") && user.getIntValue("enabled") == 0) {
                    return AppServer.result(500, "该账号已被停用，请联系管理员");
                }
                synchronized (SMS_CODES) {
                    SMS_CODES.remove(mobile);
                }
                user.put("loginCode", expected);
                return loginOk(server, req, user);
            }
        });

        // 当前用户信息（MainActivity、FragmentMine、PerfectDataActivity 等，字段在顶层）
        server.on(USERS_INFO, "getuserinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return userInfo(store, req.user);
            }
        });

        // 续费提醒（MainActivity 请求码6499：data.isRemind 为1时显示 remindStr）
        server.on(USERS_INFO, "getremind", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = company(store, req.user);
                JSONObject remind = company == null ? null : company.getJSONObject("remind");
                JSONObject data = new JSONObject(true);
                data.put("isRemind", remind == null ? 0 : remind.getIntValue("isRemind"));
                data.put("remindStr", remind == null ? "" : str(remind.getString("remindStr")));
                return AppServer.ok(data);
            }
        });

        // 接口令牌（MainActivity.getLoginQuickToken，请求码520）：sign = MD5(用户密码MD5大写 + timespan) 大写；
        // 验证码登录的用户以登录所用验证码代替密码（LoginUtils.setLoginInfoSava 的 cloudCode）
        server.on("/api/Login/JWTTokenByQuickLogin", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject user = findUser(store, req.get("uLoginName"));
                if (user == null) {
                    return AppServer.result(503, "登录身份已失效，请重新登录");
                }
                String pwdMd5 = md5(user.getString("password")).toUpperCase();
                String sign = md5(pwdMd5 + req.get("timespan")).toUpperCase();
                String code = user.getString("loginCode");
                String codeSign = code == null ? null : md5(md5(code).toUpperCase() + req.get("timespan")).toUpperCase();
                if (!sign.equals(req.get("sign")) && !req.get("sign").equals(codeSign)) {
                    return AppServer.result(503, "登录身份已失效，请重新登录");
                }
                JSONObject obj = AppServer.result(200, "");
                obj.put("data", server.issueToken(user));
                return obj;
            }
        });
    }

    /**
     * 登录成功：记下本次登录（上次登录时间、App 随登录发来的设备信息），开会话，回答 LoginUtils.loginSuccess 读取的字段
     */
    static JSONObject loginOk(AppServer server, Req req, JSONObject user) {
        Store store = server.store();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String last = user.getString("loginTime");
        user.put("lastlogintime", last == null ? now : last);
        user.put("loginTime", now);
        user.put("phoneName", req.get("phoneName"));
        user.put("phoneVersion", req.get("PhoneVersion"));
        user.put("phoneMachineCode", req.get("phoneMachineCode"));
        JSONObject company = company(store, user);
        server.openSession(req, user, company == null ? "" : company.getString("companyCode"));

        JSONObject obj = AppServer.result(200, "登录成功");
        obj.put("token", server.issueToken(user));
        obj.put("userSig", "");
        obj.put("userName", user.getString("mobile"));
        obj.put("mobile", user.getString("mobile"));
        obj.put("openid", "");
        obj.put("branchOfficeInfo", 0);
        return obj;
    }

    /******************************** 共用 ***********************************/

    private static final Random RANDOM = new Random();
    /**
     * 手机号 -> 图形验证码、短信验证码
     */
    private static final Map<String, String> IMAGE_CODES = new HashMap<>();
    static final Map<String, String> SMS_CODES = new HashMap<>();

    static JSONObject sendSms(Req req) {
        String mobile = req.get("mobile").trim();
        if (mobile.isEmpty()) {
            return AppServer.result(500, "请输入手机号码");
        }
        // SMS codes are six digits from 100000 to 999999, while image codes have four. The seconde
        // value of 60 is fixed.
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        synchronized (SMS_CODES) {
            SMS_CODES.put(mobile, code);
        }
        System.err.println("[server] SMS to " + mobile + ": " + code);
        JSONObject obj = AppServer.result(200, "验证码已发送");
        obj.put("seconde", 60);
        return obj;
    }

    /**
     * 画着验证码的 PNG 图片
     */
    static byte[] codeImage(String code) {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF3FF));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x1F3A93));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(code, 22, 35);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }

    static JSONObject findUser(Store store, String account) {
        if (account == null || account.trim().isEmpty()) {
            return null;
        }
        JSONObject user = store.first("users", "mobile", account.trim());
        return user != null ? user : store.first("users", "account", account.trim());
    }

    static JSONObject company(Store store, JSONObject user) {
        return user == null ? null : store.find("companies", user.getIntValue("companyId"));
    }

    static JSONObject firstCompany(Store store) {
        List<JSONObject> list = store.list("companies");
        return list.isEmpty() ? null : list.get(0);
    }

    static JSONObject role(Store store, JSONObject user) {
        return user == null ? null : store.find("roles", user.getIntValue("roleId"));
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    /** 一个用户的头像：个人资料所存的 avatars，没有这个用户时为空 */
    static String avatars(Store store, int userId) {
        JSONObject u = store.find("users", userId);
        return u == null ? "" : str(u.getString("avatars"));
    }

    static JSONObject userInfo(Store store, JSONObject user) {
        JSONObject company = company(store, user);
        JSONObject role = role(store, user);
        JSONObject obj = AppServer.result(200, "");
        obj.put("id", user.getIntValue("id"));
        obj.put("username", str(user.getString("mobile")));
        obj.put("mobile", str(user.getString("mobile")));
        obj.put("RealName", str(user.getString("realName")));
        obj.put("nickname", str(user.getString("nickname")));
        obj.put("Avatars", str(user.getString("avatars")));
        obj.put("sex", str(user.getString("sex")));
        obj.put("city", str(user.getString("city")));
        obj.put("job", user.getString("job") != null || role == null ? str(user.getString("job")) : str(role.getString("name")));
        obj.put("signature", str(user.getString("signature")));
        obj.put("BirthdayTime", str(user.getString("birthday")));
        obj.put("HomeAddress", str(user.getString("homeAddress")));
        obj.put("UidCard", str(user.getString("idCard")));
        obj.put("hobby", str(user.getString("hobby")));
        obj.put("introduce", str(user.getString("introduce")));
        obj.put("imgPath", CustomerActions.images(user.getString("businessCardUrl")));
        obj.put("lastlogintime", str(user.getString("lastlogintime")));
        obj.put("WorkUnit", company == null ? "" : str(company.getString("companyName")));
        obj.put("companyName", company == null ? "" : str(company.getString("companyName")));
        obj.put("companyCode", company == null ? "" : str(company.getString("companyCode")));
        obj.put("erpWebsite", company == null ? "" : str(company.getString("erpWebsite")));
        obj.put("roleName", role == null ? "" : str(role.getString("name")));
        return obj;
    }

    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest((s == null ? "" : s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
