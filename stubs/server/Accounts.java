package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The account side of the stand-in: sign-up by OTP, the SDK sign-up and old-user migration,
 * referral codes, coins and wallets with their histories, redeeming, profiles, install and launch
 * tracking, feedback, supported versions, master data, partner-app campaigns, the clock and the
 * geocoding fallback. Users and wallets live in State; the rest is kept here.
 */
final class Accounts {

    /** Coins a new user starts with, and those a referred user gets. */
    static final long WELCOME_COINS = 50, REFERRAL_COINS = 10;
    /** Money the code's owner gets in the referral wallet when a friend uses the code. */
    static final double REFERRAL_MONEY = 10;
    static final String NO_WALLET = "You Don't have PayTM wallet with this number, Please create one!";
    static final String CAMPAIGN_DONE = "Already user completed this campaign.";

    /** id, package, coins, name of the partner apps offered as install campaigns. */
    private static final Object[][] CAMPAIGNS = {
            {101L, "com.example.partner.cricketscores", 30, "Cricket Scores Live"},
            {102L, "com.example.partner.newsdaily", 20, "Daily News Hindi"},
            {103L, "com.example.partner.budgetbook", 25, "Budget Book"},
    };
    /** name, state, code, lat, lng of the cities the geocoding fallback knows. */
    private static final Object[][] CITIES = {
            {"Mumbai", "Maharashtra", "MH", 19.0760, 72.8777}, {"Delhi", "Delhi", "DL", 28.6139, 77.2090},
            {"Bengaluru", "Karnataka", "KA", 12.9716, 77.5946}, {"Chennai", "Tamil Nadu", "TN", 13.0827, 80.2707},
            {"Hyderabad", "Telangana", "TG", 17.3850, 78.4867}, {"Kolkata", "West Bengal", "WB", 22.5726, 88.3639},
            {"Pune", "Maharashtra", "MH", 18.5204, 73.8567}, {"Ahmedabad", "Gujarat", "GJ", 23.0225, 72.5714},
            {"Jaipur", "Rajasthan", "RJ", 26.9124, 75.7873}, {"Lucknow", "Uttar Pradesh", "UP", 26.8467, 80.9462},
    };
    /** Category names a quiz question's categoryId may name, with their English labels. */
    static final String[][] CATEGORIES = {{"gk", "General Knowledge"}, {"sports", "Sports"},
            {"movies", "Bollywood"}, {"science", "Science"}, {"history", "History"}};

    private final StandInServer server;
    private final State state;
    private final SecureRandom random = new SecureRandom();
    /** Pending sign-ups by mobile: the SignUpModel body and its OTP. */
    private final Map<String, JsonObject> pending = new HashMap<>();
    private final Map<String, String> otps;
    private final Set<String> referred = new HashSet<>();
    /** Mobiles that signed up before their SDK sign-up, and those already migrated. */
    private final Set<String> oldMobiles = new HashSet<>(), migrated = new HashSet<>();
    final Map<String, byte[]> images = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, Set<Long>> completedCampaigns = new HashMap<>();

    private Accounts(StandInServer server) {
        this.server = server;
        this.state = server.state;
        this.otps = state.otps;
    }

    static void register(StandInServer server) {
        Accounts a = new Accounts(server);
        a.on("signUpUser", a::signUp);
        a.on("verifyUser", a::verify);
        a.on("oldUserSignUp", a::addVerifiedUser);
        a.on("isOldUser", req -> new StandInServer.Text(String.valueOf(a.isOld(req.pathParams.get("mobile")))));
        a.on("isOLDUSERADD", a::migrate);
        a.on("getInviteCode", a::referral);
        a.on("UpdateCoinOnServer", req -> a.coins(req, 1));
        a.on("decrementCoinOnServer", req -> a.coins(req, -1));
        a.on("getCoinHistory", req -> a.history(a.state.coinHistory, req));
        a.on("getWalletHistory", req -> a.history(a.state.walletHistory, req));
        a.on("getReferalHistory", req -> a.history(a.state.referralHistory, req));
        a.on("getWallet", req -> a.state.wallet(req.required("userId")));
        a.on("rechargeRequest", req -> a.redeem(req, false));
        a.on("rechargeRequestReferal", req -> a.redeem(req, true));
        a.on("updateUserProfile", a::updateDetail);
        a.on("getImageUpload", a::uploadImage);
        a.on("installTracker", a::install);
        a.on("launchTracker", a::launch);
        a.on("getFeedback", a::saveFeedback);
        a.on("getSupportedVersionList", req -> a.state.versions);
        a.on("getMaster", req -> a.state.unpublishedMaster.contains(req.query.getOrDefault("lang", "en"))
                ? new StandInServer.Text("null") : a.master(req.query.getOrDefault("lang", "en")));
        a.on("getCampaign", req -> a.campaigns(null));
        a.on("saveUserCampaign", a::saveCampaign);
        a.on("getUserCampaign", req -> a.campaigns(a.completedCampaigns.getOrDefault(
                a.state.user(req.pathParams.get("userId")).id, Set.of())));
        a.on("getCurrentTime", req -> a.time());
        a.on("getUserAddress", a::geocode);
    }

