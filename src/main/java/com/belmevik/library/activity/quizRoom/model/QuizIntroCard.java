package com.belmevik.library.activity.quizRoom.model;

import com.belmevik.library.database.entity.IntroCard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of introCards: the cards shown before a quiz starts, for one intro card set.
 */
public class QuizIntroCard {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("introCards")
    @Expose
    private List<IntroCard> introCards = new ArrayList<>();

    public long getId() {
        return id;
    }

    public List<IntroCard> getIntroCards() {
        return introCards;
    }
}
