/*
 * Room entity for rules keyed by rule id plus language, so one rule id can hold a separate text
 * for each language. The ruleParentId field stores another rule id as a plain number. The class
 * also implements Parcelable, so a Rule can be packed into a Bundle or Intent. Packing writes and
 * reads the four fields in one fixed order.
 */
package com.belmevik.library.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * With a composite key, the same id with a different lang is a separate row. A repeated id and
 * lang pair conflicts with the existing row.
 */
@Entity(primaryKeys = {Rule.COLUMN_RULE_ID, Rule.COLUMN_LANGUAGE}, tableName = Rule.TABLE_NAME)
public class Rule implements Parcelable {

    public static final String TABLE_NAME = "Rule";
    public static final String COLUMN_RULE_ID = "rule_id";
    public static final String COLUMN_LANGUAGE = "rule_lang";
    public static final String COLUMN_RULE_PARENT_ID = "r_parent_id";
    public static final String COLUMN_RULE = "rule_str";

    @ColumnInfo(name = COLUMN_RULE_ID)
    @NonNull
    private long id;

    @ColumnInfo(name = COLUMN_RULE)
    private String rule;

    @ColumnInfo(name = COLUMN_LANGUAGE)
    @NonNull
    private String lang;

    @ColumnInfo(name = COLUMN_RULE_PARENT_ID)
    private long ruleParentId;

    public Rule(long id, String rule, String lang, long ruleParentId) {
        this.id = id;
        this.rule = rule;
        this.lang = lang;
        this.ruleParentId = ruleParentId;
    }

    // Fields are read in exactly the order writeToParcel writes them: id, rule, lang,
    // ruleParentId. Changing the order on one side only shifts every later value into the wrong
    // field.
    protected Rule(Parcel in) {
        id = in.readLong();
        rule = in.readString();
        lang = in.readString();
        ruleParentId = in.readLong();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.rule);
        dest.writeString(this.lang);
        dest.writeLong(this.ruleParentId);
    }

    @Override
    public int describeContents() {
        // Returning zero declares that the parcel holds no file descriptors.
        return 0;
    }

    // Parcelable factory: createFromParcel rebuilds a Rule through the Parcel constructor.
    // newArray returns an array of nulls of the requested size.
    public static final Creator<Rule> CREATOR = new Creator<Rule>() {
        @Override
        public Rule createFromParcel(Parcel in) {
            return new Rule(in);
        }

        @Override
        public Rule[] newArray(int size) {
            return new Rule[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public long getRuleParentId() {
        return ruleParentId;
    }

    public void setRuleParentId(long ruleParentId) {
        this.ruleParentId = ruleParentId;
    }
}
