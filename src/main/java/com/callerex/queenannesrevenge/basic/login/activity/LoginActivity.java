/*
 * Login page for mobile number and password that leaves all checks and the login call to a
 * presenter and reacts to its View callbacks. Edits to the account field trigger a format check
 * and, when it passes, a registration lookup; edits to either field re-run checkLoginAble, which
 * enables the submit container only when the presenter's checks pass. onLoginStart locks the form
 * and spins the loader, onLoginSuccess records the account and opens the course list, and
 * onLoginFailure unlocks the form with the password cleared.
 */
package com.callerex.queenannesrevenge.basic.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.callerex.queenannesrevenge.basic.login.presenter.LoginByMobileAndPasswordPresenterImpl;
import com.callerex.queenannesrevenge.business.mycourse.activity.MyCourseActivity;
import com.callerex.queenannesrevenge.utils.AJZBehavior;

/**
 * 手机号 + 密码登录页面
 */
public class LoginActivity extends CommonBaseActivity implements ILoginContract.View {

    @BindView(R.id.rl_container)
    RelativeLayout mLoginContainer;
    @BindView(R.id.et_username_et)
    EditText mETUsername;
    @BindView(R.id.et_password_et)
    EditText mETPassWord;
    @BindView(R.id.rl_submit_container)
    RelativeLayout mRLLoginSubmitCon;
    @BindView(R.id.iv_submit_loading)
    ImageView mIVSubLoading;

    /**
     * Set in initData and used by every watcher, click handler and check below.
     */
    private ILoginContract.Presenter mLoginPresenter;

    /**
     * 非 Activity 的 context（如 token 过期广播里的 application）需要新任务栈
     */
    public static void start(Context context){
        Intent loginIntent = new Intent();
        loginIntent.setClass(context, LoginActivity.class);
        if(!(context instanceof Activity)){
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(loginIntent);
    }

    public LoginActivity() {
        super(R.layout.login_activity_login);
    }

    @Override
    protected void initData() {
        mLoginPresenter = new LoginByMobileAndPasswordPresenterImpl(this);
    }

    @Override
    protected void initView() {
        touchContainerDismissSoftInput();
        // Both fields share one watcher, so an edit in either one re-evaluates the submit button.
        bindLoginButtonWithInput(mETUsername, mETPassWord);
        setAutoCheckAccount();
    }

    private void setAutoCheckAccount(){

        // This watcher is added after the shared one, so on each account edit checkLoginAble runs
        // first and the registration lookup second.
        mETUsername.addTextChangedListener(new ATextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                String account = mETUsername.getText().toString();
                //账号格式正确时才查询注册状态
                if(mLoginPresenter.checkAccount(account)){
                    // The lookup reports back through onCheckRegisterResult, which re-runs
                    // checkLoginAble.
                    mLoginPresenter.checkAccountRegister(account);
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void touchContainerDismissSoftInput(){

        mLoginContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hiddenSoftInputAndClearFocusable();
                // Returning false leaves the touch unconsumed, so the container's click handler
                // from the binding still runs.
                return false;
            }
        });
    }

    private void bindLoginButtonWithInput(EditText... inputs){

        ATextWatcher watcher = new ATextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginAble();
            }
        };

