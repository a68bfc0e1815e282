/*
 * Stand-in for the app's server (and the video host): orders and payment. An order starts INIT;
 * paying from the balance (or a matching Alipay report) makes it SUCCESS and the course owned; a
 * newer order for the same course cancels an older unpaid one (CANCEL). REFUND orders come only
 * from data.json. The Alipay settings carry a private key made at start (PKCS#8, Base64) that
 * the app signs with.
 */
package com.selroria.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.selroria.server.Main.Reply;
import com.selroria.server.Store.Order;
import com.selroria.server.Store.User;

import static com.selroria.server.Main.fail;
import static com.selroria.server.Main.obj;
import static com.selroria.server.Main.ok;
import static com.selroria.server.Main.route;

final class OrderApi {
    /** PaymentDialog compares this text literally. */
    static final String SHORT_OF_BALANCE = "用户账户余额不足！";

    private OrderApi() {
    }

    static void routes(Store s) {
        route("POST", "/api/order/create", q -> {
            User u = s.user(q.i("userId", -1));
            int courseId = q.i("courseId", -1);
            if (u == null) {
                return fail("请先登录");
            }
            if (s.item(courseId) == null) {
                return fail("课程不存在");
            }
            if (s.price(courseId) == 0) {
                return fail("免费课程无需购买");
            }
            if (u.owned.contains(courseId)) {
                return fail("您已购买过该课程");
            }
            s.orders.stream().filter(o -> o.userId == u.id && o.courseId == courseId && "INIT".equals(o.state))
                    .forEach(o -> o.state = "CANCEL");
            Order o = s.newOrder(u, courseId, System.currentTimeMillis());
            if (!q.p("payType").isEmpty()) {
                o.payType = q.p("payType");
            }
            return ok("订单创建成功", payment(s, o, u));
        });
        route("POST", "/api/order/pay", q -> {
            User u = s.user(q.i("userId", -1));
            Order o = order(s, u, q.i("orderId", -1));
            if (u == null) {
                return fail("请先登录");
            }
            if (o == null) {
                return fail("订单不存在");
            }
            if (!"INIT".equals(o.state)) {
                return fail("订单已" + ("SUCCESS".equals(o.state) ? "支付" : "关闭") + "，无法支付");
            }
            if (!q.p("payType").isEmpty()) {
                o.payType = q.p("payType");
            }
            if (u.cents < o.amount) {
                return fail(SHORT_OF_BALANCE, payment(s, o, u));
            }
            u.cents -= o.amount;
            complete(s, o, u);
            return ok("支付成功", payment(s, o, u));
        });
        route("GET", "/api/order/alipay/config", q -> ok("查询成功", obj("alipaypartnerID", s.seed.alipay.get("partner"),
                "sellerEmail", s.seed.alipay.get("seller"), "privatekey", s.alipayPrivateKey)));
        route("POST", "/api/order/pay/result", q -> {
            User u = s.user(q.i("userId", -1));
            if (u == null) {
                return fail("请先登录");
            }
            Order o = s.orders.stream().filter(x -> x.userId == u.id && x.no.equals(q.p("orderNo"))).findFirst().orElse(null);
            if (o == null) {
                return fail("订单不存在");
            }
            if (!"INIT".equals(o.state)) {
                return fail("订单已" + ("SUCCESS".equals(o.state) ? "支付" : "关闭"));
            }
            long fee;
            try {
                fee = new BigDecimal(q.p("totalFee")).movePointRight(2).longValueExact();
            } catch (RuntimeException e) {
                return fail("支付金额无效");
            }
            // Trusted only when it is what was still due after the balance, or the whole price.
            long fromBalance = Math.min(u.cents, o.amount);
            if (fee == o.amount - fromBalance) {
                u.cents -= fromBalance;
            } else if (fee != o.amount) {
                return fail("支付金额与订单不符");
            }
            o.outTradeNo = q.p("outTradeNo");
            o.payType = q.p("payType").isEmpty() ? o.payType : q.p("payType");
            complete(s, o, u);
            return ok("支付成功", payment(s, o, u));
        });
        route("POST", "/api/order/detail", q -> {
            User u = s.user(q.i("userId", -1));
            Order o = order(s, u, q.i("orderId", -1));
            if (o == null) {
                return fail(u == null ? "请先登录" : "订单不存在");
            }
            Map<String, Object> e = payment(s, o, u);
            e.put("orderState", o.state);
            e.put("createTime", Store.fmt(o.time));
            e.put("detailList", List.of(obj("course", s.item(o.courseId))));
            return ok("查询成功", e);
        });
        route("POST", "/api/order/list", q -> {
            User u = s.user(q.i("queryTrxorder.userId", q.i("userId", -1)));
            if (u == null) {
                return fail("请先登录");
            }
            String status = q.p("queryTrxorder.trxStatus");
            List<Object> rows = new ArrayList<>();
            s.orders.stream().filter(o -> o.userId == u.id && (status.isEmpty() || status.equals(o.state)))
                    .sorted((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id).forEach(o -> {
                        Map<String, Object> item = s.item(o.courseId);
                        rows.add(obj("orderId", o.id, "orderNo", o.no, "orderState", o.state, "createTime", Store.fmt(o.time),
                                "realPrice", Store.yuan(o.amount), "payType", o.payType, "orderDetailsList", List.of(obj(
                                        "id", o.courseId, "courseId", o.courseId, "dataId", o.courseId, "dataType", "COURSE",
                                        "courseType", item.get("courseType"), "shopName", item.get("name"),
                                        "shopImg", item.get("mobileLogo"), "price", Store.yuan(o.amount)))));
                    });
            return ok("查询成功", Main.page(q, rows, 10, "orderList"));
        });
        // Stand-in only (the app has no top-up): adds yuan to the balance of the user with this
        // phone, so a test can give its own new user money; answers the new balance as text.
        route("POST", "/stub/topup", q -> {
            User u = s.userByPhone(q.p("phone"));
            long add;
            try {
                add = new BigDecimal(q.p("yuan")).movePointRight(2).longValueExact();
            } catch (RuntimeException e) {
                add = -1;
            }
            if (u == null || add <= 0) {
                return Reply.text(400, u == null ? "no such user" : "bad amount");
            }
            u.cents += add;
            return Reply.text(200, Store.money(u.cents));
        });
    }

    private static Order order(Store s, User u, int id) {
        return u == null ? null : s.orders.stream().filter(o -> o.id == id && o.userId == u.id).findFirst().orElse(null);
    }

    private static void complete(Store s, Order o, User u) {
        o.state = "SUCCESS";
        u.owned.add(o.courseId);
        s.letter(u.id, "您已成功购买《" + s.itemName(o.courseId) + "》，订单号 " + o.no + "。");
    }

    /** The order as PaymentDialog reads it; bankAmount is what is still due after the balance. */
    private static Map<String, Object> payment(Store s, Order o, User u) {
        long due = "INIT".equals(o.state) ? Math.max(0, o.amount - u.cents) : 0;
        return obj("orderId", o.id, "orderNo", o.no, "requestId", o.no, "out_trade_no", o.no, "payType", o.payType,
                "amount", Store.yuan(o.amount), "balance", Store.yuan(u.cents), "bankAmount", Store.money(due),
                "courseId", o.courseId, "courseName", s.itemName(o.courseId));
    }
}
