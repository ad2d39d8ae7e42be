package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.SplittableRandom;
import java.util.Set;

/**
 * Cricket predictions: one match completed a while ago (the stand-in players predicted it), one
 * live match and three upcoming ones starting a few minutes apart, a new one planned whenever one
 * starts. A match has a pre-match question set closing at its start and two live sets closing SET
 * after each other; each question's outcome is drawn when the match is planned and announced once
 * its set has closed.
 * The match is complete when its last set closes. Ranks: the question's mark for each correct
 * announced answer, WRONG off for a wrong one (the app's PerformanceAdapter shows it as -1),
 * HAT_TRICK for every third correct answer in a row and LOYALTY for answering every question, the
 * rules of the app's PointSystem and DialogPointSystem.
 * Flag URLs point at paths of this server that no route serves.
 */
class Cricket {

    static final long MINUTE = 60_000, SPACING = 15 * MINUTE, SET = 10 * MINUTE;
    static final int HAT_TRICK = 5, LOYALTY = 10, WRONG = 1;
    static final String[][] TEAMS = {{"India", "IND"}, {"Australia", "AUS"}, {"England", "ENG"},
            {"South Africa", "RSA"}, {"New Zealand", "NZ"}, {"Pakistan", "PAK"}, {"Sri Lanka", "SL"}, {"West Indies", "WI"}};
    /** Per slot (question set): question, options ("@A"/"@B" stand for the teams), mark. */
    static final String[][][] SETS = {
            {{"Who will win the toss?", "@A", "@B", "10"},
                    {"Who will win the match?", "@A", "@B", "10"},
                    {"How many runs will @A score in the first 6 overs?", "0-40", "41-55", "56 or more", "10"},
                    {"Will there be a century in the match?", "Yes", "No", "10"}},
            {{"How many wickets will fall in the first 10 overs?", "0-1", "2-3", "4 or more", "20"},
                    {"Which team will hit more sixes?", "@A", "@B", "Same number", "20"},
                    {"What will be the highest score of a batsman in the first innings?", "Below 50", "50-99", "100 or more", "20"}},
            {{"How many runs will the second innings bring?", "Below 140", "140-180", "Above 180", "20"},
                    {"Will the match go to the last over?", "Yes", "No", "20"},
                    {"How many extras will be bowled in the match?", "0-10", "11-20", "21 or more", "20"}},
    };
    /** The stand-in players: they predicted every question of a match over before the start. */
    static final String[] PLAYERS = {"Ravi", "Meera", "Arjun", "Priya", "Karan", "Divya"};
    /** Entry kinds in turn: free, paid coins, rewarded video (-1), app install (-2). */
    static final long[] ENTRY = {0, 5, -1, -2};

    static final class Match {
        long id, start, prize, entry;
        String[] teamA, teamB;
        final List<Slot> sets = new ArrayList<>();
        /** questionId -> userId -> answer. */
        final Map<Long, Map<String, Answer>> answers = new HashMap<>();

        long end() {
            return sets.get(sets.size() - 1).endOn;
        }
    }

    static final class Slot {
        long id, endOn;
        boolean pre, last;
        final List<Question> questions = new ArrayList<>();
    }

    static final class Question {
        long id, sequence;
        String text, mark, outcome;
        String[] options;
    }

    record Answer(String letter, long time) {
    }

    private final StandInServer server;
    private final State state;
    private final Map<Long, Match> matches = new LinkedHashMap<>();
    private final List<String> standInPlayers = new ArrayList<>();
    private long nextId = 500;

    private Cricket(StandInServer server) {
        this.server = server;
        this.state = server.state;
    }

    static void register(StandInServer server) {
        Cricket c = new Cricket(server);
        for (String name : PLAYERS) {
            State.Account player = new State.Account();
            player.id = server.state.nextId();
            player.firstName = name;
            player.displayName = name;
            server.state.users.put(player.id, player);
            c.standInPlayers.add(player.id);
        }
        long now = System.currentTimeMillis() / MINUTE * MINUTE;
        c.plan(now - 60 * MINUTE);
        c.plan(now - 2 * MINUTE);
        for (int i = 0; i < 3; i++) c.plan(now + 3 * MINUTE + i * SPACING);
        server.on("getMatchListModels", req -> c.list());
        server.on("recordAnswer", c::answer);
        server.on("getAnswerStats", req -> c.stats(req.pathParams.get("matchId")));
        server.on("getAnnouncedAnswers", req -> c.announced(req.required("matchId")));
        server.on("getMyAnswer", req -> c.userAnswers(req.required("matchid"), req.required("userid")));
        server.on("getPrizeMatrix", req -> c.prizeMatrix(req.required("matchId")));
        server.on("getMatchResult", req -> c.ranks(req.required("matchId")));
    }

