/*
 * Stands in for the app's API server: the endpoints of the app's Retrofit interfaces (ZwApi,
 * HogeApi, ContributeApi, ImApi, ZxApi, ClientTokenApi, MenuApi, RegApi, UserApi) at their paths
 * under /zw/, working on an in-memory copy of seed.json. Every answer is the app's ZwResult
 * envelope {status, message, data, pageNum, pages, token} with the codes of ResultEnum.
 */
package stubs.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubs.api.ApiServer.Req;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import static stubs.api.ApiServer.M;

final class Api {

    interface H {
        Object on(Req r) throws Exception;
    }

    /** Access levels: none, a valid client token, a signed-in user, a member (委员), a user with IM permission. */
    static final int OPEN = 0, CLIENT = 1, USER = 2, MEMBER = 3, IM = 4;

    private static final Map<Integer, String> MSG = new HashMap<>();

    static {
        for (String s : ("200=成功;404=没有这个接口;602=参数错误;603=系统时间异常;604=签名验证失败;610=数据不存在;"
                + "611=文件不能为空;613=上传文件大小超限;614=无效的图片格式;615=详情更新失败;616=评论发表失败;"
                + "617=话题发表失败;618=话题回复发表失败;622=操作过于频繁,请稍候再试;623=验证码错误;624=验证码有误或已过期;"
                + "625=用户注册失败: 该手机号已注册;626=找回密码失败: 该手机号未注册;627=修改密码失败: 原密码错误;"
                + "641=此文稿不存在;651=客户端授权失败;652=客户端认证失败;653=客户端版本已过期;662=用户认证失败;"
                + "663=该账号已经在其它设备登录;670=用户名或者密码错误;681=用户授权失败;692=用户无IM授权;693=无效IM用户").split(";")) {
            MSG.put(Integer.valueOf(s.substring(0, 3)), s.substring(4));
        }
    }

    /** Seed keys whose text values are picture file names, turned into lib.Pic objects at load ("file.png|brief"). */
    private static final List<String> PIC_KEYS = Arrays.asList("indexpic", "pic3", "a_pics", "tuji_pics", "image1");
    private static final String[][] MEMBER_PROPS = {{"name", "姓名"}, {"sex", "性别"}, {"party", "党派"}, {"sector", "界别"},
            {"level", "职务"}, {"work", "工作单位"}, {"phone", "手机号码"}, {"address", "通讯地址"}, {"mail", "电子邮箱"}};
    private static final List<String> MEMBER_EDITABLE = Arrays.asList("work", "address", "mail");
    private static final List<String> DETAIL_KEYS = Arrays.asList("name", "sex", "age", "address", "work", "mail");

    final String base;
    private final ObjectNode d, cfg;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, Long> clients = new HashMap<>();      // client token -> expiry (ms)
    private final Map<String, long[]> sessions = new HashMap<>();   // user token -> {user id, 1 if kicked}
    final Map<String, String[]> codes = new HashMap<>();           // phone -> {code, issued at ms}
    private final Map<String, String> regTokens = new HashMap<>();  // phone -> token given by reg/verify
    final Map<String, Upload> uploads = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    final List<JsonNode> crashReports = new ArrayList<>(); // the bodies config/crash received

