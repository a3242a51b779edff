/*
 * Stand-in backend: the route table of the local backend replacement, one line per
 * endpoint of the app's CommonApiService, each computing its answer from the Store and the
 * request, and pushing the socket events (SocketMessageDispatcher's kinds) an action causes.
 * Codes the app reads: 12001 too few diamonds, 10002 wrong e-mail code.
 */
package stubs.server;

import static stubs.server.Store.dbl;
import static stubs.server.Store.eq;
import static stubs.server.Store.map;
import static stubs.server.Store.num;
import static stubs.server.Store.pick;
import static stubs.server.Store.text;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import stubs.server.BackendServer.ApiError;
import stubs.server.BackendServer.Call;

/**
 * Answers the app's API from the shared Store: register builds one Api, installs its routes on the
 * BackendServer and schedules tick through every(5, …). Handlers read and change row maps, throw
 * ApiError to refuse, and push SocketHub events to the users an action affects. A call's channel
 * goes from 0 (ringing) to 1 when the caller reports success, to 2 on answer, which creates its
 * order, then to 3 when end bills it, or 4 if it ends unanswered; a refusal sets 5. Billing
 * charges the started minutes at perMinute, capped by the caller's diamonds, and credits the
 * advisor feeRatio percent (50 by default) as coins.
 */
final class Api {

    static final int NO_DIAMONDS = 12001;
    static final int WRONG_CODE = 10002;
    static final long IM_FREE_MESSAGES = 3;
    static final String[] USER_BEAN = {"uid", "nickname", "avatar", "email", "gender", "birthday", "diamonds", "coins",
            "advisor", "type", "level", "vipLevel", "newUser", "registerTime", "subscribeEndTime", "couponTotal",
            "briefIntroduction", "description", "cover", "basicInfo", "extraInfo", "certificate", "imWords",
            "liveGreetings", "message", "onlineTime", "phone", "whatsapp", "mainSwitchStatus", "freeSwitchStatus",
            "obtainedBenefitsFromBindingEmail", "countryCode", "city"};

    private final Store db;
    private final SocketHub socket;
    private final SecureRandom random = new SecureRandom();

    private Api(BackendServer s) {
        db = s.store;
        socket = s.socket;
    }

    // ---------------------------------------------------------------- helpers

    static long now() {
        return System.currentTimeMillis();
    }

    static <T> List<T> page(List<T> rows, Call c) {
        int from = Math.min(Math.max(c.offset(), 0), rows.size());
        return rows.subList(from, Math.min(rows.size(), from + Math.max(c.limit(), 0)));
    }

    static <T> List<T> newestFirst(List<T> rows, Function<T, Object> time) {
        rows.sort(Comparator.comparingLong((T r) -> num(time.apply(r))).reversed());
        return rows;
    }

    Map<String, Object> user(Object uid) {
        Map<String, Object> u = db.find("users", "uid", uid);
        if (u == null) throw new ApiError(404, "No such user: " + uid);
        return u;
    }

    Map<String, Object> row(String table, String key, Object id) {
        Map<String, Object> r = db.find(table, key, id);
        if (r == null) throw new ApiError(404, "Not found: " + table + " " + id);
        return r;
    }

    /** The signed-in user's own row in the given table (or a 403). */
    Map<String, Object> mine(Call c, String table, String key, Object id) {
        Map<String, Object> r = row(table, key, id);
        if (!eq(r.get("uid"), c.uid())) throw new ApiError(403, "Not yours");
        return r;
    }

    Map<String, Object> advisor(Object uid) {
        Map<String, Object> u = user(uid);
        if (!Boolean.TRUE.equals(u.get("advisor"))) throw new ApiError(404, "Not an advisor: " + uid);
        return u;
    }

    Map<String, Object> asAdvisor(Call c) {
        if (!Boolean.TRUE.equals(c.me().get("advisor"))) throw new ApiError(403, "Advisors only");
        return c.me;
    }

    Map<String, Object> userBean(Map<String, Object> u) {
        Map<String, Object> b = pick(u, USER_BEAN);
        b.put("uid", text(u.get("uid")));
        b.put("tagList", tagsOf(u.get("tagIds"))); // the user's tags as the app reads them (UserInfoHelper.getTagList)
        b.put("payList", List.of("google")); // the pay types this server offers (PayTypeSelectActivity): Google Play only
        return b;
    }

    Map<String, Object> advisorCard(Map<String, Object> a) {
        Map<String, Object> b = pick(a, "avatar", "briefIntroduction", "nickname", "score", "serviceNumber", "speed", "uid");
        b.put("status", num(a.get("onlineStatus")) == 1 ? 1 : 0);
        b.put("showDiscount", !db.where("services", s -> eq(s.get("uid"), a.get("uid")) && s.get("discount") != null).isEmpty());
        b.put("buttonJson", "{\"button\":\"Chat now\",\"link\":\"tarot://advisor_home_page?userId=" + a.get("uid") + "\"}");
        return b;
    }

    Map<String, Object> service(Object advisorUid, Object type) {
        Map<String, Object> s = db.rows("services", "uid", advisorUid, "type", type)
                .stream().findFirst().orElse(null);
        if (s == null || num(s.get("status")) != 1) throw new ApiError(400, "The advisor does not offer this service now");
        return s;
    }

    void charge(Map<String, Object> u, double diamonds, String name, int type) {
        if (dbl(u.get("diamonds")) < diamonds) throw new ApiError(NO_DIAMONDS, "Insufficient diamonds");
        u.put("diamonds", dbl(u.get("diamonds")) - diamonds);
        db.insert("transactions", map("uid", u.get("uid"), "type", type, "diamonds", -diamonds, "created_time", now(), "name", name));
    }

    void credit(Map<String, Object> u, String field, double amount, String name, int type) {
        u.put(field, dbl(u.get(field)) + amount);
        if (field.equals("diamonds")) {
            db.insert("transactions", map("uid", u.get("uid"), "type", type, "diamonds", amount, "created_time", now(), "name", name));
        } else {
            socket.push(u.get("uid"), "CHAT_LIVER_DIAMONDS_EXCHANGE", map()); // an advisor's earnings changed
        }
    }

    void set(Map<String, Object> row, Map<String, Object> body, String... keys) {
        for (String k : keys) if (body.get(k) != null) row.put(k, body.get(k));
    }

    boolean blocked(Object a, Object b) {
        return !db.where("blacks", r -> eq(r.get("uid"), a) && eq(r.get("targetUid"), b)
                || eq(r.get("uid"), b) && eq(r.get("targetUid"), a)).isEmpty();
    }

    /** Adds the relation row (follow, collect, block …) unless it is there; answers nothing. */
    Object link(String table, Object... kv) {
        if (db.rows(table, kv).isEmpty()) {
            Map<String, Object> r = map(kv);
            r.put("time", now());
            db.insert(table, r);
        }
        return null;
    }

    Object unlink(String table, Object... kv) {
        db.remove(table, r -> Store.matches(r, kv));
        return null;
    }

    String code() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    void message(Object uid, int category, int msgType, String content) {
        db.insert("messages", map("id", db.newId(), "uid", uid, "category", category, "msgType", msgType, "time", now(),
                "content", content, "read", false));
        socket.push(uid, "NEW_MESSAGE", map());
    }

    // ---------------------------------------------------------------- orders

    Map<String, Object> newOrder(Object customer, Map<String, Object> adv, int type, double diamonds, Map<String, Object> extra) {
        Map<String, Object> o = map("orderId", db.newId(), "uid", customer, "advisorUid", adv.get("uid"), "type", type,
                "status", 1, "createTime", now(), "endTime", null, "diamonds", diamonds, "coins", 0.0, "send", false,
                "read", false);
        o.putAll(extra);
        db.insert("orders", o);
        adv.put("serviceNumber", num(adv.get("serviceNumber")) + 1);
        socket.push(adv.get("uid"), "ORDER_RED_DOT", map());
        return o;
    }

    /** An order seen from one side: uid, avatar and nickname are the other party's. */
    Map<String, Object> orderView(Map<String, Object> o, Object viewer, String... keys) {
        Map<String, Object> v = pick(o, keys);
        Object other = eq(o.get("uid"), viewer) ? o.get("advisorUid") : o.get("uid");
        Map<String, Object> u = db.find("users", "uid", other);
        v.put("uid", num(other));
        v.put("avatar", u == null ? null : u.get("avatar"));
        v.put("nickname", u == null ? null : u.get("nickname"));
        v.put("userStatus", u == null ? null : u.getOrDefault("userStatus", 0)); // the account's status, as the app reads it (non-zero: deleted)
        return v;
    }

    Map<String, Object> order(Call c, Object id) {
        Map<String, Object> o = row("orders", "orderId", id);
        if (!eq(o.get("uid"), c.uid()) && !eq(o.get("advisorUid"), c.uid())) throw new ApiError(403, "Not your order");
        return o;
    }

    Map<String, Object> advisorOrder(Call c, Object id, int... fromStatus) {
        Map<String, Object> o = order(c, id);
        if (!eq(o.get("advisorUid"), c.uid())) throw new ApiError(403, "Only the order's advisor may do this");
        if (Arrays.stream(fromStatus).noneMatch(s -> num(o.get("status")) == s)) throw new ApiError(400, "Order status does not allow this");
        return o;
    }

    void refund(Map<String, Object> o, int status) {
        o.put("status", status);
        o.put("endTime", now());
        credit(user(o.get("uid")), "diamonds", dbl(o.get("diamonds")), "refund", 3);
        socket.push(o.get("uid"), "ORDER_RED_DOT", map());
    }

    Map<String, Object> requestDetail(Call c) {
        return pick(order(c, c.l("orderId")), "question", "situation", "attachPictures", "othersInfo");
    }

    // ---------------------------------------------------------------- living calls

    static final String[] CHANNEL_INFO = {"level", "channelId", "discount", "discountType", "discountDesc", "minutes",
            "price", "continueOrder", "continueSecond", "quota", "chatType"};

    Map<String, Object> channel(Call c) {
        Map<String, Object> ch = row("channels", "channelId", c.s("channelId"));
        if (!eq(ch.get("callerUid"), c.uid()) && !eq(ch.get("advisorUid"), c.uid())) throw new ApiError(403, "Not your call");
        return ch;
    }

    Object otherSide(Map<String, Object> ch, Object me) {
        return eq(ch.get("callerUid"), me) ? ch.get("advisorUid") : ch.get("callerUid");
    }

    Map<String, Object> channelInfo(Map<String, Object> ch, Object me) {
        Map<String, Object> info = pick(ch, CHANNEL_INFO);
        info.put("targetUserId", text(otherSide(ch, me)));
        info.put("role", eq(ch.get("advisorUid"), me) ? 1 : 0);
        info.put("token", BackendServer.md5(ch.get("channelId") + ":" + me));
        return info;
    }

    Map<String, Object> checkCall(Call c, Object advisorUid, int chatType) {
        Map<String, Object> adv = advisor(advisorUid);
        if (eq(adv.get("uid"), c.uid())) throw new ApiError(400, "You cannot call yourself");
        if (blocked(c.uid(), adv.get("uid"))) throw new ApiError(403, "You cannot call this advisor");
        if (num(adv.get("onlineStatus")) != 1 && num(adv.get("onlineStatus")) != 2) throw new ApiError(400, "The advisor is not online");
        if (!db.where("channels", ch -> eq(ch.get("advisorUid"), adv.get("uid")) && num(ch.get("status")) < 3).isEmpty()) {
            throw new ApiError(400, "The advisor is busy");
        }
        Map<String, Object> s = service(adv.get("uid"), chatType);
        if (dbl(c.me().get("diamonds")) < perMinute(s)) throw new ApiError(NO_DIAMONDS, "Insufficient diamonds");
        return s;
    }

