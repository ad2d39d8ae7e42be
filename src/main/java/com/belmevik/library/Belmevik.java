/*
 * Holds the SDK's process-wide configuration in one instance, which must be created through
 * initialize before getInstance() is used. Creation happens once, under a lock: it stores the URLs
 * and the event logger, registers activity lifecycle callbacks, subscribes to the quiz channel and
 * applies the locale. The instance also lazily caches the saved user and several typefaces, and it
 * tracks the chosen SDK language. It sends Firebase messages to a work queue or to a direct
 * handler, depending on the API level. startBelmevik checks the caller's details, stores a pending
 * user model when no user is saved yet, and opens SplashActivity in a new task.
 */
package com.belmevik.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.belmevik.library.activity.SplashActivity;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.dao.QuizLaunchDao;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.QuizLaunch;
import com.belmevik.library.helper.AppLifecycle;
import com.belmevik.library.helper.EventLogger;
import com.belmevik.library.helper.LocaleHelper;
import com.belmevik.library.model.AddVerifyUser;
import com.belmevik.library.model.User;
import com.belmevik.library.service.FirebaseJobService;
import com.belmevik.library.service.FirebaseService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.Callable;

/*
 * Belmevik SDK entry point.
 *
 * Usage :
   Belmevik.initialize(application, eventLogger, baseUrl, oldBaseUrl, registerUrl);
   Belmevik.getInstance().startBelmevik(mobile, email, language);
 * */

public class Belmevik {
    /**
     * Both getInstance variants synchronize on this object, so creating the singleton and reading
     * it cannot interleave.
     */
    static final Object lock = new Object();
    private User user;
    public String BASE_URL;
    public String BASE_URL_OLD;
    public String REGISTER_URL;
    /**
     * volatile makes the fully assigned instance visible to threads that read the field outside
     * the lock, as startBelmevik does.
     */
    private static volatile Belmevik belmevik;
    public final Application application;
    public boolean isUpdateAvailable;
    public boolean isForceUpdate;
    public boolean isMaintenance;
    /**
     * Created together with the singleton and registered once for the application's activity
     * callbacks.
     */
    public static AppLifecycle appLifecycle;
    Quiz quiz;
    Class<?> registerClassInstance;
    Class<?> languageClassInstance;
    boolean isQuizRoomJustFinished;
    EventLogger eventLogger;
    private Context resContext;
    /**
     * Stays English until setSDKLanguage runs, either directly or through startBelmevik or
     * getResContext.
     */
    BelmevikLanguage belmevikLanguage = BelmevikLanguage.ENGLISH;

    private Belmevik(Application application, String baseUrl) {
        this.application = application;
        this.BASE_URL = baseUrl;
    }

    /**
     * Checks the base URL, then the application, then the logger, and throws at the first null.
     * The old and register URLs may be null. Once an instance exists, a later call changes nothing
     * and its arguments are ignored.
     */
    public static void initialize(Application application, EventLogger eventLogger, String BASE_URL, String BASE_URL_OLD, String REGISTER_URL) {
        if (BASE_URL == null) {
            throw new NullPointerException("Url field can't be null");
        } else if (application == null) {
            throw new NullPointerException("Application class can't be null");
        } else if (eventLogger == null) {
            throw new NullPointerException("Please provide EventLogger implementation");
        }
        getInstance(application, eventLogger, BASE_URL, BASE_URL_OLD, REGISTER_URL);
    }

    /**
     * Only the first call builds and wires the instance, including the channel subscription and
     * locale setup. Every later call returns the existing instance unchanged.
     */
    private static Belmevik getInstance(Application application, EventLogger eventLogger, String baseUrl, String oldbaseUrl, String regUrl) {
        synchronized (lock) {
            if (belmevik == null) {
                belmevik = new Belmevik(application, baseUrl);
                appLifecycle = new AppLifecycle();
                // The constructor already set BASE_URL, so this assignment stores the same value
                // again.
                belmevik.BASE_URL = baseUrl;
                belmevik.BASE_URL_OLD = oldbaseUrl;
                belmevik.REGISTER_URL = regUrl;
                belmevik.eventLogger = eventLogger;
                application.registerActivityLifecycleCallbacks(appLifecycle);
                belmevik.eventLogger.subscribeToChannel("BELMEVIK_QUIZ");
                LocaleHelper.onAttach(application);
            }
            return belmevik;
        }
    }

    /**
     * Throws IllegalStateException until initialize has created the instance.
     */
    public static Belmevik getInstance() {
        synchronized (lock) {
            if (belmevik == null) {
                throw new IllegalStateException("Belmevik is not initialize properly");
            }
            return belmevik;
        }
    }