    Api(String seed, String base) throws java.io.IOException {
        this.base = base;
        d = (ObjectNode) M.readTree(seed.replace("${base}", base));
        pics(d);
        cfg = d.with("settings");

        // ---- client token, login, registration (jnzx/ClientTokenApi, reg/RegApi)
        on(OPEN, "POST", "client/authc", this::authc);
        on(CLIENT, "POST", "login", this::login);
        on(CLIENT, "POST", "reg/code", this::regCode);
        on(CLIENT, "POST", "reg/verify", this::regVerify);
        on(CLIENT, "POST", "reg/*", this::regFunc);
        on(USER, "POST", "user/checku", r -> me(r.user, r.arg("zw_user_token")));
        on(USER, "POST", "user/logout", r -> {
            sessions.remove(r.arg("zw_user_token"));
            return ok(1, "已退出登录");
        });
        on(USER, "POST", "user/chpwd", r -> {
            String old = need(r, "password"), pwd = need(r, "password1");
            if (!old.equals(r.user.path("password").asText())) throw new Fail(627);
            r.user.put("password", pwd);
            return ok(1, "密码修改成功");
        });

        // ---- user (user/UserApi, menu/MenuApi)
        on(USER, "GET", "user/detail", r -> detailOf(r.user));
        on(USER, "PUT", "user/detail", r -> {
            if (r.json == null || !r.json.isObject()) throw new Fail(615);
            if (r.json.has("name") && r.json.path("name").asText().trim().isEmpty()) throw new Fail(602, "姓名不能为空");
            for (String k : DETAIL_KEYS) if (r.json.hasNonNull(k)) r.user.put(k, r.json.get(k).asText());
            return ok(detailOf(r.user), "保存成功");
        });
        on(USER, "POST", "user/avatar", r -> {
            String url = store(r, "file");
            r.user.put("jpg", url);
            return ok(url, "头像已更新");
        });
        on(CLIENT, "GET", "config/menu", r -> d.path("menus"));

        // ---- app config (zw/ZwApi, hoge/HogeApi, jnzx/ZxApi, contribute/ContributeApi)
        on(CLIENT, "GET", "config/appinfo", r -> d.path("appinfo"));
        on(CLIENT, "GET", "config/main", r -> d.path("columns"));
        on(CLIENT, "GET", "config/discovery", r -> d.path("discovery"));
        on(CLIENT, "GET", "config/contribute", r -> d.path("contributeColumns"));
        on(CLIENT, "GET", "config/module/*", this::module);
        on(CLIENT, "GET", "addition/weather", r -> d.path("weather"));
        on(CLIENT, "POST", "config/crash", r -> {
            if (r.json == null || !r.json.isArray()) throw new Fail(602);
            crashReports.add(r.json);
            return r.json.size();
        });

        // ---- news (hoge/HogeApi, user/UserApi)
        on(CLIENT, "GET", "news/keywords", r -> d.path("keywords"));
        on(CLIENT, "GET", "news/search", r -> {
            String s = need(r, "s").trim().toLowerCase();
            return map(list("news", n -> (n.path("title").asText() + " " + n.path("keywords").asText()).toLowerCase().contains(s),
                    desc("publish_time")), this::newsOut);
        });
        on(CLIENT, "GET", "news/column/*/slider", r -> map(list("news",
                n -> n.path("column_id").asLong() == r.id(0) && n.path("slider").asBoolean(), desc("publish_time")), this::newsOut));
        on(CLIENT, "GET", "news/column/*", r -> page(list("news", n -> n.path("column_id").asLong() == r.id(0), desc("publish_time")),
                r.num("offset", 0), cfg.path("newsPageSize").asInt(10), this::newsOut));
        on(CLIENT, "GET", "news/detail/*", this::newsDetail);
        on(CLIENT, "GET", "news/special/*", this::special);
        on(CLIENT, "GET", "news/comments/count", r -> {
            long id = news(r.num("newsid", -1)).path("id").asLong();
            return list("comments", c -> c.path("newsid").asLong() == id, null).size();
        });
        on(CLIENT, "GET", "news/comments/*", r -> {
            long id = news(r.id(0)).path("id").asLong();
            return map(list("comments", c -> c.path("newsid").asLong() == id, desc("updated_at")), this::commentOut);
        });
        on(USER, "POST", "user/comment", r -> {
            ObjectNode n = news(r.num("newsid", -1));
            String content = r.arg("content");
            if (content == null || content.trim().isEmpty()) throw new Fail(616, "评论内容不能为空");
            ObjectNode c = add("comments").put("uid", uid(r)).put("newsid", n.path("id").asLong())
                    .put("db", db(r, n)).put("content", content.trim()).put("updated_at", now());
            return ok(c.path("id").asLong(), "评论成功");
        });
        on(USER, "GET", "user/comments", r -> map(list("comments", c -> c.path("uid").asLong() == uid(r), desc("updated_at")), this::commentOut));
        on(USER, "POST", "user/collect/*", r -> {
            ObjectNode n = news(r.id(0));
            ObjectNode c = collect(r, n.path("id").asLong());
            if (c != null) {
                remove("collects", c);
                return ok(2, "已取消收藏");
            }
            add("collects").put("uid", uid(r)).put("newsid", n.path("id").asLong()).put("db", db(r, n)).put("updated_at", now());
            return ok(1, "收藏成功");
        });
        on(USER, "GET", "user/collect/*", r -> collect(r, news(r.id(0)).path("id").asLong()) == null ? 2 : 1);
        on(USER, "GET", "user/collects", r -> map(list("collects", c -> c.path("uid").asLong() == uid(r)
                && find("news", "id", c.path("newsid").asText()) != null, desc("updated_at")), c -> {
            ObjectNode o = c.deepCopy();
            o.remove("uid");
            return o.set("news", newsOut(find("news", "id", c.path("newsid").asText())));
        }));

        // ---- contributions (contribute/ContributeApi)
        on(CLIENT, "GET", "contribute/list/*", r -> page(list("contributes",
                c -> c.path("columnid").asLong() == r.id(0) && visible(c, r.user), CONTRIBUTE_ORDER),
                r.num("offset", 0), cfg.path("contributePageSize").asInt(10), c -> contributeOut(c, r.user)));
        on(USER, "GET", "user/contribute/list", r -> {
            long col = r.num("column_id", 0);
            return page(list("contributes", c -> c.path("uid").asLong() == uid(r) && (col <= 0 || c.path("columnid").asLong() == col),
                    desc("updated_at")), r.num("offset", 0), r.arg("offset") == null ? 1000 : cfg.path("contributePageSize").asInt(10),
                    c -> contributeOut(c, r.user)); // without an offset (userContributesList): the whole list
        });
        on(USER, "POST", "user/contribute", this::contribute);
        on(USER, "POST", "user/contribute/like", r -> {
            ObjectNode c = need("contributes", r.num("cid", -1));
            ArrayNode likes = c.withArray("likes");
            boolean liked = removeValue(likes, uid(r));
            if (!liked) likes.add(uid(r));
            return ok(likes.size(), liked ? "已取消点赞" : "点赞成功");
        });
        on(USER, "POST", "user/contribute/reply", r -> {
            ObjectNode c = need("contributes", r.num("cid", -1));
            String content = r.arg("content");
            if (content == null || content.trim().isEmpty()) throw new Fail(618, "回复内容不能为空");
            ObjectNode p = add("replies").put("cid", c.path("id").asLong()).put("uid", uid(r)).put("content", content.trim())
                    .put("state", 2).put("top", 0).put("updated_at", now());
            return ok(p.path("id").asLong(), "回复成功，等待审核");
        });
        on(CLIENT, "GET", "contribute/rlist/*", r -> page(list("replies",
                p -> p.path("cid").asLong() == r.id(0) && visible(p, r.user), REPLY_ORDER),
                r.num("offset", 0), cfg.path("replyPageSize").asInt(20), p -> replyOut(p, r.user)));
        on(USER, "POST", "user/reviewc/*", r -> review(r, "contributes"));
        on(USER, "POST", "user/reviewr/*", r -> review(r, "replies"));

        // ---- IM (im/ImApi)
        on(IM, "GET", "im/contact", r -> map(list("users", u -> u.path("im").asBoolean(), null), this::contact));
        on(IM, "GET", "zxwy/contacts1", r -> d.path("contactCategories"));
        on(IM, "GET", "im/departments", r -> d.path("departments"));
        on(IM, "GET", "im/groups", r -> {
            String pid = r.arg("pid");
            return map(list("groups", g -> pid == null || pid.equals(g.path("pid").asText()), null), g -> {
                ObjectNode o = g.deepCopy();
                o.remove("users");
                return o;
            });
        });
        on(IM, "GET", "im/gusers", r -> {
            ObjectNode g = find("groups", "id", r.arg("rid"));
            if (g == null) throw new Fail(610, "群组不存在");
            List<JsonNode> out = new ArrayList<>();
            for (JsonNode id : g.path("users")) out.add(contact(imUser(id.asText())));
            return out;
        });
        on(IM, "GET", "im/user", r -> contact(imUser(r.arg("mid"))));
        on(IM, "GET", "im/udetail", r -> {
            ObjectNode u = imUser(r.arg("mid"));
            ObjectNode o = M.createObjectNode().put("id", u.path("id").asLong()).put("imId", u.path("id").asLong())
                    .put("name", u.path("name").asText()).put("jpg", u.path("jpg").asText()).put("forbid", u.path("forbid").asBoolean());
            return o.set("properties", props(u, Arrays.asList("sector", "party", "level", "work")));
        });
        on(USER, "GET", "im/notices", this::notices);
        on(USER, "POST", "im/notice/r", r -> {
            ObjectNode n = need("notices", r.num("id", -1));
            ArrayNode read = d.with("noticeReads").withArray(String.valueOf(uid(r)));
            removeValue(read, n.path("id").asLong());
            read.add(n.path("id").asLong());
            return ok(1, "已读");
        });

        // ---- members (jnzx/ZxApi)
        on(CLIENT, "GET", "zxwy/study", r -> {
            ObjectNode s = d.with("study").deepCopy();
            List<JsonNode> cs = list("contributes", c -> c.path("columnid").asText().equals(s.path("id").asText()) && c.path("state").asInt() == 1, null);
            List<Long> people = new ArrayList<>();
            for (JsonNode c : cs) if (!people.contains(c.path("uid").asLong())) people.add(c.path("uid").asLong());
            return s.put("contributeNum", String.valueOf(cs.size())).put("peopleNum", String.valueOf(people.size()));
        });
        on(CLIENT, "GET", "zxwy/democracy", r -> d.path("democracy"));
        on(MEMBER, "GET", "zxwy/member", r -> {
            ObjectNode o = M.createObjectNode().put("id", uid(r));
            for (String k : Arrays.asList("name", "phone", "jpg", "work")) o.put(k, r.user.path(k).asText());
            o.set("properties", props(r.user, null));
            return o.set("modProperties", props(r.user, MEMBER_EDITABLE));
        });
        on(MEMBER, "POST", "zxwy/member", r -> {
            int n = 0;
            for (String k : MEMBER_EDITABLE) {
                if (r.arg(k) == null) continue;
                if (k.equals("work") && r.arg(k).trim().isEmpty()) throw new Fail(602, "工作单位不能为空");
                r.user.put(k, r.arg(k).trim());
                n++;
            }
            if (n == 0) throw new Fail(602, "没有可修改的字段");
            return ok(1, "修改成功");
        });
        on(MEMBER, "POST", "zxwy/member/avatar", r -> {
            r.user.put("jpg", store(r, "file"));
            return ok(1, "头像已更新");
        });
        on(MEMBER, "GET", "zxwy/sign", r -> {
            ArrayNode out = M.createArrayNode();
            for (JsonNode col : d.path("signs")) {
                ArrayNode signs = out.addObject().put("name", col.path("name").asText()).putArray("signs");
                for (JsonNode a : col.path("signs")) signs.add(signState(r, a));
            }
            return out;
        });
        on(MEMBER, "POST", "zxwy/sign", r -> sign(r, r.num("id", -1), "true".equals(r.arg("leave")), r.arg("reason")));
        on(MEMBER, "GET", "zxwy/scan", r -> {
            if (r.arg("id") == null) throw new Fail(602, "无效的签到码");
            sign(r, r.num("id", -1), false, null);
            return ok("签到成功", "签到成功");
        });
        on(MEMBER, "GET", "zxwy/scores", r -> {
            List<JsonNode> actions = list(d.with("scores").withArray(String.valueOf(uid(r))), n -> true, desc("created_at"));
            Res p = page(actions, r.num("offset", 0), cfg.path("scorePageSize").asInt(20), n -> n);
            p.data = M.createObjectNode().put("total", total(uid(r))).set("actions", (ArrayNode) p.data);
            return p;
        });
        on(MEMBER, "GET", "zxwy/rank1", r -> {
            List<JsonNode> rank = new ArrayList<>();
            for (JsonNode u : list("users", u -> u.path("member").asBoolean(), null)) {
                rank.add(M.createObjectNode().put("mid", u.path("id").asLong()).put("name", u.path("name").asText())
                        .put("jpg", u.path("jpg").asText()).put("score", total(u.path("id").asLong())));
            }
            rank.sort(desc("score"));
            ObjectNode my = null;
            for (int i = 0; i < rank.size(); i++) {
                ((ObjectNode) rank.get(i)).put("rank", i + 1);
                if (rank.get(i).path("mid").asLong() == uid(r)) my = (ObjectNode) rank.get(i);
            }
            Res p = page(rank, r.num("offset", 0), cfg.path("rankPageSize").asInt(50), n -> n);
            p.data = M.createObjectNode().<ObjectNode>set("rank", (ArrayNode) p.data).set("my", my);
            return p;
        });
    }

