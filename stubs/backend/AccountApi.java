// Part of the backend stand-in (see BackendServer): the account endpoints (login, SMS codes,
// registration, passwords, login token, identity documents and the user's review status).
package backend;

import com.google.gson.JsonObject;

class AccountApi {

    static final String NO_USER = "ec0002";
    static final String REGISTERED = "ec0003";
    static final String WRONG = "ec0004";
    static final String NEW_DEVICE = "ec00044";
    static final String ELSEWHERE = "ec00045";
    static final String DISABLED = "ec00046";
    static final String LOGIN_EXPIRED = "ic0002";
    static final String TOKEN_EXPIRED = "ic00021";

    static void register(final BackendServer server) {
        // 验证码 type: "0" 注册, "1" 找回密码, "2" 新设备登录, "3" 短信登录
        server.route("/user/validCode", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                String phone = call.param("phone");
                if (phone.isEmpty()) {
                    throw new BackendServer.Failure("ec0001", "手机号不能为空");
                }
                State.User user = server.state.users.get(phone);
                String type = call.param("type");
                if (type.equals("0") && user != null) {
                    throw new BackendServer.Failure(REGISTERED, "该手机号已注册");
                }
                if ((type.equals("1") || type.equals("2")) && user == null) {
                    throw new BackendServer.Failure(NO_USER, "用户不存在");
                }
                if (user != null && user.disabled) {
                    throw new BackendServer.Failure(DISABLED, "该用户已被禁用");
                }
                server.state.sendCode(phone);
                return "";
            }
        });
        server.route("/user/login", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                State.User user = registered(server, call);
                checkPassword(user, call.param("password"));
                if (!user.commonDevices.contains(call.param("commonDevice"))) {
                    throw new BackendServer.Failure(NEW_DEVICE, "您在新设备上登录，请验证手机号");
                }
                return login(server, call, user);
            }
        });
        server.route("/user/validCodeLogin", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                State.User user = registered(server, call);
                checkPassword(user, call.param("password"));
                useCode(server, call);
                String device = call.param("commonDevice");
                if (call.param("isCommon").equals("true") && !device.isEmpty() && !user.commonDevices.contains(device)) {
                    user.commonDevices.add(device);
                }
                return login(server, call, user);
            }
        });
        server.route("/user/smsLogin", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                checkCode(server, call);
                State.User user = registered(server, call);
                useCode(server, call);
                return login(server, call, user);
            }
        });
        server.route("/user/smsRegister", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return login(server, call, newUser(server, call, ""));
            }
        });
        server.route("/user/register", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return login(server, call, newUser(server, call, call.param("password")));
            }
        });
        server.route("/user/resetPwd", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                State.User user = registered(server, call);
                useCode(server, call);
                user.password = call.param("password");
                return "";
            }
        });
        server.route("/user/modifyPwd", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                State.User user = loggedIn(call);
                if (!call.param("oldPwd").equals(user.password)) {
                    throw new BackendServer.Failure(WRONG, "原密码错误");
                }
                user.password = call.param("newPwd");
                return "";
            }
        });
        server.route("/user/logout", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                if (call.session != null && call.session.user != null) {
                    if (call.session.id.equals(call.session.user.sessionId)) {
                        call.session.user.sessionId = null;
                    }
                    call.session.user = null;
                }
                return "";
            }
        });
        // 用保存的 loginToken 重新登录，返回新的 token
        server.route("/user/loginToken", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                State.User user = server.state.users.get(call.param("phone"));
                String token = call.param("loginToken");
                if (user == null || token.isEmpty() || !token.equals(user.loginToken) || user.disabled) {
                    throw new BackendServer.Failure(TOKEN_EXPIRED, "登录信息已过期，请重新登录~");
                }
                login(server, call, user);
                return user.loginToken;
            }
        });
        server.route("/user/uploadAuthPics", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                State.User user = loggedIn(call);
                int pictures = 0;
                if (call.files.containsKey("idCardPic")) {
                    user.idPic = keep(server, user, call, "idCardPic");
                    user.idStatus = "0";
                    user.name = call.param("userName");
                    user.credentials = call.param("credentials");
                    user.gender = call.param("sex");
                    user.birthday = call.param("birthday");
                    pictures++;
                }
                if (call.files.containsKey("dlPic")) {
                    user.driverCardPic = keep(server, user, call, "dlPic");
                    user.driverStatus = "0";
                    user.driveType = call.param("driveType");
                    user.effective = call.param("effective");
                    pictures++;
                }
                for (String name : new String[] {"mavenPic", "othersPicture"}) {
                    if (call.files.containsKey(name)) {
                        user.otherPic = keep(server, user, call, name);
                        user.otherPicStatus = "0";
                        user.company = call.param("uploadPicCompany");
                        user.dept = call.param("uploadPicDept");
                        pictures++;
                    }
                }
                if (call.files.containsKey("handsHoldIDCard")) {
                    user.holdIdPic = keep(server, user, call, "handsHoldIDCard");
                }
                if (pictures == 0) {
                    throw new BackendServer.Failure("ec0001", "请上传证件照片");
                }
                return "";
            }
        });
        server.route("/user/detail", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                State.User user = loggedIn(call);
                JsonObject account = server.seed.getAsJsonObject("account");
                JsonObject detail = new JsonObject();
                detail.addProperty("name", user.name);
                detail.addProperty("gender", user.gender);
                detail.addProperty("phoneNum", user.phone);
                detail.addProperty("userStatus", userStatus(server, user));
                detail.addProperty("idPic", user.idPic);
                detail.addProperty("idStatus", status(user.idStatus));
                detail.addProperty("driverCardPic", user.driverCardPic);
                detail.addProperty("driverStatus", status(user.driverStatus));
                detail.addProperty("otherPicType", otherPicType(server, user));
                detail.addProperty("otherPic", user.otherPic);
                detail.addProperty("otherPicStatus", status(user.otherPicStatus));
                detail.addProperty("othersPicture", user.otherPic);
                detail.addProperty("othersPictureStatus", status(user.otherPicStatus));
                detail.addProperty("othersPictureHandsHold", user.holdIdPic);
                for (String key : new String[] {"otherPicDesc", "otherPicFist", "otherPicFistContent", "otherPicSecond",
                        "otherPicSecondContent"}) {
                    detail.add(key, account.get(key));
                }
                return detail;
            }
        });
        server.route("/system/userProtocol", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return server.seed.getAsJsonObject("account").get("protocol").getAsString();
            }
        });
    }

    /**
     * The logged-in user of the call: ec00044 when none, ec00045 when the user has since logged
     * in from another session, ic0002 when the login has run out. Other areas may use it too.
     */
    static State.User loggedIn(BackendServer.Call call) throws BackendServer.Failure {
        State.User user = call.user();
        if (user.sessionId != null && !user.sessionId.equals(call.session.id)) {
            throw new BackendServer.Failure(ELSEWHERE, "您的账号已在其他设备登录，如非本人操作请修改密码");
        }
        if (user.loginExpires > 0 && System.currentTimeMillis() > user.loginExpires) {
            throw new BackendServer.Failure(LOGIN_EXPIRED, "登录已过期");
        }
        return user;
    }

    /** The login reply (UserBean, saved by the app as login_user). */
    static JsonObject userJson(BackendServer server, State.User user) {
        JsonObject account = server.seed.getAsJsonObject("account");
        JsonObject json = new JsonObject();
        json.addProperty("id", idOf(user));
        json.addProperty("phone", user.phone);
        json.addProperty("status", userStatus(server, user));
        json.addProperty("headPic", user.headPic);
        json.addProperty("loginToken", user.loginToken);
        json.addProperty("otherPicType", otherPicType(server, user));
        for (String key : new String[] {"otherPicDesc", "otherPicFist", "otherPicFistContent", "otherPicSecond",
                "otherPicSecondContent"}) {
            json.add(key, account.get(key));
        }
        PersonApi.userInfo(server, user, json);
        return json;
    }

    /** 1 资料不全, 2 审核中, 3 申请成功, 4 审核失败, 5 黑名单 - from the documents' statuses. */
    static String userStatus(BackendServer server, State.User user) {
        if (user.disabled) {
            return "5";
        }
        String[] statuses = otherPicType(server, user).equals("0")
                ? new String[] {user.idStatus, user.driverStatus}
                : new String[] {user.idStatus, user.driverStatus, user.otherPicStatus};
        String result = "3";
        for (String status : statuses) {
            if ("2".equals(status)) {
                return "4";
            } else if (status == null) {
                result = "1";
            } else if (status.equals("0") && result.equals("3")) {
                result = "2";
            }
        }
        return result;
    }

    /** Keeps the uploaded file of that field as the user's picture, each upload under a name of its own (the app's
     *  image loading caches by URL); returns the URL it is served under. */
    static String keep(BackendServer server, State.User user, BackendServer.Call call, String field) {
        String name = idOf(user) + "_" + field + "_" + server.state.newId() + ".jpg";
        server.state.pictures.put(name, call.files.get(field));
        return server.baseUrl() + "/pics/" + name;
    }

    static String idOf(State.User user) {
        return user.id != null ? user.id : user.phone;
    }

    private static String otherPicType(BackendServer server, State.User user) {
        return user.otherPicType != null ? user.otherPicType
                : server.seed.getAsJsonObject("account").get("otherPicType").getAsString();
    }

    /** A document's status as USER_DETAIL gives it: "3" when not uploaded. */
    private static String status(String status) {
        return status != null ? status : "3";
    }

    private static State.User registered(BackendServer server, BackendServer.Call call) throws BackendServer.Failure {
        State.User user = server.state.users.get(call.param("phone"));
        if (user == null) {
            throw new BackendServer.Failure(NO_USER, "用户不存在");
        }
        if (user.disabled) {
            throw new BackendServer.Failure(DISABLED, "该用户已被禁用");
        }
        return user;
    }

    private static void checkPassword(State.User user, String password) throws BackendServer.Failure {
        if (user.password == null || user.password.isEmpty() || !user.password.equals(password)) {
            throw new BackendServer.Failure(WRONG, "手机号或密码错误");
        }
    }

    /** The code sent to the phone must match; it stays valid until used. */
    private static void checkCode(BackendServer server, BackendServer.Call call) throws BackendServer.Failure {
        String code = server.state.codes.get(call.param("phone"));
        if (code == null || !code.equals(call.param("validCode"))) {
            throw new BackendServer.Failure("ec0005", "验证码错误");
        }
    }

    private static void useCode(BackendServer server, BackendServer.Call call) throws BackendServer.Failure {
        checkCode(server, call);
        server.state.codes.remove(call.param("phone"));
    }

    /** A new user from a registration: the phone must be free and the code right; the device becomes common. */
    private static State.User newUser(BackendServer server, BackendServer.Call call, String password)
            throws BackendServer.Failure {
        String phone = call.param("phone");
        if (server.state.users.containsKey(phone)) {
            throw new BackendServer.Failure(REGISTERED, "该手机号已注册");
        }
        useCode(server, call);
        State.User user = new State.User();
        user.id = server.state.newId();
        user.phone = phone;
        user.password = password;
        HomeApi.Company company = HomeApi.current.companies.get(call.param("comCode"));
        user.otherPicType = company == null ? null : company.otherPicType;
        if (!call.param("commonDevice").isEmpty()) {
            user.commonDevices.add(call.param("commonDevice"));
        }
        server.state.users.put(phone, user);
        return user;
    }

    /** Logs the user in on the call's session: a new login token, the login lifetime from the seed. */
    private static JsonObject login(BackendServer server, BackendServer.Call call, State.User user)
            throws BackendServer.Failure {
        if (call.session == null) {
            throw new BackendServer.Failure("ic0003", "会话已过期");
        }
        call.session.user = user;
        user.sessionId = call.session.id;
        user.loginToken = "T" + server.state.newId() + Long.toHexString(System.nanoTime());
        long hours = server.seed.getAsJsonObject("account").get("loginHours").getAsLong();
        user.loginExpires = System.currentTimeMillis() + hours * 3600 * 1000;
        return userJson(server, user);
    }
}
