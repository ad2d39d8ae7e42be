/*
 * A match record: Gson fills the fields that carry @Expose/@SerializedName, and the object travels
 * between Android components as a Parcelable. The score, result, toss, tour and batting-team
 * fields and the public isJoined and isPending flags have no Gson annotations, so a Gson that
 * honours @Expose skips them, yet they are still written to and read from the parcel. The parcel
 * constructor and writeToParcel must handle the same fields in the same order. Helpers map
 * matchType to a sport enum, find the pre-match question set and build score ids; ordering
 * compares ids alone.
 */
package com.belmevik.library.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Parcelable lets a Match be passed in Intents and Bundles; Comparable orders matches by id only,
 * so lists of matches sort in ascending id order.
 */
public class Match implements Parcelable, Comparable<Match> {
    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("teamA")
    private TeamA teamA;
    @Expose
    @SerializedName("teamB")
    private TeamB teamB;
    /**
     * Parcelled as a Serializable and formatted into the score ids, so getMatchScoreIdFirst and
     * getMatchScoreIdSecond need it to be non-null.
     */
    @Expose
    @SerializedName("startDate")
    private Date startDate;
    @Expose
    @SerializedName("addedOn")
    private String addedOn;
    @Expose
    @SerializedName("isActive")
    private boolean isActive;
    @Expose
    @SerializedName("matchType")
    private String matchType;
    /**
     * day, session and innings are plain counters copied through JSON and the parcel without any
     * logic in this class.
     */
    @Expose
    @SerializedName("day")
    private long day;
    @Expose
    @SerializedName("resultStatus")
    private long resultStatus;
    @Expose
    @SerializedName("rewardVideo")
    private boolean rewardVideo;
    @Expose
    @SerializedName("session")
    private long session;
    @Expose
    @SerializedName("innings")
    private long innings;
    @Expose
    @SerializedName("host")
    private String host;
    @Expose
    @SerializedName("venue")
    private String venue;
    @Expose
    @SerializedName("priceMoney")
    private long priceMoney;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("preMatchExist")
    private boolean preMatchExist;
    /**
     * The JSON key "matchCompleted" fills the field matchCompeleted; getter and setter keep the
     * field's spelling.
     */
    @Expose
    @SerializedName("matchCompleted")
    private boolean matchCompeleted;
    @Expose
    @SerializedName("prizeMatrixExist")
    private boolean prizeMatrixExist;
    /**
     * The empty default stays when the JSON has no questionSets key, because Gson can build Match
     * through the public no-argument constructor; this lets getPreMatchQuestionSet iterate a
     * freshly made Match.
     */
    @Expose
    @SerializedName("questionSets")
    private List<QuestionSet> questionSets = new ArrayList<>();
    @Expose
    @SerializedName("updatedOn")
    private String updatedOn;
    @Expose
    @SerializedName("user_count")
    private long userCount;
    @Expose
    @SerializedName("entryAmount")
    private long entryAmount;
    /**
     * These six strings have no Gson annotations; they are filled by setters and carried only
     * through the parcel.
     */
    String teamAScore;
    String teamBScore;
    String result;
    String tossResult;
    String tourName;
    String currentBattingTeam;


    /**
     * Used by Gson and by code that builds a Match field by field.
     */
    public Match() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any field added to one
     * method must be added at the same position in the other, or every later read picks up the
     * wrong value.
     */
    protected Match(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found.
        teamA = in.readParcelable(TeamA.class.getClassLoader());
        teamB = in.readParcelable(TeamB.class.getClassLoader());
        // writeSerializable stored the Date, so the value comes back as a Serializable and must be
        // cast; a null date is restored as null.
        startDate = (Date) in.readSerializable();
        addedOn = in.readString();
        // Booleans travel as single bytes; any nonzero byte reads back as true.
        isActive = in.readByte() != 0;
        matchType = in.readString();
        day = in.readLong();
        resultStatus = in.readLong();
        rewardVideo = in.readByte() != 0;
        session = in.readLong();
        innings = in.readLong();
        host = in.readString();
        venue = in.readString();
        priceMoney = in.readLong();
        description = in.readString();
        preMatchExist = in.readByte() != 0;
        matchCompeleted = in.readByte() != 0;
        prizeMatrixExist = in.readByte() != 0;
        // Pairs with writeTypedList and rebuilds each element through QuestionSet.CREATOR.
        questionSets = in.createTypedArrayList(QuestionSet.CREATOR);
        updatedOn = in.readString();
        userCount = in.readLong();
        entryAmount = in.readLong();
        teamAScore = in.readString();
        teamBScore = in.readString();
        result = in.readString();
        tossResult = in.readString();
        tourName = in.readString();
        currentBattingTeam = in.readString();
        // isJoined and isPending are declared near the end of the class but are still restored
        // here, last, to match the write order.
        isJoined = in.readByte() != 0;
        isPending = in.readByte() != 0;
    }

