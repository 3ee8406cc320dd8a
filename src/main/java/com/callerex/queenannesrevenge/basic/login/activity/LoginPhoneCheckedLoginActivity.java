/*
 * Runs the phone-number and verification-code login screen, sending input to two presenters and
 * reacting to their callbacks through the contract view methods. initData must create both
 * presenters before initView attaches the text watchers, because the watchers call mLoginPresenter
 * on every edit. A watcher shared by both fields re-evaluates the code button and the submit
 * button after each edit. A username that passes the format check also starts a registration
 * lookup, and the lookup's answer arrives in onCheckRegisterResult. mRequestVerificationCountDown
 * is shared state: while it is non-null a 60-second resend countdown is running and the code
 * button stays disabled.
 */
package com.callerex.queenannesrevenge.basic.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.callerex.behavior.BehaviorCode;
import com.callerex.commonmodule.base.CommonBaseActivity;
import com.callerex.commonmodule.interfaces.ATextWatcher;
import com.callerex.commonmodule.utils.IntentUtils;
import com.callerex.commonmodule.utils.Toasts;
import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.application.AJZApplicationManager;
import com.callerex.queenannesrevenge.basic.login.bean.AccountInfoVO;
import com.callerex.queenannesrevenge.basic.login.interfaces.ILoginContract;
import com.callerex.queenannesrevenge.basic.login.interfaces.IVerificationCodeContract;
import com.callerex.queenannesrevenge.basic.login.presenter.LoginByMobileAndVerificationCodePresenterImpl;
import com.callerex.queenannesrevenge.basic.login.presenter.VerificationCodePresenterImpl;
import com.callerex.queenannesrevenge.business.mycourse.activity.MyCourseActivity;
import com.callerex.queenannesrevenge.utils.AJZBehavior;

