// Stand-in for the forum server (c/e/mema/buyprops, c/e/mema/getpayinfo) and the pay server
// (mobile_pay_v2.xhtml?c=checkRemain, pay, log): one local HTTP server on 127.0.0.1, port 0.
// It keeps orders and coupon balances (every balance 0 until a test's own call credits it), answers
// from them and never pays without balance; a BDUSS it has not issued or credited is not signed in. It records each request it gets.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {
    /** The signed-in user's BDUSS that the forum server puts in its orders. */
    public static final String USER_BDUSS = "standin-bduss";
    public static final String CHANNELS = "alipay,bdwallet,weixin,wappay";

    private final HttpServer server;
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, Integer> balances = new HashMap<String, Integer>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<String, List<Map<String, String>>>();
    private int nextOrder;

    static final class Order {
        final String id;
        final String goodsName;
        final int amount;
        final String bduss;
        final String sign;
        int status;

        Order(String id, String goodsName, int amount, String bduss, String sign) {
            this.id = id;
            this.goodsName = goodsName;
            this.amount = amount;
            this.bduss = bduss;
            this.sign = sign;
        }
    }

    public StandInServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/c/e/mema/", exchange -> answer(exchange, true));
        server.createContext("/mobile_pay_v2.xhtml", exchange -> answer(exchange, false));
        server.start();
    }

    /** The base address, ending in "/": TbConfig.SERVER_ADDRESS, and (without the "/") dq.pay.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void credit(String bduss, int amount) {
        balances.put(bduss, balance(bduss) + amount);
    }

    public synchronized int balance(String bduss) {
        Integer value = balances.get(bduss);
        return value == null ? 0 : value;
    }

    /** Sets an order's pay status as the forum server reports it (2 processing, 3 failed). */
    public synchronized void setPayStatus(String orderId, int status) {
        orders.get(orderId).status = status;
    }

    /** The params of each request to one address ("buyprops", "getpayinfo", "checkRemain", "pay", "log"). */
    public synchronized List<Map<String, String>> requests(String name) {
        List<Map<String, String>> list = requests.get(name);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
    }

    private void answer(HttpExchange exchange, boolean forum) {
        try {
            if (forum) {
                forum(exchange);
            } else {
                pay(exchange);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private void forum(HttpExchange exchange) throws Exception {
        String name = exchange.getRequestURI().getPath().substring("/c/e/mema/".length());
        Map<String, String> params = record(exchange, name);
        JSONObject answer;
        synchronized (this) {
            if ("buyprops".equals(name)) {
                answer = buyprops(params, exchange.getRemoteAddress().getAddress().getHostAddress());
            } else if ("getpayinfo".equals(name)) {
                Order order = orders.get(params.get("pay_id"));
                answer = order == null ? error(210010, "订单不存在") : error(0, "").put("pay_status", order.status);
            } else {
                send(exchange, 404, "");
                return;
            }
        }
        send(exchange, 200, answer.toString());
    }

    private JSONObject buyprops(Map<String, String> params, String clientIp) throws Exception {
        int count = positive(params.get("quan_num"));
        int price = positive(params.get("props_mon"));
        String propsId = params.get("props_id");
        if (propsId == null || propsId.isEmpty() || count <= 0 || price <= 0) {
            return error(210009, "道具参数错误");
        }
        String id = "standin-" + (++nextOrder);
        int amount = count * price;
        Order order = new Order(id, "道具" + propsId + " x" + count, amount, USER_BDUSS, md5(id + ":" + amount));
        orders.put(id, order);
        JSONObject payInfo = new JSONObject().put("orderId", id).put("goodsName", order.goodsName)
                .put("amount", amount).put("productAmount", amount).put("signMethod", 1).put("charset", "1")
                .put("currency", 1).put("bduss", order.bduss).put("clientIp", clientIp)
                .put("device", "standin-device").put("returnUrl", url() + "c/e/mema/payreturn")
                .put("sign", order.sign).put("securityTimeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("version", "1");
        return error(0, "").put("pay_info", payInfo);
    }

    private void pay(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getQuery();
        String name = query == null ? "" : decode(query).get("c");
        Map<String, String> params = record(exchange, name);
        String answer;
        synchronized (this) {
            String bduss = params.get("bduss");
            if ("checkRemain".equals(name)) {
                answer = USER_BDUSS.equals(bduss) || balances.containsKey(bduss) ? String.valueOf(balance(bduss)) : "-1";
            } else if ("pay".equals(name)) {
                answer = pay(params, bduss).toString();
            } else if ("log".equals(name)) {
                answer = "0";
            } else {
                send(exchange, 404, "");
                return;
            }
        }
        send(exchange, 200, answer);
    }

    private JSONObject pay(Map<String, String> params, String bduss) throws Exception {
        Order order = orders.get(params.get("orderId"));
        if (bduss == null || bduss.isEmpty() || (order != null && !order.bduss.equals(bduss))) {
            return new JSONObject().put("resultCode", 10022);
        }
        if (order == null) {
            return new JSONObject().put("resultCode", 10007);
        }
        if (!order.sign.equals(params.get("sign"))) {
            return new JSONObject().put("resultCode", 10009);
        }
        JSONObject answer = new JSONObject().put("orderId", order.id).put("goodsName", order.goodsName)
                .put("amount", order.amount).put("productAmount", order.amount);
        if (order.status == 1) {
            return answer.put("resultCode", 10002).put("orderStatus", 1);
        }
        int balance = balance(bduss);
        if (balance < order.amount) {
            return answer.put("resultCode", 10010).put("balance", balance).put("channels", CHANNELS)
                    .put("supportNums", "10,50,100").put("orderStatus", order.status);
        }
        balances.put(bduss, balance - order.amount);
        order.status = 1;
        long now = System.currentTimeMillis();
        return answer.put("resultCode", 10000).put("orderStatus", 1).put("balance", balance - order.amount)
                .put("payTime", now).put("timeStamp", now).put("sign", md5(order.id + ":paid"));
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("error_code", code).put("error_msg", message);
    }

    private static int positive(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private Map<String, String> record(HttpExchange exchange, String name) {
        Map<String, String> params;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            params = decode(buf.toString("UTF-8"));
        } catch (Exception e) {
            params = new LinkedHashMap<String, String>();
        }
        String agent = exchange.getRequestHeaders().getFirst("User-Agent");
        params.put("User-Agent", agent == null ? "" : agent);
        synchronized (this) {
            requests.computeIfAbsent(name, k -> new ArrayList<Map<String, String>>()).add(params);
        }
        return params;
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) {
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }
}
