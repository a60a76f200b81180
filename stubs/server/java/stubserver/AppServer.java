/*
 * Part of the stand-in servers (stubs/): stands in for the app's own server (api.galvavo.com).
 * Users, tokens, SMS codes, road conditions with votes and comments, follows, messages, score,
 * addresses, car type, licences and feedback live in memory; uploaded images are served back.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static stubserver.StubServer.obj;

class AppServer {

    /** Paths that answer without a user. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("token/get", "sms/send", "user/register",
            "user/login", "user/weChatLogin", "user/updatePwd", "user/userInfo", "roadCondition/roadConditionList",
            "roadCondition/roadConditionListByUser", "roadCondition/conditionDetails", "comment/commentListByCondition"));
    private static final double NEAR_KM = 50;

    /** Token to user id; "" for a token from token/get that no login has bound yet. */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> conditions = new LinkedHashMap<>();
    private final Map<String, JSONObject> comments = new LinkedHashMap<>();
    private final Map<String, JSONObject> messages = new LinkedHashMap<>();
    private final Map<String, JSONObject> addresses = new LinkedHashMap<>();
    private final List<JSONObject> scores = new ArrayList<>();
    private final List<JSONObject> consumes = new ArrayList<>();
    /** Follower and followee pairs, oldest first. */
    private final List<String[]> follows = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 10001;

    HttpCore.Response handle(HttpCore.Request request, Map<String, String> wxTokens) {
        String[] p = request.path.split("/");
        if ("img".equals(p[0]) && p.length == 2 && images.containsKey(p[1])) {
            return new HttpCore.Response(200, p[1].endsWith(".png") ? "image/png" : "image/jpeg", images.get(p[1]));
        }
        Map<String, String> q = request.params();
        String key = p.length > 1 ? p[0] + "/" + p[1] : p[0];
        String token = request.header("token");
        JSONObject me = token == null ? null : users.get(tokens.get(token));
        boolean needsUser = !PUBLIC.contains(key) || (key.equals("user/updatePwd") && "-1".equals(q.get("code")));
        if (needsUser && me == null) {
            return reply(-1, "登录已失效，请重新登录", null);
        }
        switch (key) {
            case "token/get": {
                String t = StubServer.newToken();
                tokens.put(t, "");
                return ok(t);
            }
            case "sms/send":
                smsCodes.put(p[2], String.format("%06d", random.nextInt(1000000)));
                return done("验证码已发送");
            case "user/register": {
                String mobile = q.get("mobile");
                if (!checkSms(mobile, q.get("code"))) {
                    return fail("验证码错误");
                }
                if (byMobile(mobile) != null) {
                    return fail("该手机号已注册");
                }
                smsCodes.remove(mobile);
                newUser(mobile, q.get("password"), "");
                return done("注册成功");
            }
            case "user/login": {
                JSONObject user = byMobile(q.get("mobile"));
                if (user == null) {
                    return fail("该手机号未注册");
                }
                if (!user.getString("password").equals(q.get("password"))) {
                    return fail("密码错误");
                }
                return login(user, token);
            }
            case "user/weChatLogin": {
                String openid = p.length > 2 ? p[2] : "";
                if (p.length < 4 || !openid.equals(wxTokens.get(p[3]))) {
                    return fail("微信授权无效");
                }
                JSONObject user = null;
                for (JSONObject u : users.values()) {
                    if (openid.equals(u.getString("openid"))) {
                        user = u;
                    }
                }
                if (user == null) {
                    user = newUser("", "", openid);
                    user.put("user_name", "微信用户" + user.getString("user_id"));
                }
                return login(user, token);
            }
            case "user/updatePwd": {
                JSONObject user = me;
                if (!"-1".equals(q.get("code"))) {
                    user = byMobile(q.get("mobile"));
                    if (!checkSms(q.get("mobile"), q.get("code"))) {
                        return fail("验证码错误");
                    }
                    if (user == null) {
                        return fail("该手机号未注册");
                    }
                    smsCodes.remove(q.get("mobile"));
                }
                user.put("password", q.get("password"));
                return done("密码修改成功");
            }
            case "user/resetMobile": {
                String mobile = q.get("newMobile");
                if (!checkSms(mobile, q.get("code"))) {
                    return fail("验证码错误");
                }
                if (byMobile(mobile) != null) {
                    return fail("该手机号已注册");
                }
                smsCodes.remove(mobile);
                me.put("user_mobile", mobile);
                return done("手机号码修改成功");
            }
            case "user/mySelf":
                return ok(obj("user_id", id(me), "user_name", me.get("user_name"), "user_mobile", me.get("user_mobile"),
                        "user_img_url", me.get("user_img_url"), "user_sex", me.get("user_sex"), "user_intro", me.get("user_intro"),
                        "user_birthday", me.get("user_birthday"), "user_score", me.getString("score"), "user_level", level(me),
                        "drive_flag", status(me, "drive"), "travel_flag", status(me, "travel"),
                        "car_type_flag", me.containsKey("car") ? "1" : "0", "news_num", "0",
                        "following_num", "" + followsOf(id(me), 0).size(), "followed_num", "" + followsOf(id(me), 1).size(),
                        "collection_num", "0", "message_num", "" + mine(messages, me).size(), "condition_num", "" + mine(conditions, me).size()));
            case "user/mySelfInfo":
                return ok(obj("user_id", id(me), "user_name", me.get("user_name"), "user_mobile", me.get("user_mobile"),
                        "user_sex", me.get("user_sex"), "drive_flag", Integer.parseInt(status(me, "drive")),
                        "travel_flag", Integer.parseInt(status(me, "travel")), "user_birthday", me.get("user_birthday"),
                        "user_intro", me.get("user_intro")));
            case "user/userInfo": {
                JSONObject user = users.get(p[2]);
                if (user == null) {
                    return fail("用户不存在");
                }
                String viewer = p.length > 3 ? p[3] : "-1";
                JSONObject car = car(user);
                return ok(obj("user_id", id(user), "user_name", user.get("user_name"), "user_mobile", user.get("user_mobile"),
                        "user_img_url", user.get("user_img_url"), "background_img_url", user.get("background_img_url"),
                        "user_sex", user.get("user_sex"), "user_intro", user.get("user_intro"), "user_score", user.getString("score"),
                        "user_level", level(user), "user_lock", "0", "notify_flag", user.get("notify_flag"),
                        "news_num", "0", "condition_num", "" + mine(conditions, user).size(),
                        "following_num", "" + followsOf(id(user), 0).size(), "followed_num", "" + followsOf(id(user), 1).size(),
                        "is_following", following(viewer, id(user)) ? "1" : "0", "is_background_edit", viewer.equals(id(user)) ? "0" : "1",
                        "car_set", car.getString("car_set"), "car_img", car.getString("car_img"), "brand_img", car.getString("car_img"),
                        "drive_flag", status(user, "drive"), "travel_flag", status(user, "travel")));
            }
            case "user/editUserInfo": {
                String field = editField(q.get("editType"));
                if (field == null) {
                    return fail("不支持的修改项");
                }
                String value = q.get("editValue");
                me.put(field, field.endsWith("img_url") ? saveImage(value) : value);
                return done("修改成功");
            }
            case "user/notifySet":
                me.put("notify_flag", p[3]);
                return done("设置成功");
            case "user/getOpenFlag":
                return ok(me.getString("notify_flag"));
            case "user/quitSystem":
                tokens.remove(token);
                return done("已退出");
            case "user/following":
            case "user/cancel_following": {
                String other = q.get("active_id");
                if (!users.containsKey(other)) {
                    return fail("用户不存在");
                }
                if (other.equals(id(me))) {
                    return fail("不能关注本人");
                }
                follows.removeIf(f -> f[0].equals(id(me)) && f[1].equals(other));
                if (key.equals("user/following")) {
                    follows.add(new String[]{id(me), other});
                    return done("关注成功");
                }
                return done("取消关注成功");
            }
            case "follow/followedListByUser":
            case "follow/followingListByUser": {
                boolean followers = key.equals("follow/followedListByUser");
                List<String> ids = followsOf(id(me), followers ? 1 : 0);
                Collections.reverse(ids);
                JSONArray rows = new JSONArray();
                for (String id : page(ids, p)) {
                    JSONObject u = users.get(id);
                    boolean back = !followers || following(id(me), id);
                    rows.add(obj("user_id", id, "user_name", u.get("user_name"), "user_img_url", u.get("user_img_url"),
                            "news_num", "0", "is_follow", back ? "1" : "0", "followed", back));
                }
                return ok(rows);
            }
            case "roadCondition/roadConditionList": {
                String viewer = p[2];
                String timestamp = q.get("timestamp");
                long until = timestamp == null || "-1".equals(timestamp) ? System.currentTimeMillis() : Long.parseLong(timestamp);
                double lat = Double.parseDouble(q.get("y"));
                double lng = Double.parseDouble(q.get("x"));
                List<JSONObject> near = new ArrayList<>();
                for (JSONObject c : conditions.values()) {
                    if (c.getLongValue("time") <= until && km(lat, lng, c.getDoubleValue("road_condition_latitude"),
                            c.getDoubleValue("road_condition_longitude")) <= NEAR_KM) {
                        near.add(0, c);
                    }
                }
                return ok(obj("timestamp", "" + until, "rows", items(page(near, p), viewer)));
            }
            case "roadCondition/roadConditionListByUser": {
                List<JSONObject> list = mine(conditions, users.get(p[2]));
                Collections.reverse(list);
                return ok(items(page(list, p), p[3]));
            }
            case "roadCondition/conditionDetails": {
                JSONObject c = conditions.get(p[3]);
                return c == null ? fail("路况不存在") : ok(item(c, p[2]));
            }
            case "roadCondition/uploadCondition":
                addCondition(id(me), q.get("road_condition_latitude"), q.get("road_condition_longitude"),
                        q.get("road_condition_address"), q.get("road_condition_tags"), q.get("road_condition_bewrite"),
                        saveImage(q.get("condition_image")));
                addScore(me, "上报路况", 5);
                return done("上报成功");
            case "roadCondition/evaluate": {
                JSONObject c = conditions.get(p[2]);
                if (c == null) {
                    return fail("路况不存在");
                }
                JSONObject votes = c.getJSONObject("votes");
                String result = q.get("result");
                if (result.equals(votes.get(id(me)))) {
                    votes.remove(id(me));
                    return done("已撤回");
                }
                votes.put(id(me), result);
                return done("1".equals(result) ? "已赞同" : "已反对");
            }
            case "roadCondition/delete": {
                JSONObject c = conditions.get(p[2]);
                if (c == null || !id(me).equals(c.getString("user_id"))) {
                    return fail("只能删除自己的路况");
                }
                conditions.remove(p[2]);
                comments.values().removeIf(m -> p[2].equals(m.getString("road_condition_id")));
                return done("删除成功");
            }
            case "comment/commentListByCondition": {
                JSONArray rows = new JSONArray();
                for (JSONObject m : comments.values()) {
                    if (p[2].equals(m.getString("road_condition_id"))) {
                        JSONObject u = users.get(m.getString("user_id"));
                        rows.add(0, obj("comment_id", m.get("comment_id"), "comment_content", m.get("comment_content"),
                                "comment_time", m.get("comment_time"), "user_id", id(u), "user_name", u.get("user_name"),
                                "user_img_url", u.get("user_img_url"), "user_level", level(u), "user_sex", u.get("user_sex"),
                                "car_set", car(u).get("car_set"), "brand_img", car(u).get("car_img")));
                    }
                }
                return ok(rows);
            }
            case "comment/sendConditionComment": {
                if (!conditions.containsKey(q.get("road_condition_id"))) {
                    return fail("路况不存在");
                }
                String id = nextId();
                comments.put(id, obj("comment_id", id, "road_condition_id", q.get("road_condition_id"), "user_id", id(me),
                        "comment_content", q.get("content"), "comment_time", now()));
                addScore(me, "评论路况", 2);
                return done("评论成功");
            }
            case "comment/delConditionComment": {
                JSONObject m = comments.get(p[2]);
                if (m == null || !id(me).equals(m.getString("user_id"))) {
                    return fail("只能删除自己的评论");
                }
                comments.remove(p[2]);
                return done("删除成功");
            }
            case "message/messageList": {
                List<JSONObject> list = mine(messages, me);
                Collections.reverse(list);
                JSONArray rows = new JSONArray();
                for (JSONObject m : page(list, p)) {
                    rows.add(obj("message_id", m.get("message_id"), "title", m.get("title"), "active_time", m.get("active_time")));
                }
                return ok(rows);
            }
            case "message/messageDetail": {
                JSONObject m = messages.get(p[2]);
                return m == null || !id(me).equals(m.getString("user_id")) ? fail("消息不存在") : ok(m);
            }
            case "score/current":
                return ok(me.getString("score"));
            case "score/accrued":
                return ok(me.getString("accrued"));
            case "score/scoreList":
            case "consume/consumeList": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject s : key.startsWith("score") ? scores : consumes) {
                    if (id(me).equals(s.getString("user_id"))) {
                        list.add(0, s);
                    }
                }
                return ok(page(list, p));
            }
            case "address/addressList":
                return ok(mine(addresses, me));
            case "address/add":
            case "address/editAddress": {
                String id = key.equals("address/add") ? nextId() : q.get("address_id");
                if (!key.equals("address/add") && !mine(addresses, me).contains(addresses.get(id))) {
                    return fail("地址不存在");
                }
                addresses.put(id, obj("address_id", id, "user_id", id(me), "receiving_name", q.get("receiving_name"),
                        "receiving_mobile", q.get("receiving_mobile"), "receiving_address", q.get("receiving_address"),
                        "receiving_details", q.get("receiving_details"), "selected_flag", "0"));
                if ("1".equals(q.get("selected_flag"))) {
                    setDefault(me, id);
                }
                return done(key.equals("address/add") ? "添加成功" : "修改成功");
            }
            case "address/delAddress":
                if (!mine(addresses, me).contains(addresses.get(p[2]))) {
                    return fail("地址不存在");
                }
                addresses.remove(p[2]);
                return done("删除成功");
            case "address/setDefualt":
                if (!mine(addresses, me).contains(addresses.get(p[3]))) {
                    return fail("地址不存在");
                }
                setDefault(me, p[3]);
                return done("设置成功");
            case "carType/add": {
                String[] date = q.get("register_time").split("-");
                me.put("car", obj("car_id", q.get("car_id"), "car_type_id", q.get("car_id"), "car_type_name", q.get("car_type"),
                        "car_brand", q.get("car_brand"), "brand_id", q.get("brand_id"), "car_set", q.get("car_set"),
                        "car_img", q.get("car_img"), "output", q.get("output"), "km", q.get("km"),
                        "register_address", q.get("register_address"), "city_id", q.get("city_id"),
                        "register_time", date[0] + "年" + date[1] + "月", "accelerate", ""));
                return done("车型保存成功");
            }
            case "carType/carTypeByUser":
                return me.containsKey("car") ? ok(me.get("car")) : fail("未设置车型");
            case "drive/addDrive":
                me.put("drive", obj("status", "0", "drive_name", q.get("drive_name"), "drive_no", q.get("drive_no"),
                        "drive_car_type", q.get("drive_car_type"), "drive_img_url", saveImage(q.get("drive_img"))));
                return done("驾驶证已提交，等待审核");
            case "travel/addTravel":
                me.put("travel", obj("status", "0", "travel_name", q.get("travel_name"), "register_date", q.get("register_date"),
                        "travel_no", q.get("travel_no"), "city_code", q.get("city_code"), "car_no", q.get("car_no"),
                        "car_code", q.get("car_code"), "travel_img_url", saveImage(q.get("travel_img"))));
                return done("行驶证已提交，等待审核");
            case "drive/driveInfo":
            case "travel/travelInfo":
                return ok(me.containsKey(p[0]) ? me.get(p[0]) : obj("status", "-1"));
            case "opinion/opinionAdd": {
                String image = saveImage(q.get("back_img"));
                addMessage(me, 2, "意见反馈", "您的反馈已收到，我们会尽快回复。").put("suggest_back",
                        obj("back_title", q.get("back_title"), "back_content", q.get("back_content"), "back_time", now(),
                                "back_imgs", image.isEmpty() ? new JSONArray() : new JSONArray(Collections.singletonList(image))));
                return done("反馈成功");
            }
            default:
                return StubServer.json(obj("code", 0, "error", "接口不存在: " + request.path));
        }
    }

    JSONObject newUser(String mobile, String password, String openid) {
        String id = nextId();
        JSONObject user = obj("user_id", id, "user_mobile", mobile, "password", password, "openid", openid,
                "user_name", mobile, "user_intro", "", "user_sex", "", "user_birthday", "", "user_img_url", "",
                "background_img_url", "", "notify_flag", "1", "score", 0, "accrued", 0);
        users.put(id, user);
        addScore(user, "注册奖励", 10);
        addMessage(user, 1, "系统通知", "欢迎注册！上报路况、发表评论都可获得积分。");
        return user;
    }

    /** The official account, which has no login. */
    void addOfficial() {
        users.putIfAbsent(StubServer.OFFICIAL, obj("user_id", StubServer.OFFICIAL, "user_mobile", "", "password", "", "openid", "",
                "user_name", "官方路况", "user_intro", "", "user_sex", "", "user_birthday", "", "user_img_url", "",
                "background_img_url", "", "notify_flag", "0", "score", 0, "accrued", 0));
    }

    String addCondition(String userId, String lat, String lng, String address, String tags, String text, String image) {
        String id = nextId();
        conditions.put(id, obj("road_condition_id", id, "user_id", userId, "road_condition_latitude", lat,
                "road_condition_longitude", lng, "road_condition_address", address, "road_condition_tags", tags,
                "road_condition_bewrite", text, "image_url", image, "time", System.currentTimeMillis(), "votes", new JSONObject()));
        return id;
    }

    void review(String userId, String licence, String name, boolean approve) {
        JSONObject record = users.get(userId).getJSONObject(licence);
        if (record != null && "0".equals(record.getString("status"))) {
            record.put("status", approve ? "1" : "2");
            addMessage(users.get(userId), 1, name + "审核结果", approve ? "您的" + name + "已审核通过。" : "您的" + name + "未通过审核，请重新提交。");
        }
    }

    void replySuggestion(String userId, String reply) {
        List<JSONObject> list = mine(messages, users.get(userId));
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getIntValue("message_type") == 2) {
                list.get(i).put("title", "意见反馈回复");
                list.get(i).put("message_content", reply);
                list.get(i).put("active_time", now());
                return;
            }
        }
    }

    void redeem(String userId, String product, int score) {
        JSONObject user = users.get(userId);
        user.put("score", user.getIntValue("score") - score);
        consumes.add(obj("user_id", userId, "product_name", product, "convert_num", "" + score,
                "convert_time", now(), "current_score", user.getString("score")));
    }

    private HttpCore.Response login(JSONObject user, String token) {
        String bound = token == null ? null : tokens.get(token);
        if (bound == null || !(bound.isEmpty() || bound.equals(id(user)))) {
            token = StubServer.newToken();
        }
        tokens.put(token, id(user));
        return ok(obj("user_id", id(user), "user_name", user.get("user_name"), "user_mobile", user.get("user_mobile"),
                "user_img_url", user.get("user_img_url"), "user_sex", user.get("user_sex"), "user_intro", user.get("user_intro"),
                "user_score", user.getString("score"), "token", token));
    }

    private boolean checkSms(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    private JSONObject byMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (mobile != null && !mobile.isEmpty() && mobile.equals(u.getString("user_mobile"))) {
                return u;
            }
        }
        return null;
    }

    private static String editField(String type) {
        switch (type == null ? "" : type) {
            case "name": return "user_name";
            case "intro": return "user_intro";
            case "sex": return "user_sex";
            case "birthday": return "user_birthday";
            case "img": return "user_img_url";
            case "background_img": return "background_img_url";
            default: return null;
        }
    }

    /** "3" with an approved vehicle licence and a car type, "2" with the licence only, else "1". */
    private static String level(JSONObject user) {
        return !"1".equals(status(user, "travel")) ? "1" : user.containsKey("car") ? "3" : "2";
    }

    /** A licence's status: -1 none, 0 in review, 1 approved, 2 refused. */
    private static String status(JSONObject user, String licence) {
        JSONObject record = user.getJSONObject(licence);
        return record == null ? "-1" : record.getString("status");
    }

    private static JSONObject car(JSONObject user) {
        return user.containsKey("car") ? user.getJSONObject("car") : obj("car_set", "", "car_img", "");
    }

    private static String id(JSONObject user) {
        return user.getString("user_id");
    }

    /** The records of a user, oldest first. */
    private static List<JSONObject> mine(Map<String, JSONObject> records, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : records.values()) {
            if (user != null && id(user).equals(r.getString("user_id"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** Whom the user follows (side 0), or who follows the user (side 1), oldest first. */
    private List<String> followsOf(String userId, int side) {
        List<String> ids = new ArrayList<>();
        for (String[] f : follows) {
            if (f[side].equals(userId)) {
                ids.add(f[1 - side]);
            }
        }
        return ids;
    }

    private boolean following(String follower, String followee) {
        for (String[] f : follows) {
            if (f[0].equals(follower) && f[1].equals(followee)) {
                return true;
            }
        }
        return false;
    }

    /** One page of a list; the path ends with page number and page size. */
    private static <T> List<T> page(List<T> list, String[] path) {
        int size = Integer.parseInt(path[path.length - 1]);
        int from = (Integer.parseInt(path[path.length - 2]) - 1) * size;
        return from >= list.size() ? new ArrayList<T>() : list.subList(Math.max(0, from), Math.min(list.size(), from + size));
    }

    private JSONArray items(List<JSONObject> list, String viewer) {
        JSONArray rows = new JSONArray();
        for (JSONObject c : list) {
            rows.add(item(c, viewer));
        }
        return rows;
    }

    /** A road condition as the viewer sees it (result: the viewer's vote, "-1" none). */
    private JSONObject item(JSONObject c, String viewer) {
        JSONObject user = users.get(c.getString("user_id"));
        int yes = 0;
        int no = 0;
        for (Object vote : c.getJSONObject("votes").values()) {
            if ("1".equals(vote)) {
                yes++;
            } else {
                no++;
            }
        }
        int commentNum = 0;
        for (JSONObject m : comments.values()) {
            if (c.getString("road_condition_id").equals(m.getString("road_condition_id"))) {
                commentNum++;
            }
        }
        long time = c.getLongValue("time");
        JSONObject item = obj("user_id", id(user), "user_name", user.get("user_name"), "user_img_url", user.get("user_img_url"),
                "user_level", level(user), "car_set", car(user).get("car_set"), "brand_img", car(user).get("car_img"),
                "drive_flag", status(user, "drive"), "travel_flag", status(user, "travel"),
                "road_condition_time", format(time), "interval_time", interval(time), "correct_num", "" + yes, "error_num", "" + no,
                "correct_rate", (yes + no == 0 ? 0 : yes * 100 / (yes + no)) + "%", "comment_num", "" + commentNum,
                "result", c.getJSONObject("votes").getOrDefault(viewer, "-1"), "contraction_url", c.get("image_url"));
        for (String k : new String[]{"road_condition_id", "road_condition_latitude", "road_condition_longitude",
                "road_condition_address", "road_condition_tags", "road_condition_bewrite", "image_url"}) {
            item.put(k, c.get(k));
        }
        return item;
    }

    private void setDefault(JSONObject user, String addressId) {
        for (JSONObject a : mine(addresses, user)) {
            a.put("selected_flag", addressId.equals(a.getString("address_id")) ? "1" : "0");
        }
    }

    private void addScore(JSONObject user, String type, int num) {
        user.put("score", user.getIntValue("score") + num);
        user.put("accrued", user.getIntValue("accrued") + num);
        scores.add(obj("score_in_id", nextId(), "user_id", id(user), "opration_type", type, "score_num", "+" + num,
                "current_score", user.getString("score"), "active_time", now()));
    }

    private JSONObject addMessage(JSONObject user, int type, String title, String content) {
        String id = nextId();
        JSONObject m = obj("message_id", id, "user_id", id(user), "message_type", type, "title", title,
                "active_time", now(), "message_content", content);
        messages.put(id, m);
        return m;
    }

    /** Stores a base64 image and returns the URL it is served at; "" for no image. */
    private String saveImage(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return "";
        }
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        String name = nextId() + (bytes.length > 0 && bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        images.put(name, bytes);
        return "http://" + StubServer.OWN_HOST + "/img/" + name;
    }

    private String nextId() {
        return String.valueOf(nextId++);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String interval(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前";
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    private static HttpCore.Response reply(int code, String error, Object data) {
        return StubServer.json(obj("code", code, "error", error, "message", "", "data", data));
    }

    private static HttpCore.Response ok(Object data) {
        return reply(1, "", data);
    }

    private static HttpCore.Response done(String message) {
        return ok(obj("message", message));
    }

    private static HttpCore.Response fail(String error) {
        return reply(0, error, null);
    }
}