    /** Opens a ringing channel from the caller to the advisor and rings the advisor's app. */
    Map<String, Object> call(Call c, Object advisorUid, int chatType, Map<String, Object> continued) {
        Map<String, Object> s = checkCall(c, advisorUid, chatType);
        Map<String, Object> adv = user(advisorUid);
        double price = dbl(s.get("price"));
        Map<String, Object> ch = map("channelId", String.valueOf(db.newId()), "callerUid", c.uid(), "advisorUid", adv.get("uid"),
                "chatType", chatType, "status", 0, "price", price, "level", c.me.get("level"),
                "minutes", (int) (dbl(c.me.get("diamonds")) / perMinute(s)), "discount", s.get("discount"),
                "discountType", null, "discountDesc", null, "quota", null, "createTime", now(),
                "continueOrder", continued != null, "continueSecond", continued == null ? null : continued.get("continueSecond"),
                "orderId", null);
        db.insert("channels", ch);
        Map<String, Object> push = pick(ch, "channelId", "chatType", "minutes", "discount", "discountType", "level", "quota",
                "continueOrder", "continueSecond");
        push.put("userId", text(c.uid()));
        socket.push(adv.get("uid"), "CHAT_CALL", push);
        return channelInfo(ch, c.uid());
    }

    Map<String, Object> answer(Call c) {
        Map<String, Object> ch = channel(c);
        if (!eq(ch.get("advisorUid"), c.uid())) throw new ApiError(403, "Only the called advisor answers");
        if (num(ch.get("status")) > 1) throw new ApiError(400, "The call is no longer ringing");
        Map<String, Object> caller = user(ch.get("callerUid"));
        boolean first = db.where("orders", o -> eq(o.get("uid"), caller.get("uid")) && eq(o.get("advisorUid"), c.uid())).isEmpty();
        ch.put("status", 2);
        ch.put("startTime", now());
        if (ch.get("orderId") == null) {
            // The call's order takes the channel's id: the app names the call's order by it (the rating after the call).
            Map<String, Object> o = newOrder(caller.get("uid"), c.me, (int) num(ch.get("chatType")), 0,
                    map("status", 2, "channelId", ch.get("channelId"), "orderId", num(ch.get("channelId"))));
            ch.put("orderId", o.get("orderId"));
        }
        socket.push(caller.get("uid"), "ANSWER_SUCCESS", map("userId", text(c.uid()), "firstOrder", first,
                "duration", num(ch.get("minutes")) * 60, "discount", ch.get("discount"), "desc", null));
        return channelInfo(ch, c.uid());
    }

    /** Diamonds a minute of the call costs: the price less its discount, halved by a double-time coupon. */
    static double perMinute(Map<String, Object> ch) {
        double p = dbl(ch.get("price")) * (ch.get("discount") == null ? 100 : num(ch.get("discount"))) / 100.0;
        return Boolean.TRUE.equals(ch.get("doubleTime")) ? p / 2 : p;
    }

    /** Ends a call: a talk is billed by the started minute, the order completes, the other side hears it. */
    Object end(Map<String, Object> ch, Object by, String event) {
        if (num(ch.get("status")) >= 3) return null;
        Object other = otherSide(ch, by);
        if (num(ch.get("status")) == 2) {
            long minutes = Math.max(1, (now() - num(ch.get("startTime")) + 59_999) / 60_000);
            Map<String, Object> caller = user(ch.get("callerUid"));
            double cost = Math.min(minutes * perMinute(ch), dbl(caller.get("diamonds")));
            charge(caller, cost, "call", 2);
            Map<String, Object> adv = user(ch.get("advisorUid"));
            double coins = cost * num(adv.getOrDefault("feeRatio", 50L)) / 100.0;
            credit(adv, "coins", coins, "call", 2);
            Map<String, Object> o = db.find("orders", "orderId", ch.get("orderId"));
            if (o != null) {
                o.put("status", 6);
                o.put("endTime", now());
                o.put("diamonds", dbl(o.get("diamonds")) + cost);
                o.put("coins", dbl(o.get("coins")) + coins);
            }
            ch.put("status", 3);
            ch.put("endTime", now());
            socket.push(ch.get("advisorUid"), "ORDER_RED_DOT", map());
        } else {
            ch.put("status", 4);
        }
        socket.push(other, event, map("channelId", ch.get("channelId"), "userId", text(by)));
        return null;
    }

    /** Seconds the caller's diamonds still pay for on an answered call; 0 once it is over. */
    long secondsLeft(Map<String, Object> ch) {
        if (num(ch.get("status")) != 2 || ch.get("startTime") == null) return 0;
        double spent = (now() - num(ch.get("startTime"))) / 60_000.0 * perMinute(ch);
        return perMinute(ch) <= 0 ? Long.MAX_VALUE : (long) ((dbl(user(ch.get("callerUid")).get("diamonds")) - spent) / perMinute(ch) * 60);
    }

    /** One side of a call says whether it goes on with the call; the other side is told. */
    Object continueOrder(Call c, String side, String otherSide) {
        Map<String, Object> ch = channel(c);
        if (!eq(ch.get(side), c.uid())) throw new ApiError(403, "Not your side of the call");
        boolean goOn = "true".equals(c.s("continueOrder"));
        ch.put(side.equals("callerUid") ? "callerContinues" : "advisorContinues", goOn);
        Map<String, Object> event = map("channelId", ch.get("channelId"), "userId", text(c.uid()));
        if (goOn) socket.push(ch.get(otherSide), "LIVING_ORDER_TIPS", map("message", c.me.get("nickname") + " wants to go on with the call"));
        else socket.push(ch.get(otherSide), "CONTINUE_ORDER_END", event);
        return null;
    }

    /**
     * Every few seconds: warns a caller whose diamonds last less than a minute more, ends a call
     * whose diamonds ran out, and tells the owner when a lit candle burns out.
     */
    void tick() {
        for (Map<String, Object> ch : db.where("channels", r -> num(r.get("status")) == 2 && r.get("startTime") != null)) {
            Map<String, Object> caller = user(ch.get("callerUid"));
            long left = secondsLeft(ch);
            Map<String, Object> event = map("channelId", ch.get("channelId"), "userId", text(ch.get("advisorUid")));
            if (left <= 0) {
                socket.push(caller.get("uid"), "CHAT_DIAMONDS_INSUFFICIENT", event);
                end(ch, caller.get("uid"), "CHAT_DIAMONDS_INSUFFICIENT");
            } else if (left <= 60 && ch.get("warned") == null) {
                ch.put("warned", true);
                event.put("message", "Your diamonds last about " + left + " seconds more");
                event.put("timeRemaining", left);
                socket.push(caller.get("uid"), "CHAT_DIAMONDS_WILL_INSUFFICIENT", event);
            }
        }
        for (Map<String, Object> lit : db.where("litCandles", r -> num(r.get("deadline")) <= now() && r.get("burntOut") == null)) {
            lit.put("burntOut", true);
            socket.push(lit.get("uid"), "CANDLE_BURNOUT", map());
        }
    }

    Map<String, Object> sustainable(Call c, double diamonds) {
        boolean advisorAsks = Boolean.TRUE.equals(c.me().get("advisor")); // an advisor asks about its caller's time (userId is the caller)
        if (advisorAsks) diamonds = dbl(user(c.l("userId")).get("diamonds"));
        Map<String, Object> s = service(advisorAsks ? c.uid() : c.l("userId"), c.has("type") ? c.l("type") : 4L);
        double perMinute = dbl(s.get("price")) * (c.has("discount") ? c.l("discount") : 100) / 100.0;
        long seconds = "true".equals(c.s("free")) && c.has("quota") ? c.l("quota") * 60 : perMinute <= 0 ? 0 : (long) (diamonds / perMinute) * 60;
        return map("remaining_coins", diamonds, "sustainable_time", seconds);
    }

    // ---------------------------------------------------------------- payments

    Map<String, Object> startPayment(Call c, String kind, String table, String productKey, String productId, String priceKey) {
        Map<String, Object> p = row(table, productKey, productId);
        Map<String, Object> pay = map("orderId", "P" + db.newId(), "uid", c.uid(), "kind", kind, "productId", productId,
                "price", p.get(priceKey), "status", "pending", "createTime", now());
        db.insert("payments", pay);
        return pay;
    }

    /** A store callback confirms a pending payment once; it then takes effect. */
    Map<String, Object> confirmPayment(Call c, String kind) {
        Map<String, Object> pay = mine(c, "payments", "orderId", c.b("orderId"));
        if (!kind.equals(pay.get("kind")) || !eq(pay.get("productId"), c.b("productId"))) throw new ApiError(400, "Payment does not match");
        if (c.b("token") == null || c.b("token").toString().isEmpty()) throw new ApiError(400, "Purchase token missing");
        if ("paid".equals(pay.get("status"))) return null;
        pay.put("status", "paid");
        pay.put("transactionId", c.b("transactionId"));
        return pay;
    }

    // ---------------------------------------------------------------- feed and whisper

    Map<String, Object> feedItem(Map<String, Object> p, Object me) {
        Map<String, Object> v = pick(p, "postsId", "title", "content", "picture", "video", "createTime", "uid", "status");
        Map<String, Object> author = db.find("users", "uid", p.get("uid"));
        v.put("avatar", author == null ? null : author.get("avatar"));
        v.put("nickname", author == null ? null : author.get("nickname"));
        List<Map<String, Object>> collects = db.rows("feedCollects", "postsId", p.get("postsId"));
        List<Map<String, Object>> comments = db.rows("feedComments", "postsId", p.get("postsId"));
        v.put("collectNum", (long) collects.size());
        v.put("commentNum", (long) comments.size());
        v.put("collect", collects.stream().anyMatch(r -> eq(r.get("uid"), me)));
        v.put("follow", me != null && !db.rows("follows", "uid", me, "targetUid", p.get("uid")).isEmpty());
        List<String> avatars = comments.stream().map(r -> (String) user(r.get("uid")).get("avatar")).distinct().limit(5).collect(Collectors.toList());
        v.put("interactiveUserList", avatars);
        v.put("interactiveUserTotal", comments.stream().map(r -> text(r.get("uid"))).distinct().count());
        return v;
    }

    Map<String, Object> comment(Map<String, Object> r, String ownerKey, String ownerTable, String ownerId) {
        Map<String, Object> v = pick(r, "commentId", "content", "createTime", "uid", "parentCommentId", ownerId);
        v.put("id", r.get("commentId"));
        Map<String, Object> u = db.find("users", "uid", r.get("uid"));
        v.put("avatar", u == null ? null : u.get("avatar"));
        v.put("nickname", u == null ? null : u.get("nickname"));
        v.put("account", u == null ? null : u.get("whisperAccount"));
        Map<String, Object> owner = db.find(ownerTable, ownerId, r.get(ownerId));
        v.put(ownerKey, owner == null ? null : owner.get("uid"));
        Map<String, Object> to = r.get("toUid") == null ? null : db.find("users", "uid", r.get("toUid"));
        v.put("toNickname", to == null ? null : to.get("nickname"));
        v.put("toAccount", to == null ? null : to.get("whisperAccount"));
        return v;
    }

