// Part of the stand-in for the app's API server (stubs/server): the flight request endpoints - home and
// abroad cities (getDCity, getCity), OrderCommit, passengers (getPersonList, addPerson, PersonEdit, PersonDelete).
// Cities come from the seed's `cities` (home / abroad, hot and all by letter, as com.telnonix.utils.CityUtils reads
// them); an order's ends are cities or colleges (seed `colleges`) by its type; passengers are the user's rows in
// store.passengers with their card and passport pictures stored as uploads. The order row's keys are the ones the
// order list and detail screens read (OrderListBean, OrderDetail).
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FlightApi {

    private static final String[] PERSON_TEXT = {"username", "请填写中文名", "surname", "请填写英文姓", "given_name", "请填写英文名",
            "birthday", "请选择出生日期", "sex", "请选择性别", "paper_no", "请填写证件号码", "phone", "请填写手机号码", "email", "请填写邮箱"};

    static void register(StubServer s) {
        Store st = s.store;

        s.api("getDCity", r -> r.ok(cities(st, "home", r.param("keywords", ""))));//国内
        s.api("getCity", r -> r.ok(cities(st, "abroad", r.param("keywords", ""))));//国际

        s.api("OrderCommit", r -> {
            Map<String, Object> u = r.requireUser();
            String type = r.need("type", "请选择行程类型");
            if (!type.equals("1") && !type.equals("2") && !type.equals("3")) return r.fail("行程类型不正确");
            //1 城市->院校，2 院校->城市，3 城市->城市
            String departureId = r.need("departure_id", "请选择出发地点");
            String destinationId = r.need("destination_id", "请选择目的地");
            String departure = type.equals("2") ? college(st, departureId) : city(st, departureId);
            if (departure == null) return r.fail("出发地点不存在");
            String destination = type.equals("1") ? college(st, destinationId) : city(st, destinationId);
            if (destination == null) return r.fail("目的地不存在");
            String start = r.need("start_date", "请选择出发日期");
            Date startDay = day(start, "出发日期格式不正确");
            String isBack = r.param("is_back", "0");
            String end = "";
            if (isBack.equals("1")) {
                end = r.need("end_date", "请选择返回日期");
                if (day(end, "返回日期格式不正确").before(startDay)) return r.fail("返回日期不能早于出发日期");
            } else if (!isBack.equals("0")) {
                return r.fail("往返标志不正确");
            }
            String contactId = r.need("contact_id", "请选择乘机人");
            List<Map<String, Object>> contacts = new ArrayList<>();
            for (String id : contactId.split(",")) {
                Map<String, Object> p = r.own(st.passengers, id.trim(), "乘机人不存在");
                contacts.add(Store.pick(p, "id", "username", "surname", "given_name", "phone", "sex", "type", "paper_no", "end_date", "email"));
            }
            String mobile = r.need("mobile", "请填写手机号");
            String email = r.need("email", "请填写邮箱");
            if (!email.matches(Req.EMAIL)) return r.fail("邮箱格式不正确");
            String id = st.newId();
            String sn = "HF" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + id;
            st.orders.add(Store.row("id", id, "user_id", u.get("id"), "order_sn", sn, "type", type,
                    "departure_id", departureId, "departure", departure, "destination_id", destinationId, "destination", destination,
                    "start_date", start, "end_date", end, "is_back", isBack, "contact_id", contactId, "contacts", contacts,
                    "mobile", mobile, "email", email, "note", r.param("note", ""), "status", "0", "status_desc", "待处理",
                    "total", "0.00", "addtime", Store.now()));
            return r.ok("提交成功", sn);
        });

        // ---- passengers ----
        s.api("getPersonList", r -> r.ok(r.page(st.mine(st.passengers, r.requireUser()), 30)));

        s.api("addPerson", r -> {
            Map<String, Object> u = r.requireUser();
            Map<String, Object> p = Store.row("id", "", "user_id", u.get("id"));
            savePerson(st, r, p, true);
            p.put("id", st.newId());
            st.passengers.add(p);
            return r.ok("添加成功", p);
        });

        s.api("PersonEdit", r -> {
            Map<String, Object> p = r.own(st.passengers, r.need("id", "缺少乘机人id"), "乘机人不存在");
            savePerson(st, r, p, false);
            return r.ok("修改成功", p);
        });

        s.api("PersonDelete", r -> {
            st.passengers.remove(r.own(st.passengers, r.need("id", "缺少乘机人id"), "乘机人不存在"));
            return r.ok("删除成功", null);
        });
    }

    /** Checks every field first, then writes them (and the pictures) into the row. Card type: kept when an edit sends none. */
    private static void savePerson(Store st, Req r, Map<String, Object> p, boolean add) {
        for (int i = 0; i < PERSON_TEXT.length; i += 2) r.need(PERSON_TEXT[i], PERSON_TEXT[i + 1]);
        if (!r.param("sex").trim().matches("[12]")) throw new Req.Fail("性别不正确");
        day(r.param("birthday").trim(), "出生日期格式不正确");
        String end = r.param("end_date", "");
        if (!end.isEmpty()) day(end, "有效期格式不正确");
        String type = add ? r.need("type", "请填写证件类型") : r.param("type", String.valueOf(p.get("type")));
        Map<String, Object> identity = st.find(st.seedList("identity_types"), "id", r.need("identity_id", "请选择身份"));
        if (identity == null) throw new Req.Fail("身份不存在");
        String isSelf = r.param("is_self", "0");
        if (!isSelf.matches("[01]")) throw new Req.Fail("本人标志不正确");
        Req.Upload photo = picture(r, "photo"), passport = picture(r, "passport_picture");
        if (add && photo == null) throw new Req.Fail("请上传证件图片");
        if (add && passport == null) throw new Req.Fail("请上传护照图片");
        for (int i = 0; i < PERSON_TEXT.length; i += 2) p.put(PERSON_TEXT[i], r.param(PERSON_TEXT[i]).trim());
        p.put("type", type);
        p.put("end_date", end);
        p.put("identity_id", identity.get("id"));
        p.put("identity", Store.pick(identity, "id", "name"));
        p.put("is_self", isSelf);
        if (photo != null) p.put("photo", photo.store());
        else p.putIfAbsent("photo", "");
        if (passport != null) p.put("passport_picture", passport.store());
        else p.putIfAbsent("passport_picture", "");
    }

    private static Req.Upload picture(Req r, String field) {
        Req.Upload f = r.file(field);
        if (f == null) return null;
        if (f.bytes.length == 0) throw new Req.Fail("图片是空的");
        return f;
    }

    /** yyyy-M-d (the app's pickers give both yyyy-MM-dd and yyyy-M-d), or a Fail with msg. */
    private static Date day(String v, String msg) {
        if (!v.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new Req.Fail(msg);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.US);
        f.setLenient(false);
        try {
            return f.parse(v);
        } catch (ParseException e) {
            throw new Req.Fail(msg);
        }
    }

    // ---- cities and colleges ----

    @SuppressWarnings("unchecked")
    private static Map<String, Object> side(Store st, String side) {
        return (Map<String, Object>) ((Map<String, Object>) st.seed("cities")).get(side);
    }

    /** {hot, all} of home or abroad; with keywords only the cities whose name, pinyin, code or English name match. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> cities(Store st, String side, String keywords) {
        Map<String, Object> data = side(st, side);
        if (keywords.isEmpty()) return data;
        String kw = keywords.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> hot = new ArrayList<>(), all = new ArrayList<>();
        for (Map<String, Object> c : (List<Map<String, Object>>) data.get("hot")) {
            if (matches(c, kw)) hot.add(c);
        }
        for (Map<String, Object> group : (List<Map<String, Object>>) data.get("all")) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : (List<Map<String, Object>>) group.get("city")) {
                if (matches(c, kw)) found.add(c);
            }
            if (!found.isEmpty()) all.add(Store.row("letter", group.get("letter"), "city", found));
        }
        return Store.row("hot", hot, "all", all);
    }

    private static boolean matches(Map<String, Object> c, String kw) {
        for (String k : new String[]{"name", "name_pinyin", "code", "city2"}) {
            Object v = c.get(k);
            if (v != null && String.valueOf(v).toLowerCase(Locale.ROOT).contains(kw)) return true;
        }
        return false;
    }

    /** The name of a home or abroad city by id (every hot city is also under all), or null. */
    @SuppressWarnings("unchecked")
    private static String city(Store st, String id) {
        for (String side : new String[]{"home", "abroad"}) {
            for (Map<String, Object> group : (List<Map<String, Object>>) side(st, side).get("all")) {
                for (Map<String, Object> c : (List<Map<String, Object>>) group.get("city")) {
                    if (id.equals(String.valueOf(c.get("id")))) return String.valueOf(c.get("name"));
                }
            }
        }
        return null;
    }

    private static String college(Store st, String id) {
        Map<String, Object> c = st.find(st.seedList("colleges"), "id", id);
        return c == null ? null : String.valueOf(c.get("name"));
    }
}