    private void plan(long start) {
        Match m = new Match();
        m.id = ++nextId;
        m.start = start;
        SplittableRandom random = new SplittableRandom(m.id);
        int a = random.nextInt(TEAMS.length), b = (a + 1 + random.nextInt(TEAMS.length - 1)) % TEAMS.length;
        m.teamA = TEAMS[a];
        m.teamB = TEAMS[b];
        m.entry = ENTRY[(int) (m.id % ENTRY.length)];
        m.prize = m.entry == 0 ? 500 : 1000;
        for (int s = 0; s < SETS.length; s++) {
            Slot set = new Slot();
            set.id = m.id * 10 + s + 1;
            set.pre = s == 0;
            set.last = s == SETS.length - 1;
            set.endOn = start + s * SET;
            for (String[] t : SETS[s]) {
                Question q = new Question();
                q.sequence = set.questions.size() + 1;
                q.id = m.id * 100 + s * 10 + q.sequence;
                q.text = t[0].replace("@A", m.teamA[0]);
                q.options = new String[t.length - 2];
                for (int i = 0; i < q.options.length; i++) {
                    q.options[i] = t[i + 1].replace("@A", m.teamA[0]).replace("@B", m.teamB[0]);
                }
                q.mark = t[t.length - 1];
                q.outcome = String.valueOf((char) ('A' + random.nextInt(q.options.length)));
                set.questions.add(q);
            }
            m.sets.add(set);
        }
        if (m.end() <= System.currentTimeMillis()) predict(m, random);
        matches.put(m.id, m);
    }

    /** The stand-in players' letters, drawn as the outcomes are, each given while its set was open. */
    private void predict(Match m, SplittableRandom random) {
        for (Slot s : m.sets) {
            for (Question q : s.questions) {
                Map<String, Answer> byUser = m.answers.computeIfAbsent(q.id, id -> new HashMap<>());
                for (String userId : standInPlayers) {
                    String letter = String.valueOf((char) ('A' + random.nextInt(q.options.length)));
                    byUser.put(userId, new Answer(letter, s.endOn - 1 - random.nextLong(SET)));
                }
            }
        }
    }

    /** Keeps three matches ahead of the clock; drops matches completed more than two hours ago. */
    private void sync() {
        long now = System.currentTimeMillis();
        long last = 0;
        int upcoming = 0;
        for (Match m : matches.values()) {
            last = Math.max(last, m.start);
            if (m.start > now) upcoming++;
        }
        for (; upcoming < 3; upcoming++) {
            last = Math.max(last + SPACING, now / MINUTE * MINUTE + 3 * MINUTE);
            plan(last);
        }
        matches.values().removeIf(m -> m.end() + 120 * MINUTE < now);
    }

