/*
 * Static helpers that hand a drawable resource or a URL to Glide, either for an ImageView or as
 * the background of a drawer, relative or linear layout. Each call first skips the load when its
 * Activity is finishing, so no request is tied to a screen that is closing.
 */
package com.belmevik.library.helper.glideHelper;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

public class GlideHelper
{
   public static void setImageDrawable(Context context, int resID, ImageView view)
   {
       if(context!=null) {
           // The cast means context must be an Activity or null; any other Context throws
           // ClassCastException here.
           Activity activity = (Activity) context;
           if (!activity.isFinishing()) {
               Glide.with(activity).
                       load(resID).into(view);
           }
       }
   }

   public static void setImageDrawableNoAnim(Context context, int resID, ImageView view)
   {
       if(context!=null) {
           Activity activity = (Activity) context;
           if (!activity.isFinishing()) {
               // dontAnimate() drops Glide's load animation, so the resource replaces the view's
               // content at once.
               Glide.with(activity).
                       load(resID).dontAnimate().into(view);
           }
       }
   }

    public static void setImageWithURl(Context context, String url, ImageView view)
    {
        if(context!=null) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                Glide.with(activity).
                        load(url).into(view);
            }
        }
    }


    public static void setDrawableToDrawerLayout(Context context,DrawerLayout drawerLayout, int resID){
        try {
            // Unlike the ImageView helpers, these accept any Context: only an Activity is checked
            // for finishing, and any exception from the load is swallowed, so a failure leaves the
            // layout's background as it was.
            if(context instanceof Activity && ((Activity) context).isFinishing()){
                return;
            }
            // A layout is not an ImageView, so the load goes into a target object built around the
            // layout.
            Glide.with(context).load(resID).into(new DrawerLayoutTarget(drawerLayout));
        }catch (Exception e) {}
    }

    public static void setDrawableToRelativeLayout(Context context, RelativeLayout layout, int resID){
        try {
            if(context instanceof Activity && ((Activity) context).isFinishing()){
                return;
            }
            Glide.with(context).load(resID).into(new RelativeLayoutTarget(layout));
        }catch (Exception e) {}
    }

    public static void setDrawableToLinearLayout(Context context, LinearLayout layout, int resID){
        try {
            if(context instanceof Activity && ((Activity) context).isFinishing()){
                return;
            }
            Glide.with(context).load(resID).into(new LinearLayoutTarget(layout));
        }catch (Exception e) {}
    }

}
