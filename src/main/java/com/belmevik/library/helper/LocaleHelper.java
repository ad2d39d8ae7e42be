/*
 * Applies the language held by Belmevik to a Context and returns the context the caller should
 * use. onAttach dispatches by API level. From API 24, a new context is built from an updated
 * configuration. Below that, the given context's resources are updated in place and that same
 * context is returned. Both paths also set the JVM default locale and pass the context to
 * Belmevik.setResContext, ignoring any exception from it.
 */
package com.belmevik.library.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.belmevik.library.Belmevik;
import com.belmevik.library.utils.Logger;

import java.util.Locale;

public class LocaleHelper {
    private static String TAG;

    static {
        TAG = LocaleHelper.class.getSimpleName();
    }

    public static Context onAttach(Context context) {
        return setLocale(context);
    }


    private static Context setLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, Belmevik.getInstance().getBelmevikLanguage());
        }

        return updateResourcesLegacy(context, Belmevik.getInstance().getBelmevikLanguage());
    }


    @TargetApi(24)
    public static Context updateResources(Context context, Belmevik.BelmevikLanguage belmevikLanguage) {

        // The Locale is built from the language code alone, with no country or variant.
        Locale locale = new Locale(belmevikLanguage.codeStr);
        Logger.e(TAG, "resources updating"+belmevikLanguage.codeStr);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        // createConfigurationContext returns a different context. Callers must use the returned
        // value, because the original context keeps its old resources.
        context = context.createConfigurationContext(configuration);
        try {
            Belmevik.getInstance().setResContext(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    private static Context updateResourcesLegacy(Context context, Belmevik.BelmevikLanguage belmevikLanguage) {
        Locale locale = new Locale(belmevikLanguage.codeStr);
        Locale.setDefault(locale);
        Logger.e(TAG, "resources updating legacy"+belmevikLanguage.codeStr);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        // setLayoutDirection exists only from API 17 onward, so older devices get the locale
        // without a layout-direction change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        // This rewrites the given context's resources in place, which is why this path returns the
        // same context object.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        try {
            Belmevik.getInstance().setResContext(context);
        } catch (Exception e) {
        }

        return context;
    }
}
