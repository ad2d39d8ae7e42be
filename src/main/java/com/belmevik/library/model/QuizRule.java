/*
 * Reply bean filled by Gson; it has getters only.
 */
package com.belmevik.library.model;

import com.belmevik.library.database.entity.Rule;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of rules: the rule lines of one rule set.
 */
public class QuizRule {

    @SerializedName("id")
    @Expose
    private long id;
    /**
     * Empty by default, so when "rules" is absent getRules returns an empty list instead of null.
     */
    @SerializedName("rules")
    @Expose
    private List<Rule> rules = new ArrayList<>();

    public long getId() {
        return id;
    }

    public List<Rule> getRules() {
        return rules;
    }
}