    // ---------------------------------------------------------------- dispatch

    private void on(int level, String method, String path, H h) {
        routes.add(new Object[]{level, method, path.split("/"), h});
    }

    ObjectNode dispatch(Req r) {
        Res res;
        try {
            Object[] route = null;
            String[] segs = r.path.split("/");
            for (Object[] rt : routes) {
                String[] p = (String[]) rt[2];
                if (!rt[1].equals(r.method) || p.length != segs.length) continue;
                boolean same = true;
                for (int i = 0; i < p.length && same; i++) same = p[i].equals("*") || p[i].equals(segs[i]);
                if (!same) continue;
                route = rt;
                for (int i = 0; i < p.length; i++) if (p[i].equals("*")) r.params.add(segs[i]);
                break;
            }
            if (route == null) throw new Fail(404, "没有这个接口: " + r.method + " " + r.path);
            auth(r, (Integer) route[0]);
            Object out = ((H) route[3]).on(r);
            res = out instanceof Res ? (Res) out : new Res(out);
        } catch (Fail f) {
            res = new Res(f.data);
            res.status = f.status;
            res.message = f.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            res = new Res(null);
            res.status = -1;
            res.message = "未知错误: " + e;
        }
        ObjectNode o = M.createObjectNode().put("status", res.status)
                .put("message", res.message != null ? res.message : MSG.getOrDefault(res.status, ""));
        o.set("data", M.valueToTree(res.data));
        o.put("pageNum", res.pageNum).put("pages", res.pages);
        if (res.token != null) o.put("token", res.token);
        return o;
    }

