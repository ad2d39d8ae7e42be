/*
 * Holds quiz settings that Gson reads from a JSON master payload. Every field carries
 * @SerializedName, giving its JSON key, and @Expose, so a Gson that accepts only exposed fields
 * still maps it. Each property is a bare getter and setter with no checks or defaults, so any
 * value can be null when its key is missing from the JSON. Amounts and lengths stay strings for
 * callers to parse or format; NotificationRegisterationReciever puts getLiveQuizAmount straight
 * into reminder headings.
 */
package com.belmevik.library.model.master;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Quiz {

    @SerializedName("liveQuizAmount")
    @Expose
    private String liveQuizAmount;
    @SerializedName("megaQuizAmount")
    @Expose
    private String megaQuizAmount;
    @SerializedName("megaQuizArray")
    @Expose
    private List<String> megaQuizArray = null;
    @SerializedName("videoTimeDiff")
    @Expose
    private Integer videoTimeDiff;
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("introUrl")
    @Expose
    private String introUrl;
    @SerializedName("outroUrl")
    @Expose
    private String outroUrl;
    @SerializedName("brutalUrl")
    @Expose
    private String brutalUrl;
    @SerializedName("nobrainerUrl")
    @Expose
    private String nobrainerUrl;
    @SerializedName("megaContestQuizUrl")
    @Expose
    private String megaContestQuizUrl;
    @SerializedName("inviteUrl")
    @Expose
    private String inviteUrl;
    @SerializedName("finalVideoUrl")
    @Expose
    private String finalVideoUrl;

    @SerializedName("introLength")
    @Expose
    private String introLength;
    /**
     * The JSON key "bouncerLength" differs from the field name, so the field can be renamed freely
     * but the annotation value must match the server's key.
     */
    @SerializedName("bouncerLength")
    @Expose
    private String brutalLength;

    /**
     * The field noBrainerLength is filled from the JSON key "fulltossLength", not from a key
     * matching its name.
     */
    @SerializedName("fulltossLength")
    @Expose
    private String noBrainerLength;

    @SerializedName("outroLength")
    @Expose
    private String outroLength;

    @SerializedName("rules")
    @Expose
    private List<String> rules = null;

    /**
     * Gson converts this with whatever date format its builder was given; a string it can't parse
     * makes the whole deserialization fail rather than leaving only this field null.
     */
    @SerializedName("megaQuizDate")
    @Expose
    private Date megaQuizDate;

    @SerializedName("inviteInstructions")
    @Expose
    private List<String> inviteInstructions = null;

    /**
     * Null when the JSON has no "maxVideos" key, like videoTimeDiff.
     */
    @SerializedName("maxVideos")
    @Expose
    private Integer maxVideos;

    @SerializedName("inviteHeader")
    @Expose
    private String inviteHeader;

    public String getIntroLength() {
        return introLength;
    }

    public void setIntroLength(String introLength) {
        this.introLength = introLength;
    }

    /**
     * Returns the value read from the "bouncerLength" key.
     */
    public String getBrutalLength() {
        return brutalLength;
    }

    public void setBrutalLength(String brutalLength) {
        this.brutalLength = brutalLength;
    }

    /**
     * Returns the value read from the "fulltossLength" key.
     */
    public String getNoBrainerLength() {
        return noBrainerLength;
    }

    public void setNoBrainerLength(String noBrainerLength) {
        this.noBrainerLength = noBrainerLength;
    }

    public String getOutroLength() {
        return outroLength;
    }

    public void setOutroLength(String outroLength) {
        this.outroLength = outroLength;
    }

    /**
     * Hands back the stored list itself, so any change the caller makes to it also changes this
     * Quiz.
     */
    public List<String> getRules() {
        return rules;
    }

    public void setRules(List<String> rules) {
        this.rules = rules;
    }

    /**
     * The string is not parsed here; the reminder receivers put it as-is into a formatted heading.
     */
    public String getLiveQuizAmount() {
        return liveQuizAmount;
    }

    public void setLiveQuizAmount(String liveQuizAmount) {
        this.liveQuizAmount = liveQuizAmount;
    }

    public String getMegaQuizAmount() {
        return megaQuizAmount;
    }

    public void setMegaQuizAmount(String megaQuizAmount) {
        this.megaQuizAmount = megaQuizAmount;
    }

    public List<String> getMegaQuizArray() {
        return megaQuizArray;
    }

    public void setMegaQuizArray(List<String> megaQuizArray) {
        this.megaQuizArray = megaQuizArray;
    }

    public Integer getVideoTimeDiff() {
        return videoTimeDiff;
    }

    public void setVideoTimeDiff(Integer videoTimeDiff) {
        this.videoTimeDiff = videoTimeDiff;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getInviteHeader() {
        return inviteHeader;
    }

    public void setInviteHeader(String inviteHeader) {
        this.inviteHeader = inviteHeader;
    }

    public List<String> getInviteInstructions() {
        return inviteInstructions;
    }

    public void setInviteInstructions(List<String> inviteInstructions) {
        this.inviteInstructions = inviteInstructions;
    }

    public String getIntroUrl() {
        return introUrl;
    }

    public void setIntroUrl(String introUrl) {
        this.introUrl = introUrl;
    }

    public String getOutroUrl() {
        return outroUrl;
    }

    public void setOutroUrl(String outroUrl) {
        this.outroUrl = outroUrl;
    }

    public String getBrutalUrl() {
        return brutalUrl;
    }

    public void setBrutalUrl(String brutalUrl) {
        this.brutalUrl = brutalUrl;
    }

    public String getNobrainerUrl() {
        return nobrainerUrl;
    }

    public void setNobrainerUrl(String nobrainerUrl) {
        this.nobrainerUrl = nobrainerUrl;
    }

    public String getMegaContestQuizUrl() {
        return megaContestQuizUrl;
    }

    public void setMegaContestQuizUrl(String megaContestQuizUrl) {
        this.megaContestQuizUrl = megaContestQuizUrl;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getFinalVideoUrl() {
        return finalVideoUrl;
    }

    public void setFinalVideoUrl(String finalVideoUrl) {
        this.finalVideoUrl = finalVideoUrl;
    }

    public Date getMegaQuizDate() {
        return megaQuizDate;
    }

    public void setMegaQuizDate(Date megaQuizDate) {
        this.megaQuizDate = megaQuizDate;
    }

    public Integer getMaxVideos() {
        return maxVideos;
    }

    public void setMaxVideos(Integer maxVideos) {
        this.maxVideos = maxVideos;
    }
}