public class LoginPhoneCheckedLoginActivity extends CommonBaseActivity implements ILoginContract.View
                                                                                , IVerificationCodeContract.View{

    @BindView(R.id.rl_container)
    RelativeLayout mLoginContainer;
    @BindView(R.id.et_username_et)
    EditText mETUsername;
    @BindView(R.id.et_password_et)
    EditText mETPassWord;
    @BindView(R.id.tv_phone_checked)
    TextView mTVCheckCode;
    @BindView(R.id.rl_submit_container)
    RelativeLayout mRLLoginSubmitCon;
    @BindView(R.id.iv_submit_loading)
    ImageView mIVSubLoading;

    private ILoginContract.Presenter mLoginPresenter;
    /**
     * Non-null only while a resend countdown is running; checkVerificationAble treats null as "a
     * new code may be requested".
     */
    private CountDownTimer mRequestVerificationCountDown;
    private IVerificationCodeContract.Presenter mVerificationCodePresenter;
    private static final String TAG = "LoginPhoneCheckedLoginA";


    //验证码请求次数
    private int mRequestVerificationTimes = 0;

    //验证码请求间隔
    public static final int REQUEST_VERIFICATION_CODE_COUNT_DOWN_LIMIT_IN_SECONDS = 60;

    /**
     * Opens this screen from any Context with an explicit intent and no extra data.
     */
    public static void start(Context context){
        Intent checkIntent = new Intent();
        checkIntent.setClass(context, LoginPhoneCheckedLoginActivity.class);
        context.startActivity(checkIntent);
    }

    public LoginPhoneCheckedLoginActivity() {
        super(R.layout.login_activity_login_phone_checked);
    }

    @Override
    protected void initData() {

        mLoginPresenter = new LoginByMobileAndVerificationCodePresenterImpl(this);
        mVerificationCodePresenter = new VerificationCodePresenterImpl(this);
    }

    @Override
    protected void initView() {
        touchContainerDismissSoftInput();
        bindLoginButtonWithInput(mETUsername, mETPassWord);
        setAutoCheckAccount();
    }

    private void setAutoCheckAccount(){

        // Only a username whose format passes checkAccount triggers the registration lookup; its
        // asynchronous answer comes back through onCheckRegisterResult.
        mETUsername.addTextChangedListener(new ATextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                String account = mETUsername.getText().toString();
                if(mLoginPresenter.checkAccount(account)){
                    mLoginPresenter.checkAccountRegister(account);
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void touchContainerDismissSoftInput(){

        // Returning false leaves the touch unconsumed, so the container's click handler in
        // onViewClick still runs.
        mLoginContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hiddenSoftInputAndClearFocusable();
                return false;
            }
        });
    }

    /**
     * A single watcher instance serves every field passed in, so editing either field re-checks
     * both buttons.
     */
    private void bindLoginButtonWithInput(EditText... inputs){

        ATextWatcher watcher = new ATextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                checkVerificationAble();
                checkLoginAble();
            }
        };

        for (EditText input : inputs) {
            input.addTextChangedListener(watcher);
        }

    }

    @OnClick({R.id.tv_phone_checked, R.id.rl_submit_container, R.id.rl_container, R.id.tv_register_remind, R.id.iv_nav_back})
    public void onViewClick(View v){

        switch (v.getId()){
            case R.id.rl_container:
                hiddenSoftInputAndClearFocusable();
                break;

            case R.id.tv_phone_checked:
                String account = mETUsername.getText().toString();
                mVerificationCodePresenter.requestVerificationCode(account);
                // The counter is never reset, so only the first request on this screen commits
                // the request code and every later one the re-request code.
                mRequestVerificationTimes++;
                // Example: the first tap commits the request code, and the second and third taps
                // each commit the re-request code.
                if(mRequestVerificationTimes == 1){
                    AJZBehavior.with(BehaviorCode.LOGIN_CLICK_REQUEST_VERIFICATION_BTN).commit();
                }else{
                    AJZBehavior.with(BehaviorCode.LOGIN_LOGIN_CLICK_RE_REQUEST_VERIFICATION_BTN).commit();
                }
                break;
            case R.id.rl_submit_container:
                // Reuses the local declared in the previous case, which switch scope allows; the
                // verification code is sent as the password.
                account = mETUsername.getText().toString();
                String password = mETPassWord.getText().toString();
                mLoginPresenter.login(account, password);
                AJZBehavior.with(BehaviorCode.LOGIN_CLICK_VERIFICATION_LOGIN_BTN).commit();
                break;
            case R.id.tv_register_remind:
                IntentUtils.openUrlWithExternalBrowser(this, getString(R.string.website));
                AJZBehavior.with(BehaviorCode.LOGIN_CLICK_LINK_HOME_PAGE).commit();
                break;
            case R.id.iv_nav_back:
                finish();
                break;
        }
    }

    /**
     * Only the focused field gets its keyboard hidden; the container then takes focus so neither
     * field keeps the cursor.
     */
    private void hiddenSoftInputAndClearFocusable(){

        if(mETUsername.isFocused()){
            KeyboardUtils.hideSoftInput(mETUsername);
        }else if(mETPassWord.isFocused()){
            KeyboardUtils.hideSoftInput(mETPassWord);
        }
        mLoginContainer.setFocusable(true);
        mLoginContainer.setFocusableInTouchMode(true);
        mLoginContainer.requestFocus();
    }

    private void startRequestVerificationCountDown(){

        // Starting again while a countdown runs does nothing, so repeated start callbacks cannot
        // stack timers.
        if(mRequestVerificationCountDown == null){
            mTVCheckCode.setEnabled(false);
            // 60 seconds total with a one-second tick, i.e. 60000 ms and 1000 ms.
            mRequestVerificationCountDown = new CountDownTimer(REQUEST_VERIFICATION_CODE_COUNT_DOWN_LIMIT_IN_SECONDS * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remaining time, so a tick at 42900 ms shows
                    // 42.
                    String format = String.format(getString(R.string.request_verification_code_remind), (millisUntilFinished/1000));
                    mTVCheckCode.setText(format);
                }

                @Override
                public void onFinish() {
                    mTVCheckCode.setText(R.string.login_check_code_reload);
                    // Clearing the field before enabling the button lets checkVerificationAble
                    // allow another request.
                    mRequestVerificationCountDown = null;
                    mTVCheckCode.setEnabled(true);
                }
            };
            mRequestVerificationCountDown.start();
        }
    }

    /**
     * Unlike onFinish, this restores the initial "get code" label and enables the button without
     * re-checking registration.
     */
    private void cancelRequestVerificationCountDown(){
        mTVCheckCode.setEnabled(true);
        mTVCheckCode.setText(R.string.login_check_code_get);
        if(mRequestVerificationCountDown != null){
            mRequestVerificationCountDown.cancel();
            mRequestVerificationCountDown = null;
        }
    }

    private void spinLoadingProgress(){

        mIVSubLoading.setVisibility(View.VISIBLE);
        // A linear interpolator keeps the animation's rate constant instead of easing in and out.
        Animation circleAnim = AnimationUtils.loadAnimation(this, R.anim.login_submit_progress);
        LinearInterpolator interpolator = new LinearInterpolator();
        circleAnim.setInterpolator(interpolator);
        mIVSubLoading.setAnimation(circleAnim);

    }

    private void cancelLoadingProgress(){

        mIVSubLoading.setVisibility(View.GONE);
        mIVSubLoading.clearAnimation();

    }

    private void checkVerificationAble(){

        Log.d(TAG, "checkVerificationAble: " + mRequestVerificationCountDown);
        Log.d(TAG, "checkVerificationAble: " + mLoginPresenter.checkRegister(mETUsername.getText().toString()));
        //当验证码请求倒计时间不存在，且账号被注册时，允许发送验证码
        if(mRequestVerificationCountDown == null
                && mLoginPresenter.checkRegister(mETUsername.getText().toString())){
            mTVCheckCode.setEnabled(true);
        }else{
            mTVCheckCode.setEnabled(false);
        }
    }

    private void checkLoginAble(){

        //登录按钮判断逻辑是账号已经被注册，账号和密码格式是对的
        if(mLoginPresenter.checkRegister(mETUsername.getText().toString())
            && mLoginPresenter.checkAccount(mETUsername.getText().toString())
            && mLoginPresenter.checkPassword(mETPassWord.getText().toString())){
            mRLLoginSubmitCon.setBackground(getResources().getDrawable(R.drawable.login_submit_selected));
            mRLLoginSubmitCon.setEnabled(true);
        }else{
            mRLLoginSubmitCon.setBackground(getResources().getDrawable(R.drawable.login_submit_normal));
            mRLLoginSubmitCon.setEnabled(false);
        }
    }

    @Override
    public void onCheckRegisterResult(boolean isRegister, int code, String msg) {
        checkVerificationAble();
        checkLoginAble();
        if(!isRegister){
            Toasts.show(msg);
        }
    }

    @Override
    public void onLoginStart() {
        // Both fields and the submit button are locked while the request is in flight so the input
        // cannot change under it.
        mETUsername.setEnabled(false);
        mETPassWord.setEnabled(false);
        mRLLoginSubmitCon.setEnabled(false);
        spinLoadingProgress();
    }

    @Override
    public void onLoginSuccess(AccountInfoVO info) {
        // Finishing after opening the course screen removes this screen from the back stack.
        AJZApplicationManager.loginSuccess(info);
        MyCourseActivity.start(this);
        this.finish();
    }

    @Override
    public void onLoginFailure(String msg) {
        Toasts.show(msg);
        cancelLoadingProgress();
        // Clearing the password fires the shared watcher; the submit container is then checked
        // again below, so it stays disabled until a valid code is entered.
        mETPassWord.setText("");
        mETUsername.setEnabled(true);
        mETPassWord.setEnabled(true);
        checkLoginAble();
    }


    @Override
    public void onRequestVerificationCodeStart() {
        // The countdown starts when the request starts, not when it succeeds, so the button is
        // blocked during the network call.
        startRequestVerificationCountDown();
    }

    @Override
    public void onRequestVerificationCodeSuccess() {

    }

    @Override
    public void onRequestVerificationCodeFailure(String msg) {
        Toasts.show(msg);
        // A failed request ends the countdown at once so the user can retry without waiting 60
        // seconds.
        cancelRequestVerificationCountDown();
    }

    @Override
    public void onBackPressed() {
        // The screen finishes first, then the main login screen is opened with a slide-from-left
        // transition.
        super.onBackPressed();
        LoginActivity.start(this);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and animation so neither keeps touching this activity's views after it
        // is gone.
        cancelRequestVerificationCountDown();
        cancelLoadingProgress();
        super.onDestroy();
    }
}