    /** Tokens arrive as the query parameters zw_client_token and zw_user_token (lib/net/OkhttpManager). */
    private void auth(Req r, int level) {
        if (level == OPEN) return;
        Long expiry = clients.get(r.q.get("zw_client_token"));
        if (expiry == null || expiry < now()) throw new Fail(652);
        long[] s = sessions.get(r.q.get("zw_user_token"));
        if (s != null && s[1] == 0) r.user = find("users", "id", String.valueOf(s[0]));
        if (level == CLIENT) return;
        if (s == null || r.user == null && s[1] == 0) throw new Fail(662);
        if (s[1] != 0) throw new Fail(663);
        if (level == MEMBER && !r.user.path("member").asBoolean()) throw new Fail(681, "仅限委员使用");
        if (level == IM && !r.user.path("im").asBoolean()) throw new Fail(692);
    }

    // ---------------------------------------------------------------- client token, login, registration

    /**
     * App builds: appkey, timestamp (seconds) and appsecret = EncryptUtil.encryptMD5ToString(secret, timestamp),
     * taken here as the hex MD5 of secret + timestamp (either case), plus the zw_device_* fields.
     */
    private Object authc(Req r) throws Exception {
        String key = need(r, "appkey"), sign = need(r, "appsecret");
        long ts = r.num("timestamp", -1);
        ObjectNode client = find("clients", "appkey", key);
        if (client == null) throw new Fail(651);
        if (stale(ts)) throw new Fail(603);
        if (!sign.equalsIgnoreCase(md5(client.path("appsecret").asText() + r.arg("timestamp")))) throw new Fail(604);
        String min = d.path("appinfo").path("client_minversionname").asText("");
        if (r.arg("zw_device_version") != null && older(r.arg("zw_device_version"), min)) {
            Fail f = new Fail(653);
            f.data = d.path("appinfo");
            throw f;
        }
        String token = token();
        clients.put(token, now() + cfg.path("clientTokenTtl").asLong(86400) * 1000);
        Res res = ok(d.path("appinfo"), "客户端认证成功");
        res.token = token;
        return res;
    }

    /**
     * A timestamp (seconds) further than timeSkew seconds from this server's clock (system property
     * "timeSkew", else the seed setting; 0 = no check). Off in the seed: under Robolectric the app's
     * System.currentTimeMillis() is the fake SystemClock, far from this server's.
     */
    private boolean stale(long ts) {
        long skew = Long.getLong("timeSkew", cfg.path("timeSkew").asLong(0));
        return skew > 0 && Math.abs(now() / 1000 - ts) > skew;
    }