    /** Registers an ApiInterface route; the routes of this class run one at a time. */
    private void on(String method, StandInServer.Route route) {
        server.on(method, req -> {
            synchronized (this) {
                return route.handle(req);
            }
        });
    }

    private Object signUp(StandInServer.Req req) {
        JsonObject body = object(req);
        for (String key : new String[]{"firstName", "mobileNo", "email"}) field(body, key, true);
        String mobile = mobile(field(body, "mobileNo", true));
        pending.put(mobile, body);
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(mobile, otp);
        StandInServer.log("OTP for " + mobile + ": " + otp);
        return new StandInServer.Text("OTP Sent");
    }

    private Object verify(StandInServer.Req req) {
        JsonObject body = object(req);
        String mobile = mobile(field(body, "mobileNo", true));
        String otp = field(body, "otp", true);
        JsonObject signUp = pending.get(mobile);
        if (signUp == null) throw new StandInServer.Reply(404, "No sign-up pending for " + mobile);
        if (!otp.equals(otps.get(mobile))) throw new StandInServer.Reply(401, "Invalid OTP");
        pending.remove(mobile);
        otps.remove(mobile);
        State.Account user = state.userByMobile(mobile);
        if (user != null) {
            user.userTag = "OLD_USER";
            return userJson(user);
        }
        return userJson(create(mobile, field(signUp, "firstName", true), field(signUp, "email", false)));
    }

    private State.Account create(String mobile, String name, String email) {
        State.Account user = new State.Account();
        user.id = state.nextId();
        user.firstName = name;
        user.email = email;
        user.mobileno = mobile;
        user.userTag = "NEW_USER";
        String letters = name == null ? "" : name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        // The app shows displayName as the user's invite code.
        user.referralCode = (letters.isEmpty() ? "BMV" : letters.substring(0, Math.min(5, letters.length()))) + user.id;
        user.displayName = user.referralCode;
        state.users.put(user.id, user);
        state.changeCoins(user.id, WELCOME_COINS, "WELCOME_BONUS");
        return user;
    }

    /** The SDK's sign-up: a known mobile is imported (and becomes an old user to migrate). */
    private Object addVerifiedUser(StandInServer.Req req) {
        JsonObject body = object(req);
        String mobile = mobile(field(body, "mobile", true));
        State.Account user = state.userByMobile(mobile);
        boolean imported = user != null;
        if (imported) {
            user.userTag = "OLD_USER";
            if (!migrated.contains(mobile)) oldMobiles.add(mobile);
        } else {
            user = create(mobile, field(body, "firstName", true), field(body, "email", false));
        }
        Map<String, Object> json = userJson(user);
        json.put("imported", imported);
        return json;
    }

    private boolean isOld(String mobile) {
        return oldMobiles.contains(mobile) && !migrated.contains(mobile) && state.userByMobile(mobile) != null;
    }

    private Object migrate(StandInServer.Req req) {
        String mobile = req.pathParams.get("mobile");
        State.Account user = state.user(req.pathParams.get("userId"));
        if (!mobile.equals(user.mobileno)) throw new StandInServer.Reply(409, "Mobile " + mobile + " is not that of user " + user.id);
        boolean old = isOld(mobile);
        if (old) migrated.add(mobile);
        return new StandInServer.Text(String.valueOf(old));
    }

