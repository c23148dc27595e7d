// Stand-in for the app's backend server, which can't be had here: the wallet, its Alipay account,
// withdrawals and earnings. The money is the server's own ledger; no real transfer is made.
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * GET /api/v1/pay/wallet/ (WalletDetailBean), POST /api/v1/pay/wallet_accounts/ {ali_pay_account,
 * ali_pay_name} (AliBindBean), POST /api/v1/pay/withdraw/ {withdraw_money in fen} (WithdrawBean;
 * refused without a bound account or above the balance), GET /api/v1/pay/withdraw/history/ and
 * /pay/earnings/history/ ?year_month=YYYY-M[M]&score (newest first, paged by score). Earnings come
 * in through credit (an errand's runner is paid when the order is done).
 */
final class WalletRoutes {
    static final int PAGE = 20;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final class Entry {
        final long seq;
        final int fen;
        final String order;
        final String content;
        final LocalDateTime at = LocalDateTime.now();

        Entry(long seq, int fen, String order, String content) {
            this.seq = seq;
            this.fen = fen;
            this.order = order;
            this.content = content;
        }
    }

    private static final class Wallet {
        int balance;
        String account = "";
        String name = "";
        final List<Entry> withdrawals = new ArrayList<>();
        final List<Entry> earnings = new ArrayList<>();
    }

    private final Store store;
    private final Consumer<String> log;
    private final Map<String, Wallet> wallets = new HashMap<>();
    private long nextSeq = 1;

    private WalletRoutes(Store store, Consumer<String> log) {
        this.store = store;
        this.log = log;
    }

    static WalletRoutes register(Routes routes, Store store, Consumer<String> log) {
        WalletRoutes r = new WalletRoutes(store, log);
        routes.get("/api/v1/pay/wallet/", r::wallet);
        routes.post("/api/v1/pay/wallet_accounts/", r::bind);
        routes.post("/api/v1/pay/withdraw/", r::withdraw);
        routes.get("/api/v1/pay/withdraw/history/", request -> r.history(request, true));
        routes.get("/api/v1/pay/earnings/history/", request -> r.history(request, false));
        return r;
    }

    /** Pays the user fen into the wallet for the order. */
    synchronized void credit(String userId, int fen, String orderId, String content) {
        Wallet wallet = wallets.computeIfAbsent(userId, k -> new Wallet());
        wallet.balance += fen;
        wallet.earnings.add(new Entry(nextSeq++, fen, orderId, content));
        log.accept("wallet of user " + userId + " +" + fen + " fen for order " + orderId);
    }

    private synchronized Object wallet(Request request) {
        Wallet wallet = wallets.computeIfAbsent(store.signedIn(request), k -> new Wallet());
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("is_bind_ali_pay", !wallet.account.isEmpty());
        bean.put("balance", wallet.balance);
        bean.put("show_balance", yuan(wallet.balance));
        bean.put("ali_pay_account", wallet.account);
        bean.put("ali_pay_name", wallet.name);
        return bean;
    }

    private synchronized Object bind(Request request) {
        Wallet wallet = wallets.computeIfAbsent(store.signedIn(request), k -> new Wallet());
        String account = request.param("ali_pay_account");
        String name = request.param("ali_pay_name");
        if (account == null || account.isBlank() || name == null || name.isBlank()) {
            throw ApiError.business("请填写支付宝账号和真实姓名");
        }
        wallet.account = account.trim();
        wallet.name = name.trim();
        return Map.of("ali_pay_account", wallet.account, "ali_pay_name", wallet.name);
    }

    private synchronized Object withdraw(Request request) {
        String userId = store.signedIn(request);
        Wallet wallet = wallets.computeIfAbsent(userId, k -> new Wallet());
        int fen;
        try {
            fen = Integer.parseInt(String.valueOf(request.param("withdraw_money")).trim());
        } catch (NumberFormatException e) {
            throw ApiError.business("请输入正确金额");
        }
        if (wallet.account.isEmpty()) {
            throw ApiError.business("请先绑定支付宝账户");
        }
        if (fen <= 0) {
            throw ApiError.business("请输入正确金额");
        }
        if (fen > wallet.balance) {
            throw ApiError.business("可提现余额不足");
        }
        wallet.balance -= fen;
        Entry entry = new Entry(nextSeq++, fen, "W" + System.currentTimeMillis() % 100000000 + nextSeq,
                "提现到支付宝 " + wallet.account);
        wallet.withdrawals.add(entry);
        log.accept("user " + userId + " withdraws " + fen + " fen");
        return Map.of("withdraw_money_str", yuan(fen));
    }

    private synchronized Object history(Request request, boolean withdrawals) {
        Wallet wallet = wallets.computeIfAbsent(store.signedIn(request), k -> new Wallet());
        String month = request.param("year_month");
        String[] ym = month == null ? new String[0] : month.trim().split("-");
        if (ym.length != 2) {
            throw ApiError.business("year_month 应为 年-月");
        }
        int year = Integer.parseInt(ym[0]);
        int monthValue = Integer.parseInt(ym[1]);
        String score = request.param("score");
        long before = score == null || score.isBlank() ? Long.MAX_VALUE : Long.parseLong(score.trim());
        List<Entry> entries = withdrawals ? wallet.withdrawals : wallet.earnings;
        List<Map<String, Object>> results = new ArrayList<>();
        boolean more = false;
        long last = 0;
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry e = entries.get(i);
            if (e.seq >= before || e.at.getYear() != year || e.at.getMonthValue() != monthValue) {
                continue;
            }
            if (results.size() == PAGE) {
                more = true;
                break;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("content", e.content);
            row.put("created_at", TIME.format(e.at));
            if (withdrawals) {
                row.put("show_withdraw_reality_total", "-" + yuan(e.fen));
                row.put("withdraw_order", e.order);
                row.put("withdraw_reality_total", e.fen);
            } else {
                row.put("earning_money", e.fen);
                row.put("order_id", e.order);
                row.put("show_earning_money", "+" + yuan(e.fen));
                row.put("source", 1);
            }
            results.add(row);
            last = e.seq;
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("has_next_page", more);
        page.put("score", more ? String.valueOf(last) : "");
        page.put("results", results);
        return page;
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }
}