        for (EditText input : inputs) {
            input.addTextChangedListener(watcher);
        }

    }

    @OnClick({R.id.et_username_et, R.id.et_password_et, R.id.rl_submit_container, R.id.rl_container
            , R.id.tv_verification_code_login, R.id.tv_register_remind})
    public void onViewClick(View v){

        switch (v.getId()){
            case R.id.rl_container:
                hiddenSoftInputAndClearFocusable();
                break;
            case R.id.et_username_et:
                AJZBehavior.with(BehaviorCode.LOGIN_CLICK_MOBILE_EDIT_TEXT).commit();
                break;
            case R.id.et_password_et:
                AJZBehavior.with(BehaviorCode.LOGIN_CLICK_PASSWORD_EDIT_TEXT).commit();
                break;
            case R.id.rl_submit_container:
                String account = mETUsername.getText().toString();
                String password = mETPassWord.getText().toString();
                // The outcome comes back through the ILoginContract.View callbacks below.
                mLoginPresenter.login(account, password);
                AJZBehavior.with(BehaviorCode.LOGIN_CLICK_LOGIN_BTN).commit();
                break;
            case R.id.tv_verification_code_login:
                //验证码登录页面返回时会重新打开本页面
                LoginPhoneCheckedLoginActivity.start(this);
                AJZBehavior.with(BehaviorCode.LOGIN_START_VERIFICATION_LOGIN_PAGE).commit();
                // This page closes so the verification page replaces it rather than stacking on
                // top of it.
                finish();
                break;
            case R.id.tv_register_remind:
                IntentUtils.openUrlWithExternalBrowser(this, getString(R.string.website));
                AJZBehavior.with(BehaviorCode.LOGIN_CLICK_LINK_HOME_PAGE).commit();
                break;
        }
    }

    private void hiddenSoftInputAndClearFocusable(){

        // The keyboard is hidden only for the field that holds focus; with neither focused, only
        // the focus move below happens.
        if(mETUsername.isFocused()){
            KeyboardUtils.hideSoftInput(mETUsername);
        }else if(mETPassWord.isFocused()){
            KeyboardUtils.hideSoftInput(mETPassWord);
        }
        // Making the container focusable in touch mode and requesting focus pulls focus off both
        // edit texts, so no cursor stays in them.
        mLoginContainer.setFocusable(true);
        mLoginContainer.setFocusableInTouchMode(true);
        mLoginContainer.requestFocus();
    }

    private void spinLoadingProgress(){

        mIVSubLoading.setVisibility(View.VISIBLE);
        // The linear interpolator keeps the loaded animation's rate constant;
        // cancelLoadingProgress removes it again with clearAnimation.
        Animation circleAnim = AnimationUtils.loadAnimation(this, R.anim.login_submit_progress);
        LinearInterpolator interpolator = new LinearInterpolator();
        circleAnim.setInterpolator(interpolator);
        mIVSubLoading.setAnimation(circleAnim);

    }

    private void cancelLoadingProgress(){

        mIVSubLoading.setVisibility(View.GONE);
        mIVSubLoading.clearAnimation();

    }

    /**
     * Called after each edit of either field and after each registration result; it reads both
     * fields afresh and sets background and enabled state together.
     */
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
        // Re-evaluated first so the button follows the new registration result; only an
        // unregistered account shows the message.
        checkLoginAble();
        if(!isRegister){
            Toasts.show(msg);
        }
    }

    @Override
    public void onLoginStart() {
        // Locks both fields and the button so the submitted values cannot change while the request
        // runs; onLoginFailure reverses this.
        mETUsername.setEnabled(false);
        mETPassWord.setEnabled(false);
        mRLLoginSubmitCon.setEnabled(false);
        spinLoadingProgress();
    }

    @Override
    public void onLoginSuccess(AccountInfoVO info) {
        // The account is recorded before the course list opens, and this page finishes so Back
        // does not return to it.
        AJZApplicationManager.loginSuccess(info);
        MyCourseActivity.start(this);
        this.finish();
    }

    @Override
    public void onLoginFailure(String msg) {
        Toasts.show(msg);
        cancelLoadingProgress();
        // Clearing the password fires the shared watcher and so checkLoginAble; it runs once more
        // at the end, after both fields are enabled again.
        mETPassWord.setText("");
        mETUsername.setEnabled(true);
        mETPassWord.setEnabled(true);
        checkLoginAble();
    }

    @Override
    protected void onDestroy() {
        // Stops the spinner's animation before the view is torn down.
        cancelLoadingProgress();
        super.onDestroy();
    }
}