    private Object referral(StandInServer.Req req) {
        State.Account user = state.user(req.required("userId"));
        String code = req.required("code").trim();
        State.Account owner = null;
        for (State.Account a : state.users.values()) {
            if (code.equalsIgnoreCase(a.referralCode)) owner = a;
        }
        if (owner == null) throw new StandInServer.Reply(404, "Invalid referral code " + code);
        if (owner == user) throw new StandInServer.Reply(400, "Own referral code not allowed");
        if (!referred.add(user.id)) throw new StandInServer.Reply(409, "Referral code already applied");
        state.changeCoins(user.id, REFERRAL_COINS, "REFERRAL-" + owner.referralCode);
        state.changeMoney(owner.id, REFERRAL_MONEY, "FRIEND_JOINED-" + user.firstName, true);
        return state.wallet(user.id);
    }

    /** user/addCoins (sign 1) and user/minusCoins (sign -1): the new coin balance. */
    private Object coins(StandInServer.Req req, int sign) {
        String userId = req.required("userId");
        long coins = number(req.required("coins"));
        if (coins <= 0) throw new StandInServer.Reply(400, "Coins must be positive");
        String reason = req.param("reason") == null ? (sign > 0 ? "ADDED" : "USED") : req.param("reason");
        return state.changeCoins(userId, sign * coins, reason);
    }

    private Object history(Map<String, List<Map<String, Object>>> of, StandInServer.Req req) {
        String userId = state.user(req.required("userId")).id;
        synchronized (state) {
            return new ArrayList<>(of.getOrDefault(userId, List.of()));
        }
    }

    /** Takes the amount from the (referral) wallet of the user with that mobile. */
    private Object redeem(StandInServer.Req req, boolean referral) {
        String mobile = req.required("mobileno");
        long amount = number(req.required("amount"));
        if (amount <= 0) throw new StandInServer.Reply(400, "Amount must be positive");
        State.Account user = state.userByMobile(mobile);
        if (user == null) return new StandInServer.Text(NO_WALLET);
        double left = state.changeMoney(user.id, -amount, (referral ? "REFERRAL_REDEEM-" : "REDEEM-") + mobile, referral);
        return new StandInServer.Text("Rs " + amount + " sent to PayTM wallet " + mobile + ", balance Rs " + left);
    }

    /** user/updateUserDetail with a UserKey or UserProfile body. */
    private Object updateDetail(StandInServer.Req req) {
        JsonObject body = object(req);
        State.Account user = state.user(field(body, "id", true));
        String v;
        if ((v = field(body, "fcmid", false)) != null) user.fcmid = v;
        if ((v = field(body, "lang", false)) != null) user.lang = v;
        if ((v = field(body, "name", false)) != null && !v.isEmpty()) user.firstName = v;
        if ((v = field(body, "city", false)) != null && !v.isEmpty()) user.city = v;
        if ((v = field(body, "pan", false)) != null) user.pan = v;
        return userJson(user);
    }

