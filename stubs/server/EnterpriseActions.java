package server;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：公司资料（/mobileHandle/company/company.ashx）——公司信息、修改名称/签名/电话、设置 logo。
 * 公司为表 companies（companyName、companySignature、tel、logo、companyCode）；只能看、改自己所在的公司，改只限创建人（管理员）
 */
class EnterpriseActions {

    static final String COMPANY = "/mobileHandle/company/company.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 公司信息（CompanyInformationActivity、CompanyCodeActivity、EnterpriseUserRightsActivity、"我的"页的企业管理
        // CompanyManagerActivity 请求码355：id；data 的 companyName、companySignature、tel、logo、companyCode、branchOfficeInfo、
        // groupId，当前用户的角色 groupStr、问候 greethings、realName、mobile）
        server.on(COMPANY, "companyinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = mine(store, req);
                if (c == null) {
                    return AppServer.result(400, "公司不存在或您不在该公司");
                }
                JSONObject data = new JSONObject(true);
                data.put("id", c.getIntValue("id"));
                data.put("companyName", UsersActions.str(c.getString("companyName")));
                data.put("companySignature", UsersActions.str(c.getString("companySignature")));
                data.put("tel", UsersActions.str(c.getString("tel")));
                data.put("logo", UsersActions.str(c.getString("logo")));
                data.put("companyCode", UsersActions.str(c.getString("companyCode")));
                data.put("branchOfficeInfo", c.getIntValue("isGroup"));
                data.put("groupId", c.getIntValue("isGroup"));
                JSONObject role = UsersActions.role(store, req.user);
                data.put("groupStr", role == null ? "" : UsersActions.str(role.getString("name")));
                data.put("greethings", UsersActions.str(req.user.getString("realName")) + "，您好");
                data.put("realName", UsersActions.str(req.user.getString("realName")));
                data.put("mobile", UsersActions.str(req.user.getString("mobile")));
                return AppServer.ok(data);
            }
        });

        // 修改公司资料（EditEnterpriseInfoActivity 请求码20872：id；name、companySignature、tel 之一，值为 "value|内容"）
        server.on(COMPANY, "updatecompany", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = mine(store, req);
                if (c == null || !creator(store, req.user)) {
                    return AppServer.result(400, "您没有修改企业信息的权限");
                }
                String[][] fields = {{"name", "companyName"}, {"companySignature", "companySignature"}, {"tel", "tel"}};
                boolean any = false;
                for (String[] f : fields) {
                    if (req.has(f[0])) {
                        String value = req.get(f[0]).replaceFirst("^value\\|", "").trim();
                        if (value.isEmpty()) {
                            return AppServer.result(400, "必填项不能为空！");
                        }
                        c.put(f[1], value);
                        any = true;
                    }
                }
                return any ? AppServer.result(200, "保存成功") : AppServer.result(400, "没有要修改的内容");
            }
        });

        // 设置 logo（SetUpCompanyLogoActivity 请求码20872：id；logo 为上传后的路径）
        server.on(COMPANY, "setlogo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = mine(store, req);
                if (c == null || !creator(store, req.user)) {
                    return AppServer.result(400, "只有公司创建人可以设置公司 logo");
                }
                if (req.get("logo").trim().isEmpty()) {
                    return AppServer.result(400, "请选择 logo 图片");
                }
                c.put("logo", req.get("logo").trim());
                return AppServer.result(200, "设置成功");
            }
        });
    }

    /**
     * 公司创建人（管理员角色，与组织信息的 isCreate 相同）
     */
    private static boolean creator(Store store, JSONObject user) {
        JSONObject role = UsersActions.role(store, user);
        return role != null && role.getIntValue("id") == 1;
    }

    /**
     * 请求的 id 所指、且是当前用户所在的公司
     */
    private static JSONObject mine(Store store, Req req) {
        JSONObject c = UsersActions.company(store, req.user);
        return c != null && c.getIntValue("id") == req.getInt("id") ? c : null;
    }
}
