/*
 * Checks whether any package from a fixed list of package names is present on the device, using
 * the PackageManager the caller passes in. localBlockedApp walks the list in order and asks
 * isPackageInstalled about each name, stopping at the first one found. isAppInstalled is a
 * separate check that also requires the package to be enabled. The only state is the constant
 * list, so calls are independent of each other.
 */
package com.belmevik.library.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class SuspiciousApplications {



    public static String TAG = "SuspiciousApplications";

    /**
     * The scan in localBlockedApp stops at the first match, so entries after a hit are neither
     * checked nor logged for that call.
     */
    private static String[] apps = {"app.greyshirts.firewall",
            "biz.bokhorst.xprivacy.installer",
            "com.amphoras.hidemyroot",
            "com.appdroidamy.faketextmessage",
            "com.blogspot.solarflarelabs.faketext",
            "com.faketextmessage.faketextmessage",
            "com.felixheller.sharedprefseditor",
            "com.freeapplication.faketextmessage",
            "com.g4u.useless",
            "com.gmail.heagoo.apkeditor",
            "com.gmail.heagoo.apkeditor.pro",
            "com.gmail.heagoo.appdm",
            "com.gojolo.realimeichanger",
            "com.greatcallie.bbimeigen",
            "com.keramidas.TitaniumBackup",
            "com.keramidas.TitaniumBackupPro",
            "com.liamw.root.androididchanger",
            "com.magic.imeichanger",
            "com.makeinfo.imeichanger",
            "com.neurondigital.FakeTextMessage",
            "com.phoneinfo.changer",
            "com.tinygames.fakemessages",
            "com.vivek.imeichanger",
            "com.VTechnoTM.IMEIChanger",
            "eu.donkeyguard",
            "net.excelltech.android.fakeatextfree"};

    /**
     * A package counts as installed when getPackageInfo returns without throwing. The
     * GET_ACTIVITIES flag only changes what the returned info holds, not whether the call
     * succeeds. A missing package throws NameNotFoundException, whose message goes to Logger.e
     * before false is returned.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Returns true only when the package exists and its ApplicationInfo.enabled flag is set. An
     * installed but disabled package gives false, and a missing one throws NameNotFoundException,
     * which also becomes false.
     */
    public static boolean isAppInstalled(String packageName, PackageManager context) {
        try {
            PackageManager packageManager = context;
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ApplicationInfo ai = context.getApplicationInfo(packageName, 0);

            if(ai.enabled == true)
                return true;
            Log.d(TAG, "application is installed but not enable ");
            return false;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


   /**
    * Returns true as soon as one listed package is installed. If none is found, every entry is
    * checked and false comes back.
    */
   public static boolean localBlockedApp(PackageManager packageManager){
       Log.e(TAG, "localBlockedApp: ");
        boolean isInstall = false;
       for (int i = 0; i < apps.length; i++) {
           if(isPackageInstalled(apps[i] ,packageManager)){


               Log.d(TAG, "application is installed " +apps[i]);
               isInstall = true;
               break;
           }
           Log.d(TAG, "application is not installed " +apps[i]);
       }
       return isInstall;

    }
}