    /**
     * Keeps the picture; no interface path serves it back, so profileImage names a path on this
     * server that answers 404.
     */
    private Object uploadImage(StandInServer.Req req) {
        String file = req.parts.get("file");
        if (file == null || file.isEmpty()) throw new StandInServer.Reply(400, "missing field file");
        State.Account user = state.userByMobile(req.required("mobile").trim());
        if (user == null) throw new StandInServer.Reply(404, "No user with mobile " + req.param("mobile"));
        images.put(user.id, file.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        user.profileImage = server.url() + "profile/" + user.id + ".jpg";
        return userJson(user);
    }

    private Object install(StandInServer.Req req) {
        String gaId = req.required("gaId");
        boolean first = state.installs.putIfAbsent(gaId, new Date()) == null;
        return new StandInServer.Text(first ? "Install recorded" : "Already installed");
    }

    /** The app sends its stored user's id as "userId" and its name and version as "appName". */
    private Object launch(StandInServer.Req req) {
        String id = req.required("userId") + "/" + req.query.getOrDefault("appName", "");
        return new StandInServer.Text("Launch " + state.launches.merge(id, 1, Integer::sum) + " recorded");
    }

    private Object saveFeedback(StandInServer.Req req) {
        JsonObject body = object(req);
        String text = field(body, "text", true);
        feedback.add(map("text", text, "userId", field(body, "userId", false), "date", new Date()));
        return new StandInServer.Text("Feedback saved");
    }

    private Object master(String lang) {
        boolean hi = lang.equals("hi");
        String live = "10000", mega = "100000";
        String media = server.url() + "media/";
        ZonedDateTime megaAt = ZonedDateTime.now(ZoneId.of("Asia/Kolkata")).with(TemporalAdjusters.next(DayOfWeek.SUNDAY))
                .withHour(20).withMinute(0).withSecond(0).withNano(0);
        Map<String, Object> quiz = map("liveQuizAmount", live, "megaQuizAmount", mega,
                "megaQuizArray", hi ? list("हर रविवार रात 8 बजे मेगा क्विज़", "15 सवाल, सबसे ज़्यादा इनाम", "अपने दोस्तों को बुलाएँ")
                        : list("Mega quiz every Sunday at 8 PM", "15 questions, the biggest prize", "Invite your friends to play"),
                "videoTimeDiff", 5, "lang", lang,
                "introUrl", media + "intro.mp4", "outroUrl", media + "outro.mp4", "brutalUrl", media + "brutal.mp4",
                "nobrainerUrl", media + "nobrainer.mp4", "finalVideoUrl", media + "final.mp4",
                "megaContestQuizUrl", media + "mega_contest.png", "inviteUrl", media + "invite.png",
                "introLength", "10", "bouncerLength", "3", "fulltossLength", "3", "outroLength", "10",
                "rules", hi ? list("हर सवाल के लिए 10 सेकंड", "गलत जवाब पर खेल खत्म", "सभी सही जवाब देने वाले इनाम बाँटते हैं")
                        : list("10 seconds for each question", "A wrong answer ends your game", "Everyone who answers all questions shares the prize"),
                "megaQuizDate", iso(Date.from(megaAt.toInstant())),
                "inviteInstructions", hi ? list("अपना कोड दोस्तों से शेयर करें", "दोस्त साइन अप पर आपका कोड डालें", "हर दोस्त पर ₹" + (int) REFERRAL_MONEY + " पाएँ")
                        : list("Share your code with friends", "Your friend enters it at sign-up", "Get ₹" + (int) REFERRAL_MONEY + " for every friend"),
                "maxVideos", 5,
                "inviteHeader", hi ? "दोस्तों को बुलाएँ, ₹" + (int) REFERRAL_MONEY + " पाएँ" : "Invite friends & earn ₹" + (int) REFERRAL_MONEY);
        long winners = 0;
        double won = 0;
        for (State.Wallet w : state.wallets.values()) {
            if (w.walletBalance > 0) winners++;
            won += w.walletBalance;
        }
        Map<String, Object> prediction = map(
                "banners", list(map("bannerUrl", media + "banner_quiz.png"), map("bannerUrl", media + "banner_cricket.png")),
                "invites", list(map("inviteText", hi
                        ? "मेरे साथ लाइव क्विज़ खेलें और नकद जीतें! साइन अप पर मेरा कोड xxxx डालें और " + REFERRAL_COINS + " कॉइन पाएँ: "
                        : "Play live quizzes with me and win cash! Enter my code xxxx at sign-up to get " + REFERRAL_COINS + " coins: ")),
                "link", "https://play.google.com/store/apps/details?id=belmevik.live.game.show",
                "maxAmount", "50000", "referralAmount", String.valueOf((int) REFERRAL_MONEY),
                "yestAmount", String.valueOf((long) won), "yestWinners", String.valueOf(winners));
        List<Object> categories = new ArrayList<>();
        String[] hindi = {"सामान्य ज्ञान", "खेल", "बॉलीवुड", "विज्ञान", "इतिहास"};
        for (int i = 0; i < CATEGORIES.length; i++) {
            categories.add(map("name", CATEGORIES[i][0], "label", hi ? hindi[i] : CATEGORIES[i][1],
                    "image", media + "category_" + CATEGORIES[i][0] + ".png"));
        }
        return map("quiz", quiz, "prediction", prediction, "categories", categories);
    }

    /** All campaigns, or those with the given ids. */
    private Object campaigns(Set<Long> ids) {
        List<Object> out = new ArrayList<>();
        for (Object[] c : CAMPAIGNS) {
            if (ids != null && !ids.contains((Long) c[0])) continue;
            // The app appends "_U_<userId>" to "=<clickId>" and puts its ad id in for ADV_ID.
            out.add(map("id", c[0], "appId", c[1], "name", c[3], "coins", c[2], "clickId", "BMV" + c[0],
                    "campaignImageUrl", server.url() + "media/campaign_" + c[0] + ".png",
                    "url", "market://details?id=" + c[1] + "&click_id=BMV" + c[0] + "&adv_id=ADV_ID"));
        }
        return out;
    }

    /**
     * Records the completion once. The app credits the campaign's coins itself afterwards, through
     * user/addCoins with reason CAMPAIGN-id (and none for a match install), so none are credited here.
     */
    private Object saveCampaign(StandInServer.Req req) {
        State.Account user = state.user(req.required("userId"));
        long id = number(req.required("campaignId"));
        if (Arrays.stream(CAMPAIGNS).noneMatch(c -> (Long) c[0] == id)) throw new StandInServer.Reply(404, "No campaign " + id);
        req.required("mappedBy");
        if (!completedCampaigns.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(id)) {
            return new StandInServer.Text(CAMPAIGN_DONE);
        }
        return new StandInServer.Text("Campaign saved");
    }

    /** The world clock's reply: the current UTC time, on the clock the quizzes are planned by. */
    private Object time() {
        Date now = new Date(System.currentTimeMillis());
        return map("currentDateTime", iso(now), "utcOffset", "00:00:00", "timeZoneName", "UTC",
                "dayOfTheWeek", now.toInstant().atZone(ZoneId.of("UTC")).getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.US));
    }

