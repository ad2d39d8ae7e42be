/*
 * Declares the registration screen's contracts as nested interfaces. RegisterView covers what the
 * screen shows and RegisterPresenter covers what the screen asks of its presenter.
 * RegistrationResponseListener reports how the sign-up request ended, with an error code on
 * failure and a separate network-failure case.
 */
package belmevik.live.game.show.register;

import com.belmevik.library.BaseView;

import belmevik.live.game.show.BasePresenter;

/**
 * Groups the view, presenter and model-listener contracts of the registration screen.
 */
public class RegisterContract {

    /**
     * BaseView is typed with the app's BasePresenter imported above, not the SDK's interface of
     * the same name, so setPresenter accepts any app presenter.
     */
    public interface RegisterView extends BaseView<BasePresenter> {
        void showProgress();

        void dismissProgress();

        void init();

        void onSuccess();

        void onFailure();

        void onNextClick();

        void showErrorName(boolean value);

        void showErrorNumber(boolean value);

        void showErrorEmail(boolean value);

        void showPermissionDialog();

        void showAutoStartDialog();

        void showAdDialog();

        void showDefaultEmailId();
    }

    public interface RegisterPresenter extends BasePresenter {
        boolean isPermissionGiven();

        void checkPermission();

        void onNextClick();
    }

    /**
     * Told by RegisterModel how the sign-up request ended.
     */
    public interface RegistrationResponseListener {
        void onSuccess(String response);

        void onFailure(String error, int errorCode);

        void onNetworkFailure();
    }
}