    private Object login(Req r) {
        String phone = need(r, "phone"), pwd = need(r, "password");
        if (stale(r.num("timestamp", -1))) throw new Fail(603);
        ObjectNode u = find("users", "phone", phone);
        if (u == null || !u.has("password") || !pwd.equals(u.path("password").asText())) throw new Fail(670);
        for (long[] s : sessions.values()) if (s[0] == u.path("id").asLong()) s[1] = 1;  // one device per account: older tokens get 663
        String token = token();
        sessions.put(token, new long[]{u.path("id").asLong(), 0});
        Res res = ok(me(u, token), "登录成功");
        res.token = token;
        return res;
    }

    private Object regCode(Req r) {
        String phone = need(r, "phone");
        if (!phone.matches("1[3-9]\\d{9}")) throw new Fail(602, "手机号码格式错误");
        int interval = cfg.path("codeInterval").asInt(60);
        String[] last = codes.get(phone);
        if (last != null && now() - Long.parseLong(last[1]) < interval * 1000L) throw new Fail(622);
        String code = String.format("%04d", rnd.nextInt(10000));
        codes.put(phone, new String[]{code, String.valueOf(now())});
        System.out.println("[api-server] SMS to " + phone + ": verification code " + code);
        return ok(interval, "验证码已发送");
    }

    private Object regVerify(Req r) {
        String phone = need(r, "phone"), code = need(r, "code");
        String[] c = codes.get(phone);
        if (c == null || now() - Long.parseLong(c[1]) > cfg.path("codeTtl").asLong(300) * 1000) throw new Fail(624);
        if (!c[0].equals(code)) throw new Fail(623);
        codes.remove(phone);
        String token = token();
        regTokens.put(phone, token);
        return token;
    }

    /** reg/register and reg/retrieve (RegFuncEnum names) with the token from reg/verify. */
    private Object regFunc(Req r) {
        String func = r.params.get(0), phone = need(r, "phone"), pwd = need(r, "password");
        if (!need(r, "token").equals(regTokens.get(phone))) throw new Fail(624);
        ObjectNode u = find("users", "phone", phone);
        if (func.equals("register")) {
            if (u != null) throw new Fail(625);
            add("users").put("phone", phone).put("password", pwd).put("name", "用户" + phone.substring(7))
                    .put("jpg", base + "files/avatar.png").put("work", "").put("sex", "").put("age", "").put("address", "").put("mail", "");
        } else if (func.equals("retrieve")) {
            if (u == null) throw new Fail(626);
            u.put("password", pwd);
        } else {
            throw new Fail(602, "未知操作: " + func);
        }
        regTokens.remove(phone);
        return ok(1, func.equals("register") ? "注册成功" : "密码已重置");
    }

    /** zw.dao.UserInfo: the user minus the password, with imperm, im_token (IM users only) and the user token. */
    private ObjectNode me(ObjectNode u, String token) {
        ObjectNode o = u.deepCopy();
        o.remove(Arrays.asList("password", "forbid"));
        o.put("imperm", u.path("im").asBoolean());
        if (u.path("im").asBoolean()) o.put("im_token", "im-token-" + u.path("id").asText());
        return o.put("token", token);
    }

    private ObjectNode userPub(long id) {
        ObjectNode u = find("users", "id", String.valueOf(id)), o = M.createObjectNode();
        if (u != null) for (String k : Arrays.asList("id", "name", "phone", "jpg", "work")) o.set(k, u.get(k));
        return o;
    }

    private ObjectNode detailOf(ObjectNode u) {
        ObjectNode o = M.createObjectNode();
        for (String k : DETAIL_KEYS) o.put(k, u.path(k).asText(""));
        return o;
    }

    // ---------------------------------------------------------------- news

    private ObjectNode news(long id) {
        ObjectNode n = find("news", "id", String.valueOf(id));
        if (n == null) throw new Fail(641);
        return n;
    }

    /** zw.dao.hoge.News as the list and detail read it. */
    private ObjectNode newsOut(JsonNode n) {
        ObjectNode o = n.deepCopy();
        o.remove(Arrays.asList("slider", "detail"));
        ObjectNode col = find("columns", "columnid", n.path("column_id").asText());
        if (col != null) o.put("column_name", col.path("name").asText());
        o.put("is_have_indexpic", n.has("indexpic"));
        if (!o.has("content_url")) o.put("content_url", base + "pages/news/" + n.path("id").asText());
        if (!o.has("verify_time")) o.put("verify_time", n.path("publish_time").asLong());
        if (!o.has("db")) o.put("db", "JNZX");
        return o;
    }

    /** Detail {id, news, article | vod | tuji}; each read counts a click. */
    private Object newsDetail(Req r) {
        ObjectNode n = news(r.id(0));
        n.put("click_num", n.path("click_num").asInt() + 1);
        ObjectNode o = M.createObjectNode().put("id", n.path("id").asLong());
        o.set("news", newsOut(n));
        if (n.path("detail").isObject()) o.setAll((ObjectNode) n.get("detail").deepCopy());
        if (!o.has("article") && "news".equals(n.path("module_id").asText())) {
            o.putObject("article").put("brief", n.path("title").asText()).put("content", "<p>" + n.path("title").asText() + "</p>");
        }
        return o;
    }

