/*
 * Checks and requests Android runtime permissions for the Activity passed in, in three separate
 * groups: a bundle of account, phone, SMS and storage permissions, location, and camera. Each
 * group is requested with its own request code, and the matching result method checks that code
 * before reading the grant results, so the hosting Activity must pass its permission callback to
 * the right method. Each single check goes through isPermissionGranted(String), which reports
 * granted below API 23 or when no context was given.
 */
package com.belmevik.library.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

import java.util.ArrayList;

@TargetApi(23)
public class PermissonHelper {

    /**
     * Request codes tell the callbacks apart; each result method accepts only its own code and
     * returns false for any other.
     */
    public static final int MY_PERMISSIONS_REQUEST_CODE = 1002;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1004;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 2004;

    private  String TAG=PermissonHelper.class.getSimpleName();

    /**
     * Scratch list that getRuntimePermissions refills and requestPermissions reads; it holds only
     * the permissions found missing at the last check.
     */
    private ArrayList<String> permissionsList=new ArrayList<String>();

  private Activity activity;

    private Context context;
  public PermissonHelper(Context context){
      this.context=context;
      // The context must be an Activity or this cast throws ClassCastException; the later activity
      // != null checks only skip requests when null was passed in.
      activity = (Activity) context;

  }


    public void getRuntimePermissions(){

        // Cleared first so that permissions granted since an earlier call are not asked for again.
        permissionsList.clear();
        /*This method check permission is already given or not
         if permission is not given   add into permissionsList */
        //checking user permission is given or not

        if(!isPermissionGranted("android.permission.GET_ACCOUNTS")){
            permissionsList.add("android.permission.GET_ACCOUNTS");
        }

        if(!isPermissionGranted("android.permission.READ_PHONE_STATE")){
            permissionsList.add("android.permission.READ_PHONE_STATE");
        }
        if(!isPermissionGranted("android.permission.READ_SMS")){
            permissionsList.add("android.permission.READ_SMS");
        }

        if(!isPermissionGranted("android.permission.RECEIVE_SMS")){
            permissionsList.add("android.permission.RECEIVE_SMS");
        }

        if(!isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            permissionsList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        if(!isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE")) {
            permissionsList.add("android.permission.READ_EXTERNAL_STORAGE");
        }

        // The dialog is shown only when at least one of the six permissions is missing; with all
        // six granted the call does nothing.
        if(permissionsList!=null&&permissionsList.size()>0){
             requestPermissions();
        }

    }

    public boolean isPermissionGranted(String permissionName){

        // Below API 23 permissions are granted at install time, so true is returned; a null
        // context also counts as granted here.
        if(context != null && Build.VERSION.SDK_INT>= 23){
            if(context.checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED){
                return false;
            }else
                return true;
        }
        return true;
    }


    /**
     * True only when GET_ACCOUNTS, READ_PHONE_STATE, READ_SMS and WRITE_EXTERNAL_STORAGE are all
     * granted; unlike the single-permission check, a null context gives false.
     */
    public boolean isPermissionGranted(){
        if(context != null){
            return isPermissionGranted("android.permission.GET_ACCOUNTS")
                    && isPermissionGranted("android.permission.READ_PHONE_STATE")
                    && isPermissionGranted("android.permission.READ_SMS")
                    && isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return false;
    }


    /*This method is used to ask permission from the user
    ,please be keep in mind even though user have given permission for
    that application for one time
    user can change the permission again that wht always check permission
    before the use something*/
    @TargetApi(23)
    private void requestPermissions(){

        // Copied into an array because Activity.requestPermissions takes String[]; the answer
        // comes back through the Activity's onRequestPermissionsResult with
        // MY_PERMISSIONS_REQUEST_CODE.
        String[] strArray = new String[permissionsList.size()];
        for(int i=0; i< permissionsList.size(); i++) {
            strArray[i] = permissionsList.get(i);
        }
        if(activity != null) {
            activity.requestPermissions(strArray, MY_PERMISSIONS_REQUEST_CODE);
        }
    }


    /**
     * True only when the code matches and no entry in grantResults is PERMISSION_DENIED, so an
     * empty grantResults array yields true. Example: results {GRANTED, DENIED} return false at the
     * second entry.
     */
    public boolean permissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == MY_PERMISSIONS_REQUEST_CODE) {
            boolean permission = true;
            for (int permissionGranted : grantResults) {
                if(permissionGranted == PackageManager.PERMISSION_DENIED) {
                    // On the first denial only the first missing permission is logged, in the
                    // order accounts, phone state, SMS, storage, and the remaining results are not
                    // examined.
                    if (!isPermissionGranted("android.permission.GET_ACCOUNTS")) {
                        Logger.e(TAG, "Account persmission is not given");
                    }else if (!isPermissionGranted("android.permission.READ_PHONE_STATE")) {
                        Logger.e(TAG, "phone state  is not given");
                    }
                    else if (!isPermissionGranted("android.permission.READ_SMS")) {
                        Logger.e(TAG, "sms  is not given");
                    }
                    else if (!isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        Logger.e(TAG, "write external stroage is not given");
                    }

                    return false;
                }
            }
            return permission;
        }
        return false;
    }




    public boolean isLocationPermissionGiven(){
        // Only fine location is checked; the coarse permission requested with it is not consulted.
        if(isPermissionGranted("android.permission.ACCESS_FINE_LOCATION"))
        {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isCameraPermissionGiven(){
        if(isPermissionGranted("android.permission.CAMERA"))
        {
            return true;
        }
        else {
            return false;
        }
    }

    public void requestLocationPermission(){
        if(activity != null) {
            // Coarse and fine location are asked for together; the answer should go to
            // permissionResultForLocation.
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION} ,LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestCameraPermission(){
        if(activity != null) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA} ,CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Same rule as permissionResult for the location code. Example: results {GRANTED, DENIED}
     * return false even though coarse location was granted.
     */
    public boolean permissionResultForLocation(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            boolean permission = true;
            for (int permissionGranted : grantResults) {
                if(permissionGranted == PackageManager.PERMISSION_DENIED) {
                    if (!isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")) {
                        Logger.e(TAG, "Account persmission is not given");
                    }
                    return false;
                }
            }
            return permission;
        }
        return false;
    }

    public boolean permissionResultForCamera(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only CAMERA_PERMISSION_REQUEST_CODE is accepted; a single denied result gives false.
        if(requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            boolean permission = true;
            for (int permissionGranted : grantResults) {
                if(permissionGranted == PackageManager.PERMISSION_DENIED) {
                    if (!isPermissionGranted("android.permission.CAMERA")) {
                        Logger.e(TAG, "is done");
                    }

                    return false;
                }
            }
            return permission;
        }
        return false;
    }
}
