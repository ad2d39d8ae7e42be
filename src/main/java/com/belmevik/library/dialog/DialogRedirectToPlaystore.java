/*
 * Loads a URL in an embedded WebView and watches where it ends up. Redirects load inside the view,
 * and onPageFinished decides: a store page opens the store with that page's query part, any other
 * page dismisses the dialog. openPlayStore prefers the Play Store app by resolving handlers for a
 * market intent and picking com.android.vending, and falls back to the store's web page for this
 * app's own package.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.belmevik.library.R;
import com.belmevik.library.utils.Logger;

import java.util.List;

public class DialogRedirectToPlaystore extends Dialog {

    private static String TAG = "DialogRedirectToPlaystore";
    private Context context;
    private WebView webView;
    private String url;

    public DialogRedirectToPlaystore(@NonNull Context context, String url) {
        super(context);
        this.context=context;
        this.url=url;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }catch (Exception e){e.printStackTrace();}
        // The layout is set after setContentView so the dialog spans the full screen width.
        setContentView(R.layout.dialog_sdk_redirect_to_playstore);

        if (getWindow()!=null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        webView = (WebView) findViewById(R.id.webView);
        loadUrlWithWebView(url);

    }
    /**
     * Must run after onCreate has found webView. The client is set before loadUrl so the first
     * redirects are already seen.
     */
    public void loadUrlWithWebView(String url) {


        webView.setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);

    }

    /**
     * Shared client that logs each page start and redirect and makes the store-or-dismiss decision
     * when a page finishes.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e(TAG, "onPageStarted: "+url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String  url) {
            Log.e(TAG, "onPageStarted: "+url);
            // returning false lets the WebView itself load the next page
            return false;
        }



        @Override
        public void onPageFinished(WebView view, String url)
        {
            Log.e(TAG, "onPageFinished: "+url);

            // Every finished page either hands off to the store or closes the dialog, so the first
            // non-store page to finish ends it; an exception is logged and leaves the dialog open.
            try {
                if (isURLGooglePlayStore(url))
                    openInGooglePlayStore(url);
                else dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The keyguard check only logs the lock state; the store is opened either way. If no activity
     * is found, the store's web URL is started with the same query part, then the dialog closes.
     */
    private void openInGooglePlayStore(String url) {
        String packageName = getAndroidPackageIdFromURL(url);
        try {
            KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if( myKM.inKeyguardRestrictedInputMode()) {
                //it is locked
                Log.e(TAG, "openInGooglePlayStore: it is lock ");
            } else {
                //it is not locked
                Log.e(TAG, "openInGooglePlayStore: it is unlock ");
            }

            openPlayStore(context,packageName);
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?" + packageName)));
        }
        dismiss();
    }

    /**
     * Static so it can be used without a dialog. packageName is a query string such as
     * "id=com.example", appended after "details?".
     */
    public static void openPlayStore(Context context,String packageName){
        boolean marketFound = false;
        Logger.i(TAG, "openAppRating: package name"+packageName);
        //find all activities that can handle the market intent
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?"+packageName));
        final PackageManager manager =context.getPackageManager();
        final List<ResolveInfo> list = manager.queryIntentActivities(marketIntent, 0);
        // The first handler owned by the Play Store app gets the intent with its component set, so
        // no chooser appears; other stores are skipped.
        for (final ResolveInfo resolveInfo : list) {
            final String packageName1 = resolveInfo.activityInfo.applicationInfo.packageName;
            if (packageName1.equals("com.android.vending")) {
                Logger.i(TAG, "openAppRating: com.android.vending exist");
                final ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                //set component
                marketIntent.setComponent(componentName);
                //start activity
                context.startActivity(marketIntent);
                marketFound = true;
                break;
            }
        }
        // Without that app, the web page opens for the calling app's own package, not the one
        // taken from the URL.
        if (!marketFound) {
            Logger.i(TAG, "openAppRating: !marketFound");
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Substring match, so a URL holding either marker anywhere, even in its query, counts as a
     * store page.
     */
    private boolean isURLGooglePlayStore(String url) {
        if (url.contains("play.google.com/store"))
            return  true;
        else if (url.contains("market://details"))
            return true;
        return false;
    }

    /**
     * Returns only the text between the first and second '?': "a?b?c" gives "b". A URL without '?'
     * returns null, and so does "a?", because split drops the trailing empty piece.
     */
    private String getAndroidPackageIdFromURL(String url) {
        // returns the query part after '?', e.g. "id=<package>"
        Log.e(TAG, "getAndroidPackageIdFromURL: "+url);
        String[] strings = url.split("\\?");
        if (strings.length > 1) {
            String afterSplit = strings[1];
            Log.e(TAG, "getAndroidPackageIdFromURL: afterSplit "+afterSplit);
            if (afterSplit != null) {
                String id = afterSplit;
                return id;
            }
        }
        return null;
    }
}
