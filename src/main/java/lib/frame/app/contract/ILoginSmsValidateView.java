package lib.frame.app.contract;

/**
 * View contract of the SMS check screen: code sending, SMS login and the check of a code for a
 * password reset.
 */
public interface ILoginSmsValidateView {

    void sendSmsSuccess();

    void sendSmsFail();

    void loginSuccess();

    void loginFail();

    /**
     * The code passed the check made before setting a new password.
     */
    void verifySmsSuccess(String sms);

    void smsCodeError();
}
