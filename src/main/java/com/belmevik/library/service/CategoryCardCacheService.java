/*
 * Downloads category images into Glide's cache one at a time on the IntentService worker thread.
 * onHandleIntent adds the master data categories to the list. startCaching picks the first
 * uncached one, and loadImage blocks for up to 10 seconds, marks it cached and calls startCaching
 * for the next. Any exception ends the chain, leaving the later categories uncached for another
 * run.
 */
package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.belmevik.library.Belmevik;
import com.belmevik.library.model.master.Category;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Caches category card images one after another
 */

public class CategoryCardCacheService extends IntentService {
    public CategoryCardCacheService() {
        super("CategoryCardCacheService");
    }

    /**
     * Belongs to the service instance and is never cleared, so a second intent handled by the same
     * instance appends the categories again.
     */
    List<Category> categoryArrayList = new ArrayList<>();

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        MasterDataHolder masterData = AndroidUtils.getMasterData(this);
        if(masterData != null && masterData.getCategories() != null) {
            categoryArrayList.addAll(masterData.getCategories());
        }
        startCaching();
    }

    void startCaching(){
        for(Category category : categoryArrayList){
            if(!category.isCached){
                loadImage(category);
                // Starts one load per call; loadImage recurses back here, so the call depth grows
                // by one per cached category.
                break;
            }
        }
    }

    void loadImage(Category category){
        FutureTarget<File> futureTarget = Glide.with(Belmevik.getInstance().application)
                .load(category.getImage())
                .downloadOnly(500, 500);
        try {
            // Blocks the worker thread until the 500x500 download finishes or 10 seconds pass.
            futureTarget.get(10, TimeUnit.SECONDS);
            category.isCached = true;
            startCaching();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }
}
