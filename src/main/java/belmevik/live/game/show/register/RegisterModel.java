/*
 * Sends the sign-up request to the server and passes the result to a listener held only through a
 * weak reference. setRegisterPresenter must be called before signUpUser, because the callbacks
 * dereference responseListener. If the listener has been collected by the time a reply arrives,
 * each callback drops the result without logging it.
 */
package belmevik.live.game.show.register;

import android.content.Context;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.model.SignUpModel;
import com.belmevik.library.utils.Logger;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterModel {

    /**
     * The weak reference lets the presenter, and the activity it points to, be collected while a
     * request is still pending.
     */
    private WeakReference<RegisterContract.RegistrationResponseListener>
            responseListener;

    private RegisterPresenter registerPresenter;
    private String TAG = RegisterModel.class.getSimpleName();

    private Context context;

    public RegisterModel(Context context) {
        this.context = context;
    }

    public void setRegisterPresenter(RegisterPresenter registerPresenter,
                                     RegisterContract.RegistrationResponseListener responseListener) {
        this.registerPresenter = registerPresenter;
        this.responseListener = new WeakReference<>(responseListener);
    }

    /**
     * Builds a Retrofit call against REGISTER_URL and enqueues it, so this returns at once. The
     * outcome arrives later in one of the callbacks below.
     */
    public void signUpUser(SignUpModel signUpModel) {
        Call<String> call = ApiClient.get(Belmevik.getInstance().REGISTER_URL)
                .create(ApiClient.ApiInterface.class).signUpUser(signUpModel);
        call.enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> response) {
                RegisterContract.RegistrationResponseListener listener = responseListener.get();
                if (listener != null) {
                    Logger.e(TAG, "response.body()" + response.body());
                    String body = response.body();
                    // The raw body string is passed on. The presenter treats only "OTP Sent",
                    // ignoring case, as success.
                    listener.onSuccess(body);
                }
            }

            @Override
            public void failure(String error, int errorCode) {
                RegisterContract.RegistrationResponseListener listener = responseListener.get();
                if (listener != null) {
                    Logger.e(TAG, "error" + error);

                    listener.onFailure(error, errorCode);
                }

            }

            @Override
            public void onNetworkFail(String error) {

                RegisterContract.RegistrationResponseListener listener = responseListener.get();
                if (listener != null) {
                    Logger.e(TAG, "network failure");
                    listener.onNetworkFailure();

                }

            }
        });
    }

}
