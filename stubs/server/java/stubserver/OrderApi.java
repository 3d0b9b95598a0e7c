// Part of the stand-in for the app's API server (stubs/server): the order endpoints - order list and
// detail, cancel, travel plans, pay, change / refund requests, and the staff's order actions under /operator/
// (price an order, move its status, attach plans and legs). Orders themselves are made by FlightApi's OrderCommit
// (the row's keys are there). Nothing is ever paid: pay only records an unpaid payment and answers what
// the payment SDKs would be handed.
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class OrderApi {

    //状态 -1..12 的默认说明（工作人员可另写 status_desc）
    static final String[] STATUS_DESC = {"已取消", "待处理", "处理中", "待支付", "已支付，出票中", "已出票", "改签申请中",
            "改签待支付", "退票申请中", "已改签", "已退票", "已作废", "已完成", "待选方案"};
    static final String[] LEG_KEYS = {"start_time", "arrive_time", "start_airport", "arrive_airport", "airport_no", "airport_type"};
    static final String WX_APP_ID = "wx0000000000000000";//与应用的 wx_app_id 相同

    static void register(StubServer s) {
        Store st = s.store;

        // ---- the user's side ----

        s.api("getOrderList", r -> {//新的在前
            Map<String, Object> u = r.requireUser();
            List<Map<String, Object>> all = new ArrayList<>(st.mine(st.orders, u));
            Collections.reverse(all);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : r.page(all, 30)) {
                Map<String, Object> m = Store.pick(o, "id", "order_sn", "status", "status_desc", "addtime", "departure",
                        "destination", "start_date", "total");
                m.put("unread_count", unread(st, o));
                m.put("contacts", contacts(o, "id", "username"));
                m.put("plans", list(o, "plans"));
                out.add(m);
            }
            return r.ok(out);
        });

        s.api("getOrderDetail", r -> {
            Map<String, Object> o = mine(r, "id");
            Map<String, Object> m = Store.pick(o, "id", "order_sn", "status", "status_desc", "departure", "destination",
                    "start_date", "end_date", "total", "mobile", "email", "note");
            m.put("ticket_info", list(o, "ticket_info"));
            m.put("contacts", contacts(o, "id", "username", "surname", "given_name", "phone"));
            return r.ok(m);
        });

        s.api("cancelT", r -> {
            Map<String, Object> o = mine(r, "id");
            if (!Arrays.asList("0", "1", "2").contains(String.valueOf(o.get("status")))) return r.fail("订单当前状态不能取消");
            setStatus(o, "-1", null);
            return r.ok("已取消", null);
        });

        s.api("getOrderMethod", r -> {//选择工作人员给出的方案之一
            Map<String, Object> o = mine(r, "id");
            List<Map<String, Object>> legs = legs(r.need("plan", "请选择出行方案"));
            if (!"12".equals(String.valueOf(o.get("status")))) return r.fail("当前订单没有待选方案");
            for (Object p : list(o, "plans")) {
                if (legs.equals(((Map<?, ?>) p).get("legs"))) {
                    o.put("chosen_plan", legs);
                    setStatus(o, "1", "已选方案，待出具行程和价格");
                    return r.ok("选择成功", null);
                }
            }
            return r.fail("方案不存在");
        });

        s.api("pay", r -> {//只记录一笔未支付的支付单，不付款
            String type = r.need("pay_type", "请选择支付方式");
            if (!Arrays.asList("alipay", "wxpay", "unionpay").contains(type)) return r.fail("支付方式不正确");
            Map<String, Object> o = mine(r, "item_id");
            if (!Arrays.asList("2", "6").contains(String.valueOf(o.get("status")))) return r.fail("订单当前状态不能支付");
            String id = st.newId(), now = Store.now();
            String tradeNo = o.get("order_sn") + "P" + id;
            st.list("payments").add(Store.row("id", id, "order_id", o.get("id"), "user_id", o.get("user_id"), "pay_type", type,
                    "amount", o.get("total"), "out_trade_no", tradeNo, "paid", "0", "addtime", now));
            if (type.equals("wxpay")) {
                // The appid is taken from WX_APP_ID, and partnerid, prepayid, noncestr and sign
                // are made up here. In a real WeChat Pay order, prepayid comes from WeChat Pay's
                // unified order and sign is computed with the merchant key, so WeChat would not
                // accept these values.
                return r.ok(Store.row("appid", WX_APP_ID, "partnerid", "1900000000", "prepayid", "wx" + tradeNo,
                        "package", "Sign=WXPay", "noncestr", "n" + id, "timestamp", Long.parseLong(now), "sign", "STUB" + id));
            }
            // UnionPay hands out the tn from its own order request; here it is only the new id
            // padded with zeros to 21 digits, so id 1001 gives eighteen zeros followed by 1001.
            if (type.equals("unionpay")) return r.ok(String.format("%021d", Long.parseLong(id)));//银联交易流水号 tn
            String biz = "{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + o.get("total") + "\",\"subject\":\""
                    + o.get("departure") + "-" + o.get("destination") + "\"}";
            // Alipay's app payment expects an order string signed with the merchant's private key.
            // Here app_id is fixed and sign is "STUB" plus the id, so the string has the shape of
            // an order string but carries no real signature.
            return r.ok("app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + now
                    + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&sign=STUB" + id);
        });

        s.api("changeTicket", r -> ticketRequest(r, "change", "请填写改签说明", Arrays.asList("4"), "当前订单不能改签", "5", "改签申请已提交"));
        s.api("returnTicket", r -> ticketRequest(r, "refund", "请填写退票原因", Arrays.asList("4", "8"), "当前订单不能退票", "7", "退票申请已提交"));

        // ---- the agency's staff (back office) ----

        s.operator("priceOrder", r -> {//报价：写总价，订单待支付（改签费用时 status=6）
            Map<String, Object> o = order(r);
            String total = r.need("total", "缺少价格");
            try {
                if (Double.parseDouble(total) <= 0) return r.fail("价格不正确");
                o.put("total", String.format("%.2f", Double.parseDouble(total)));
            } catch (NumberFormatException e) {
                return r.fail("价格不正确");
            }
            setStatus(o, r.param("status", "2"), r.param("status_desc", null));
            return r.ok("已报价", o);
        });

        s.operator("setOrderStatus", r -> {
            Map<String, Object> o = order(r);
            setStatus(o, r.need("status", "缺少状态"), r.param("status_desc", null));
            return r.ok("已修改", o);
        });

        s.operator("addPlan", r -> {//给订单一个出行方案：remark，legs=航段的 JSON 数组
            Map<String, Object> o = order(r);
            List<Map<String, Object>> legs = legs(r.need("legs", "缺少航段"));
            list(o, "plans").add(Store.row("remark", r.param("remark", ""), "legs", legs));
            return r.ok("已添加方案", o);
        });

        s.operator("addLeg", r -> {//给订单加一段机票行程（详情的航班信息）
            Map<String, Object> o = order(r);
            r.need("start_airport", "缺少出发机场");
            r.need("arrive_airport", "缺少到达机场");
            r.need("start_time", "缺少出发时间");
            Map<String, Object> leg = Store.row();
            for (String k : LEG_KEYS) leg.put(k, r.param(k, ""));
            leg.put("description", r.param("description", ""));
            list(o, "ticket_info").add(leg);
            return r.ok("已添加航段", o);
        });
    }

    private static Map<String, Object> ticketRequest(Req r, String type, String noNote, List<String> allowed, String notNow,
                                                     String status, String okMsg) {
        Map<String, Object> o = mine(r, "order_id");
        String note = r.need("note", noNote);
        if (!allowed.contains(String.valueOf(o.get("status")))) return r.fail(notNow);
        r.store.list("ticket_requests").add(Store.row("id", r.store.newId(), "order_id", o.get("id"), "user_id", o.get("user_id"),
                "type", type, "note", note, "addtime", Store.now()));
        o.put(type + "_note", note);
        setStatus(o, status, null);
        return r.ok(okMsg, null);
    }

    /** The caller's own order named by the field, or Fail. */
    private static Map<String, Object> mine(Req r, String field) {
        return r.own(r.store.orders, r.need(field, "缺少订单id"), "订单不存在");
    }

    /** Any order, for staff (field id). */
    private static Map<String, Object> order(Req r) {
        Map<String, Object> o = r.store.byId(r.store.orders, r.need("id", "缺少订单id"));
        if (o == null) throw new Req.Fail("订单不存在");
        return o;
    }

    private static void setStatus(Map<String, Object> o, String status, String desc) {
        int n;
        try {
            n = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            n = -2;
        }
        if (n < -1 || n > 12) throw new Req.Fail("状态不正确");
        o.put("status", String.valueOf(n));
        o.put("status_desc", desc != null ? desc : STATUS_DESC[n + 1]);
    }

    private static int unread(Store st, Map<String, Object> o) {
        int n = 0;
        for (Map<String, Object> m : st.filter(st.messages, "order_id", o.get("id"))) {
            if ("staff".equals(m.get("from")) && "0".equals(m.get("is_read"))) n++;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> contacts(Map<String, Object> o, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object c : (List<Object>) o.getOrDefault("contacts", new ArrayList<>())) out.add(Store.pick((Map<String, Object>) c, keys));
        return out;
    }

    /** The order's list under key (plans, ticket_info), made empty on first use. */
    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> o, String key) {
        return (List<Object>) o.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** A JSON array of legs (as TravelPlansActivity sends them): each with the leg keys, all as strings. */
    private static List<Map<String, Object>> legs(String json) {
        List<Map<String, Object>> in;
        try {
            in = StubServer.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
        } catch (RuntimeException e) {
            throw new Req.Fail("航段格式不正确");
        }
        if (in == null || in.isEmpty()) throw new Req.Fail("航段格式不正确");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> leg : in) {
            if (leg == null) throw new Req.Fail("航段格式不正确");
            Map<String, Object> m = Store.pick(leg, LEG_KEYS);
            for (Map.Entry<String, Object> e : m.entrySet()) e.setValue(String.valueOf(e.getValue()));
            out.add(m);
        }
        return out;
    }
}
