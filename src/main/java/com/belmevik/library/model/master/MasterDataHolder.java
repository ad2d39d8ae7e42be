package com.belmevik.library.model.master;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of master_data: settings for the quiz side, the prediction side and the question
 * categories. It is kept in preferences under "masterData".
 */
public class MasterDataHolder {

    @SerializedName("quiz")
    @Expose
    private Quiz quiz;
    @SerializedName("prediction")
    @Expose
    private Prediction prediction;
    @SerializedName("categories")
    @Expose
    private List<Category> categories;

    public Quiz getQuiz() {
        return quiz;
    }

    public Prediction getPrediction() {
        return prediction;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
