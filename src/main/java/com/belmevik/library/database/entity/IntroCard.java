/*
 * Holds one intro card as a Room row keyed by the pair of id and language, so the same id can
 * exist once per language, and as a Parcelable so it can be passed in a Bundle or Intent. Only the
 * name and image fields are marked for Gson, as card_name and card_image; id, parentId, lang and
 * isCached are filled locally through the setters. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them.
 */
package com.belmevik.library.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * With a composite key, the same id stored under two different languages makes two distinct rows.
 */
@Entity(tableName = IntroCard.TABLE_NAME, primaryKeys = {IntroCard.COLUMN_ID, IntroCard.COLUMN_LANGUAGE})
public class IntroCard implements Parcelable {
    public static final String TABLE_NAME = "IntroCard";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PARENT_ID = "parentId";
    public static final String COLUMN_CARD_NAME = "cardName";
    public static final String COLUMN_CARD_IMAGE = "cardImage";
    public static final String COLUMN_LANGUAGE = "cardLanguage";
    public static final String COLUMN_CACHED = "isCached";

    @NonNull
    @ColumnInfo(name = COLUMN_ID)
    private long id;

    @ColumnInfo(name = COLUMN_PARENT_ID)
    private long parentId;

    @Expose
    @SerializedName("card_name")
    @ColumnInfo(name = COLUMN_CARD_NAME)
    private String cardName;

    @Expose
    @SerializedName("card_image")
    @ColumnInfo(name = COLUMN_CARD_IMAGE)
    private String cardImage;

    // This is part of the primary key, so it must be set before the card is stored.
    @NonNull
    @ColumnInfo(name = COLUMN_LANGUAGE)
    private String lang;

    // Room stores this as an integer column, and in a Parcel it travels as a single byte.
    @ColumnInfo(name = COLUMN_CACHED)
    private boolean isCached;

    public IntroCard() {}

    // The reads must mirror writeToParcel field for field; reading in another order would put the
    // parentId long into id or shift every string to the wrong field.
    protected IntroCard(Parcel in) {
        id = in.readLong();
        parentId = in.readLong();
        cardName = in.readString();
        cardImage = in.readString();
        lang = in.readString();
        // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
        isCached = in.readByte() != 0;
    }

    // Android uses this to rebuild cards from a Parcel, through the protected constructor, and to
    // allocate arrays of them.
    public static final Creator<IntroCard> CREATOR = new Creator<IntroCard>() {
        @Override
        public IntroCard createFromParcel(Parcel in) {
            return new IntroCard(in);
        }

        @Override
        public IntroCard[] newArray(int size) {
            return new IntroCard[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isCached() {
        return isCached;
    }

    public void setCached(boolean cached) {
        isCached = cached;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(parentId);
        dest.writeString(cardName);
        dest.writeString(cardImage);
        dest.writeString(lang);
        dest.writeByte((byte) (isCached ? 1 : 0));
    }
}
