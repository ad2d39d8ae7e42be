/*
 * Room access to Rule rows: a bulk insert that replaces conflicting rows, and two lookups by
 * parent id and language. One lookup is wrapped in a Maybe for deferred reads; the other returns
 * the list directly.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.belmevik.library.database.entity.Rule;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface RulesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(List<Rule> rules);

    @Query("SELECT * FROM Rule WHERE r_parent_id=:parentId AND rule_lang =:language")
    public Maybe<List<Rule>> getRules(long parentId, String language);

    @Query("SELECT * FROM Rule WHERE r_parent_id=:parentId AND rule_lang =:language")
    public List<Rule> getRuleList(long parentId, String language);

}
