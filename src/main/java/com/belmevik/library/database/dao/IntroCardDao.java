/*
 * Declares Room queries for IntroCard rows matching both a parent id and a card language. The same
 * query returns either a plain List or an RxJava Maybe. It also provides a batch insert and a
 * single-card update.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.belmevik.library.database.entity.IntroCard;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface IntroCardDao {

    @Query("SELECT * FROM IntroCard WHERE parentId=:parentId AND cardLanguage =:language")
    List<IntroCard> getIntroCards(long parentId, String language);

    @Query("SELECT * FROM IntroCard WHERE parentId=:parentId AND cardLanguage =:language")
    Maybe<List<IntroCard>> getIntroCardList(long parentId, String language);

    /**
     * On a key conflict the stored row is kept and the incoming card is dropped, so this cannot
     * refresh existing cards.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<IntroCard> introCardList);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateIntroCard(IntroCard introCard);


}