    /** A Google-geocoding-shaped reply naming the nearest known city to "lat,lng". */
    private Object geocode(StandInServer.Req req) {
        String[] latLng = req.required("latlng").split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(latLng[0].trim());
            lng = Double.parseDouble(latLng[1].trim());
        } catch (RuntimeException e) {
            throw new StandInServer.Reply(400, "Bad latlng " + req.param("latlng"));
        }
        // Unlike Google's reverse geocoding, which resolves the point to its own address, this
        // always names the nearest of the ten known cities by flat squared distance, even for
        // points far outside India.
        Object[] best = CITIES[0];
        for (Object[] c : CITIES) {
            if (distance(lat, lng, c) < distance(lat, lng, best)) best = c;
        }
        List<Object> components = list(
                map("long_name", best[0], "short_name", best[0], "types", list("locality", "political")),
                map("long_name", best[1], "short_name", best[2], "types", list("administrative_area_level_1", "political")),
                map("long_name", "India", "short_name", "IN", "types", list("country", "political")));
        Map<String, Object> result = map("address_components", components,
                "formatted_address", best[0] + ", " + best[1] + ", India",
                "geometry", map("location", map("lat", best[3], "lng", best[4])), "types", list("locality", "political"));
        return map("results", list(result), "status", "OK");
    }

    private static double distance(double lat, double lng, Object[] city) {
        double dLat = lat - (Double) city[3], dLng = (lng - (Double) city[4]) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }

    /** The user as User (and OldUser: "mobile", "pan") reads it. */
    private static Map<String, Object> userJson(State.Account u) {
        return map("id", u.id, "firstName", u.firstName, "displayName", u.displayName, "email", u.email,
                "mobileno", u.mobileno, "mobile", u.mobileno, "city", u.city, "profileImage", u.profileImage,
                "userTag", u.userTag, "pan", u.pan == null ? "" : u.pan);
    }

    private static JsonObject object(StandInServer.Req req) {
        JsonElement json = req.json();
        if (!json.isJsonObject()) throw new StandInServer.Reply(400, "body is not an object");
        return json.getAsJsonObject();
    }

    /** A body field as text; null if absent, or a 400 reply if required and absent or empty. */
    private static String field(JsonObject body, String key, boolean required) {
        JsonElement v = body.get(key);
        String s = v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
        if (required && (s == null || s.trim().isEmpty())) throw new StandInServer.Reply(400, "missing field " + key);
        return s;
    }

    private static String mobile(String mobile) {
        String m = mobile.trim();
        if (!m.matches("\\d{10}")) throw new StandInServer.Reply(400, "Mobile must be 10 digits: " + mobile);
        return m;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            throw new StandInServer.Reply(400, "Not a number: " + text);
        }
    }

    private static String iso(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