    public EventLogger getEventLogger() {
        return eventLogger;
    }

    public void setEventLogger(EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    /**
     * An unknown code, such as "fr", falls back to English. A null code throws
     * NullPointerException, because switching on a null String does.
     */
    public void setSDKLanguage(String lanCode) {
        switch (lanCode) {
            case "en":
                this.belmevikLanguage = BelmevikLanguage.ENGLISH;
                break;
            case "hi":
                this.belmevikLanguage = BelmevikLanguage.HINDI;
                break;
            case "ta":
                this.belmevikLanguage = BelmevikLanguage.TAMIL;
                break;
            case "kn":
                this.belmevikLanguage = BelmevikLanguage.KANNADA;
                break;
            case "te":
                this.belmevikLanguage = BelmevikLanguage.TELUGU;
                break;
            default:
                this.belmevikLanguage = BelmevikLanguage.ENGLISH;
                break;

        }

    }

    public void sendFireBaseEvent() {

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void handleFirebaseMessage(String from, Map<String, String> data) {
        // From API 26 the message is queued as work through FirebaseJobService. Below that it is
        // handled directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FirebaseJobService.enqueueWork(application, from, data);
        } else {
            FirebaseService.handleFirebaseMessage(application, from, data);
        }
    }

    /**
     * The token is saved under "userFcmId" only when it is non-null. The channel subscription is
     * repeated either way.
     */
    public void onFirebaseToken(String token) {
        if (token != null) {
            AppPreferenceManager.get(Belmevik.getInstance().application).putString("userFcmId", token);
        }
        eventLogger.subscribeToChannel("BELMEVIK_QUIZ");
    }

    public BelmevikLanguage getBelmevikLanguage() {
        if (belmevikLanguage == null) {
            return BelmevikLanguage.ENGLISH;
        }
        return belmevikLanguage;
    }

    public void setResContext(Context resContext) {
        this.resContext = resContext;
    }

    /**
     * Re-applies the saved "selectedLanguage" preference and rebuilds the context through
     * LocaleHelper. If any step throws, the context last stored is returned instead, whether it
     * came from setResContext or an earlier call, and it may be null.
     */
    public Context getResContext() {
        try {
            String selectedLanguage = AppPreferenceManager.get(application).getString("selectedLanguage");
            if (selectedLanguage != null) {
                this.setSDKLanguage(selectedLanguage);
            }
                resContext = LocaleHelper.onAttach(application);
        } catch (Exception e) {

        }
        return resContext;
    }

    Typeface typefaceHindi;
    Typeface typefaceOther;

    /**
     * Only "hindi.ttf" and "others.ttf" match, ignoring case. Each is loaded from assets/fonts
     * once and then cached. The name is used exactly as passed, so a first call with "HINDI.TTF"
     * loads "fonts/HINDI.TTF". Any other name returns null.
     */
    public Typeface getTypeface(String fileName) {
        if (fileName == null)
            return null;
        else if (fileName.equalsIgnoreCase("hindi.ttf")) {
            if (typefaceHindi == null)
                typefaceHindi = Typeface.createFromAsset(application.getAssets(), "fonts/" + fileName);
            return typefaceHindi;
        } else if (fileName.equalsIgnoreCase("others.ttf")) {
            if (typefaceOther == null)
                typefaceOther = Typeface.createFromAsset(application.getAssets(), "fonts/" + fileName);
            return typefaceOther;
        }
        return null;
    }

    Typeface halweticaTypeface;

    public Typeface getHalweticaTypeface() {
        if (halweticaTypeface == null)
            halweticaTypeface = Typeface.createFromAsset(application.getAssets(), "fonts/helvetica.ttf");
        return halweticaTypeface;
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }

    /**
     * Does nothing when no quiz has been set. Otherwise, on the io scheduler it loads the
     * QuizLaunch row for the quiz id, or creates one, clears its started-once flag and saves it.
     */
    public void resetQuizLaunch() {
        if (quiz == null) {
            return;
        }
        Observable.fromCallable(new Callable<QuizLaunch>() {
            @Override
            public QuizLaunch call() throws Exception {
                try {
                    QuizLaunchDao quizLaunchDao = LocalCacheManager.getInstance().getAppDatabase().getQuizLaunchDao();
                    QuizLaunch quizLaunch = quizLaunchDao.getQuizLaunch(quiz.getId());
                    if (quizLaunch == null) {
                        quizLaunch = new QuizLaunch();
                        quizLaunch.setQuizId(quiz.getId());
                    }
                    quizLaunch.setQuizStartedOnce(false);
                    quizLaunchDao.insertOrUpdateQuizLaunch(quizLaunch);
                    return quizLaunch;
                } catch (Exception e) {
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<QuizLaunch>() {
            @Override
            public void onNext(QuizLaunch value) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void setRegistrationClass(Class<?> clazz) {
        this.registerClassInstance = clazz;
    }

    public Class getRegisterClass() {
        return registerClassInstance;
    }

    /**
     * Loaded from storage on first use and then cached. If no user is saved, the field stays null
     * and the lookup is retried on the next call.
     */
    public User getUser() {
        if (user == null) {
            user = AndroidUtils.getUser(application);
        }
        return user;
    }

    public Class getLanguageClass() {
        return languageClassInstance;
    }

    public void setLanguageClass(Class<?> clazz) {
        this.languageClassInstance = clazz;
    }

    public void setLanguageLocale() {
        if (application != null)
            LocaleHelper.onAttach(application.getApplicationContext());
    }

    public boolean isQuizRoomJustFinished() {
        return isQuizRoomJustFinished;
    }

    public void setQuizRoomJustFinished(boolean quizRoomJustFinished) {
        isQuizRoomJustFinished = quizRoomJustFinished;
    }

    /**
     * The mobile value must be exactly 10 characters long, and its content is not checked here.
     * The email must pass AndroidUtils.isEmailValid. The language's codeStr is applied only on the
     * first-time path.
     */
    public void startBelmevik(String mobile, String email, BelmevikLanguage belmevikLanguage) {
        if (belmevik == null) {
            throw new NullPointerException("Please initialize SDK properly");
        } else if (mobile == null) {
            throw new NullPointerException("Mobile number can't be empty or null");
        } else if (mobile.length() != 10) {
            throw new IllegalArgumentException("Please provide valid mobile Number");
        } else if (email == null) {
            throw new NullPointerException("Email can't be empty or null");
        } else if (!AndroidUtils.isEmailValid(email)) {
            throw new IllegalArgumentException("Please provide valid EMAIL");
        } else if (belmevikLanguage == null) {
            throw new NullPointerException("Mobile number can't be empty or null");
        }
        // When no user is saved, the email and mobile are packed into a pending model before the
        // splash screen opens. Any exception in that block is swallowed, so the splash screen may
        // not open.
        if (AndroidUtils.getUser(application) == null) {
            setSDKLanguage(belmevikLanguage.codeStr);
            try {
                AddVerifyUser model = new AddVerifyUser();
                model.setEmail(email);
                model.setMobile(mobile);
                makeOldUser(model);
                Intent intent = new Intent(application, SplashActivity.class);
                intent.putExtra(SplashActivity.ARG_SDK, true);
                // Starting an activity from the Application context, rather than from an Activity,
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            } catch (Exception e) {

            }
        } else {
            Intent intent = new Intent(application, SplashActivity.class);
            intent.putExtra(SplashActivity.ARG_SDK, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }

    }


    /**
     * Fills in the app version and the Android id, then saves the model under "oldUserModelOb".
     * The second version assignment replaces the "beta_" one, so a version of "2.1" is stored as
     * "2.1". The Android id is used for both the device id and the serial number.
     */
    private void makeOldUser(AddVerifyUser model) {
        Application application = Belmevik.getInstance().application;
        String androidId = AndroidUtils.getAndroidId(application);
        String appVersionName = AndroidUtils.getAppVersion(application);

        if (appVersionName.length() > 0) {
            model.setAppVersion("beta_" + appVersionName);
        }
        if (androidId != null && androidId.length() > 0) {
            model.setDeviceid(androidId);
            model.setSerialno(androidId);
        }

        if (appVersionName.length() > 0) {
            model.setAppVersion(appVersionName);
        }

        if (androidId != null && androidId.length() > 0) {
            model.setDeviceid(androidId);
            model.setSerialno(androidId);
        }
        AppPreferenceManager.getManager().putObject("oldUserModelOb", model);

    }

    /**
     * Each constant's codeStr is one of the codes that setSDKLanguage accepts, so passing codeStr
     * back maps to the same constant.
     */
    public enum BelmevikLanguage {
        ENGLISH("en"),
        HINDI("hi"),
        TAMIL("ta"),
        KANNADA("kn"),
        TELUGU("te");
        public final String codeStr;

        BelmevikLanguage(String codeStr) {
            this.codeStr = codeStr;
        }

    }


}
