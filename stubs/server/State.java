package server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in backend's shared state: users, their wallets and the history of every change to
 * them. Replies are written from these records with the JSON keys the app's models read. The route
 * classes (Accounts, Quizzes, Cricket) keep the rest of their state themselves.
 */
public class State {

    /** A user, with the keys of the app's model.User. */
    public static class Account {
        public String id;
        public String firstName;
        public String displayName;
        public String email;
        public String mobileno;
        public String city;
        public String profileImage;
        public String userTag;
        transient String pan;
        transient String referralCode;
        /** The push token and language of the last user/updateUserDetail. */
        public transient String fcmid;
        public transient String lang;
    }

    /** A wallet, with the keys of the app's model.UserWallet. */
    public static class Wallet {
        public long coinBalance;
        public double walletBalance;
        public double referralBalance;
    }

    public final Map<String, Account> users = new ConcurrentHashMap<>();
    public final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    /** The OTP sent to each mobile with a sign-up pending (what the user reads in the SMS). */
    public final Map<String, String> otps = new ConcurrentHashMap<>();
    /** Entries with the keys of model.CoinHistory (coins) and model.GameEarnning (amount). */
    public final Map<String, List<Map<String, Object>>> coinHistory = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, Object>>> walletHistory = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, Object>>> referralHistory = new ConcurrentHashMap<>();
    /**
     * Languages whose master data is not published (yet): master_data answers them with an empty
     * (null) body, as a backend does for a document it does not have.
     */
    public final Set<String> unpublishedMaster = ConcurrentHashMap.newKeySet();
    /** install: when each advertising id was first reported. */
    public final Map<String, Date> installs = new ConcurrentHashMap<>();
    /** launch: the launches reported, by "userId/appName". */
    public final Map<String, Integer> launches = new ConcurrentHashMap<>();
    /** getAppVersionList: the released versions, as version(...) builds them. */
    public final List<Map<String, Object>> versions = new CopyOnWriteArrayList<>(List.of(
            version("0.9", false, false, false), version("1.0", true, true, false)));
    /** Quizzes called off: still listed until their end, flagged deleted. */
    public final Set<Long> cancelledQuizzes = ConcurrentHashMap.newKeySet();
    private final AtomicLong ids = new AtomicLong(1000);

    /** A getAppVersionList entry; showMaintenanceCard is sent as text, as the app reads it. */
    public static Map<String, Object> version(String appVersion, boolean supported, boolean latest, boolean maintenance) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("appVersion", appVersion);
        entry.put("isSupported", supported);
        entry.put("isLatest", latest);
        entry.put("showMaintenanceCard", String.valueOf(maintenance));
        return entry;
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** The user with this id, or a 404 reply. */
    public Account user(String userId) {
        Account user = userId == null ? null : users.get(userId);
        if (user == null) throw new StandInServer.Reply(404, "no user " + userId);
        return user;
    }

    public Account userByMobile(String mobile) {
        for (Account user : users.values()) {
            if (mobile != null && mobile.equals(user.mobileno)) return user;
        }
        return null;
    }

    public Wallet wallet(String userId) {
        user(userId);
        return wallets.computeIfAbsent(userId, id -> new Wallet());
    }

    /** Adds (or, negative, takes) coins; a balance that would fall below zero is refused. */
    public synchronized long changeCoins(String userId, long coins, String reason) {
        Wallet wallet = wallet(userId);
        if (wallet.coinBalance + coins < 0) throw new StandInServer.Reply(402, "not enough coins");
        wallet.coinBalance += coins;
        history(coinHistory, userId, "coins", Math.abs(coins), coins >= 0, reason);
        return wallet.coinBalance;
    }

    /** Adds (or, negative, takes) money in the game wallet, or in the referral wallet. */
    public synchronized double changeMoney(String userId, double amount, String reason, boolean referral) {
        Wallet wallet = wallet(userId);
        double balance = (referral ? wallet.referralBalance : wallet.walletBalance) + amount;
        if (balance < 0) throw new StandInServer.Reply(402, "not enough balance");
        if (referral) wallet.referralBalance = balance;
        else wallet.walletBalance = balance;
        history(referral ? referralHistory : walletHistory, userId, "amount", Math.abs(amount), amount >= 0, reason);
        return balance;
    }

    private static void history(Map<String, List<Map<String, Object>>> into, String userId, String key, Object value, boolean credit, String reason) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("date", new Date());
        entry.put(key, value);
        entry.put("mode", credit ? "Cr" : "Dr");
        entry.put("reason", reason);
        entry.put("activityDetails", reason);
        into.computeIfAbsent(userId, id -> new ArrayList<>()).add(0, entry);
    }
}
