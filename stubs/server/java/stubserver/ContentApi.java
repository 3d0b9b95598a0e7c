// Part of the stand-in for the app's API server (stubs/server): the content endpoints - home data
// (slideshow, tips, news), articles and their pages, the customer-service page, messages and reminds (list, send,
// read, read all, delete), proof picture uploads, and the staff's operator/sendMessage. Attachments to download are
// the seed's "files", served by StubServer under /files/.
// A message row (store.messages, also what getmessageList gives): {id, user_id, order_id ("" when not on an order),
// is_system ("1" a staff notice in the message centre), from ("user"|"staff"), title, description, content (both the
// text), username, userpic, addtime (unix seconds), is_read ("0"|"1")}.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ContentApi {

    static void register(StubServer s) {
        Store st = s.store;

        //首页：轮播图、温馨提示、留学动态（文章id列表 -> 文章）
        s.api("homeData", r -> {
            Map<String, Object> home = map(st.seed("home"));
            List<Map<String, Object>> dynamic = new ArrayList<>();
            for (Object id : (List<?>) home.get("dynamic")) {
                Map<String, Object> a = st.byId(st.list("articles"), id);
                if (a != null) dynamic.add(Store.pick(a, "id", "title", "thumb", "description"));
            }
            return r.ok(Store.row("slideshow", home.get("slideshow"), "remind", home.get("remind"), "dynamic", dynamic));
        });

        //文章详情：data 是文章页面的地址，title 在回复的最外层（NewsAdapter 读 object.has("title")）
        s.api("getNewDetail", r -> {
            Map<String, Object> a = st.byId(st.list("articles"), r.need("id", "缺少文章id"));
            if (a == null) return r.fail("文章不存在");
            Map<String, Object> reply = r.ok(st.url("/pages/article/" + a.get("id") + ".html"));
            reply.put("title", a.get("title"));
            return reply;
        });

        //文章列表：按 catid；带 page 时按 page/per 分页（默认每页10条），不带 page 时全部
        s.api("articleList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : st.filter(st.list("articles"), "catid", r.need("catid", "缺少分类"))) {
                rows.add(Store.pick(a, "id", "catid", "title", "description", "thumb"));
            }
            return r.ok(r.param("page") == null ? rows : r.page(rows, 10));
        });

        s.api("getKefuUrl", r -> r.ok(st.seed("kefu_url")));

        //消息列表，新的在前：带 order_id 是这个订单的留言（读过即已读）；不带是消息中心（客服通知和自己的提醒）
        s.api("getmessageList", r -> {
            Map<String, Object> u = r.requireUser();
            String orderId = r.param("order_id", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            if (!orderId.isEmpty()) {
                r.own(st.orders, orderId, "订单不存在");
                for (Map<String, Object> m : st.filter(st.messages, "order_id", orderId)) {
                    if ("staff".equals(m.get("from"))) m.put("is_read", "1");
                    rows.add(m);
                }
            } else {
                for (Map<String, Object> m : st.mine(st.messages, u)) {
                    if ("".equals(m.get("order_id"))) rows.add(m);
                }
            }
            Collections.reverse(rows);
            String sys = r.param("is_system", "");
            if (!sys.isEmpty()) rows.removeIf(m -> !sys.equals(m.get("is_system")));
            return r.ok(r.page(rows, 15));
        });

        //用户写提醒（不带 order_id）或订单留言（带 order_id）
        s.api("AddRemind", r -> {
            Map<String, Object> u = r.requireUser();
            String content = r.need("content", "内容不能为空");
            String orderId = r.param("order_id", "");
            if (!orderId.isEmpty()) r.own(st.orders, orderId, "订单不存在");
            Map<String, Object> m = message(st, u, orderId, "0", "user", orderId.isEmpty() ? "提醒" : "留言", content,
                    String.valueOf(u.get("mobile")), u.get("userpic"), "1");
            return r.ok("发送成功", m);
        });

        //客服后台：给订单留言（order_id）或给用户发系统消息（user_id）
        s.operator("sendMessage", r -> {
            String content = r.need("content", "内容不能为空");
            String orderId = r.param("order_id", "");
            Map<String, Object> u;
            if (!orderId.isEmpty()) {
                Map<String, Object> o = st.byId(st.orders, orderId);
                if (o == null) return r.fail("订单不存在");
                u = st.byId(st.users, o.get("user_id"));
            } else {
                u = st.byId(st.users, r.need("user_id", "缺少用户id"));
            }
            if (u == null) return r.fail("用户不存在");
            Map<String, Object> m = message(st, u, orderId, orderId.isEmpty() ? "1" : "0", "staff", "系统消息", content,
                    "客服", st.url("/files/pic/head.png"), "0");
            return r.ok("已发送", m);
        });

        s.api("setRead", r -> {
            r.own(st.messages, r.need("id", "缺少消息id"), "消息不存在").put("is_read", "1");
            return r.ok("已读", null);
        });

        s.api("setReadAll", r -> {
            for (Map<String, Object> m : st.mine(st.messages, r.requireUser())) {
                if ("".equals(m.get("order_id"))) m.put("is_read", "1");
            }
            return r.ok("已全部标为已读", null);
        });

        s.api("deleteMessage", r -> {
            st.messages.remove(r.own(st.messages, r.need("id", "缺少消息id"), "消息不存在"));
            return r.ok("已删除", null);
        });

        //上传凭证：订单 id 和 president_picture[] 图片；存下文件，回复界面显示的一句话
        s.api("loadPresidengPic", r -> {
            Map<String, Object> u = r.requireUser();
            Map<String, Object> o = r.own(st.orders, r.need("id", "缺少订单id"), "订单不存在");
            List<Req.Upload> pics = r.files("president_picture");
            if (pics.isEmpty()) return r.fail("请选择凭证图片");
            for (Req.Upload p : pics) {
                st.list("proofs").add(Store.row("id", st.newId(), "order_id", o.get("id"), "user_id", u.get("id"), "url", p.store()));
            }
            return r.ok("凭证已上传" + pics.size() + "张，等待客服审核");
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> message(Store st, Map<String, Object> u, String orderId, String isSystem, String from,
                                               String title, String text, String username, Object userpic, String isRead) {
        Map<String, Object> m = Store.row("id", st.newId(), "user_id", u.get("id"), "order_id", orderId, "is_system", isSystem,
                "from", from, "title", title, "description", text, "content", text, "username", username,
                "userpic", userpic == null ? "" : userpic, "addtime", Store.now(), "is_read", isRead);
        st.messages.add(m);
        return m;
    }
}