    private Match match(String id) {
        Match m = null;
        try {
            m = matches.get(Long.parseLong(id));
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        if (m == null) throw new StandInServer.Reply(404, "no match " + id);
        return m;
    }

    private Map<String, Object> team(String[] t) {
        return Map.of("name", t[0], "shortName", t[1], "flagUrl", server.url() + "images/flags/" + t[1] + ".png");
    }

    private Map<String, Object> json(Match m, long now) {
        boolean done = now >= m.end();
        int closed = 0;
        for (Slot s : m.sets) if (s.endOn <= now) closed++;
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", m.id);
        j.put("name", m.teamA[1] + " vs " + m.teamB[1]);
        j.put("teamA", team(m.teamA));
        j.put("teamB", team(m.teamB));
        j.put("startDate", Quizzes.iso(m.start));
        j.put("addedOn", Quizzes.iso(m.start - 24 * 60 * MINUTE));
        j.put("updatedOn", Quizzes.iso(now));
        j.put("isActive", true);
        j.put("matchType", "T20");
        j.put("day", 1);
        j.put("resultStatus", done ? 1 : 0);
        j.put("rewardVideo", m.entry == -1);
        j.put("session", closed);
        j.put("innings", Math.min(closed, 2));
        j.put("host", "T20 Series");
        j.put("tourName", "T20 Series");
        j.put("venue", "City Stadium");
        j.put("priceMoney", m.prize);
        j.put("description", "Predict before each set closes; the best predictors share " + m.prize + ".");
        j.put("preMatchExist", true);
        j.put("matchCompleted", done);
        j.put("prizeMatrixExist", true);
        j.put("user_count", players(m).size());
        j.put("entryAmount", m.entry);
        if (closed > 0) j.put("tossResult", m.sets.get(0).questions.get(0).options[letter(m.sets.get(0).questions.get(0).outcome)] + " won the toss");
        if (done) j.put("result", m.sets.get(0).questions.get(1).options[letter(m.sets.get(0).questions.get(1).outcome)] + " won");
        List<Object> sets = new ArrayList<>();
        for (Slot s : m.sets) {
            List<Object> questions = new ArrayList<>();
            for (Question q : s.questions) {
                Map<String, Object> qj = new LinkedHashMap<>();
                qj.put("id", q.id);
                qj.put("questionSet", String.valueOf(s.id));
                qj.put("question", q.text);
                qj.put("live", !s.pre);
                qj.put("isActive", now < s.endOn);
                qj.put("match_id", m.id);
                qj.put("mark", q.mark);
                for (int i = 0; i < 4; i++) qj.put("option_" + (char) ('a' + i), i < q.options.length ? q.options[i] : "");
                qj.put("sequence", q.sequence);
                questions.add(qj);
            }
            Map<String, Object> sj = new LinkedHashMap<>();
            sj.put("questions", questions);
            sj.put("isPreMatch", s.pre);
            sj.put("isLast", s.last);
            sj.put("endOn", Quizzes.iso(s.endOn));
            sets.add(sj);
        }
        j.put("questionSets", sets);
        return j;
    }

    private static int letter(String letter) {
        return letter.charAt(0) - 'A';
    }

    private synchronized Object list() {
        sync();
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (Match m : matches.values()) out.add(json(m, now));
        return out;
    }

    private Slot setOf(Match m, long questionId) {
        for (Slot s : m.sets) for (Question q : s.questions) if (q.id == questionId) return s;
        throw new StandInServer.Reply(404, "no question " + questionId);
    }

    private static Question question(Slot s, long questionId) {
        return s.questions.stream().filter(q -> q.id == questionId).findFirst().orElseThrow();
    }

    /** AnswerBody: taken while the question's set is open (a live set opens at the start). */
    private synchronized Object answer(StandInServer.Req req) {
        JsonObject body = req.json().getAsJsonObject();
        String userId = Quizzes.str(body, "appUserId");
        state.user(userId);
        Match m = match(Quizzes.str(body, "matchId"));
        long questionId = Quizzes.num(body, "questionId");
        Slot s = setOf(m, questionId);
        long now = System.currentTimeMillis();
        if (now >= s.endOn || !s.pre && now < m.start) throw new StandInServer.Reply(403, "question set is closed");
        String given = String.valueOf(Quizzes.str(body, "givenOption")).toUpperCase(Locale.US);
        Question q = question(s, questionId);
        if (given.length() != 1 || letter(given) < 0 || letter(given) >= q.options.length) {
            throw new StandInServer.Reply(400, "no option " + given);
        }
        Map<String, Answer> byUser = m.answers.computeIfAbsent(questionId, id -> new HashMap<>());
        if (byUser.containsKey(userId)) throw new StandInServer.Reply(208, "already answered");
        byUser.put(userId, new Answer(given, now));
        return Map.of("message", "saved");
    }

    private synchronized Object stats(String matchId) {
        Match m = match(matchId);
        List<Object> out = new ArrayList<>();
        for (Slot s : m.sets) {
            for (Question q : s.questions) {
                Map<String, Object> stat = new LinkedHashMap<>();
                stat.put("questionId", q.id);
                for (String l : new String[]{"A", "B", "C", "D"}) {
                    stat.put("option" + l, m.answers.getOrDefault(q.id, Map.of()).values().stream().filter(a -> a.letter().equals(l)).count());
                }
                out.add(stat);
            }
        }
        return out;
    }

    private static Map<String, Object> answerModel(Slot s, Question q, String answer) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("matchEventId", s.id);
        a.put("answer", answer);
        a.put("questionId", q.id);
        return a;
    }

