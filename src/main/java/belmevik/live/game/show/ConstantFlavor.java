package belmevik.live.game.show;

/**
 * BASE_URL and REGISTRATION_URL hold the same value. All three are passed to Belmevik.initialize.
 */
public class ConstantFlavor {

    public static final String
    BASE_URL = "https://api.quizshow.example/api/v1/",
        REGISTRATION_URL = "https://api.quizshow.example/api/v1/",
        BASE_URL_OLD = "https://migration.quizshow.example/";
}
