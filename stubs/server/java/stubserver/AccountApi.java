// Part of the stand-in for the app's API server (stubs/server): accounts and the "Me" screens - SMS codes
// (printed to this server's log, no SMS gateway), register, password and code login, find password, user info,
// phone / e-mail change, head picture (base64 data URI), the user's study identity with the area / college / class /
// identity-type lists, and the user's addresses. Replies carry the keys LoginActivity, CodeLoginActivity,
// RegisterActivity, FindPasswActivity, PersonInfoActivity, EditInfoActivity, MyIdentityActivity (ArchiveBean),
// IdentityLocationActivity (CityBean) and AddressListActivity (AddressListBean) read.
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountApi {

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store st = s.store;

        s.api("sendSms", r -> {
            String mobile = mobile(r);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.codes.put(mobile, code);
            System.out.println("[stub] SMS code for " + mobile + ": " + code);
            return r.ok("发送成功", null);
        });

        s.api("register", r -> {
            String mobile = mobile(r);
            String code = r.need("code", "请填写验证码");
            String password = r.need("password", "请填写密码");
            if (st.find(st.users, "mobile", mobile) != null) return r.fail("该手机号已注册");
            checkCode(st, mobile, code);
            Map<String, Object> u = Store.row("id", st.newId(), "mobile", mobile, "password", password, "email", "",
                    "userpic", st.url("/files/pic/head.png"), "token", "");
            st.users.add(u);
            return r.ok("注册成功", login(u));
        });

        s.api("login", r -> {
            String mobile = r.need("loginname", "请填写手机号");
            String password = r.need("password", "请填写密码");
            Map<String, Object> u = st.find(st.users, "mobile", mobile);
            if (u == null) return r.fail("该手机号未注册");
            if (!password.equals(u.get("password"))) return r.fail("密码错误");
            return r.ok("登录成功", login(u));
        });

        s.api("codelogin", r -> {
            String mobile = mobile(r);
            String code = r.need("mobile_code", "请填写验证码");
            Map<String, Object> u = st.find(st.users, "mobile", mobile);
            if (u == null) return r.fail("该手机号未注册");
            checkCode(st, mobile, code);
            return r.ok("登录成功", login(u));
        });

        s.api("findPass", r -> {//FindPasswActivity 成功失败都显示 data
            Map<String, Object> reply;
            try {
                String mobile = mobile(r);
                String code = r.need("code", "请填写验证码");
                String password = r.need("password", "请填写密码");
                Map<String, Object> u = st.find(st.users, "mobile", mobile);
                if (u == null) throw new Req.Fail("该手机号未注册");
                checkCode(st, mobile, code);
                u.put("password", password);
                return r.ok("修改成功", "密码修改成功");
            } catch (Req.Fail f) {
                reply = r.fail(f.getMessage());
                reply.put("data", f.getMessage());
            }
            return reply;
        });

        s.api("getUserInfo", r -> r.ok(info(r.requireUser())));

        s.api("changeInfo", r -> {
            Map<String, Object> u = r.requireUser();
            String mobile = r.param("mobile", ""), email = r.param("email", "");
            if (!mobile.isEmpty()) {
                if (!mobile.matches(Req.MOBILE)) return r.fail("手机号不正确");
                Map<String, Object> other = st.find(st.users, "mobile", mobile);
                if (other != null && other != u) return r.fail("该手机号已注册");
                u.put("mobile", mobile);
            } else if (!email.isEmpty()) {
                if (!email.matches(Req.EMAIL)) return r.fail("邮箱格式不正确");
                u.put("email", email);
            } else {
                return r.fail("请输入内容");
            }
            return r.ok("修改成功", info(u));
        });

        s.api("sendHeadPic", r -> {//picture: data:image/jpeg;base64,....
            Map<String, Object> u = r.requireUser();
            String pic = r.need("picture", "请选择图片");
            int comma = pic.indexOf(',');
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(pic.substring(comma + 1));
            } catch (IllegalArgumentException e) {
                return r.fail("图片格式不正确");
            }
            String ext = pic.startsWith("data:image/png") ? "png" : "jpg";
            String url = st.putFile("head/" + u.get("id") + "-" + st.newId() + "." + ext, bytes);
            u.put("userpic", url);
            return r.ok("上传成功", url);
        });

        // ---- identity ----
        s.api("getIdentityList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : st.seedList("identity_types")) out.add(Store.pick(t, "id", "name"));
            return r.ok(r.page(out, 20));
        });

        s.api("getArea_detal", r -> r.ok(rows(st.filter(st.seedList("areas"), "pid", r.param("pid", "0")))));
        s.api("getCollegelist", r -> r.ok(rows(st.filter(st.seedList("colleges"), "pid", r.param("pid", "0")))));
        s.api("getCollegeDetail", r -> r.ok(rows(st.filter(st.seedList("classes"), "pid", r.param("pid", "0")))));

        s.api("getMyIdentity", r -> {
            Map<String, Object> mine = st.find(st.identities, "user_id", r.requireUser().get("id"));
            return r.ok(mine == null ? new ArrayList<>() : identity(st, mine));
        });

        s.api("addMyIdentity", r -> {
            Map<String, Object> u = r.requireUser();
            Map<String, Object> mine = st.find(st.identities, "user_id", u.get("id"));
            if (mine == null) {
                mine = Store.row("id", st.newId(), "user_id", u.get("id"));
                saveIdentity(st, r, mine);//先检查，再保存
                st.identities.add(mine);
            } else {
                saveIdentity(st, r, mine);
            }
            return r.ok("添加成功", identity(st, mine));
        });

        s.api("editMyIdentity", r -> {
            Map<String, Object> mine = st.find(st.identities, "user_id", r.requireUser().get("id"));
            if (mine == null || !String.valueOf(mine.get("id")).equals(r.param("id", ""))) return r.fail("身份信息不存在");
            saveIdentity(st, r, mine);
            return r.ok("修改成功", identity(st, mine));
        });

        // ---- addresses ----
        s.api("addressList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : st.mine(st.addresses, r.requireUser())) out.add(address(st, a));
            return r.ok(out);
        });

        s.api("addAddress", r -> {
            Map<String, Object> u = r.requireUser();
            Map<String, Object> a = Store.row("id", st.newId(), "user_id", u.get("id"));
            saveAddress(st, r, u, a);
            st.addresses.add(a);
            return r.ok("添加成功", address(st, a));
        });

        s.api("editAddress", r -> {
            Map<String, Object> u = r.requireUser();
            Map<String, Object> a = r.own(st.addresses, r.param("id", ""), "地址不存在");
            saveAddress(st, r, u, a);
            return r.ok("修改成功", address(st, a));
        });
    }

    /** The mobile field, checked as the app checks it. */
    private static String mobile(Req r) {
        String mobile = r.need("mobile", "请填写手机号");
        if (!mobile.matches(Req.MOBILE)) throw new Req.Fail("手机号不正确");
        return mobile;
    }

    private static void checkCode(Store st, String mobile, String code) {
        if (!code.equals(st.codes.get(mobile))) throw new Req.Fail("验证码错误");
        st.codes.remove(mobile);
    }

    /** A new token for the user; the reply's data as the login screens read it. */
    private static Map<String, Object> login(Map<String, Object> u) {
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> d = info(u);
        d.put("token", u.get("token"));
        return d;
    }

    private static Map<String, Object> info(Map<String, Object> u) {
        Map<String, Object> d = Store.pick(u, "mobile", "email", "userpic");
        d.put("userid", u.get("id"));
        return d;
    }

    private static List<Map<String, Object>> rows(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list) out.add(Store.pick(m, "id", "pid", "name"));
        return out;
    }

    private static String name(Store st, String list, Object id) {
        Map<String, Object> m = st.byId(st.seedList(list), id);
        return m == null ? "" : String.valueOf(m.get("name"));
    }

    /** Checks the identity fields (continent, country and identity type are needed) and writes them into the row. */
    private static void saveIdentity(Store st, Req r, Map<String, Object> mine) {
        String continent = r.need("continent_id", "请选择洲"), country = r.need("country_id", "请选择国家");
        String identity = r.need("identity_id", "请选择身份");
        if (name(st, "areas", continent).isEmpty()) throw new Req.Fail("请选择洲");
        if (name(st, "areas", country).isEmpty()) throw new Req.Fail("请选择国家");
        if (name(st, "identity_types", identity).isEmpty()) throw new Req.Fail("请选择身份");
        mine.put("continent_id", continent);
        mine.put("country_id", country);
        mine.put("college_id", r.param("college_id", "0"));
        mine.put("class_id", r.param("class_id", "0"));
        mine.put("identity_id", identity);
    }

    /** The saved identity as ArchiveBean reads it: ids ("0" when not chosen), names, "class", identity {id, name}. */
    private static Map<String, Object> identity(Store st, Map<String, Object> m) {
        Map<String, Object> d = Store.row("id", m.get("id"),
                "continent_id", m.get("continent_id"), "continent", name(st, "areas", m.get("continent_id")),
                "country_id", m.get("country_id"), "country", name(st, "areas", m.get("country_id")),
                "college_id", m.get("college_id"), "college", name(st, "colleges", m.get("college_id")),
                "class_id", m.get("class_id"), "class", name(st, "classes", m.get("class_id")));
        d.put("identity", Store.row("id", m.get("identity_id"), "name", name(st, "identity_types", m.get("identity_id"))));
        return d;
    }

    /** Checks the address fields as AddAddressActivity sends them and writes them into the row. */
    private static void saveAddress(Store st, Req r, Map<String, Object> u, Map<String, Object> a) {
        String name = r.need("name", "请填写收货人");
        String mobile = mobile(r);
        String[] keys = {"province_id", "city_id", "county_id"}, missing = {"请选择省份", "请选择城市", "请选择区县"}, ids = new String[3];
        String parent = "100000";//中国；省的下一级是市，市的下一级是区县
        for (int i = 0; i < 3; i++) {
            Map<String, Object> area = st.byId(st.seedList("areas"), ids[i] = r.param(keys[i], ""));
            if (area == null || !parent.equals(String.valueOf(area.get("pid")))) throw new Req.Fail(missing[i]);
            parent = ids[i];
        }
        String address = r.need("address", "请填写详细地址");
        String isDefault = "1".equals(r.param("is_default", "0")) ? "1" : "0";
        if (isDefault.equals("1")) {
            for (Map<String, Object> other : st.mine(st.addresses, u)) other.put("is_default", "0");//只有一个默认地址
        }
        a.put("name", name);
        a.put("mobile", mobile);
        for (int i = 0; i < 3; i++) a.put(keys[i], ids[i]);
        a.put("address", address);
        a.put("is_default", isDefault);
    }

    /** An address as AddressListAdapter reads it (ids and names of province, city, county). */
    private static Map<String, Object> address(Store st, Map<String, Object> a) {
        Map<String, Object> d = Store.pick(a, "id", "name", "mobile", "province_id", "city_id", "county_id", "address", "is_default");
        d.put("province", name(st, "areas", a.get("province_id")));
        d.put("city", name(st, "areas", a.get("city_id")));
        d.put("county", name(st, "areas", a.get("county_id")));
        return d;
    }
}