    /**
     * Android needs this static CREATOR to rebuild a Match, and arrays of Match, from a parcel.
     */
    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in Match(Parcel); keep both lists aligned.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeParcelable(teamA, flags);
        dest.writeParcelable(teamB, flags);
        dest.writeSerializable(startDate);
        dest.writeString(addedOn);
        // true is written as 1 and false as 0, the byte the constructor tests against zero.
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeString(matchType);
        dest.writeLong(day);
        dest.writeLong(resultStatus);
        dest.writeByte((byte) (rewardVideo ? 1 : 0));
        dest.writeLong(session);
        dest.writeLong(innings);
        dest.writeString(host);
        dest.writeString(venue);
        dest.writeLong(priceMoney);
        dest.writeString(description);
        dest.writeByte((byte) (preMatchExist ? 1 : 0));
        dest.writeByte((byte) (matchCompeleted ? 1 : 0));
        dest.writeByte((byte) (prizeMatrixExist ? 1 : 0));
        // Writes the list size followed by each QuestionSet; createTypedArrayList reads the same
        // layout back.
        dest.writeTypedList(questionSets);
        dest.writeString(updatedOn);
        dest.writeLong(userCount);
        dest.writeLong(entryAmount);
        dest.writeString(teamAScore);
        dest.writeString(teamBScore);
        dest.writeString(result);
        dest.writeString(tossResult);
        dest.writeString(tourName);
        dest.writeString(currentBattingTeam);
        // The two untyped public flags are parcelled last, after currentBattingTeam.
        dest.writeByte((byte) (isJoined ? 1 : 0));
        dest.writeByte((byte) (isPending ? 1 : 0));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TeamA getTeamA() {
        return teamA;
    }

    public void setTeamA(TeamA teamA) {
        this.teamA = teamA;
    }

    public TeamB getTeamB() {
        return teamB;
    }

    public void setTeamB(TeamB teamB) {
        this.teamB = teamB;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }


    public long getSession() {
        return session;
    }

    public void setSession(long session) {
        this.session = session;
    }

    public long getInnings() {
        return innings;
    }

