/*
 * Holds one quiz both as a row of the Room table "quiz" and as a Parcelable that can be passed
 * between Android components. Each field is bound to its column through a name constant. Room
 * builds instances through the no-argument constructor and the setters. The parcel path writes
 * fields in writeToParcel and reads them back, in the same order, in the protected Parcel
 * constructor. The four video length getters turn an empty string into "0" and store that back, so
 * reading one can change the object.
 */
package com.belmevik.library.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Entity(tableName = Quiz.TABLE_NAME)
public class Quiz implements Parcelable {

    /**
     * The entity annotations and any query text share one spelling of each table and column name
     * through these constants. Changing a value changes the stored schema, not just a Java name.
     */
    public static final String TABLE_NAME = "quiz";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_QUIZ_NAME = "name";
    public static final String COLUMN_QUIZ_TYPE = "quiz_type";
    public static final String COLUMN_QUIZ_THEME = "theme";
    public static final String COLUMN_QUIZ_IMAGE_URL = "image_url";
    public static final String COLUMN_QUIZ_START_TIME = "start_time";
    public static final String COLUMN_QUIZ_END_TIME = "end_time";
    public static final String COLUMN_QUIZ_PRIZE_MONEY = "prize_money";
    public static final String COLUMN_QUIZ_QUESTION_COUNT = "q_count";
    public static final String COLUMN_QUIZ_NO_OF_BONUS = "no_of_bonus";
    public static final String COLUMN_QUIZ_BONUS_AMOUNT = "bonus_amount";
    public static final String COLUMN_ENTRY_AMOUNT = "entry_amount";
    public static final String COLUMN_QUIZ_IS_COIN_ONLY = "coin_only";
    public static final String COLUMN_QUIZ_IS_ACTIVE = "is_active";
    public static final String COLUMN_QUIZ_IS_DELETED = "is_deleted";
    public static final String COLUMN_QUIZ_ALARM = "quiz_alarm";
    public static final String COLUMN_QUIZ_FORCE_ALARM = "force_alarm";
    public static final String COLUMN_IS_USER_JOINED = "is_user_joined";
    /**
     * The constant's name and its column text differ. The text is what lands in the database, and
     * it backs the int field joinedOn.
     */
    public static final String COLUMN_JOINED_ON = "is_user_joined_late";
    public static final String COLUMN_INTRO_CARD_ID = "q_in_cr_id";
    public static final String COLUMN_RULE_ID = "q_rule_id";
    /**
     * Private, unlike most of its neighbours, so only this class refers to the column that backs
     * userJoinedThisGame.
     */
    private static final String COLUMN_USER_JOINED_GAME = "joined_this_game";
    public static final String COLUMN_USER_JOINED_TIME = "joined_time";

    //Video Details
    public static final String COLUMN_VIDEO_ONE_URL = "one_url";
    public static final String COLUMN_VIDEO_ONE_LENGTH = "one_length";
    public static final String COLUMN_VIDEO_TWO_URL = "two_url";
    public static final String COLUMN_VIDEO_TWO_LENGTH = "two_length";
    public static final String COLUMN_VIDEO_THREE_URL = "three_url";
    public static final String COLUMN_VIDEO_THREE_LENGTH = "three_length";
    public static final String COLUMN_VIDEO_FOUR_URL = "four_url";
    public static final String COLUMN_VIDEO_FOUR_LENGTH = "four_length";

    /**
     * These four are private, and each column text equals the constant's own identifier.
     */
    private static final String COLUMN_NO_BRAIN = "COLUMN_NO_BRAIN";
    private static final String COLUMN_BRUTAL = "COLUMN_BRUTAL";
    private static final String COLUMN_NO_BRAIN_SEQ = "COLUMN_NO_BRAIN_SEQ";
    private static final String COLUMN_BRUTAL_SEQ = "COLUMN_BRUTAL_SEQ";