    /** The outcomes of the questions whose set has closed. */
    private synchronized Object announced(String matchId) {
        Match m = match(matchId);
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (Slot s : m.sets) {
            if (s.endOn > now) continue;
            for (Question q : s.questions) out.add(answerModel(s, q, q.outcome));
        }
        return out;
    }

    private synchronized Object userAnswers(String matchId, String userId) {
        Match m = match(matchId);
        state.user(userId);
        List<Object> out = new ArrayList<>();
        for (Slot s : m.sets) {
            for (Question q : s.questions) {
                Answer a = m.answers.getOrDefault(q.id, Map.of()).get(userId);
                if (a != null) out.add(answerModel(s, q, a.letter()));
            }
        }
        return out;
    }

    /** Shares of the prize: 40 % to rank 1, 25 % to 2, 15 % to 3 and 10 % each to 4 and 5. */
    private synchronized Object prizeMatrix(String matchId) {
        Match m = match(matchId);
        List<Object> out = new ArrayList<>();
        out.add(Map.of("rank", "1", "moneyPool", String.valueOf(money(m, 1))));
        out.add(Map.of("rank", "2", "moneyPool", String.valueOf(money(m, 2))));
        out.add(Map.of("rank", "3", "moneyPool", String.valueOf(money(m, 3))));
        out.add(Map.of("rank", "4-5", "moneyPool", String.valueOf(money(m, 4))));
        return out;
    }

    private static long money(Match m, long rank) {
        int[] percent = {40, 25, 15, 10, 10};
        return rank <= percent.length ? m.prize * percent[(int) rank - 1] / 100 : 0;
    }

    private Set<String> players(Match m) {
        Set<String> users = new LinkedHashSet<>();
        for (Map<String, Answer> byUser : m.answers.values()) users.addAll(byUser.keySet());
        return users;
    }

    /**
     * Every player of the match ranked by points (earlier last answer first on equal points); the
     * prize matrix pays the ranks with points once the match is complete.
     */
    private synchronized Object ranks(String matchId) {
        Match m = match(matchId);
        long now = System.currentTimeMillis();
        boolean done = now >= m.end();
        List<long[]> scores = new ArrayList<>();
        List<String> ids = new ArrayList<>(players(m));
        for (int u = 0; u < ids.size(); u++) {
            String userId = ids.get(u);
            long points = 0, time = 0;
            int run = 0, answered = 0, total = 0;
            for (Slot s : m.sets) {
                for (Question q : s.questions) {
                    total++;
                    Answer a = m.answers.getOrDefault(q.id, Map.of()).get(userId);
                    if (a != null) {
                        answered++;
                        time = Math.max(time, a.time());
                    }
                    if (s.endOn > now) continue;
                    if (a != null && a.letter().equals(q.outcome)) {
                        points += Long.parseLong(q.mark);
                        if (++run % 3 == 0) points += HAT_TRICK;
                    } else {
                        if (a != null) points -= WRONG;
                        run = 0;
                    }
                }
            }
            if (answered == total) points += LOYALTY;
            scores.add(new long[]{points, time, u});
        }
        scores.sort(Comparator.<long[]>comparingLong(s -> -s[0]).thenComparingLong(s -> s[1]));
        List<Object> out = new ArrayList<>();
        for (int r = 0; r < scores.size(); r++) {
            String userId = ids.get((int) scores.get(r)[2]);
            State.Account a = state.users.get(userId);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", userId);
            user.put("firstName", a == null ? null : a.firstName);
            user.put("profileImage", a == null ? null : a.profileImage);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rank", r + 1);
            row.put("score", scores.get(r)[0]);
            row.put("money", done && scores.get(r)[0] > 0 ? money(m, r + 1) : 0);
            row.put("time", scores.get(r)[1]);
            row.put("user", user);
            out.add(row);
        }
        return out;
    }
}