    /** zw.dao.hoge.Special rows of one special topic, ordered by their column so the app can group them. */
    private Object special(Req r) {
        ObjectNode sp = find("specials", "id", String.valueOf(r.id(0)));
        if (sp == null) throw new Fail(641);
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode it : sp.path("items")) {
            ObjectNode n = find("news", "id", it.path("pub_id").asText());
            if (n == null) continue;
            ObjectNode o = M.createObjectNode().put("title", n.path("title").asText()).put("publish_time", n.path("publish_time").asLong())
                    .put("pub_id", n.path("id").asText()).put("column_id", it.path("column_id").asInt()).put("column_name", it.path("column_name").asText());
            if (n.has("indexpic")) o.set("indexpic", n.get("indexpic"));
            out.add(o);
        }
        out.sort(Comparator.comparingInt(o -> o.path("column_id").asInt()));
        return out;
    }

    private ObjectNode commentOut(JsonNode c) {
        ObjectNode o = c.deepCopy();
        o.remove("uid");
        o.set("user", userPub(c.path("uid").asLong()));
        ObjectNode n = find("news", "id", c.path("newsid").asText());
        if (n != null) o.set("news", newsOut(n));
        return o;
    }

    private ObjectNode collect(Req r, long newsid) {
        List<JsonNode> l = list("collects", c -> c.path("uid").asLong() == uid(r) && c.path("newsid").asLong() == newsid, null);
        return l.isEmpty() ? null : (ObjectNode) l.get(0);
    }

    /** The db query value (DbEnum name, sent upper-case), else the news item's own. */
    private String db(Req r, JsonNode n) {
        String db = r.arg("db");
        return db != null && !db.isEmpty() ? db.toUpperCase() : n.path("db").asText("JNZX");
    }

    // ---------------------------------------------------------------- contributions and replies

    private static final Comparator<JsonNode> CONTRIBUTE_ORDER = Comparator.<JsonNode>comparingInt(c -> -c.path("hot").asInt())
            .thenComparing(desc("updated_at"));
    private static final Comparator<JsonNode> REPLY_ORDER = Comparator.<JsonNode>comparingInt(c -> -c.path("top").asInt())
            .thenComparing(desc("updated_at"));

    /** state 1 = published, 2 = waiting for review; only reviewers and the author see the latter. */
    private static boolean visible(JsonNode item, ObjectNode viewer) {
        return item.path("state").asInt() == 1 || viewer != null
                && (viewer.path("reviewer").asBoolean() || item.path("uid").asLong() == viewer.path("id").asLong());
    }

    /** contribute.model.Contribute; state is 0 for viewers who may not review, so the app shows no review button. */
    private ObjectNode contributeOut(JsonNode c, ObjectNode viewer) {
        ObjectNode o = c.deepCopy();
        o.remove(Arrays.asList("uid", "likes"));
        o.set("user", userPub(c.path("uid").asLong()));
        long me = viewer == null ? -1 : viewer.path("id").asLong();
        boolean liked = false;
        for (JsonNode l : c.path("likes")) liked |= l.asLong() == me;
        o.put("likecount", c.path("likes").size()).put("liked", liked ? 1 : 0);
        o.put("rcount", list("replies", p -> p.path("cid").asLong() == c.path("id").asLong() && visible(p, viewer), null).size());
        if (viewer == null || !viewer.path("reviewer").asBoolean()) o.put("state", 0);
        if (!o.has("topname")) {
            ObjectNode col = find("contributeColumns", "id", c.path("columnid").asText());
            o.put("topname", col == null ? "" : col.path("title").asText());
        }
        return o;
    }

    private ObjectNode replyOut(JsonNode p, ObjectNode viewer) {
        ObjectNode o = p.deepCopy();
        o.remove("uid");
        o.set("user", userPub(p.path("uid").asLong()));
        if (viewer == null || !viewer.path("reviewer").asBoolean()) o.put("state", 0);
        return o;
    }

    /** Multipart: columnid, content and up to 3 image parts "jpgs". */
    private Object contribute(Req r) throws Exception {
        long col = r.num("columnid", -1);
        if (find("contributeColumns", "id", String.valueOf(col)) == null) throw new Fail(602, "投递栏目不存在");
        String content = r.arg("content");
        if (content == null || content.trim().isEmpty()) throw new Fail(617, "投递内容不能为空");
        ArrayNode jpg = M.createArrayNode();
        for (Upload u : r.files) if (jpg.size() < 3) jpg.add(store(u));
        ObjectNode c = add("contributes").put("columnid", col).put("uid", uid(r)).put("content", content.trim()).put("state", 2)
                .put("hot", 0).put("updated_at", now());
        c.set("jpg", jpg);
        return ok(c.path("id").asLong(), "投递成功，等待审核");
    }

    /** state 1 publishes, 2 withdraws for review; only reviewers. Answers the stored state. */
    private Object review(Req r, String arr) {
        if (!r.user.path("reviewer").asBoolean()) throw new Fail(681, "没有审核权限");
        ObjectNode item = need(arr, r.id(0));
        int state = (int) r.num("state", 0);
        if (state != 1 && state != 2) throw new Fail(602);
        item.put("state", state);
        return ok(state, state == 1 ? "已审核" : "已撤回");
    }

    // ---------------------------------------------------------------- IM, notices, members

    private ObjectNode imUser(String id) {
        ObjectNode u = find("users", "id", id);
        if (u == null || !u.path("im").asBoolean()) throw new Fail(693);
        return u;
    }

    /** zw.dao.ImUserCache: one column per contact-category type (party, sector) plus level "n:label" and levelid. */
    private ObjectNode contact(JsonNode u) {
        ObjectNode o = M.createObjectNode();
        for (String k : Arrays.asList("id", "name", "jpg", "level", "levelid", "party", "sector")) o.set(k, u.get(k));
        return o;
    }

    /** lib.ItemInfo rows {key, label, content}. */
    private ArrayNode props(ObjectNode u, List<String> keys) {
        ArrayNode out = M.createArrayNode();
        for (String[] p : MEMBER_PROPS) {
            if (keys != null && !keys.contains(p[0])) continue;
            String v = u.path(p[0]).asText("");
            out.addObject().put("key", p[0]).put("label", p[1]).put("content", v.substring(v.indexOf(':') + 1));
        }
        return out;
    }

    /** Notices older than start (ms, 0 = newest), newest first; state = read by this user. */
    private Object notices(Req r) {
        List<JsonNode> all = list("notices", n -> true, desc("send_time"));
        long start = r.num("start", 0);
        int from = 0;
        while (start > 0 && from < all.size() && all.get(from).path("send_time").asLong() >= start) from++;
        ArrayNode read = d.with("noticeReads").withArray(String.valueOf(uid(r)));
        return page(all, from, cfg.path("noticePageSize").asInt(20), n -> {
            boolean seen = false;
            for (JsonNode id : read) seen |= id.asLong() == n.path("id").asLong();
            return ((ObjectNode) n.deepCopy()).put("state", seen);
        });
    }

    /** jnzx.model.SignState: reach/leave 1 = may act, 2 = done, 0 = not possible; rbtn/lbtn = button texts. */
    private ObjectNode signState(Req r, JsonNode a) {
        String st = d.with("signStates").with(String.valueOf(uid(r))).path(a.path("id").asText()).asText("");
        boolean open = a.path("open").asBoolean();
        int reach = st.equals("reach") ? 2 : open && st.isEmpty() ? 1 : 0, leave = st.equals("leave") ? 2 : open && st.isEmpty() ? 1 : 0;
        return M.createObjectNode().put("id", a.path("id").asInt()).put("name", a.path("name").asText()).put("reach", reach)
                .put("leave", leave).put("rbtn", reach == 2 ? "已签到" : open ? "签到" : "已结束").put("lbtn", leave == 2 ? "已请假" : "请假");
    }

    private Object sign(Req r, long id, boolean leave, String reason) {
        JsonNode act = null;
        for (JsonNode col : d.path("signs")) for (JsonNode a : col.path("signs")) if (a.path("id").asLong() == id) act = a;
        if (act == null) throw new Fail(610, "活动不存在");
        if (!act.path("open").asBoolean()) throw new Fail(602, "活动已结束");
        ObjectNode mine = d.with("signStates").with(String.valueOf(uid(r)));
        if (mine.has(String.valueOf(id))) throw new Fail(602, "已签到或已请假");
        if (leave && (reason == null || reason.trim().length() < 4)) throw new Fail(602, "请假原因不少于4个字");
        mine.put(String.valueOf(id), leave ? "leave" : "reach");
        if (!leave) d.with("scores").withArray(String.valueOf(uid(r))).addObject()
                .put("name", "签到：" + act.path("name").asText()).put("score", cfg.path("signScore").asInt(2)).put("created_at", now() / 1000);
        return ok(1, leave ? "请假已提交" : "签到成功");
    }

    private int total(long uid) {
        int t = 0;
        for (JsonNode a : d.with("scores").path(String.valueOf(uid))) t += a.path("score").asInt();
        return t;
    }

    /** zxwy module: jnzx.model.ColumnVo {name, columnid, source HOGE|UED|UED_MY, buttons, styleid, hideend}. */
    private Object module(Req r) {
        JsonNode m = d.path("modules").get(r.params.get(0));
        if (m == null) throw new Fail(602, "未知模块: " + r.params.get(0));
        ArrayNode out = M.createArrayNode();
        for (JsonNode e : m) {
            ObjectNode o = out.addObject().setAll((ObjectNode) e.deepCopy());
            boolean hoge = "HOGE".equals(o.path("source").asText());
            ObjectNode src = hoge ? find("columns", "columnid", o.path("columnid").asText()) : find("contributeColumns", "id", o.path("columnid").asText());
            if (src == null) continue;
            if (!o.has("name")) o.put("name", src.path(hoge ? "name" : "title").asText());
            if (hoge) o.put("styleid", src.path("styleid").asInt()).put("hideend", src.path("hideend").asInt());
            if (hoge && !o.has("buttons") && src.has("buttons")) o.set("buttons", src.get("buttons"));
        }
        return out;
    }

    // ---------------------------------------------------------------- uploads

    static final class Upload {
        final String name, filename, type;
        final byte[] bytes;

        Upload(String name, String filename, String type, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The first upload (preferably the named part) stored; its URL on this server. */
    private String store(Req r, String part) {
        if (r.files.isEmpty()) throw new Fail(611);
        Upload pick = r.files.get(0);
        for (Upload u : r.files) if (part.equals(u.name)) pick = u;
        return store(pick);
    }

    private String store(Upload u) {
        String ext = u.filename.toLowerCase().replaceAll("^.*?(\\.(png|jpe?g|gif|webp))?$", "$1");
        if (ext.isEmpty() && !u.type.startsWith("image/")) throw new Fail(614);
        if (u.bytes.length == 0) throw new Fail(611);
        if (u.bytes.length > cfg.path("maxUploadBytes").asInt(5 << 20)) throw new Fail(613);
        String name = "up" + (uploads.size() + 1) + (ext.isEmpty() ? ".jpg" : ext);
        uploads.put(name, u);
        return base + "files/" + name;
    }

    // ---------------------------------------------------------------- data helpers

    static final class Res {
        Object data;
        int status = 200, pageNum, pages;
        String message, token;

        Res(Object data) {
            this.data = data;
        }
    }

    static final class Fail extends RuntimeException {
        final int status;
        Object data;

        Fail(int status) {
            this(status, MSG.getOrDefault(status, "错误"));
        }

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static Res ok(Object data, String message) {
        Res r = new Res(data);
        r.message = message;
        return r;
    }

    /** One page from offset: pageNum = offset / size + 1 and pages = ceil(total / size), which ItemListUpdater compares. */
    private static Res page(List<JsonNode> all, long offset, int size, Function<JsonNode, JsonNode> f) {
        int from = (int) Math.max(0, offset);
        Res r = new Res(map(all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size)), f));
        r.pageNum = from / size + 1;
        r.pages = (all.size() + size - 1) / size;
        return r;
    }

    private static ArrayNode map(List<JsonNode> l, Function<JsonNode, JsonNode> f) {
        ArrayNode out = M.createArrayNode();
        for (JsonNode n : l) out.add(f.apply(n));
        return out;
    }

    private static Comparator<JsonNode> desc(String key) {
        return (a, b) -> Long.compare(b.path(key).asLong(), a.path(key).asLong());
    }

    private List<JsonNode> list(String arr, Predicate<JsonNode> p, Comparator<JsonNode> order) {
        return list(d.withArray(arr), p, order);
    }

    private static List<JsonNode> list(ArrayNode a, Predicate<JsonNode> p, Comparator<JsonNode> order) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode n : a) if (p.test(n)) out.add(n);
        if (order != null) out.sort(order);
        return out;
    }

    private ObjectNode find(String arr, String key, String value) {
        for (JsonNode n : d.withArray(arr)) if (value != null && value.equals(n.path(key).asText(null))) return (ObjectNode) n;
        return null;
    }

    private ObjectNode need(String arr, long id) {
        ObjectNode n = find(arr, "id", String.valueOf(id));
        if (n == null) throw new Fail(610);
        return n;
    }

    private static String need(Req r, String k) {
        String v = r.arg(k);
        if (v == null || v.trim().isEmpty()) throw new Fail(602, "缺少参数: " + k);
        return v;
    }

    /** Appends a new object with the next id. */
    private ObjectNode add(String arr) {
        long max = 0;
        for (JsonNode n : d.withArray(arr)) max = Math.max(max, n.path("id").asLong());
        return d.withArray(arr).addObject().put("id", max + 1);
    }

    private void remove(String arr, JsonNode item) {
        for (Iterator<JsonNode> it = d.withArray(arr).iterator(); it.hasNext(); ) if (it.next() == item) it.remove();
    }

    private static boolean removeValue(ArrayNode a, long v) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).asLong() == v) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    private static long uid(Req r) {
        return r.user.path("id").asLong();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private String token() {
        return new BigInteger(130, rnd).toString(32);
    }

    static String md5(String s) throws Exception {
        byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, h));
    }

    /** True when version a (e.g. "1.0.2") is below b; an empty b means no minimum. */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; !b.isEmpty() && i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? x[i].replaceAll("\\D", "").isEmpty() ? 0 : Integer.parseInt(x[i].replaceAll("\\D", "")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    /** Turns picture file names under PIC_KEYS into lib.Pic objects on this server. */
    private void pics(JsonNode n) {
        if (n.isObject()) {
            ObjectNode o = (ObjectNode) n;
            for (String k : PIC_KEYS) {
                JsonNode v = o.get(k);
                if (v != null && v.isTextual()) o.set(k, pic(v.asText(), k.equals("image1") ? o.get("id") : null));
                if (v != null && v.isArray()) for (int i = 0; i < v.size(); i++) if (v.get(i).isTextual()) ((ArrayNode) v).set(i, pic(v.get(i).asText(), null));
            }
        }
        for (JsonNode c : n) pics(c);
    }

    private ObjectNode pic(String s, JsonNode id) {
        String[] p = s.split("\\|", 2);
        ObjectNode o = M.createObjectNode().put("host", base + "files/").put("dir", "").put("filepath", "").put("filename", p[0]);
        if (p.length > 1) o.put("brief", p[1]);
        if (id != null) o.set("id", id);
        return o;
    }
}