    public void setInnings(long innings) {
        this.innings = innings;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public long getPriceMoney() {
        return priceMoney;
    }

    public void setPriceMoney(long priceMoney) {
        this.priceMoney = priceMoney;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getPreMatchExist() {
        return preMatchExist;
    }

    public void setPreMatchExist(boolean preMatchExist) {
        this.preMatchExist = preMatchExist;
    }

    public boolean getMatchCompeleted() {
        return matchCompeleted;
    }

    public void setMatchCompeleted(boolean matchCompeleted) {
        this.matchCompeleted = matchCompeleted;
    }

    public boolean getPrizeMatrixExist() {
        return prizeMatrixExist;
    }

    public void setPrizeMatrixExist(boolean prizeMatrixExist) {
        this.prizeMatrixExist = prizeMatrixExist;
    }

    public List<QuestionSet> getQuestionSets() {
        return questionSets;
    }

    public void setQuestionSets(List<QuestionSet> questionSets) {
        this.questionSets = questionSets;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public long getUserCount() {
        return userCount;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    public long getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(long resultStatus) {
        this.resultStatus = resultStatus;
    }

    public boolean isRewardVideo() {
        return rewardVideo;
    }

    public void setRewardVideo(boolean rewardVideo) {
        this.rewardVideo = rewardVideo;
    }

    public long getEntryAmount() {
        return entryAmount;
    }

    public void setEntryAmount(long entryAmount) {
        this.entryAmount = entryAmount;
    }

    /**
     * Matches exact, case-sensitive names: "T20", "ONEDAY" and "TEST" give CRICKET, and null or
     * any unlisted value also falls back to CRICKET. So "football" in lower case gives CRICKET
     * here, while getAppMatchTypeByName("football") gives FOOTBALL.
     */
    public AppMatchType getAppMatchType() {
        // A switch on a null String throws NullPointerException, so null is handled before the
        // switch.
        if (matchType == null) {
            return AppMatchType.CRICKET;
        }
        switch (matchType) {
            case "T20":
            case "ONEDAY":
            case "TEST":
                return AppMatchType.CRICKET;
            case "FOOTBALL":
                return AppMatchType.FOOTBALL;
            case "HOCKEY":
                return AppMatchType.HOCKEY;
            case "TENNIS":
                return AppMatchType.TENNIS;
            case "BASEBALL":
                return AppMatchType.BASEBALL;
            case "KABADDI":
                return AppMatchType.KABADDI;
            case "F1":
                return AppMatchType.F1;
            default:
                return AppMatchType.CRICKET;
        }
    }

    /**
     * The sports the app distinguishes. CRICKET is the fallback for unknown names in both mapping
     * methods.
     */
    public enum AppMatchType {
        CRICKET, FOOTBALL, HOCKEY, TENNIS, BASEBALL, KABADDI, F1;

        /**
         * Compares the input against each constant's name ignoring case, in the order shown, and
         * returns CRICKET when nothing matches. "cricket", "T20" and "" all give CRICKET, and
         * "Hockey" gives HOCKEY. str must not be null, because equalsIgnoreCase is called on it.
         */
        public static AppMatchType getAppMatchTypeByName(String str) {

            if (str.equalsIgnoreCase(FOOTBALL.name())) {
                return FOOTBALL;
            }

            if (str.equalsIgnoreCase(TENNIS.name())) {
                return TENNIS;
            }

            if (str.equalsIgnoreCase(KABADDI.name())) {
                return KABADDI;
            }

            if (str.equalsIgnoreCase(F1.name())) {
                return F1;
            }

            if (str.equalsIgnoreCase(BASEBALL.name())) {
                return BASEBALL;
            }

            if (str.equalsIgnoreCase(HOCKEY.name())) {
                return HOCKEY;
            }
            return CRICKET;
        }
    }

    /**
     * True only when the match is marked completed and resultStatus is exactly 1; a completed
     * match with status 2 reports false.
     */
    public boolean isMatchFinished() {
        try {
            return (getMatchCompeleted() && (getResultStatus() == 1));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the first question set whose getIsPreMatch is true, in list order, or null when the
     * list is empty or no set is flagged.
     */
    public QuestionSet getPreMatchQuestionSet() {
        for (QuestionSet questionSet : getQuestionSets()) {
            if (questionSet.getIsPreMatch()) return questionSet;
        }
        return null;
    }

    /**
     * Joins team A's short name, team B's short name and the start date as dd_MM_yyyy with
     * underscores: short names "AB" and "CD" give "AB_CD_" followed by the two-digit day,
     * two-digit month and four-digit year. teamA, teamB and startDate must be set. The formatter
     * uses the device's default time zone, so the date part follows that zone, and a new formatter
     * is built per call because SimpleDateFormat instances are not thread-safe.
     */
    public String getMatchScoreIdFirst() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy");
        String currDate = simpleDateFormat.format(getStartDate());
        return teamA.getShortName() + "_" + teamB.getShortName() + "_" + currDate;
    }

    /**
     * Builds the same string as getMatchScoreIdFirst, from the same inputs and the same format.
     */
    public String getMatchScoreIdSecond() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy");
        String currDate = simpleDateFormat.format(getStartDate());
        return teamA.getShortName() + "_" + teamB.getShortName() + "_" + currDate;
    }

    public String getTeamAScore() {
        return teamAScore;
    }

    public void setTeamAScore(String teamAScore) {
        this.teamAScore = teamAScore;
    }

    public String getTeamBScore() {
        return teamBScore;
    }

    public void setTeamBScore(String teamBScore) {
        this.teamBScore = teamBScore;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTossResult() {
        return tossResult;
    }

    public void setTossResult(String tossResult) {
        this.tossResult = tossResult;
    }

    public String getTourName() {
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public String getCurrentBattingTeam() {
        return currentBattingTeam;
    }

    public void setCurrentBattingTeam(String currentBattingTeam) {
        this.currentBattingTeam = currentBattingTeam;
    }

    /**
     * A public field with no Gson annotations; it is carried through the parcel and printed by
     * toString.
     */
    public boolean isJoined;

    public boolean isPending;

    /**
     * Using explicit > and < comparisons keeps long ids that are far apart from overflowing an int
     * result. For example, id 5 against id 9 gives -1. Equal ids give 0 whatever the other fields
     * hold.
     */
    @Override
    public int compareTo(@NonNull Match o) {
        if (this.id > o.id) return 1;
        if (this.id < o.id) return -1;
        return 0;
    }

    /**
     * Lists every field, including both extra flags; teamA, teamB and questionSets appear through
     * their own toString output.
     */
    @Override
    public String toString() {
        return "Match{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", teamA=" + teamA +
                ", teamB=" + teamB +
                ", startDate=" + startDate +
                ", addedOn='" + addedOn + '\'' +
                ", isActive=" + isActive +
                ", matchType='" + matchType + '\'' +
                ", day=" + day +
                ", resultStatus=" + resultStatus +
                ", rewardVideo=" + rewardVideo +
                ", session=" + session +
                ", innings=" + innings +
                ", host='" + host + '\'' +
                ", venue='" + venue + '\'' +
                ", priceMoney=" + priceMoney +
                ", description='" + description + '\'' +
                ", preMatchExist=" + preMatchExist +
                ", matchCompeleted=" + matchCompeleted +
                ", prizeMatrixExist=" + prizeMatrixExist +
                ", questionSets=" + questionSets +
                ", updatedOn='" + updatedOn + '\'' +
                ", userCount=" + userCount +
                ", entryAmount=" + entryAmount +
                ", teamAScore='" + teamAScore + '\'' +
                ", teamBScore='" + teamBScore + '\'' +
                ", result='" + result + '\'' +
                ", tossResult='" + tossResult + '\'' +
                ", tourName='" + tourName + '\'' +
                ", currentBattingTeam='" + currentBattingTeam + '\'' +
                ", isJoined=" + isJoined +
                ", isPending=" + isPending +
                '}';
    }
}