    List<Map<String, Object>> comments(String table, String ownerId, Object id, Object parent, String ownerKey, String ownerTable) {
        List<Map<String, Object>> rows = db.where(table, r -> eq(r.get(ownerId), id)
                && (parent == null ? r.get("parentCommentId") == null || num(r.get("parentCommentId")) == 0 : eq(r.get("parentCommentId"), parent)));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : newestFirst(rows, r -> r.get("createTime"))) {
            Map<String, Object> v = comment(r, ownerKey, ownerTable, ownerId);
            if (parent == null) {
                v.put("secondaryCommentList", comments(table, ownerId, id, r.get("commentId"), ownerKey, ownerTable));
                v.put("show", false);
            }
            out.add(v);
        }
        return out;
    }

    Map<String, Object> addComment(Call c, String table, String ownerId, String ownerTable, String ownerKey) {
        Map<String, Object> owner = row(ownerTable, ownerId, c.b(ownerId));
        if (c.b("content") == null || c.b("content").toString().isBlank()) throw new ApiError(400, "Empty comment");
        Map<String, Object> r = map("commentId", db.newId(), ownerId, owner.get(ownerId), "uid", c.uid(),
                "content", c.b("content"), "parentCommentId", c.b("parentCommentId"), "toCommentId", c.b("toCommentId"),
                "toUid", c.b("toUid"), "createTime", now());
        db.insert(table, r);
        if (!eq(owner.get("uid"), c.uid())) message(owner.get("uid"), 3, 1, c.me.get("nickname") + ": " + c.b("content"));
        return comment(r, ownerKey, ownerTable, ownerId);
    }

    Object deleteComment(Call c, String table, String ownerTable, String ownerId, String pathOwner) {
        Map<String, Object> r = row(table, "commentId", c.l("commentId"));
        Map<String, Object> owner = row(ownerTable, ownerId, c.l(pathOwner));
        if (!eq(r.get("uid"), c.uid()) && !eq(owner.get("uid"), c.uid())) throw new ApiError(403, "Not yours");
        db.remove(table, x -> eq(x.get("commentId"), r.get("commentId")) || eq(x.get("parentCommentId"), r.get("commentId")));
        return null;
    }

    Map<String, Object> whisper(Map<String, Object> w) {
        Map<String, Object> v = pick(w, "id", "moodType", "content", "picture", "createTime", "uid");
        Map<String, Object> u = db.find("users", "uid", w.get("uid"));
        v.put("account", u == null ? null : u.get("whisperAccount"));
        return v;
    }

    /** A whisper as a viewer sees it: with each interaction's count and whether the viewer made it. */
    Map<String, Object> whisper(Map<String, Object> w, Object me) {
        Map<String, Object> v = whisper(w);
        String[] kinds = {"hug", "clap", "celebrate", "touch"};
        for (int i = 0; i < kinds.length; i++) {
            List<Map<String, Object>> rows = db.rows("whisperInteractions", "contentId", w.get("id"), "type", (long) (i + 1));
            v.put(kinds[i] + "Num", (long) rows.size());
            v.put(kinds[i], rows.stream().anyMatch(r -> eq(r.get("uid"), me)));
        }
        return v;
    }

    // ---------------------------------------------------------------- evaluations

    Map<String, Object> evaluation(Map<String, Object> e, boolean forAdvisor) {
        Map<String, Object> v = pick(e, "id", "content", "createTime", "orderId", "score", "type", "reply", "ceremonyName",
                "status", "top", "report", "replyStatus", "speed");
        Map<String, Object> u = db.find("users", "uid", e.get("uid"));
        boolean anonymous = Boolean.TRUE.equals(e.get("anonymous")) && !forAdvisor;
        v.put("uid", num(e.get("uid")));
        v.put("avatar", anonymous || u == null ? null : u.get("avatar"));
        v.put("nickname", anonymous || u == null ? "Anonymous" : u.get("nickname"));
        return v;
    }

    List<Map<String, Object>> publicEvaluations(Object advisorUid) {
        return newestFirst(db.where("evaluations", e -> eq(e.get("advisorUid"), advisorUid) && num(e.getOrDefault("status", 1L)) == 1),
                e -> e.get("createTime"));
    }

    Map<String, Object> myEvaluation(Call c) {
        Map<String, Object> e = row("evaluations", "id", c.b("id"));
        if (!eq(e.get("advisorUid"), c.uid())) throw new ApiError(403, "Not your evaluation");
        return e;
    }

    double avgScore(Object advisorUid) {
        return db.where("evaluations", e -> eq(e.get("advisorUid"), advisorUid)).stream().mapToDouble(e -> dbl(e.get("score")))
                .average().orElse(0);
    }

    // ---------------------------------------------------------------- misc views

    List<Map<String, Object>> tagsOf(Object ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (ids instanceof List) for (Object id : (List<?>) ids) {
            Map<String, Object> t = db.find("tags", "id", id);
            if (t != null) out.add(pick(t, "id", "name", "type"));
        }
        return out;
    }

    static List<Long> ids(Object csv) {
        List<Long> out = new ArrayList<>();
        if (csv != null) for (String s : csv.toString().split(",")) if (!s.isBlank()) out.add(num(s.trim()));
        return out;
    }

    Map<String, Object> ceremonyView(Map<String, Object> cer, String... keys) {
        Map<String, Object> v = pick(cer, keys);
        Map<String, Object> adv = db.find("users", "uid", cer.get("uid"));
        v.put("avatar", adv == null ? null : adv.get("avatar"));
        v.put("nickname", adv == null ? null : adv.get("nickname"));
        v.put("briefIntroduction", cer.get("briefIntroduction"));
        return v;
    }

    static final String[] CEREMONY = {"id", "name", "images", "description", "price", "servicePeriod", "uid", "discountType", "quota"};

    Map<String, Object> goodsView(Map<String, Object> g) {
        return pick(g, "productId", "price", "diamonds", "extraDiamonds", "image", "packImage", "couponId", "maxPrice",
                "countdown", "maxTag", "giftPackAvailable", "orderTagUrl", "orderTagUrl2", "tagUrl", "tagUrl2", "giftPackage");
    }

    int age(Object birthday) {
        try {
            return birthday == null ? 0 : LocalDate.parse(birthday.toString()).until(LocalDate.now(ZoneOffset.UTC)).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    Map<String, Object> config() {
        return db.table("config").isEmpty() ? map() : db.table("config").get(0);
    }

    boolean follows(Object uid, Object target) {
        return !db.rows("follows", "uid", uid, "targetUid", target).isEmpty();
    }

    // ---------------------------------------------------------------- the route table

    static void register(BackendServer s) {
        Api api = new Api(s);
        api.routes(s);
        s.every(5, api::tick);
    }

    @SuppressWarnings("unchecked")
    private void routes(BackendServer s) {
        // ---- sign-in and the user
        s.open("POST", "user/mail/captcha", c -> {
            String email = c.b("email") == null ? "" : c.b("email").toString().toLowerCase();
            if (!email.contains("@")) throw new ApiError(400, "Invalid e-mail");
            String code = code();
            db.remove("captchas", r -> eq(r.get("email"), email));
            db.insert("captchas", map("email", email, "code", code, "time", now()));
            System.out.println("e-mail code for " + email + ": " + code); // the stand-in's mailbox
            return null;
        });
        s.open("POST", "user/login", c -> {
            if (c.b("email") == null) throw new ApiError(400, "Third-party sign-in is not available on this backend");
            String email = c.b("email").toString().toLowerCase();
            Map<String, Object> u = db.find("users", "email", email);
            if (c.b("password") != null && c.b("code") == null) {
                if (u == null || !eq(u.get("password"), c.b("password"))) throw new ApiError(WRONG_CODE, "Wrong e-mail or password");
            } else {
                Map<String, Object> cap = db.find("captchas", "email", email);
                if (cap == null || !eq(cap.get("code"), c.b("code")) || now() - num(cap.get("time")) > 600_000) {
                    throw new ApiError(WRONG_CODE, "Verification code is wrong or expired");
                }
                db.remove("captchas", r -> eq(r.get("email"), email));
            }
            if (u == null) {
                long uid = db.newId();
                u = db.insert("users", map("uid", uid, "email", email, "nickname", email.substring(0, email.indexOf('@')),
                        "diamonds", 0.0, "coins", 0.0, "advisor", false, "type", 0, "level", 1, "vipLevel", 0, "newUser", true,
                        "registerTime", now(), "gender", 0, "inviterUid", c.b("inviterUid")));
            } else {
                u.put("newUser", false);
            }
            u.put("token", BackendServer.md5(email + now() + random.nextLong()));
            Map<String, Object> bean = userBean(u);
            bean.put("token", u.get("token"));
            return bean;
        });
        s.on("GET", "user/logout", c -> {
            c.me().put("token", null);
            return null;
        });
        s.on("POST", "user/delete", c -> {
            db.remove("users", r -> eq(r.get("uid"), c.uid()));
            return null;
        });
        s.on("GET", "user/exit", c -> {
            c.me().put("onlineStatus", 0);
            return null;
        });
        s.on("GET", "user/info", c -> {
            Map<String, Object> b = userBean(c.me());
            b.put("token", c.me.get("token"));
            b.put("couponTotal", db.where("coupons", r -> eq(r.get("uid"), c.uid()) && !Boolean.TRUE.equals(r.get("used"))).size());
            return b;
        });
        s.on("GET", "user/im/token", c -> BackendServer.md5("im:" + c.uid() + ":" + c.me().get("token")));
        s.on("PUT", "user/info", c -> {
            set(c.me(), c.body(), "nickname", "avatar", "birthday", "gender");
            return null;
        });
        s.on("PUT", "user/email/bind/v2", c -> {
            Map<String, Object> cap = db.find("captchas", "email", c.b("email").toString().toLowerCase());
            if (cap == null || !eq(cap.get("code"), c.b("code"))) throw new ApiError(WRONG_CODE, "Verification code is wrong");
            if (db.find("users", "email", c.b("email").toString().toLowerCase()) != null) throw new ApiError(400, "E-mail already in use");
            db.remove("captchas", r -> r == cap);
            c.me().put("email", cap.get("email"));
            if (!Boolean.TRUE.equals(c.me.get("obtainedBenefitsFromBindingEmail"))) {
                credit(c.me, "diamonds", dbl(config().get("bindEmailGift")), "bind e-mail", 4);
                c.me.put("obtainedBenefitsFromBindingEmail", true);
            }
            return (int) dbl(c.me.get("diamonds"));
        });
        s.on("GET", "user/banned/info", c -> c.me().get("bannedMessage") == null ? null
                : map("title", c.me.get("bannedTitle"), "message", c.me.get("bannedMessage"), "uid", num(c.uid())));
        s.on("GET", "user/base", c -> {
            Map<String, Object> u = user(c.s("userId"));
            return map("nick_name", u.get("nickname"), "age", age(u.get("birthday")), "gender", u.get("gender"),
                    "avatar", u.get("avatar"), "user_status", u.getOrDefault("userStatus", 0));
        });
        s.open("GET", "start/data", c -> {
            Map<String, Object> cfg = config();
            return pick(cfg, "upgrade", "couponPopup", "listenTabIcon", "listenTabName", "forbidSimulator", "canDeleteAccount",
                    "enableClickMaskDismiss", "mainSwitchPopup", "timeoutDuration");
        });

        // ---- follows, collects, blocks
        s.on("GET", "user/follow/list", c -> page(newestFirst(db.rows("follows", "uid", c.uid()), r -> r.get("time")), c)
                .stream().map(r -> {
                    Map<String, Object> t = db.find("users", "uid", r.get("targetUid"));
                    Map<String, Object> v = pick(t, "avatar", "briefIntroduction", "nickname", "type");
                    v.put("uid", num(r.get("targetUid")));
                    return v;
                }).collect(Collectors.toList()));
        s.on("GET", "user/follow/{userId}", c -> link("follows", "uid", c.uid(), "targetUid", user(c.s("userId")).get("uid")));
        s.on("GET", "user/unfollow/{userId}", c -> unlink("follows", "uid", c.uid(), "targetUid", c.l("userId")));
        s.on("GET", "advisor/collect/list", c -> page(newestFirst(db.rows("collects", "uid", c.uid()), r -> r.get("time")), c)
                .stream().map(r -> {
                    Map<String, Object> u = user(r.get("targetUid"));
                    Map<String, Object> v = pick(u, "avatar", "nickname", "level", "subscribeEndTime", "onlineStatus");
                    v.put("uid", num(u.get("uid")));
                    v.put("userStatus", u.getOrDefault("userStatus", 0));
                    v.put("income", db.where("orders", o -> eq(o.get("uid"), u.get("uid")) && eq(o.get("advisorUid"), c.uid()))
                            .stream().mapToDouble(o -> dbl(o.get("coins"))).sum());
                    return v;
                }).collect(Collectors.toList()));
        s.on("GET", "advisor/collect/{userId}", c -> link("collects", "uid", asAdvisor(c).get("uid"), "targetUid", user(c.s("userId")).get("uid")));
        s.on("GET", "advisor/uncollect/{userId}", c -> unlink("collects", "uid", c.uid(), "targetUid", c.l("userId")));
        s.on("POST", "im/black/{userId}", c -> link("blacks", "uid", c.uid(), "targetUid", user(c.s("userId")).get("uid")));
        s.on("POST", "im/unblack/{userId}", c -> unlink("blacks", "uid", c.uid(), "targetUid", c.l("userId")));
        s.on("GET", "im/black/status", c -> blocked(c.uid(), c.l("userId")));

        // ---- settings, messages, quick replies, notes
        s.on("GET", "notify/set/list", c -> db.rows("notifySettings", "uid", c.uid())
                .stream().map(r -> pick(r, "id", "notifyType", "typeDesc")).collect(Collectors.toList()));
        s.on("PUT", "notify/set", c -> {
            for (Map<String, Object> item : (List<Map<String, Object>>) c.body) set(mine(c, "notifySettings", "id", item.get("id")), item, "notifyType");
            return null;
        });
        s.on("GET", "message/summary", c -> {
            Map<Long, List<Map<String, Object>>> byCat = db.rows("messages", "uid", c.uid()).stream()
                    .collect(Collectors.groupingBy(r -> num(r.get("category")), LinkedHashMap::new, Collectors.toList()));
            List<Map<String, Object>> out = new ArrayList<>();
            byCat.forEach((cat, rows) -> {
                Map<String, Object> last = newestFirst(rows, r -> r.get("time")).get(0);
                out.add(map("category", cat, "latestTime", last.get("time"), "content", last.get("content"),
                        "unread", (int) rows.stream().filter(r -> !Boolean.TRUE.equals(r.get("read"))).count()));
            });
            return out;
        });
        s.on("PUT", "message/read/all", c -> {
            db.rows("messages", "uid", c.uid()).forEach(r -> r.put("read", true));
            return null;
        });
        s.on("GET", "message/list", c -> {
            List<Map<String, Object>> rows = page(newestFirst(db.where("messages", r -> eq(r.get("uid"), c.uid())
                    && eq(r.get("category"), c.s("category"))), r -> r.get("time")), c);
            rows.forEach(r -> r.put("read", true));
            return rows.stream().map(r -> pick(r, "id", "msgType", "time", "content")).collect(Collectors.toList());
        });
        s.on("GET", "reply/list", c -> db.rows("quickReplies", "uid", c.uid())
                .stream().map(r -> pick(r, "id", "content")).collect(Collectors.toList()));
        s.on("POST", "reply", c -> {
            db.insert("quickReplies", map("id", db.newId(), "uid", c.uid(), "content", c.b("content")));
            return null;
        });
        s.on("POST", "reply/batch/add", c -> {
            for (Object content : (List<Object>) c.body().getOrDefault("contentList", List.of())) {
                db.insert("quickReplies", map("id", db.newId(), "uid", c.uid(), "content", content));
            }
            return true;
        });
        s.on("PUT", "reply", c -> {
            set(mine(c, "quickReplies", "id", c.b("id")), c.body(), "content");
            return null;
        });
        s.on("DELETE", "reply/{id}", c -> {
            mine(c, "quickReplies", "id", c.l("id"));
            db.remove("quickReplies", r -> eq(r.get("id"), c.l("id")));
            return null;
        });
        s.on("GET", "note/list", c -> page(notes(c, c.l("userId")), c));
        s.on("POST", "note", c -> {
            user(c.b("user_id"));
            Map<String, Object> n = map("id", db.newId(), "uid", c.uid(), "userId", c.b("user_id"), "note", c.b("note"),
                    "updateTime", now(), "deleted", false);
            db.insert("notes", n);
            return pick(n, "id", "note", "updateTime", "deleted");
        });
        s.on("PUT", "note", c -> {
            Map<String, Object> n = mine(c, "notes", "id", c.b("id"));
            if (Boolean.TRUE.equals(c.b("deleted"))) db.remove("notes", r -> eq(r.get("id"), n.get("id")));
            else {
                set(n, c.body(), "note");
                n.put("updateTime", now());
            }
            return null;
        });
        s.on("GET", "im/user/card", c -> {
            Map<String, Object> u = user(c.s("userId"));
            List<Map<String, Object>> notes = notes(c, u.get("uid"));
            return map("app_icon", config().get("appIcon"), "app_name", config().get("appName"), "birthday", u.get("birthday"),
                    "coins", db.where("orders", o -> eq(o.get("uid"), u.get("uid")) && eq(o.get("advisorUid"), c.uid()))
                            .stream().mapToDouble(o -> dbl(o.get("coins"))).sum(),
                    "level", u.get("level"), "note_list", notes, "note_total", notes.size(), "gender", u.get("gender"),
                    "collect", !db.rows("collects", "uid", c.uid(), "targetUid", u.get("uid")).isEmpty(),
                    "user_status", u.getOrDefault("userStatus", 0));
        });
        s.on("POST", "im/user/info", c -> ((List<Object>) c.body().getOrDefault("uids", List.of())).stream()
                .map(id -> db.find("users", "uid", id)).filter(Objects::nonNull).map(u -> {
                    Map<String, Object> v = pick(u, "level", "subscribeEndTime");
                    v.put("uid", text(u.get("uid")));
                    v.put("userStatus", u.getOrDefault("userStatus", 0));
                    v.put("lastOfflineTime", u.get("lastOfflineTime"));
                    v.put("coins", db.where("orders", o -> eq(o.get("uid"), u.get("uid")) && eq(o.get("advisorUid"), c.uid()))
                            .stream().mapToDouble(o -> dbl(o.get("coins"))).sum());
                    v.put("collect", !db.rows("collects", "uid", c.uid(), "targetUid", u.get("uid")).isEmpty());
                    v.put("recommend", !db.rows("recommendations", "uid", c.uid(), "userId", u.get("uid")).isEmpty());
                    return v;
                }).collect(Collectors.toList()));

        // ---- IM (the chat itself runs on the IM host; these are the backend's records of it)
        s.on("POST", "im", c -> {
            Object to = c.b("toUid");
            user(to);
            if (blocked(c.uid(), to)) throw new ApiError(403, "You cannot message this user");
            db.insert("imChats", map("uid", c.uid(), "toUid", to, "content", c.b("content"), "createTime", now(), "type", 2));
            // Only a user whose messages are counted (no order between the two) has a quantity to refresh.
            if (!Boolean.TRUE.equals(user(to).get("advisor")) && !hasOrder(to, c.uid())) socket.push(to, "IM_QUANTITY_REFRESH", map());
            return null;
        });
        s.on("GET", "im/quantity", c -> imQuota(c));
        s.on("GET", "im/tag", c -> imTag(c));
        s.on("GET", "im/chat/list", c -> {
            List<Map<String, Object>> rows = imChats(c);
            return map("list", page(rows, c).stream().map(r -> {
                Map<String, Object> v = pick(r, "content", "createTime", "type");
                v.put("uid", num(r.get("uid")));
                v.put("avatar", user(r.get("uid")).get("avatar"));
                return v;
            }).collect(Collectors.toList()), "quantity", imQuota(c), "tagType", imTag(c));
        });
        s.on("GET", "im/advisors", c -> db.where("users", u -> Boolean.TRUE.equals(u.get("advisor")) && !eq(u.get("uid"), c.uid()))
                .stream().sorted(Comparator.comparingLong((Map<String, Object> u) -> num(u.get("onlineStatus")) == 1 ? 0 : 1))
                .map(u -> {
                    Map<String, Object> v = pick(u, "avatar", "briefIntroduction", "nickname", "score", "type", "gender", "serviceNumber");
                    v.put("uid", num(u.get("uid")));
                    v.put("age", age(u.get("birthday")));
                    v.put("langTagList", List.of());
                    return v;
                }).collect(Collectors.toList()));

        // ---- tools, tags, home
        s.on("GET", "tool/cards/random", c -> {
            List<Map<String, Object>> cards = new ArrayList<>(db.table("cards"));
            java.util.Collections.shuffle(cards, random);
            return cards.subList(0, (int) Math.min(cards.size(), Math.max(0, c.l("count"))));
        });
        s.open("GET", "tool", c -> db.where("tools", r -> !c.has("position") || eq(r.get("position"), c.s("position")))
                .stream().map(r -> pick(r, "image", "link")).collect(Collectors.toList()));
        s.open("GET", "tag/list", c -> db.table("tags").stream().filter(t -> !c.has("type") || eq(t.get("type"), c.s("type")))
                .collect(Collectors.groupingBy(t -> num(t.get("type")), LinkedHashMap::new, Collectors.toList()))
                .entrySet().stream().map(e -> map("type", e.getKey(), "list", page(e.getValue(), c).stream()
                        .map(t -> map("id", t.get("id"), "name", t.get("name"), "selected", false)).collect(Collectors.toList())))
                .collect(Collectors.toList()));
        s.on("GET", "homepage/v3", c -> {
            List<Map<String, Object>> advisors = db.where("users", u -> Boolean.TRUE.equals(u.get("advisor")) && !eq(u.get("uid"), c.uid()));
            advisors.sort(Comparator.comparingLong(u -> num(u.get("onlineStatus")) == 1 ? 0 : 1));
            List<Map<String, Object>> ceremonies = db.where("ceremonies", r -> num(r.getOrDefault("status", 1L)) == 1);
            return map("banner", db.table("banners"), "tool", db.table("tools").stream().map(r -> pick(r, "image", "link")).collect(Collectors.toList()),
                    "recommend", List.of(
                            map("title", "Advisors", "type", "1", "icon", null,
                                    "advisorList", advisors.stream().map(this::advisorCard).collect(Collectors.toList())),
                            map("title", "Ceremonies", "type", "3", "icon", null,
                                    "ceremonyList", ceremonies.stream().map(r -> pick(r, "id", "images", "name", "servicePeriod", "price", "uid", "status", "discountType", "quota")).collect(Collectors.toList()))),
                    "androidPopup", null, "coupon", secondCouponAdvisor(c), "vipPopupImage", num(c.me().get("vipLevel")) > 0 ? config().get("vipPopupImage") : null);
        });
        s.on("PUT", "homepage/vip/view", c -> {
            c.me().put("vipHomepageViewTime", now());
            return null;
        });

        // ---- diamonds, goods, payments, subscriptions, coupons
        s.on("GET", "recharge/products", c -> db.where("goods", g -> !c.has("position") || g.get("position") == null || eq(g.get("position"), c.s("position")))
                .stream().map(this::goodsView).collect(Collectors.toList()));
        s.on("GET", "recharge/products/v2", c -> map("diamondList", db.table("goods").stream().map(this::goodsView).collect(Collectors.toList()),
                "candleList", db.table("candles").stream().map(r -> pick(r, "productId", "price", "name", "unignitedImage", "diamonds")).collect(Collectors.toList())));
        s.on("GET", "balance/products", c -> {
            Map<String, Object> svc = db.rows("services", "uid", c.l("userId"), "type", c.s("chatType"))
                    .stream().findFirst().orElse(null);
            return map("list", db.table("goods").stream().map(this::goodsView).collect(Collectors.toList()),
                    "price", svc == null ? null : svc.get("price"), "discount", svc == null ? null : svc.get("discount"),
                    "open", svc != null && num(svc.get("status")) == 1);
        });
        s.on("POST", "recharge", c -> {
            Map<String, Object> pay = startPayment(c, "diamonds", "goods", "productId", (String) c.b("productId"), "price");
            return map("productId", pay.get("productId"), "orderId", pay.get("orderId"), "price", pay.get("price"), "redirectUrl", null);
        });
        s.on("POST", "pay/callback/google", c -> {
            Map<String, Object> pay = confirmPayment(c, "diamonds");
            if (pay != null) {
                Map<String, Object> g = row("goods", "productId", pay.get("productId"));
                credit(c.me, "diamonds", dbl(g.get("diamonds")) + dbl(g.get("extraDiamonds")), "recharge", 1);
                socket.push(c.uid(), "RECHARGE_SUCCESS", map());
                for (Map<String, Object> ch : db.rows("channels", "callerUid", c.uid(), "status", 2L)) {
                    ch.remove("warned");
                    socket.push(c.uid(), "RECHARGE_SUSTAINABLE_TIME", map("orderId", ch.get("orderId")));
                }
            }
            return "success"; // GooglePayUtils.verifyPurchase takes "success" as the verified answer
        });
        s.on("POST", "candle/purchase", c -> {
            Map<String, Object> pay = startPayment(c, "candle", "candles", "productId", (String) c.b("productId"), "price");
            return map("productId", pay.get("productId"), "orderId", pay.get("orderId"), "price", pay.get("price"), "redirectUrl", null);
        });
        s.on("POST", "candle/callback/google", c -> {
            Map<String, Object> pay = confirmPayment(c, "candle");
            if (pay != null) {
                Map<String, Object> candle = row("candles", "productId", pay.get("productId"));
                giveCandle(c.uid(), candle);
            }
            return "success"; // GooglePayUtils.verifyPurchase takes "success" as the verified answer
        });
        s.on("GET", "subscribe/products", c -> db.table("subscribeProducts"));
        s.on("POST", "subscibe", c -> {
            Map<String, Object> pay = startPayment(c, "subscribe", "subscribeProducts", "product_id", (String) c.b("plan_id"), "discounted_amount");
            pay.put("planId", c.b("num"));
            return map("productId", pay.get("productId"), "order_id", pay.get("orderId"), "num", c.b("num"), "amount", pay.get("price"));
        });
        s.on("POST", "subscribe/callback/google", c -> {
            Map<String, Object> pay = confirmPayment(c, "subscribe");
            if (pay != null) {
                c.me.put("subscribeEndTime", Math.max(now(), num(c.me.get("subscribeEndTime"))) + 30L * 24 * 3600_000);
                c.me.put("unsubscribe", false);
            }
            return "success"; // GooglePayUtils.verifyPurchase takes "success" as the verified answer
        });
        s.on("GET", "user/diamonds/change/list", c -> page(newestFirst(db.rows("transactions", "uid", c.uid()), r -> r.get("created_time")), c)
                .stream().map(r -> pick(r, "type", "diamonds", "created_time", "name")).collect(Collectors.toList()));
        s.on("GET", "coupon/list/v2", c -> {
            List<Map<String, Object>> mine = db.where("coupons", r -> eq(r.get("uid"), c.uid()) && !Boolean.TRUE.equals(r.get("used"))
                    && r.get("expirationTime") != null && num(r.get("expirationTime")) > now());
            List<Map<String, Object>> subs = mine.stream().filter(r -> Boolean.TRUE.equals(r.get("subscribe"))).collect(Collectors.toList());
            String[] keys = {"name", "desc", "expirationTime", "type", "startTime", "subscribe", "link", "total"};
            return map("subscribe", subs.isEmpty() ? null : map("coupon", pick(subs.get(0), keys), "total", subs.size()),
                    "list", page(mine.stream().filter(r -> !c.has("type") || eq(r.get("type"), c.s("type"))).collect(Collectors.toList()), c)
                            .stream().map(r -> pick(r, keys)).collect(Collectors.toList()));
        });

        // ---- candles
        s.on("GET", "candle/mall", c -> db.table("candles").stream().map(r -> pick(r, "attribute", "burning", "candleId", "description",
                "name", "price", "productId", "unignitedImage", "diamonds")).collect(Collectors.toList()));
        s.on("GET", "candle/homepage/v2", c -> {
            List<Map<String, Object>> lit = db.rows("litCandles", "uid", c.uid());
            // A burnt-out candle's blessing is news: answered once.
            Map<String, Object> burnt = lit.stream().filter(r -> num(r.get("deadline")) <= now() && r.get("blessing") != null
                    && r.get("burnoutAnswered") == null).findFirst().orElse(null);
            if (burnt != null) burnt.put("burnoutAnswered", true);
            return map("list", db.table("candles").stream().map(cd -> {
                Map<String, Object> own = db.rows("userCandles", "uid", c.uid(), "candleId", cd.get("candleId"))
                        .stream().findFirst().orElse(null);
                Map<String, Object> burning = lit.stream().filter(r -> eq(r.get("candleId"), cd.get("candleId")) && num(r.get("deadline")) > now())
                        .findFirst().orElse(null);
                Map<String, Object> v = pick(cd, "candleId", "image", "unignitedImage", "level", "name", "animation");
                v.put("quantity", own == null ? 0 : own.get("quantity"));
                v.put("deadline", burning == null ? null : burning.get("deadline"));
                v.put("blessing", burning == null ? null : burning.get("blessing"));
                return v;
            }).collect(Collectors.toList()), "burnoutBlessings", burnt == null ? null : burnt.get("blessing"), "burnBefore", !lit.isEmpty());
        });
        s.on("POST", "candle/ignite/v2", c -> {
            Map<String, Object> candle = row("candles", "candleId", c.b("candleId"));
            Map<String, Object> own = db.rows("userCandles", "uid", c.uid(), "candleId", candle.get("candleId"))
                    .stream().findFirst().orElse(null);
            if (own == null || num(own.get("quantity")) <= 0) throw new ApiError(400, "You have no such candle");
            own.put("quantity", num(own.get("quantity")) - 1);
            db.insert("litCandles", map("uid", c.uid(), "candleId", candle.get("candleId"), "blessing", c.b("blessing"),
                    "createTime", now(), "deadline", now() + num(candle.get("burning")) * 3600_000L));
            return map("burning", candle.get("burning"), "name", candle.get("name"));
        });

        // ---- advisors
        s.on("GET", "advisor/list/v2", c -> {
            List<Map<String, Object>> rows = db.where("users", u -> Boolean.TRUE.equals(u.get("advisor"))
                    && (!c.has("tagId") || tagIdsOf(u).contains(c.l("tagId")))
                    && (!c.has("type") || eq(u.get("type"), c.s("type")))
                    && (!c.has("openServiceType") || db.where("services", sv -> eq(sv.get("uid"), u.get("uid"))
                    && eq(sv.get("type"), c.s("openServiceType")) && num(sv.get("status")) == 1).size() > 0));
            Comparator<Map<String, Object>> order = Comparator.comparingLong(u -> num(u.get("onlineStatus")) == 1 ? 0 : 1);
            if ("1".equals(c.s("sort"))) order = Comparator.comparingDouble(u -> -dbl(u.get("score")));
            if ("2".equals(c.s("sort"))) order = Comparator.comparingLong(u -> -num(u.get("serviceNumber")));
            rows.sort(order);
            return page(rows, c).stream().map(this::advisorCard).collect(Collectors.toList());
        });
        s.on("GET", "advisor/{userId}", c -> advisorHome(c, advisor(c.l("userId"))));
        s.on("PUT", "advisor/update", c -> {
            asAdvisor(c);
            set(c.me, c.body(), "avatar", "basicInfo", "birthday", "briefIntroduction", "certificate", "cover", "description",
                    "extraInfo", "freeSwitchStatus", "gender", "imWords", "liveGreetings", "mainSwitchStatus", "message",
                    "nickname", "onlineTime", "phone", "whatsapp");
            if (c.b("tagIds") != null) c.me.put("tagIds", ids(c.b("tagIds")));
            c.me.put("dataUpdateTime", now());
            return null;
        });
        s.on("GET", "advisor/service/list", c -> db.where("services", r -> eq(r.get("uid"), asAdvisor(c).get("uid"))
                        && (!c.has("category") || eq(r.get("category"), c.s("category"))))
                .stream().map(r -> pick(r, "ceilingPrice", "floorPrice", "id", "level", "price", "speedStatus", "status", "type"))
                .collect(Collectors.toList()));
        s.on("PUT", "advisor/service/update/v2", c -> {
            Map<String, Object> sv = mine(c, "services", "id", c.b("id"));
            if (c.b("price") != null && (dbl(c.b("price")) < dbl(sv.get("floorPrice")) || dbl(c.b("price")) > dbl(sv.get("ceilingPrice")))) {
                throw new ApiError(400, "Price must be between " + sv.get("floorPrice") + " and " + sv.get("ceilingPrice"));
            }
            set(sv, c.body(), "price", "speedStatus", "status");
            return null;
        });
        s.on("GET", "advisor/reading/{userId}/{type}/latest/price", c -> service(c.l("userId"), c.l("type")).get("price"));
        s.on("GET", "reading/page", c -> {
            Map<String, Object> adv = advisor(c.l("userId"));
            Map<String, Object> sv = db.where("services", r -> eq(r.get("uid"), adv.get("uid")) && eq(r.get("category"), 1L)
                    && num(r.get("status")) == 1).stream().findFirst().orElse(null);
            return map("avatar", adv.get("avatar"), "nickname", adv.get("nickname"), "price", sv == null ? null : sv.get("price"),
                    "discount", sv == null ? null : sv.get("discount"), "extra", adv.get("extraInfo"),
                    "speed", sv == null ? null : sv.get("speedStatus"), "message", adv.get("message"));
        });
        s.on("GET", "advisor/today/data", c -> {
            long dayStart = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
            List<Map<String, Object>> today = db.where("orders", o -> eq(o.get("advisorUid"), asAdvisor(c).get("uid")) && num(o.get("createTime")) >= dayStart);
            return map("coins", today.stream().mapToDouble(o -> dbl(o.get("coins"))).sum(),
                    "onlineTime", c.me.get("onlineSince") == null ? 0L : (now() - num(c.me.get("onlineSince"))) / 60_000,
                    "orderQuantity", (long) today.size(), "paidOrderQuantity", today.stream().filter(o -> dbl(o.get("diamonds")) > 0).count());
        });
        s.on("POST", "advisor/punish", c -> {
            db.insert("punishments", map("uid", asAdvisor(c).get("uid"), "scene", c.b("scene"), "time", now()));
            return null;
        });
        s.on("POST", "service/recommend", c -> {
            asAdvisor(c);
            Object to = c.b("userId");
            user(to);
            if (blocked(c.uid(), to)) throw new ApiError(403, "You cannot message this user");
            db.insert("recommendations", map("uid", c.uid(), "userId", num(to), "type", c.b("type"), "ceremonyId", c.b("ceremonyId"), "time", now()));
            Map<String, Object> cer = c.b("ceremonyId") == null ? null : db.find("ceremonies", "id", c.b("ceremonyId"));
            message(to, 2, 2, c.me.get("nickname") + " recommends " + (cer == null ? "a reading" : cer.get("name")) + " to you");
            return null;
        });

        // ---- ceremonies
        s.open("GET", "ceremony/list", c -> {
            List<Map<String, Object>> rows = db.where("ceremonies", r -> num(r.getOrDefault("status", 1L)) == 1
                    && (!c.has("tagId") || ((List<Object>) r.getOrDefault("tagIds", List.of())).stream().anyMatch(t -> eq(t, c.s("tagId"))))
                    && (!c.has("type") || eq(r.get("type"), c.s("type"))));
            if ("1".equals(c.s("sort"))) rows.sort(Comparator.comparingDouble(r -> dbl(r.get("price"))));
            if ("2".equals(c.s("sort"))) rows.sort(Comparator.comparingDouble(r -> -dbl(r.get("price"))));
            return page(rows, c).stream().map(r -> ceremonyView(r, CEREMONY)).collect(Collectors.toList());
        });
        s.open("GET", "ceremony/{ceremonyId}", c -> {
            Map<String, Object> cer = row("ceremonies", "id", c.l("ceremonyId"));
            Map<String, Object> v = ceremonyView(cer, CEREMONY);
            List<Map<String, Object>> evs = db.where("evaluations", e -> eq(e.get("ceremonyId"), cer.get("id")) && num(e.getOrDefault("status", 1L)) == 1);
            v.put("tagList", tagsOf(cer.get("tagIds")));
            v.put("evaluationTotal", (long) evs.size());
            v.put("evaluationList", evs.stream().limit(3).map(e -> evaluation(e, false)).collect(Collectors.toList()));
            v.put("type", 7);
            v.put("countdown", cer.get("countdown"));
            return v;
        });
        s.on("GET", "advisor/ceremony/{ceremonyId}/latest/price", c -> row("ceremonies", "id", c.l("ceremonyId")).get("price"));
        s.on("POST", "ceremony/order", c -> {
            Map<String, Object> cer = row("ceremonies", "id", c.b("ceremonyId"));
            if (num(cer.getOrDefault("status", 1L)) != 1) throw new ApiError(400, "This ceremony is not offered now");
            Map<String, Object> adv = advisor(cer.get("uid"));
            if (blocked(c.uid(), adv.get("uid"))) throw new ApiError(403, "You cannot order from this advisor");
            charge(c.me(), dbl(cer.get("price")), (String) cer.get("name"), 5);
            Map<String, Object> o = newOrder(c.uid(), adv, 7, dbl(cer.get("price")), map("ceremonyId", cer.get("id"),
                    "ceremonyName", cer.get("name")));
            socket.push(adv.get("uid"), "NEW_READING_CEREMONY_ORDER", map("chatType", 7, "orderId", o.get("orderId"), "userId", text(c.uid())));
            return o.get("orderId");
        });
        s.on("GET", "ceremony/order/{orderId}/detail", this::requestDetail);
        s.on("GET", "advisor/ceremony/list", c -> db.rows("ceremonies", "uid", asAdvisor(c).get("uid"))
                .stream().map(r -> pick(r, "id", "images", "name", "servicePeriod", "price", "uid", "status", "discountType", "quota"))
                .collect(Collectors.toList()));
        s.on("POST", "ceremony/add", c -> {
            asAdvisor(c);
            Map<String, Object> cer = map("id", db.newId(), "uid", c.uid(), "status", 1, "tagIds", ids(c.b("tagIds")));
            set(cer, c.body(), "name", "briefIntroduction", "price", "images", "description", "servicePeriod", "status");
            db.insert("ceremonies", cer);
            return null;
        });
        s.on("PUT", "ceremony/update", c -> {
            Map<String, Object> cer = mine(c, "ceremonies", "id", c.b("id"));
            if (num(c.b("deleteFlag")) == 1) {
                db.remove("ceremonies", r -> eq(r.get("id"), cer.get("id")));
                return null;
            }
            set(cer, c.body(), "name", "briefIntroduction", "price", "images", "description", "servicePeriod", "status");
            if (c.b("tagIds") != null) cer.put("tagIds", ids(c.b("tagIds")));
            return null;
        });

        // ---- reading orders and orders
        s.on("POST", "reading/order", c -> {
            Map<String, Object> adv = advisor(c.b("targetUid"));
            if (blocked(c.uid(), adv.get("uid"))) throw new ApiError(403, "You cannot order from this advisor");
            int type = (int) num(c.b("readingType"));
            Map<String, Object> sv = service(adv.get("uid"), type);
            double price = Boolean.TRUE.equals(c.b("free")) ? 0 : dbl(sv.get("price"));
            charge(c.me(), price, "reading", 5);
            Map<String, Object> o = newOrder(c.uid(), adv, type, price, pick(c.body(), "question", "situation", "attachPictures", "othersInfo", "speed"));
            socket.push(adv.get("uid"), "NEW_READING_CEREMONY_ORDER", map("chatType", type, "orderId", o.get("orderId"),
                    "userId", text(c.uid()), "speed", c.b("speed")));
            return o.get("orderId");
        });
        s.on("GET", "reading/{orderId}/detail", this::requestDetail);
        String[] orderBean = {"orderId", "coins", "diamonds", "createTime", "endTime", "status", "type", "ceremonyName", "send", "speed"};
        s.on("GET", "order/list", c -> page(newestFirst(db.where("orders", o -> eq(o.get("uid"), c.uid())), o -> o.get("createTime")), c)
                .stream().map(o -> orderView(o, c.uid(), orderBean)).collect(Collectors.toList()));
        s.on("GET", "order/advisor/list", c -> page(newestFirst(db.where("orders", o -> eq(o.get("advisorUid"), c.uid())
                        && (!c.has("status") || eq(o.get("status"), c.s("status")))), o -> o.get("createTime")), c)
                .stream().map(o -> {
                    o.put("read", true);
                    return orderView(o, c.uid(), orderBean);
                }).collect(Collectors.toList()));
        s.on("GET", "order/detail", c -> {
            Map<String, Object> o = order(c, c.l("orderId"));
            Map<String, Object> v = orderView(o, c.uid(), "annex", "createTime", "endTime", "status", "type", "replyType", "reply",
                    "coins", "diamonds", "ceremonyName", "speed", "send");
            v.put("resourceList", o.get("attachPictures") == null ? List.of() : Arrays.asList(o.get("attachPictures").toString().split(",")));
            v.put("advisorType", user(o.get("advisorUid")).get("type"));
            v.put("advisorList", List.of());
            v.put("rechargeDiscountList", List.of());
            return v;
        });
        s.on("GET", "order/red", c -> {
            List<Map<String, Object>> unread = newestFirst(db.where("orders", o -> eq(o.get("advisorUid"), c.uid())
                    && !Boolean.TRUE.equals(o.get("read"))), o -> o.get("createTime"));
            Map<String, Object> last = unread.isEmpty() ? null : unread.get(0);
            return map("type", last == null ? null : last.get("type"), "name", last == null ? null : last.get("ceremonyName"),
                    "newOrder", last != null);
        });
        s.on("GET", "order/red/dot", c -> db.where("orders", o -> eq(o.get("advisorUid"), c.uid()) || eq(o.get("uid"), c.uid())).stream()
                .collect(Collectors.groupingBy(o -> num(o.get("status")), java.util.TreeMap::new, Collectors.toList()))
                .entrySet().stream().map(e -> map("status", e.getKey(), "quantity", e.getValue().size(),
                        "showRedDot", e.getValue().stream().anyMatch(o -> eq(o.get("advisorUid"), c.uid()) && !Boolean.TRUE.equals(o.get("read")))))
                .collect(Collectors.toList()));
        s.on("PUT", "order/{orderId}/accept", c -> {
            Map<String, Object> o = advisorOrder(c, c.l("orderId"), 1);
            o.put("status", 5);
            socket.push(o.get("uid"), "ORDER_RED_DOT", map());
            return null;
        });
        s.on("PUT", "order/{orderId}/decline", c -> {
            Map<String, Object> o = advisorOrder(c, c.l("orderId"), 1, 5);
            refund(o, 7);
            socket.push(o.get("uid"), "SHOW_TOAST", map("content", c.me.get("nickname") + " declined your order; the diamonds are refunded"));
            return null;
        });
        s.on("PUT", "order/{orderId}/cancel", c -> {
            Map<String, Object> o = order(c, c.l("orderId"));
            if (!eq(o.get("uid"), c.uid()) || num(o.get("status")) != 1) throw new ApiError(400, "This order can no longer be cancelled");
            refund(o, 3);
            socket.push(o.get("advisorUid"), "ORDER_RED_DOT", map());
            return null;
        });
        s.on("PUT", "order/{orderId}/reply", c -> {
            Map<String, Object> o = advisorOrder(c, c.l("orderId"), 1, 5);
            Map<String, Object> adv = c.me;
            double coins = dbl(o.get("diamonds")) * num(adv.getOrDefault("feeRatio", 50L)) / 100.0;
            set(o, c.body(), "reply", "replyType", "annex");
            o.put("status", 6);
            o.put("endTime", now());
            o.put("coins", coins);
            credit(adv, "coins", coins, "order", 5);
            socket.push(o.get("uid"), "ORDER_RED_DOT", map());
            message(o.get("uid"), 1, 3, adv.get("nickname") + " replied to your order " + o.get("orderId"));
            return null;
        });
        s.on("POST", "order/{orderId}/evaluate", c -> {
            Map<String, Object> o = order(c, c.l("orderId"));
            if (!eq(o.get("uid"), c.uid()) || num(o.get("status")) != 6) throw new ApiError(400, "Only a completed order of yours can be rated");
            if (db.find("evaluations", "orderId", o.get("orderId")) != null) throw new ApiError(400, "Already rated");
            long score = num(c.b("score"));
            if (score < 1 || score > 5) throw new ApiError(400, "Score must be 1 to 5");
            db.insert("evaluations", map("id", db.newId(), "orderId", o.get("orderId"), "uid", c.uid(), "advisorUid", o.get("advisorUid"),
                    "score", score, "content", c.b("content"), "reason", c.b("reason"), "anonymous", c.b("anonymous"),
                    "type", o.get("type"), "ceremonyId", o.get("ceremonyId"), "ceremonyName", o.get("ceremonyName"), "speed", o.get("speed"),
                    "createTime", now(), "status", 1, "top", false, "report", false, "replyStatus", 0, "read", false, "reply", null));
            Map<String, Object> adv = user(o.get("advisorUid"));
            adv.put("score", Math.round(avgScore(adv.get("uid")) * 10) / 10.0);
            return null;
        });
        s.on("GET", "order/{orderId}/evaluation", c -> {
            Map<String, Object> o = order(c, c.l("orderId"));
            Map<String, Object> e = row("evaluations", "orderId", o.get("orderId"));
            Map<String, Object> v = evaluation(e, eq(o.get("advisorUid"), c.uid()));
            v.put("reason", e.get("reason"));
            Map<String, Object> adv = user(o.get("advisorUid"));
            v.put("advisorNickname", adv.get("nickname"));
            v.put("advisorAvatar", adv.get("avatar"));
            return v;
        });

        // ---- evaluations
        s.open("GET", "evaluation/list", c -> page(publicEvaluations(c.l("userId")).stream()
                .filter(e -> !"true".equals(c.s("haveContent")) || e.get("content") != null && !e.get("content").toString().isBlank())
                .filter(e -> !c.has("ceremonyId") || eq(e.get("ceremonyId"), c.s("ceremonyId"))).collect(Collectors.toList()), c)
                .stream().map(e -> evaluation(e, false)).collect(Collectors.toList()));
        s.on("GET", "evaluation/list/for/advisor", c -> {
            List<Long> scores = ids(c.s("scoreStr"));
            List<Map<String, Object>> rows = newestFirst(db.where("evaluations", e -> eq(e.get("advisorUid"), c.uid())
                    && (scores.isEmpty() || scores.contains(num(e.get("score"))))
                    && (!c.has("status") || eq(e.get("status"), c.s("status")))
                    && (!"true".equals(c.s("haveContent")) || e.get("content") != null && !e.get("content").toString().isBlank())), e -> e.get("createTime"));
            List<Map<String, Object>> out = page(rows, c);
            out.forEach(e -> e.put("read", true));
            return out.stream().map(e -> evaluation(e, true)).collect(Collectors.toList());
        });
        s.on("GET", "evaluation/homepage", c -> {
            List<Map<String, Object>> all = newestFirst(db.where("evaluations", e -> eq(e.get("advisorUid"), c.uid())), e -> e.get("createTime"));
            return map("topEvaluationList", all.stream().filter(e -> Boolean.TRUE.equals(e.get("top"))).map(e -> evaluation(e, true)).collect(Collectors.toList()),
                    "score", avgScore(c.uid()), "total", (long) all.size(),
                    "unreadList", all.stream().filter(e -> !Boolean.TRUE.equals(e.get("read")))
                            .collect(Collectors.groupingBy(e -> num(e.get("score")), java.util.TreeMap::new, Collectors.counting()))
                            .entrySet().stream().map(e -> map("score", e.getKey(), "unreadNum", e.getValue())).collect(Collectors.toList()),
                    "evaluationList", all.stream().limit(20).map(e -> evaluation(e, true)).collect(Collectors.toList()));
        });
        s.on("GET", "evaluation/red/dot", c -> db.where("evaluations", e -> eq(e.get("advisorUid"), c.uid()) && !Boolean.TRUE.equals(e.get("read"))).size() > 0);
        s.open("GET", "evaluation/good/list", c -> db.where("evaluations", e -> eq(e.get("advisorUid"), c.l("userId")) && num(e.get("score")) >= 4
                && e.get("reason") != null).stream().flatMap(e -> Arrays.stream(e.get("reason").toString().split(",")))
                .map(String::trim).filter(t -> !t.isEmpty()).distinct().collect(Collectors.toList()));
        s.on("PUT", "evaluation/open", c -> {
            set(myEvaluation(c), c.body(), "status");
            return null;
        });
        s.on("PUT", "evaluation/top", c -> {
            set(myEvaluation(c), c.body(), "top");
            return null;
        });
        s.on("PUT", "evaluation/report", c -> {
            myEvaluation(c).put("report", true);
            return null;
        });
        s.on("PUT", "evaluation/reply", c -> {
            Map<String, Object> e = myEvaluation(c);
            e.put("reply", c.b("reply"));
            e.put("replyStatus", 1);
            return null;
        });
        s.on("PUT", "evaluation/reply/delete", c -> {
            Map<String, Object> e = myEvaluation(c);
            e.put("reply", null);
            e.put("replyStatus", 0);
            return null;
        });

        // ---- living calls
        s.on("GET", "living/call/check", c -> {
            checkCall(c, c.l("targetId"), (int) (long) c.l("chatType"));
            return null;
        });
        s.on("GET", "living/call", c -> call(c, c.l("targetId"), (int) (long) c.l("chatType"), null));
        s.on("GET", "living/call/success", c -> {
            Map<String, Object> ch = channel(c);
            if (num(ch.get("status")) == 0) ch.put("status", 1);
            return null;
        });
        s.on("GET", "living/answer", this::answer);
        s.on("GET", "living/answer/success", c -> {
            channel(c).put("startTime", now());
            return null;
        });
        s.on("GET", "living/refuse", c -> {
            Map<String, Object> ch = channel(c);
            if (num(ch.get("status")) > 1) throw new ApiError(400, "The call is no longer ringing");
            ch.put("status", 5);
            socket.push(otherSide(ch, c.uid()), "CHAT_REFUSE", map("channelId", ch.get("channelId"), "userId", text(c.uid())));
            return null;
        });
        s.on("GET", "living/ending", c -> end(channel(c), c.uid(), "CHAT_ENDING"));
        s.on("GET", "living/{channelId}/status", c -> (int) num(channel(c).get("status")));
        s.on("GET", "living/time/left", c -> (int) Math.max(0, Math.min(Integer.MAX_VALUE, secondsLeft(channel(c)))));
        s.on("GET", "living/page", c -> {
            db.insert("pageReports", map("uid", c.uid(), "className", c.s("className"), "time", now()));
            return null;
        });
        s.on("GET", "living/continue/call/order", c -> continueOrder(c, "callerUid", "advisorUid"));
        s.on("GET", "living/continue/answer/order", c -> continueOrder(c, "advisorUid", "callerUid"));
        s.on("GET", "living/continue/order", c -> {
            Map<String, Object> last = newestFirst(db.where("channels", ch -> eq(ch.get("callerUid"), c.uid()) && num(ch.get("status")) == 3),
                    ch -> ch.get("endTime")).stream().findFirst().orElse(null);
            long left = last == null ? 0 : Math.max(0, 300 - (now() - num(last.get("endTime"))) / 1000);
            boolean can = left > 0 && dbl(c.me().get("diamonds")) >= dbl(last.get("price"));
            return map("continueSecond", left, "continueOrderId", last == null ? null : last.get("channelId"), "canContinue", can,
                    "chatType", last == null ? null : last.get("chatType"), "advisorUid", last == null ? null : text(last.get("advisorUid")));
        });
        s.on("GET", "living/continue/call", c -> {
            Map<String, Object> prev = channel(c);
            if (!eq(prev.get("callerUid"), c.uid()) || num(prev.get("status")) != 3) throw new ApiError(400, "Nothing to continue");
            return call(c, prev.get("advisorUid"), (int) num(prev.get("chatType")),
                    map("continueSecond", Math.max(0, 300 - (now() - num(prev.get("endTime"))) / 1000)));
        });
        s.on("GET", "living/continue/call/success", c -> {
            Map<String, Object> ch = channel(c);
            if (num(ch.get("status")) == 0) ch.put("status", 1);
            return null;
        });
        s.on("GET", "living/continue/answer", this::answer);
        s.on("GET", "living/continue/answer/success", c -> {
            channel(c).put("startTime", now());
            return null;
        });
        s.on("GET", "living/continue/ending", c -> end(channel(c), c.uid(), "CONTINUE_ORDER_END"));
        s.on("GET", "living/inprogress/order/v2", c -> db.where("channels", ch -> (eq(ch.get("callerUid"), c.uid()) || eq(ch.get("advisorUid"), c.uid()))
                && num(ch.get("status")) == 2).stream().map(ch -> (String) ch.get("channelId")).findFirst().orElse(null));
        s.on("GET", "living/chat/invite", c -> db.where("channels", ch -> eq(ch.get("advisorUid"), c.uid()) && num(ch.get("status")) < 2)
                .stream().findFirst().map(ch -> {
                    Map<String, Object> caller = user(ch.get("callerUid"));
                    Map<String, Object> v = pick(ch, "chatType", "discount", "quota", "minutes", "discountType", "price", "level");
                    v.put("channelId", num(ch.get("channelId")));
                    v.put("userId", num(caller.get("uid")));
                    v.put("nickname", caller.get("nickname"));
                    v.put("avatar", caller.get("avatar"));
                    return v;
                }).orElse(null));
        s.on("GET", "living/check/5minutes", c -> {
            Map<String, Object> sv = service(c.l("userId"), c.l("chatType"));
            double need = dbl(sv.get("price")) * 5;
            Map<String, Object> g = db.table("goods").stream().filter(x -> dbl(x.get("diamonds")) + dbl(x.get("extraDiamonds")) >= need)
                    .min(Comparator.comparingDouble(x -> dbl(x.get("price")))).orElse(null);
            boolean offer = dbl(c.me().get("diamonds")) < need && g != null;
            return map("have5minutesPackage", offer, "price", need, "productId", offer ? g.get("productId") : null,
                    "productPrice", offer ? g.get("price") : null);
        });
        s.on("GET", "living/check/discount/coupon", c -> {
            Map<String, Object> sv = service(c.l("userId"), c.l("chatType"));
            Map<String, Object> cp = db.where("coupons", r -> eq(r.get("uid"), c.uid()) && !Boolean.TRUE.equals(r.get("used"))
                    && r.get("discount") != null && num(r.get("expirationTime")) > now()).stream().findFirst().orElse(null);
            return map("price", sv.get("price"), "discountDesc", cp == null ? null : cp.get("desc"), "discount", cp == null ? null : cp.get("discount"));
        });
        s.on("GET", "living/order/sustainable/time", c -> sustainable(c, dbl(c.me().get("diamonds"))));
        s.on("GET", "living/recharge/sustainable/time", c -> sustainable(c, dbl(c.me().get("diamonds"))
                + (c.has("remainingDiamonds") ? Double.parseDouble(c.s("remainingDiamonds")) : 0)));
        s.on("GET", "living/question/list", c -> db.table("questions").stream().map(r -> (String) r.get("text")).collect(Collectors.toList()));
        s.on("GET", "living/getNewSecondCouponAdvisor", this::secondCouponAdvisor);
        s.on("GET", "living/{channelId}/second/coupon", c -> {
            Map<String, Object> cp = db.where("coupons", r -> eq(r.get("uid"), c.uid()) && !Boolean.TRUE.equals(r.get("used"))
                    && "second".equals(r.get("kind"))).stream().findFirst().orElseThrow(() -> new ApiError(400, "No coupon to use"));
            Map<String, Object> ch = channel(c);
            cp.put("used", true);
            cp.put("channelId", ch.get("channelId"));
            ch.put("doubleTime", true);
            return null;
        });
        s.on("GET", "living/chat/history/list", c -> orderChats(c, c.s("orderId")));
        s.on("GET", "living/{orderId}/chat/list", c -> orderChats(c, c.s("orderId")));
        s.on("POST", "living/{orderId}/chat", c -> {
            Map<String, Object> o = orderOrCall(c, c.s("orderId"));
            db.insert("orderChats", map("orderId", o.get("orderId"), "uid", c.uid(), "content", c.b("content"), "createTime", now(), "type", 2));
            Object other = eq(o.get("uid"), c.uid()) ? o.get("advisorUid") : o.get("uid");
            if (eq(o.get("advisorUid"), c.uid())) o.put("send", true);
            socket.push(other, "IM_QUANTITY_REFRESH", map());
            return null;
        });

        // ---- feed
        s.on("GET", "oasis/posts/list", c -> page(newestFirst(db.where("posts", p -> num(p.getOrDefault("status", 1L)) == 1
                && !blocked(c.uid(), p.get("uid"))), p -> p.get("createTime")), c).stream().map(p -> feedItem(p, c.uid())).collect(Collectors.toList()));
        s.on("GET", "oasis/posts/publish/list", c -> page(newestFirst(db.where("posts", p -> eq(p.get("uid"), c.uid())), p -> p.get("createTime")), c)
                .stream().map(p -> feedItem(p, c.uid())).collect(Collectors.toList()));
        s.on("GET", "oasis/posts/collect/list", c -> page(newestFirst(db.rows("feedCollects", "uid", c.uid()), r -> r.get("time")), c)
                .stream().map(r -> db.find("posts", "postsId", r.get("postsId"))).filter(Objects::nonNull)
                .map(p -> feedItem(p, c.uid())).collect(Collectors.toList()));
        s.on("GET", "oasis/posts/{postId}", c -> {
            Map<String, Object> v = feedItem(row("posts", "postsId", c.l("postId")), c.uid());
            v.put("commentList", comments("feedComments", "postsId", c.l("postId"), null, "postsUid", "posts").stream().limit(20).collect(Collectors.toList()));
            v.put("likeNum", v.get("collectNum"));
            v.put("like", v.get("collect"));
            return v;
        });
        s.on("GET", "oasis/posts/{postId}/comment", c -> page(comments("feedComments", "postsId", row("posts", "postsId", c.l("postId")).get("postsId"),
                null, "postsUid", "posts"), c));
        s.on("GET", "oasis/posts/{postId}/comment/{commentId}", c -> page(comments("feedComments", "postsId", c.l("postId"), c.l("commentId"),
                "postsUid", "posts"), c));
        s.on("POST", "oasis/posts/collect/{postsId}", c -> link("feedCollects", "uid", c.uid(), "postsId", row("posts", "postsId", c.l("postsId")).get("postsId")));
        s.on("PUT", "oasis/posts/uncollect/{postsId}", c -> unlink("feedCollects", "uid", c.uid(), "postsId", c.l("postsId")));
        s.on("POST", "oasis/posts", c -> {
            if (c.b("content") == null && c.b("picture") == null && c.b("video") == null) throw new ApiError(400, "Empty post");
            Map<String, Object> p = map("postsId", db.newId(), "uid", c.uid(), "createTime", now(), "status", 1);
            set(p, c.body(), "content", "picture", "video");
            db.insert("posts", p);
            return null;
        });
        s.on("DELETE", "oasis/posts/{postsId}", c -> {
            mine(c, "posts", "postsId", c.l("postsId"));
            db.remove("posts", p -> eq(p.get("postsId"), c.l("postsId")));
            db.remove("feedComments", r -> eq(r.get("postsId"), c.l("postsId")));
            db.remove("feedCollects", r -> eq(r.get("postsId"), c.l("postsId")));
            return null;
        });
        s.on("POST", "oasis/posts/comment", c -> addComment(c, "feedComments", "postsId", "posts", "postsUid"));
        s.on("DELETE", "oasis/posts/{postsId}/comment/{commentId}", c -> deleteComment(c, "feedComments", "posts", "postsId", "postsId"));

        // ---- whisper
        s.on("POST", "whisper/account", c -> {
            String account = c.b("account") == null ? "" : c.b("account").toString().trim();
            if (account.isEmpty()) throw new ApiError(400, "Empty account");
            Map<String, Object> other = db.find("users", "whisperAccount", account);
            if (other != null && !eq(other.get("uid"), c.uid())) throw new ApiError(400, "This name is taken");
            c.me().put("whisperAccount", account);
            return null;
        });
        s.on("GET", "whisper/content/list", c -> page(newestFirst(db.where("whispers", w -> !blocked(c.uid(), w.get("uid"))), w -> w.get("createTime")), c)
                .stream().map(w -> whisper(w, c.uid())).collect(Collectors.toList()));
        s.on("GET", "whisper/content/publish/list", c -> page(newestFirst(db.where("whispers", w -> eq(w.get("uid"), c.uid())), w -> w.get("createTime")), c)
                .stream().map(w -> whisper(w, c.uid())).collect(Collectors.toList()));
        s.on("GET", "whisper/content/{contentId}", c -> {
            Map<String, Object> v = whisper(row("whispers", "id", c.l("contentId")), c.uid());
            List<Map<String, Object>> cs = comments("whisperComments", "contentId", c.l("contentId"), null, "postsUid", "whispers");
            v.put("commentList", cs.stream().limit(20).collect(Collectors.toList()));
            v.put("commentNum", (long) db.rows("whisperComments", "contentId", c.l("contentId")).size());
            return v;
        });
        s.on("GET", "whisper/content/{contentId}/comment", c -> page(comments("whisperComments", "contentId",
                row("whispers", "id", c.l("contentId")).get("id"), null, "postsUid", "whispers"), c));
        s.on("GET", "whisper/content/{contentId}/comment/{commentId}", c -> page(comments("whisperComments", "contentId", c.l("contentId"),
                c.l("commentId"), "postsUid", "whispers"), c));
        s.on("POST", "whisper/{contentId}/interact/{type}", c -> link("whisperInteractions", "uid", c.uid(),
                "contentId", row("whispers", "id", c.l("contentId")).get("id"), "type", c.l("type")));
        s.on("GET", "whisper/{contentId}/interact/cancel/{type}", c -> unlink("whisperInteractions", "uid", c.uid(),
                "contentId", c.l("contentId"), "type", c.l("type")));
        s.on("POST", "whisper/content/publish", c -> {
            if (c.me().get("whisperAccount") == null) throw new ApiError(400, "Set a whisper name first");
            if (c.b("content") == null || c.b("content").toString().isBlank()) throw new ApiError(400, "Empty whisper");
            long id = db.newId();
            Map<String, Object> w = map("id", id, "contentId", id, "uid", c.uid(), "createTime", now());
            set(w, c.body(), "content", "moodType", "picture");
            db.insert("whispers", w);
            return null;
        });
        s.on("DELETE", "whisper/content/{contentId}", c -> {
            mine(c, "whispers", "id", c.l("contentId"));
            db.remove("whispers", w -> eq(w.get("id"), c.l("contentId")));
            db.remove("whisperComments", r -> eq(r.get("contentId"), c.l("contentId")));
            return null;
        });
        s.on("POST", "whisper/comment", c -> {
            if (c.me().get("whisperAccount") == null) throw new ApiError(400, "Set a whisper name first");
            return addComment(c, "whisperComments", "contentId", "whispers", "postsUid");
        });
        s.on("DELETE", "whisper/{contentId}/comment/{commentId}", c -> deleteComment(c, "whisperComments", "whispers", "contentId", "contentId"));

        // ---- logs and feedback
        s.open("POST", "feedback", c -> {
            db.insert("feedback", map("uid", c.me == null ? c.b("uid") : c.uid(), "description", c.b("description"),
                    "email", c.b("email"), "pictures", c.b("pictures"), "source", c.b("source"), "type", c.b("type"), "time", now()));
            return null;
        });
        s.open("POST", "log", c -> {
            for (Object line : (List<Object>) c.body) db.insert("logs", map("uid", c.me == null ? null : c.uid(), "line", line, "time", now()));
            return null;
        });
        s.open("POST", "client/log", c -> {
            db.insert("clientLogs", map("uid", c.me == null ? null : c.uid(), "logTime", c.b("logTime"),
                    "logName", c.b("logName"), "deviceModel", c.b("deviceModel"), "appSystem", c.b("appSystem")));
            return null;
        });
    }

    // ---------------------------------------------------------------- route helpers kept out of the table

    List<Long> tagIdsOf(Map<String, Object> u) {
        List<Long> out = new ArrayList<>();
        if (u.get("tagIds") instanceof List) for (Object o : (List<?>) u.get("tagIds")) out.add(num(o));
        return out;
    }

    List<Map<String, Object>> notes(Call c, Object userId) {
        return newestFirst(db.rows("notes", "uid", c.uid(), "userId", userId), r -> r.get("updateTime"))
                .stream().map(r -> pick(r, "id", "note", "updateTime", "deleted", "position")).collect(Collectors.toList());
    }

    List<Map<String, Object>> imChats(Call c) {
        Object other = c.l("userId");
        return newestFirst(db.where("imChats", r -> eq(r.get("uid"), c.uid()) && eq(r.get("toUid"), other)
                || eq(r.get("uid"), other) && eq(r.get("toUid"), c.uid())), r -> r.get("createTime"));
    }

    /**
     * Messages the caller may still send (the chat's quantity, 0 closes the input): a user with no
     * order with the advisor has IM_FREE_MESSAGES until the advisor answers; advisors and users with
     * an order have no limit (null).
     */
    Long imQuota(Call c) {
        if (Boolean.TRUE.equals(c.me().get("advisor")) || hasOrder(c.uid(), c.l("userId"))) return null;
        long sent = 0;
        for (Map<String, Object> r : imChats(c)) {
            if (!eq(r.get("uid"), c.uid())) break;
            sent++;
        }
        return Math.max(0, IM_FREE_MESSAGES - sent);
    }

    boolean hasOrder(Object a, Object b) {
        return !db.where("orders", o -> eq(o.get("uid"), a) && eq(o.get("advisorUid"), b) || eq(o.get("uid"), b) && eq(o.get("advisorUid"), a)).isEmpty();
    }

    /** 1 when the two have an order between them, else 0. */
    int imTag(Call c) {
        Object other = c.l("userId");
        return db.where("orders", o -> eq(o.get("uid"), c.uid()) && eq(o.get("advisorUid"), other)
                || eq(o.get("uid"), other) && eq(o.get("advisorUid"), c.uid())).isEmpty() ? 0 : 1;
    }

    /** The order named by id; a call's channel id names the call's order (the app passes either). */
    Map<String, Object> orderOrCall(Call c, Object id) {
        Map<String, Object> ch = db.find("orders", "orderId", id) == null ? db.find("channels", "channelId", id) : null;
        return order(c, ch == null ? id : ch.get("orderId"));
    }

    List<Map<String, Object>> orderChats(Call c, String orderId) {
        Map<String, Object> o = orderOrCall(c, orderId);
        return page(newestFirst(db.rows("orderChats", "orderId", o.get("orderId")), r -> r.get("createTime")), c)
                .stream().map(r -> {
                    Map<String, Object> v = pick(r, "content", "createTime", "type", "orderId");
                    v.put("uid", num(r.get("uid")));
                    v.put("avatar", user(r.get("uid")).get("avatar"));
                    return v;
                }).collect(Collectors.toList());
    }

    void giveCandle(Object uid, Map<String, Object> candle) {
        Map<String, Object> own = db.rows("userCandles", "uid", uid, "candleId", candle.get("candleId"))
                .stream().findFirst().orElse(null);
        if (own == null) db.insert("userCandles", map("uid", uid, "candleId", candle.get("candleId"), "quantity", 1L));
        else {
            own.put("quantity", num(own.get("quantity")) + 1);
        }
        socket.push(uid, "CANDLE_RECEIVE_POPUP", map("candleId", candle.get("candleId"), "name", candle.get("name"), "image", candle.get("image")));
    }

    /** The home page's double-time coupon offer: the best online advisor, while the user holds such a coupon. */
    Map<String, Object> secondCouponAdvisor(Call c) {
        Predicate<Map<String, Object>> usable = r -> eq(r.get("uid"), c.uid()) && !Boolean.TRUE.equals(r.get("used")) && "second".equals(r.get("kind"));
        if (db.where("coupons", usable).isEmpty()) return null;
        Map<String, Object> adv = db.where("users", u -> Boolean.TRUE.equals(u.get("advisor")) && num(u.get("onlineStatus")) == 1).stream()
                .max(Comparator.comparingDouble(u -> dbl(u.get("score")))).orElse(null);
        if (adv == null) return null;
        Map<String, Object> a = pick(adv, "score", "serviceNumber", "ontime", "nickname", "accuracy", "avatar");
        a.put("uid", num(adv.get("uid")));
        Map<String, Object> sv = db.rows("services", "uid", adv.get("uid"), "category", 2L).stream().findFirst().orElse(null);
        a.put("diamonds", sv == null ? null : sv.get("price"));
        Map<String, Object> cfg = config();
        return map("image", cfg.get("secondCouponImage"), "link", "tarot://advisor_home_page?userId=" + a.get("uid"), "advisor", a, "dailyLimit", 1, "frequency", 1,
                "autoJumpModuleType", null, "scene", 1);
    }

    Map<String, Object> advisorHome(Call c, Map<String, Object> a) {
        Map<String, Object> v = pick(a, "accuracy", "avatar", "briefIntroduction", "cover", "description", "nickname", "ontime",
                "score", "serviceNumber", "extraInfo", "certificate", "speed", "message", "onlineTime", "mainSwitchStatus");
        Object uid = a.get("uid");
        v.put("uid", num(uid));
        v.put("status", num(a.get("onlineStatus")) == 1 ? 1 : 0);
        v.put("tagList", tagsOf(a.get("tagIds")));
        v.put("basicTagList", tagsOf(a.get("tagIds")));
        List<Map<String, Object>> evs = publicEvaluations(uid);
        v.put("evaluationTotal", evs.size());
        v.put("evaluationList", evs.stream().limit(3).map(e -> evaluation(e, false)).collect(Collectors.toList()));
        v.put("topEvaluationList", evs.stream().filter(e -> Boolean.TRUE.equals(e.get("top"))).map(e -> evaluation(e, false)).collect(Collectors.toList()));
        v.put("follow", follows(c.uid(), uid));
        v.put("black", blocked(c.uid(), uid));
        v.put("candleSender", !db.rows("litCandles", "uid", c.uid()).isEmpty());
        List<Map<String, Object>> svcs = db.rows("services", "uid", uid);
        v.put("reading", svcs.stream().filter(r -> eq(r.get("category"), 1L))
                .map(r -> pick(r, "price", "status", "type", "discountType", "quota")).collect(Collectors.toList()));
        v.put("living", svcs.stream().filter(r -> eq(r.get("category"), 2L))
                .map(r -> pick(r, "price", "status", "type", "discountType", "quota", "free")).collect(Collectors.toList()));
        v.put("ceremony", db.where("ceremonies", r -> eq(r.get("uid"), uid) && num(r.getOrDefault("status", 1L)) == 1)
                .stream().map(r -> pick(r, "description", "id", "images", "name", "price", "servicePeriod", "uid", "countdown", "discountType", "quota"))
                .collect(Collectors.toList()));
        v.put("openServiceList", svcs.stream().filter(r -> num(r.get("status")) == 1).map(r -> (int) num(r.get("type"))).collect(Collectors.toList()));
        v.put("banner", List.of());
        return v;
    }
}
