package server;

import com.belmevik.library.activity.quizRoom.TIMER;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.SplittableRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The live quizzes: one mini, one regular and one mega quiz planned one after another a few
 * minutes ahead of the clock, and a new one planned after the last whenever one ends, so there is
 * always a next quiz. Joins, answers and final results are kept per quiz; a quiz's results become
 * final GRACE after its end, when its prize is shared among the winners' game wallets.
 * Video, quiz image and intro card image URLs point at paths of this server that no route serves
 * (the app fetches videos through DownloadManager, which does nothing under the host).
 */
class Quizzes {

    /** The key QuizRoomActivity hands to AESCrypto.decryptPlainText. */
    static final String KEY = "Mary has one cat";
    static final long MINUTE = 60_000, LEAD = 2 * MINUTE, GAP = MINUTE, GRACE = MINUTE;
    static final String[] TYPES = {"MINI", "REGULAR", "MEGA"};
    static final String VIDEO_LENGTH = "0:10";

    /** Question bank: question, three options, the right one's index, fun fact, category. */
    static final String[][] BANK = {
            {"Which planet is known as the Red Planet?", "Venus", "Mars", "Jupiter", "1", "Its red colour comes from iron oxide dust.", "science"},
            {"How many players does a cricket team field?", "9", "10", "11", "2", "A squad may name a twelfth player as substitute.", "sports"},
            {"What is the capital of Australia?", "Sydney", "Canberra", "Melbourne", "1", "Canberra was chosen as a compromise between two rival cities.", "gk"},
            {"Which gas do plants take in for photosynthesis?", "Carbon dioxide", "Oxygen", "Nitrogen", "0", "Plants give out oxygen as a by-product.", "science"},
            {"How many sides does a hexagon have?", "Five", "Six", "Eight", "1", "Honeycomb cells are hexagons.", "gk"},
            {"Which is the longest river in the world by most measures?", "Amazon", "Yangtze", "Nile", "2", "The Nile flows through eleven countries.", "gk"},
            {"Who wrote the play Romeo and Juliet?", "William Shakespeare", "Charles Dickens", "Jane Austen", "0", "It was first printed in 1597.", "history"},
            {"What is the boiling point of water at sea level in Celsius?", "90", "100", "120", "1", "It falls as altitude rises.", "science"},
            {"Which instrument has 88 keys?", "Piano", "Guitar", "Violin", "0", "52 keys are white and 36 are black.", "gk"},
            {"In which sport is the term 'love' used for zero?", "Badminton", "Tennis", "Squash", "1", "One story links it to the French word for egg.", "sports"},
            {"What is the largest ocean on Earth?", "Atlantic", "Indian", "Pacific", "2", "It covers about a third of the planet's surface.", "gk"},
            {"Which metal is liquid at room temperature?", "Mercury", "Iron", "Silver", "0", "Gallium melts in the hand, but mercury is already liquid.", "science"},
    };
    static final String[][] INTRO = {
            {"Answer fast", "Every question gives you 10 seconds."},
            {"Stay in the game", "One wrong answer ends your run unless you use a life."},
            {"Win together", "Everyone who answers all questions right shares the prize."},
    };
    static final String[] RULES = {
            "Each question has three options and 10 seconds to answer.",
            "A wrong or missing answer eliminates you; a life costs 3 coins and can be used once per quiz.",
            "Players who answer every question correctly share the prize money equally.",
            "Mini quizzes pay one coin for each correct answer.",
    };

    static final class Quiz {
        long id, start, end, prize, entry, introId, ruleId;
        String type;
        int count;
        boolean settled;
        final List<Map<String, Object>> questions = new ArrayList<>();
        /** userId -> joiner; questionId -> userId -> letter; userId -> final result. */
        final Map<String, Joiner> joins = new LinkedHashMap<>();
        final Map<Long, Map<String, String>> answers = new HashMap<>();
        final Map<String, JsonObject> finals = new LinkedHashMap<>();

        boolean mini() {
            return type.equals("MINI");
        }
    }

    static final class Joiner {
        boolean active, paid;
    }