    /**
     * Not a column name; it is a plain key string kept with the quiz constants.
     */
    public static final String QUIZ_LIST_LAST_REFRESHED_KEY = "quiz_list_last_refreshed_key";
    /**
     * Interval in milliseconds: 1000 * 60 * 1 = 60000, which is one minute.
     */
    public static final long QUIZ_MIN_REFRESH_TIME = 1000 * 60 * 1;

    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * bit mask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed sequence that the Parcel constructor reads back in exactly the same
     * order and types. Adding, removing or moving one write without the matching read shifts every
     * later value. startTime and endTime are not written, so a Quiz rebuilt from a parcel has both
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.prizeMoney);
        dest.writeString(this.quizTheme);
        dest.writeString(this.quizType);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.noOfQuestions);
        dest.writeString(this.videoUrlOne);
        dest.writeString(this.videoLengthOne);
        dest.writeString(this.videoUrlTwo);
        dest.writeString(this.videoLengthTwo);
        dest.writeString(this.videoUrlThree);
        dest.writeString(this.videoLengthThree);
        dest.writeString(this.videoUrlFour);
        dest.writeString(this.videoLengthFour);
        dest.writeLong(this.noOfBonus);
        dest.writeLong(this.bonusAmount);
        dest.writeLong(this.entryAmount);
        // Each boolean goes out as a single byte, 1 for true and 0 for false. The reader treats
        // any non-zero byte as true.
        dest.writeByte(this.isCoinOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.alarm ? (byte) 1 : (byte) 0);
        dest.writeByte(this.forceAlarm ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUserJoined ? (byte) 1 : (byte) 0);
        // A long placed between byte writes; the reader must take it at this same position, after
        // the isUserJoined byte.
        dest.writeLong(this.userJoinedTimeMillis);
        dest.writeByte(this.userJoinedThisGame ? (byte) 1 : (byte) 0);
        dest.writeInt(this.joinedOn);
        dest.writeLong(this.introCardId);
        dest.writeLong(this.ruleId);
        dest.writeByte(this.noBraine ? (byte) 1 : (byte) 0);
        dest.writeByte(this.brutal ? (byte) 1 : (byte) 0);
        dest.writeInt(this.noBraineQuestionSeq);
        dest.writeInt(this.brutalQuestionSeq);
    }

    /**
     * Android looks up this static field by name to rebuild Quiz objects. createFromParcel hands
     * the parcel to the protected constructor, and newArray only allocates an array of the
     * requested size, filled with nulls.
     */
    public static final Creator<Quiz> CREATOR = new Creator<Quiz>() {
        @Override
        public Quiz createFromParcel(Parcel in) {
            return new Quiz(in);
        }

        @Override
        public Quiz[] newArray(int size) {
            return new Quiz[size];
        }
    };

    /**
     * The primary key is whatever value the caller sets. autoGenerate is not enabled, so Room
     * assigns nothing, and an id left unset is 0.
     */
    @PrimaryKey
    @ColumnInfo(name = COLUMN_ID)
    private long id;

    @ColumnInfo(name = COLUMN_QUIZ_NAME)
    private String name;

    /**
     * Room can persist a java.util.Date column only through a registered type converter; the same
     * holds for endTime.
     */
    @ColumnInfo(name = COLUMN_QUIZ_START_TIME)
    private Date startTime;

    @ColumnInfo(name = COLUMN_QUIZ_PRIZE_MONEY)
    private long prizeMoney;

    @ColumnInfo(name = COLUMN_QUIZ_THEME)
    private String quizTheme;

    @ColumnInfo(name = COLUMN_QUIZ_TYPE)
    private String quizType;

    @ColumnInfo(name = COLUMN_QUIZ_IMAGE_URL)
    private String imageUrl;

    @ColumnInfo(name = COLUMN_QUIZ_QUESTION_COUNT)
    private int noOfQuestions;

    @Expose
    @SerializedName("videoUrl")
    @ColumnInfo(name = COLUMN_VIDEO_ONE_URL)
    private String videoUrlOne;

    /**
     * Gson maps the JSON key "videoLength" here. The length is kept as text, and getVideoLengthOne
     * replaces an empty value with "0".
     */
    @Expose
    @SerializedName("videoLength")
    @ColumnInfo(name = COLUMN_VIDEO_ONE_LENGTH)
    private String videoLengthOne;

    @ColumnInfo(name = COLUMN_VIDEO_TWO_URL)
    private String videoUrlTwo;

    @ColumnInfo(name = COLUMN_VIDEO_TWO_LENGTH)
    private String videoLengthTwo;

    @ColumnInfo(name = COLUMN_VIDEO_THREE_URL)
    private String videoUrlThree;

    @ColumnInfo(name = COLUMN_VIDEO_THREE_LENGTH)
    private String videoLengthThree;

    @ColumnInfo(name = COLUMN_VIDEO_FOUR_URL)
    private String videoUrlFour;

    @ColumnInfo(name = COLUMN_VIDEO_FOUR_LENGTH)
    private String videoLengthFour;

    /**
     * Plain long columns with no range checks, so negative values are stored as given.
     */
    @ColumnInfo(name = COLUMN_QUIZ_NO_OF_BONUS)
    private long noOfBonus;

    @ColumnInfo(name = COLUMN_QUIZ_BONUS_AMOUNT)
    private long bonusAmount;

    @ColumnInfo(name = COLUMN_ENTRY_AMOUNT)
    private long entryAmount;

    @ColumnInfo(name = COLUMN_QUIZ_IS_COIN_ONLY)
    private boolean isCoinOnly;

    @ColumnInfo(name = COLUMN_QUIZ_IS_ACTIVE)
    private boolean isActive;

    @ColumnInfo(name = COLUMN_QUIZ_IS_DELETED)
    private boolean deleted;

    @ColumnInfo(name = COLUMN_QUIZ_ALARM)
    private boolean alarm;

    @ColumnInfo(name = COLUMN_QUIZ_FORCE_ALARM)
    private boolean forceAlarm;

    @ColumnInfo(name = COLUMN_IS_USER_JOINED)
    private boolean isUserJoined;

    @ColumnInfo(name = COLUMN_USER_JOINED_TIME)
    private long userJoinedTimeMillis;

    /**
     * Kept as an int in both the column and the parcel, and written with writeInt and read with
     * readInt.
     */
    @ColumnInfo(name = COLUMN_JOINED_ON)
    private int joinedOn;

    @ColumnInfo(name = COLUMN_INTRO_CARD_ID)
    private long introCardId;

    @ColumnInfo(name = COLUMN_RULE_ID)
    private long ruleId;

    /**
     * A separate column from isUserJoined; setting one never changes the other. The 29-argument
     * constructor does not set it.
     */
    @ColumnInfo(name = COLUMN_USER_JOINED_GAME)
    private boolean userJoinedThisGame;

    /**
     * Qualified with the class name here and unqualified on other fields; both forms resolve to
     * the same constant.
     */
    @ColumnInfo(name = Quiz.COLUMN_NO_BRAIN)
    private boolean noBraine;

    @ColumnInfo(name = COLUMN_BRUTAL)
    private boolean brutal;

    @ColumnInfo(name = Quiz.COLUMN_NO_BRAIN_SEQ)
    private int noBraineQuestionSeq;

    @ColumnInfo(name = Quiz.COLUMN_BRUTAL_SEQ)
    private int brutalQuestionSeq;

    /**
     * Room binds fields by column name, so declaring this one last has no effect on the schema.
     * Only setEndTime fills it, because neither the parcel nor the long constructor does.
     */
    @ColumnInfo(name = COLUMN_QUIZ_END_TIME)
    private Date endTime;

    /**
     * Room calls this constructor for each row it loads and then fills the fields through their
     * setters.
     */
    public Quiz() {
    }

    /**
     * Reads in writeToParcel's order: the same type at each step, and any non-zero byte becomes
     * true. startTime and endTime are never read, so they stay null.
     */
    @Ignore
    protected Quiz(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.prizeMoney = in.readLong();
        this.quizTheme = in.readString();
        this.quizType = in.readString();
        this.imageUrl = in.readString();
        this.noOfQuestions = in.readInt();
        this.videoUrlOne = in.readString();
        this.videoLengthOne = in.readString();
        this.videoUrlTwo = in.readString();
        this.videoLengthTwo = in.readString();
        this.videoUrlThree = in.readString();
        this.videoLengthThree = in.readString();
        this.videoUrlFour = in.readString();
        this.videoLengthFour = in.readString();
        this.noOfBonus = in.readLong();
        this.bonusAmount = in.readLong();
        this.entryAmount = in.readLong();
        this.isCoinOnly = in.readByte() != 0;
        this.isActive = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.alarm = in.readByte() != 0;
        this.forceAlarm = in.readByte() != 0;
        this.isUserJoined = in.readByte() != 0;
        this.userJoinedTimeMillis = in.readLong();
        this.userJoinedThisGame = in.readByte() != 0;
        this.joinedOn = in.readInt();
        this.introCardId = in.readLong();
        this.ruleId = in.readLong();
        this.noBraine = in.readByte() != 0;
        this.brutal = in.readByte() != 0;
        this.noBraineQuestionSeq = in.readInt();
        this.brutalQuestionSeq = in.readInt();
    }

    /**
     * Sets 29 of the 35 fields. endTime, userJoinedThisGame, noBraine, brutal and the two question
     * sequence ints are not parameters, so they stay null, false and 0 until their setters run.
     */
    @Ignore
    public Quiz(long id, String name, Date startTime, long prizeMoney, String quizTheme, String quizType, String imageUrl, int noOfQuestions, String videoUrlOne, String videoLengthOne, String videoUrlTwo, String videoLengthTwo, String videoUrlThree, String videoLengthThree, String videoUrlFour, String videoLengthFour, long noOfBonus, long bonusAmount, long entryAmount, boolean isCoinOnly, boolean isActive, boolean deleted, boolean alarm, boolean forceAlarm, boolean isUserJoined, long userJoinedTimeMillis, int joinedOn, long introCardId, long ruleId) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.prizeMoney = prizeMoney;
        this.quizTheme = quizTheme;
        this.quizType = quizType;
        this.imageUrl = imageUrl;
        this.noOfQuestions = noOfQuestions;
        this.videoUrlOne = videoUrlOne;
        this.videoLengthOne = videoLengthOne;
        this.videoUrlTwo = videoUrlTwo;
        this.videoLengthTwo = videoLengthTwo;
        this.videoUrlThree = videoUrlThree;
        this.videoLengthThree = videoLengthThree;
        this.videoUrlFour = videoUrlFour;
        this.videoLengthFour = videoLengthFour;
        this.noOfBonus = noOfBonus;
        this.bonusAmount = bonusAmount;
        this.entryAmount = entryAmount;
        this.isCoinOnly = isCoinOnly;
        this.isActive = isActive;
        this.deleted = deleted;
        this.alarm = alarm;
        this.forceAlarm = forceAlarm;
        this.isUserJoined = isUserJoined;
        this.userJoinedTimeMillis = userJoinedTimeMillis;
        this.joinedOn = joinedOn;
        this.introCardId = introCardId;
        this.ruleId = ruleId;
    }

    /**
     * Returns the primary key, which is 0 on an instance whose id was never set, since long fields
     * default to 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored Date object itself, not a copy, so changing it through the result also
     * changes this quiz. The setter likewise keeps the caller's object.
     */
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public long getPrizeMoney() {
        return prizeMoney;
    }

    public void setPrizeMoney(long prizeMoney) {
        this.prizeMoney = prizeMoney;
    }

    public String getQuizTheme() {
        return quizTheme;
    }

    public void setQuizTheme(String quizTheme) {
        this.quizTheme = quizTheme;
    }

    public String getQuizType() {
        return quizType;
    }

    public void setQuizType(String quizType) {
        this.quizType = quizType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getNoOfQuestions() {
        return noOfQuestions;
    }

    public void setNoOfQuestions(int noOfQuestions) {
        this.noOfQuestions = noOfQuestions;
    }

    public String getVideoUrlOne() {
        return videoUrlOne;
    }

    public void setVideoUrlOne(String videoUrlOne) {
        this.videoUrlOne = videoUrlOne;
    }

    /**
     * The field must be non-null here, because length() is called on it directly. An empty string
     * is overwritten with "0" in the field, so "" comes back as "0" and stays "0" afterwards,
     * while "45" is returned unchanged.
     */
    public String getVideoLengthOne() {
        if (this.videoLengthOne.length() == 0) {
            this.videoLengthOne = "0";
        }
        return videoLengthOne;
    }

    public void setVideoLengthOne(String videoLengthOne) {
        this.videoLengthOne = videoLengthOne;
    }

    public String getVideoUrlTwo() {
        return videoUrlTwo;
    }

    public void setVideoUrlTwo(String videoUrlTwo) {
        this.videoUrlTwo = videoUrlTwo;
    }

    /**
     * Applies the same empty-to-"0" rewrite and non-null precondition as getVideoLengthOne, to the
     * second length.
     */
    public String getVideoLengthTwo() {
        if (this.videoLengthTwo.length() == 0) {
            this.videoLengthTwo = "0";
        }
        return videoLengthTwo;
    }

    public void setVideoLengthTwo(String videoLengthTwo) {
        this.videoLengthTwo = videoLengthTwo;
    }

    public String getVideoUrlThree() {
        return videoUrlThree;
    }

    public void setVideoUrlThree(String videoUrlThree) {
        this.videoUrlThree = videoUrlThree;
    }

    /**
     * Applies the same empty-to-"0" rewrite as the other length getters, to the third length.
     */
    public String getVideoLengthThree() {
        if (this.videoLengthThree.length() == 0) {
            this.videoLengthThree = "0";
        }
        return videoLengthThree;
    }

    public void setVideoLengthThree(String videoLengthThree) {
        this.videoLengthThree = videoLengthThree;
    }

    public String getVideoUrlFour() {
        return videoUrlFour;
    }

    public void setVideoUrlFour(String videoUrlFour) {
        this.videoUrlFour = videoUrlFour;
    }

    /**
     * Applies the same empty-to-"0" rewrite as the other length getters, to the fourth length.
     */
    public String getVideoLengthFour() {
        if (this.videoLengthFour.length() == 0) {
            this.videoLengthFour = "0";
        }
        return videoLengthFour;
    }

    public void setVideoLengthFour(String videoLengthFour) {
        this.videoLengthFour = videoLengthFour;
    }

    public long getNoOfBonus() {
        return noOfBonus;
    }

    public void setNoOfBonus(long noOfBonus) {
        this.noOfBonus = noOfBonus;
    }

    public long getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(long bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public long getEntryAmount() {
        return entryAmount;
    }

    public void setEntryAmount(long entryAmount) {
        this.entryAmount = entryAmount;
    }

    /**
     * Accessors for the is-prefixed fields drop that prefix in their setter names: setCoinOnly,
     * setActive and setUserJoined each assign the matching is-prefixed field.
     */
    public boolean isCoinOnly() {
        return isCoinOnly;
    }

    public void setCoinOnly(boolean coinOnly) {
        isCoinOnly = coinOnly;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isForceAlarm() {
        return forceAlarm;
    }

    public void setForceAlarm(boolean forceAlarm) {
        this.forceAlarm = forceAlarm;
    }

    /**
     * Reads only the is_user_joined column; userJoinedThisGame and userJoinedTimeMillis are
     * separate values that this flag does not update.
     */
    public boolean isUserJoined() {
        return isUserJoined;
    }

    public void setUserJoined(boolean userJoined) {
        isUserJoined = userJoined;
    }

    public long getIntroCardId() {
        return introCardId;
    }

    public void setIntroCardId(long introCardId) {
        this.introCardId = introCardId;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Stored as a bare long, apart from the two Date fields; unlike them, it does travel in the
     * parcel.
     */
    public long getUserJoinedTimeMillis() {
        return userJoinedTimeMillis;
    }

    public void setUserJoinedTimeMillis(long userJoinedTimeMillis) {
        this.userJoinedTimeMillis = userJoinedTimeMillis;
    }

    public int getJoinedOn() {
        return joinedOn;
    }

    public void setJoinedOn(int joinedOn) {
        this.joinedOn = joinedOn;
    }

    public boolean isUserJoinedThisGame() {
        return userJoinedThisGame;
    }

    public void setUserJoinedThisGame(boolean userJoinedThisGame) {
        this.userJoinedThisGame = userJoinedThisGame;
    }

    /**
     * These two flags and their sequence ints are written last in the parcel and are filled only
     * through their setters, never by the long constructor.
     */
    public boolean isNoBraine() {
        return noBraine;
    }

    public void setNoBraine(boolean noBraine) {
        this.noBraine = noBraine;
    }

    public boolean isBrutal() {
        return brutal;
    }

    public void setBrutal(boolean brutal) {
        this.brutal = brutal;
    }

    /**
     * A plain int with no bounds check, and 0 when never set.
     */
    public int getNoBraineQuestionSeq() {
        return noBraineQuestionSeq;
    }

    public void setNoBraineQuestionSeq(int noBraineQuestionSeq) {
        this.noBraineQuestionSeq = noBraineQuestionSeq;
    }

    public int getBrutalQuestionSeq() {
        return brutalQuestionSeq;
    }

    public void setBrutalQuestionSeq(int brutalQuestionSeq) {
        this.brutalQuestionSeq = brutalQuestionSeq;
    }

    /**
     * Builds the text from the fields directly rather than through the getters. An empty video
     * length therefore prints as '' instead of "0", and printing never rewrites a field.
     */
    @Override
    public String toString() {
        return "Quiz{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", prizeMoney=" + prizeMoney +
                ", quizTheme='" + quizTheme + '\'' +
                ", quizType='" + quizType + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", noOfQuestions=" + noOfQuestions +
                ", videoUrlOne='" + videoUrlOne + '\'' +
                ", videoLengthOne='" + videoLengthOne + '\'' +
                ", videoUrlTwo='" + videoUrlTwo + '\'' +
                ", videoLengthTwo='" + videoLengthTwo + '\'' +
                ", videoUrlThree='" + videoUrlThree + '\'' +
                ", videoLengthThree='" + videoLengthThree + '\'' +
                ", videoUrlFour='" + videoUrlFour + '\'' +
                ", videoLengthFour='" + videoLengthFour + '\'' +
                ", noOfBonus=" + noOfBonus +
                ", bonusAmount=" + bonusAmount +
                ", entryAmount=" + entryAmount +
                ", isCoinOnly=" + isCoinOnly +
                ", isActive=" + isActive +
                ", deleted=" + deleted +
                ", alarm=" + alarm +
                ", forceAlarm=" + forceAlarm +
                ", isUserJoined=" + isUserJoined +
                ", userJoinedTimeMillis=" + userJoinedTimeMillis +
                ", userJoinedThisGame=" + userJoinedThisGame +
                ", joinedOn=" + joinedOn +
                ", introCardId=" + introCardId +
                ", ruleId=" + ruleId +
                ", noBraine=" + noBraine +
                ", brutal=" + brutal +
                ", noBraineQuestionSeq=" + noBraineQuestionSeq +
                ", brutalQuestionSeq=" + brutalQuestionSeq +
                '}';
    }


}