    private final StandInServer server;
    private final State state;
    private final Map<Long, Quiz> quizzes = new LinkedHashMap<>();
    private long nextId = 100;

    private Quizzes(StandInServer server) {
        this.server = server;
        this.state = server.state;
    }

    static void register(StandInServer server) {
        Quizzes q = new Quizzes(server);
        // Results fall due without a request: a daemon thread settles them every few seconds.
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stand-in quizzes");
            t.setDaemon(true);
            return t;
        }).scheduleWithFixedDelay(q::tick, 5, 5, TimeUnit.SECONDS);
        // quiz/winners before quiz/{quizId}: the first route that matches a path answers it.
        // ApiInterface's getWinner and getTotalUser share QuizApiService's verb and path.
        server.onQuiz("getQuizList", req -> q.list());
        server.onQuiz("getFinishedQuiz", req -> q.finished());
        server.on("getQuizStatus", req -> q.status(req.pathParams.get("quizId")));
        server.onQuiz("getQuizData", q::questions);
        server.onQuiz("getQuizIntroById", q::introCards);
        server.onQuiz("getQuizRulesById", q::rules);
        server.onQuiz("join", req -> q.join(req, true));
        server.onQuiz("unJoin", req -> q.join(req, false));
        server.onQuiz("getLiveUserCount", q::count);
        server.onQuiz("singleSubmit", q::answer);
        server.onQuiz("getQuizStats", q::stats);
        server.onQuiz("finalSubmit", q::finalSubmit);
        server.onQuiz("getWinner", req -> q.winnerData(req, false));
        server.onQuiz("getAllWinner", req -> q.allWinners());
        server.on("getReferal", req -> q.winnerData(req, true));
    }

    private synchronized void tick() {
        try {
            sync();
        } catch (RuntimeException e) {
            StandInServer.log("quiz settlement failed: " + e);
        }
    }

    /** Settles the quizzes whose results are due and plans a next quiz of each type that has none. */
    private void sync() {
        long now = System.currentTimeMillis();
        for (Quiz quiz : quizzes.values()) {
            if (!quiz.settled && now >= quiz.end + GRACE) settle(quiz);
        }
        for (String type : TYPES) {
            boolean planned = false;
            for (Quiz quiz : quizzes.values()) planned |= quiz.type.equals(type) && quiz.end > now;
            if (!planned) plan(type, now);
        }
    }

    private void plan(String type, long now) {
        Quiz q = new Quiz();
        q.id = ++nextId;
        q.type = type;
        int kind = List.of(TYPES).indexOf(type);
        q.count = new int[]{3, 5, 7}[kind];
        q.prize = new long[]{0, 1000, 5000}[kind];
        q.entry = new long[]{0, 0, 10}[kind];
        q.introId = q.ruleId = kind + 1;
        long start = now + LEAD;
        for (Quiz other : quizzes.values()) start = Math.max(start, other.end + GAP);
        q.start = (start + MINUTE - 1) / MINUTE * MINUTE;
        q.end = end(q);
        Random random = new Random(new SplittableRandom(q.id).nextLong());
        for (int i = 0; i < q.count; i++) {
            String[] b = BANK[(int) ((q.id * 5 + i) % BANK.length)];
            List<String> options = new ArrayList<>(List.of(b[1], b[2], b[3]));
            String right = options.get(Integer.parseInt(b[4]));
            Collections.shuffle(options, random);
            Map<String, Object> question = new LinkedHashMap<>();
            question.put("id", q.id * 100 + i + 1);
            question.put("sequence", i + 1);
            question.put("question", b[0]);
            question.put("optionA", options.get(0));
            question.put("optionB", options.get(1));
            question.put("optionC", options.get(2));
            question.put("answer", String.valueOf((char) ('A' + options.indexOf(right))));
            question.put("funFact", b[5]);
            question.put("imageUrl", "");
            question.put("categoryId", b[6]);
            q.questions.add(question);
        }
        quizzes.put(q.id, q);
    }

    /** The end of the outro, laid out as QuizCallingCreator lays out the quiz room's phases. */
    private static long end(Quiz q) {
        long video = Long.parseLong(VIDEO_LENGTH.replace("0:", "")) * 1000;
        long t = q.start + TIMER.START_TIMER.timer + TIMER.INTRO_TIME.timer + video;
        int videoTwoAt = q.count / 2;
        for (int n = 1; n <= q.count; n++) {
            long videoStart = 0;
            if (videoTwoAt != 1 && videoTwoAt == n - 1 && n != q.count) {
                videoStart = t;
                t += video;
            }
            if (n == q.count) {
                if (videoStart != 0) t = videoStart;
                t += video;
                if (!q.mini()) t += TIMER.FINAL_QUESTION.timer;
            }
            t += TIMER.QUESTION_COUNT.timer + TIMER.QUESTION_DISPLAY_TIME.timer
                    + TIMER.CORRECT_DISPLAY_TIME.timer + TIMER.RESULT_DISPLAY_TIME.timer;
        }
        return t + video + TIMER.OUTRO.timer;
    }

    private Map<String, Object> json(Quiz q) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", q.id);
        m.put("name", q.type.charAt(0) + q.type.substring(1).toLowerCase(Locale.US) + " quiz");
        m.put("startTime", iso(q.start));
        m.put("endTime", iso(q.end));
        m.put("prizeMoney", q.prize);
        m.put("quizTheme", "general");
        m.put("quizType", q.type);
        m.put("imageUrl", server.url() + "images/quiz/" + q.id + ".png");
        m.put("noOfQuestions", q.count);
        String[] keys = {"videoUrl", "videoUrlTwo", "videoUrlThree", "videoUrlFour"};
        String[] lengths = {"videoLength", "videoLengthTwo", "videoLengthThree", "videoLengthFour"};
        for (int i = 0; i < 4; i++) {
            m.put(keys[i], server.url() + "videos/quiz" + q.id + "_" + (i + 1) + ".mp4");
            m.put(lengths[i], VIDEO_LENGTH);
        }
        m.put("noOfBonus", 0);
        m.put("bonusAmount", 0);
        m.put("entryAmount", q.entry);
        m.put("isCoinOnly", q.mini());
        m.put("isActive", System.currentTimeMillis() < q.end);
        m.put("deleted", state.cancelledQuizzes.contains(q.id));
        m.put("introCardId", q.introId);
        m.put("ruleId", q.ruleId);
        return m;
    }

    static String iso(long millis) {
        return Instant.ofEpochMilli(millis).toString();
    }

    private Quiz quiz(String id) {
        Quiz q = null;
        try {
            q = quizzes.get(Long.parseLong(id));
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        if (q == null) throw new StandInServer.Reply(404, "no quiz " + id);
        return q;
    }

    private synchronized Object list() {
        sync();
        List<Object> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Quiz q : quizzes.values()) if (q.end > now) out.add(json(q));
        return out;
    }

    private synchronized Object status(String id) {
        sync();
        return json(quiz(id));
    }

    /** form data = "<lang>,<quizId>": the questions as AESCrypto opens them. */
    private synchronized Object questions(StandInServer.Req req) throws GeneralSecurityException {
        sync();
        String[] data = req.required("data").split(",");
        Quiz q = quiz(data[data.length - 1].trim());
        return new StandInServer.Text(encrypt(StandInServer.GSON.toJson(q.questions)));
    }

    static String encrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private Object introCards(StandInServer.Req req) {
        long id = setId(req.required("id"));
        List<Object> cards = new ArrayList<>();
        for (int i = 0; i < INTRO.length; i++) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("id", id * 10 + i + 1);
            card.put("card_name", INTRO[i][0] + ": " + INTRO[i][1]);
            card.put("card_image", server.url() + "images/intro/" + (id * 10 + i + 1) + ".png");
            card.put("lang", lang(req));
            cards.add(card);
        }
        return Map.of("id", id, "introCards", cards);
    }

    private Object rules(StandInServer.Req req) {
        long id = setId(req.required("id"));
        List<Object> rules = new ArrayList<>();
        for (int i = 0; i < RULES.length; i++) {
            if (id != 1 && i == RULES.length - 1) continue;
            rules.add(Map.of("id", id * 10 + i + 1, "rule", RULES[i], "lang", lang(req)));
        }
        return Map.of("id", id, "rules", rules);
    }

    /** Intro card and rule sets 1 to 3 belong to the mini, regular and mega quizzes. */
    private static long setId(String id) {
        long n = Long.parseLong(id);
        if (n < 1 || n > TYPES.length) throw new StandInServer.Reply(404, "no set " + id);
        return n;
    }

    /** The texts are English; they are sent under the language asked for. */
    private static String lang(StandInServer.Req req) {
        String lang = req.param("lang");
        return lang == null || lang.isEmpty() ? "en" : lang;
    }

    /** QuizJoin body. A paid join takes the quiz's entry coins once; joining again answers 208. */
    private synchronized Object join(StandInServer.Req req, boolean join) {
        sync();
        JsonObject body = req.json().getAsJsonObject();
        String userId = str(body, "userId");
        state.user(userId);
        Quiz q = quiz(str(body, "quizId"));
        Joiner j = q.joins.computeIfAbsent(userId, id -> new Joiner());
        if (!join) {
            j.active = false;
            return new StandInServer.Text("un-joined");
        }
        if (System.currentTimeMillis() >= q.end) throw new StandInServer.Reply(403, "quiz is over");
        boolean pays = q.entry > 0 && num(body, "entryCoins") > 0 && !j.paid;
        if (j.active && !pays) throw new StandInServer.Reply(208, "already joined");
        if (pays) {
            state.changeCoins(userId, -q.entry, "QUIZ_JOINED-" + q.id);
            j.paid = true;
        }
        j.active = true;
        return new StandInServer.Text("joined");
    }

    /** The number of users in the quiz, as a plain number. */
    private synchronized Object count(StandInServer.Req req) {
        Quiz q = quiz(req.required("quizId"));
        return q.joins.values().stream().filter(j -> j.active).count();
    }

    /** SingleQuizData body, taken while the quiz runs; one answer per user and question. */
    private synchronized Object answer(StandInServer.Req req) {
        sync();
        JsonObject body = req.json().getAsJsonObject();
        String userId = str(body, "userId");
        state.user(userId);
        Quiz q = quiz(str(body, "quizId"));
        open(q);
        long questionId = num(body, "quizQuestionId");
        question(q, questionId);
        String given = str(body, "givenAnswer");
        Map<String, String> byUser = q.answers.computeIfAbsent(questionId, id -> new HashMap<>());
        if (byUser.containsKey(userId)) throw new StandInServer.Reply(208, "already answered");
        byUser.put(userId, given == null ? "" : given.toUpperCase(Locale.US));
        return new StandInServer.Text("saved");
    }

    private static void open(Quiz q) {
        long now = System.currentTimeMillis();
        if (now < q.start || now >= q.end + GRACE) throw new StandInServer.Reply(403, "quiz is not running");
    }

    private static Map<String, Object> question(Quiz q, long questionId) {
        for (Map<String, Object> question : q.questions) {
            if (((Number) question.get("id")).longValue() == questionId) return question;
        }
        throw new StandInServer.Reply(404, "no question " + questionId);
    }

    private synchronized Object stats(StandInServer.Req req) {
        Quiz q = quiz(req.required("quizId"));
        long questionId = Long.parseLong(req.required("questionId"));
        question(q, questionId);
        Map<String, Object> stat = new LinkedHashMap<>();
        stat.put("questionId", questionId);
        stat.put("quizId", q.id);
        for (String letter : new String[]{"A", "B", "C"}) {
            stat.put("option" + letter, q.answers.getOrDefault(questionId, Map.of()).values().stream().filter(letter::equals).count());
        }
        return stat;
    }

    /** FinalQuizData body: the user's result, taken until the quiz's results are final. */
    private synchronized Object finalSubmit(StandInServer.Req req) {
        sync();
        JsonObject body = req.json().getAsJsonObject();
        String userId = str(body, "userId");
        state.user(userId);
        Quiz q = quiz(str(body, "quizId"));
        open(q);
        q.finals.put(userId, body);
        return new StandInServer.Text("saved");
    }

    /** Users whose final has every answer right (and who paid, for a paid quiz), fastest first. */
    private List<JsonObject> winners(Quiz q) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : q.finals.entrySet()) {
            Joiner j = q.joins.get(e.getKey());
            if (num(e.getValue(), "totalCorrectAnswers") >= q.count && (q.entry == 0 || j != null && j.paid)) {
                out.add(e.getValue());
            }
        }
        out.sort(Comparator.comparingLong(f -> num(f, "averageTime")));
        return out;
    }

    private static double share(Quiz q, int winners) {
        return q.mini() || winners == 0 ? 0 : Math.floor(q.prize * 100.0 / winners) / 100;
    }

    /** Results are final: each winner's share goes to their game wallet. */
    private void settle(Quiz q) {
        q.settled = true;
        List<JsonObject> winners = winners(q);
        double share = share(q, winners.size());
        if (share <= 0) return;
        for (JsonObject w : winners) {
            try {
                state.changeMoney(str(w, "userId"), share, "QUIZ_WIN-" + q.id, false);
            } catch (StandInServer.Reply gone) {
                StandInServer.log("no wallet for winner " + str(w, "userId"));
            }
        }
    }

    /** The winner's profile as the account has it now, else as the final carried it. */
    private Map<String, Object> user(JsonObject f) {
        String id = str(f, "userId");
        State.Account a = state.users.get(id);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("firstName", a != null && a.firstName != null ? a.firstName : str(f, "firstName"));
        user.put("city", a != null && a.city != null ? a.city : str(f, "city"));
        user.put("profileImage", a != null && a.profileImage != null ? a.profileImage : str(f, "profileImage"));
        return user;
    }

    private Map<String, Object> winner(JsonObject f, double money) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("money", String.format(Locale.US, "%.2f", money));
        w.put("user", user(f));
        return w;
    }

    /**
     * quiz_final_data?quizId (provisional until the results are final) and referral/winners: the
     * winners whose referral code someone has used (their referral wallet has history, which
     * starts only with such a credit).
     */
    private synchronized Object winnerData(StandInServer.Req req, boolean referral) {
        sync();
        Quiz q = quiz(req.required("quizId"));
        List<JsonObject> winners = winners(q);
        double share = share(q, winners.size());
        List<Object> out = new ArrayList<>();
        for (JsonObject w : winners) {
            if (!referral || !state.referralHistory.getOrDefault(str(w, "userId"), List.of()).isEmpty()) {
                out.add(winner(w, share));
            }
        }
        return Map.of("winners", out);
    }

    /** Every user who won money, with the total won over all quizzes, highest first. */
    private synchronized Object allWinners() {
        sync();
        Map<String, Double> totals = new LinkedHashMap<>();
        Map<String, JsonObject> last = new HashMap<>();
        for (Quiz q : quizzes.values()) {
            if (!q.settled) continue;
            List<JsonObject> winners = winners(q);
            for (JsonObject w : winners) {
                totals.merge(str(w, "userId"), share(q, winners.size()), Double::sum);
                last.put(str(w, "userId"), w);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        totals.entrySet().stream().filter(e -> e.getValue() > 0)
                .sorted(Map.Entry.<String, Double>comparingByValue().reversed())
                .forEach(e -> out.add(winner(last.get(e.getKey()), e.getValue())));
        return out;
    }

    /** The quizzes that have ended, latest first, with their winners' count and avatars. */
    private synchronized Object finished() {
        sync();
        List<Map<String, Object>> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Quiz q : quizzes.values()) {
            if (q.end > now) continue;
            List<JsonObject> winners = winners(q);
            List<String> urls = new ArrayList<>();
            for (JsonObject w : winners.subList(0, Math.min(3, winners.size()))) {
                Object image = user(w).get("profileImage");
                urls.add(image == null ? "" : image.toString());
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("prizeMoney", q.prize);
            m.put("winners", winners.size());
            m.put("quizId", q.id);
            m.put("quizType", q.type);
            m.put("urls", urls);
            m.put("questions", q.count);
            m.put("startTime", iso(q.start));
            out.add(0, m);
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static long num(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
