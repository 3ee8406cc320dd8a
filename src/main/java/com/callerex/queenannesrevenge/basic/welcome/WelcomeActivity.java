/*
 * Runs the startup sequence on the welcome screen, then opens the course list or the login screen.
 * Four flags gate the exit: the minimum display timer, the token login result, the
 * location-permission step and the update step. checkFinishOrder runs the permission and update
 * steps one after the other, while the timer and login run alongside them. Once all four flags are
 * set, checkFinish starts MyCourseActivity if login succeeded and LoginActivity if it did not. If
 * the user declines a required update, or its download fails, the screen closes instead.
 */
package com.callerex.queenannesrevenge.basic.welcome;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;
import com.callerex.commonmodule.base.CommonBaseActivity;
import com.callerex.networkmodule.api.API;
import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.application.AJZApplicationManager;
import com.callerex.queenannesrevenge.basic.login.activity.LoginActivity;
import com.callerex.queenannesrevenge.basic.login.bean.AccountInfoVO;
import com.callerex.queenannesrevenge.basic.login.bean.UpdateVO;
import com.callerex.queenannesrevenge.basic.login.interfaces.ILoginContract;
import com.callerex.queenannesrevenge.basic.login.interfaces.IUpdateContract;
import com.callerex.queenannesrevenge.basic.login.presenter.LoginByTokenPresenterImpl;
import com.callerex.queenannesrevenge.basic.login.presenter.UpdatePresenter;
import com.callerex.queenannesrevenge.business.mycourse.activity.MyCourseActivity;

import java.io.File;
import java.lang.ref.SoftReference;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Desc：欢迎界面，执行所有的启动项
 * 至少展示 2S欢迎界面
 * 默认请求权限（独立项）
 * 默认检测升级（同时可选是否升级）
 * 默认自动登录（同时可选登录相关操作）
 * 最终 - 如果已经登录，主页，否则登录页面
 */
@RuntimePermissions
public class WelcomeActivity extends CommonBaseActivity
  implements ILoginContract.View, IUpdateContract.View {
  /** 最低展示时间 */
  public static final int MIN_SHOW_TIME = 2000;

  /** 欢迎界面 Handler */
  private Handler mWelcomeHandler = new Handler();
  /** 欢迎界面 Runnable */
  private Runnable mWelcomeRunnable;
  /** 是否已经到达 MIN_SHOW_TIME */
  private boolean mIsMinShowEnd;
  /** 升级界面 Handler */
  private UpdateHandler mUpdateHandler;

  /** 请求权限监测结果 */
  private boolean mRequestPermissionResult;
  /** 升级监测结果 */
  private boolean mUpdateResult;
  /** 是否登录监测结果 */
  private boolean mIsLoginResult;
  /** 是否登陆成功 */
  private boolean mIsLoginSuccess;

  /** 升级进度框 */
  private ProgressDialog mUpdateProgressDialog;
  /** 登录 前置 */
  private ILoginContract.Presenter mLoginPresenter;
  /** 更新 前置 */
  private IUpdateContract.Presenter mUpdatePresenter;


  /**
   * Desc: 延迟判断加载状况（2S），加载完成 自动登录 / login页面
   * 加载没完成 加载完自动登录/login页面
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The timer starts at creation so the checks run during the minimum display time: if login and
    // the update check take 3 s, the screen leaves at about 3 s, not 5 s.
    delayFinish();
  }

  /**
   * Desc: 转发权限控制结果
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The generated dispatcher turns the grant results into a call to requestPermission or
    // onPermissionDenied, and both end the permission step the same way.
    WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  private void delayFinish() {
    // The timer only sets its flag and retries the exit check; if another step is still pending,
    // whichever step ends last performs the exit.
    mWelcomeRunnable = new Runnable() {
      @Override
      public void run() {
        mIsMinShowEnd = true;
        checkFinish();
      }
    };
    mWelcomeHandler.postDelayed(mWelcomeRunnable, MIN_SHOW_TIME);
  }

  /**
   * Desc: 初始化 前置层
   */
  @Override
  protected void initData() {
    // Login goes through the token presenter, and autoLogin then supplies only the cached mobile
    // number and the header token.
    mLoginPresenter = new LoginByTokenPresenterImpl(this);
    mUpdatePresenter = new UpdatePresenter(this);
  }

  /**
   * Desc: 开启初始化
   */
  @Override
  protected void initRequest() {
    // Login starts first and runs alongside the permission and update chain, which
    // checkFinishOrder begins with the permission step.
    autoLogin();
    checkFinishOrder();
  }

  /**
   * Desc: 开始升级检查
   */
  private void update() {
    mUpdatePresenter.checkUpdate();
  }

  /**
   * Desc: 申请权限
   */
  @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
  public void requestPermission() {
    // Reached both when permission was already held and when it was just granted; only the end of
    // the step is recorded, not the outcome.
    finishRequestPermission();
  }

  /**
   * Desc: 权限拒绝
   */
  @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
  public void onPermissionDenied() {
    // A refusal of location permission does not block startup; it moves the chain on exactly as a
    // grant would.
    finishRequestPermission();
  }

  /**
   * Desc: 完成权限检查
   */
  private void finishRequestPermission() {
    mRequestPermissionResult = true;
    checkFinishOrder();
  }

  /**
   * Desc: 尝试自动登录
   * 根据缓存的登录数据数据登录
   * {@link ILoginContract.Presenter#login(String, String)}
   */
  private void autoLogin() {
    // The cached token is added as a header before the login call, because the token login request
    // itself carries only the mobile number.
    API.LOGIN.addHeader("token", AJZApplicationManager.getToken());
    String mobile = AJZApplicationManager.getMobile();
    mLoginPresenter.login(mobile, null);
  }

  /**
   * Desc: 尝试停止 欢迎界面的Runnable
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removing the pending timer stops checkFinish from starting another screen when this activity
    // is destroyed within its first 2 s.
    if(mWelcomeRunnable != null) {
      mWelcomeHandler.removeCallbacks(mWelcomeRunnable);
    }
  }

  /**
   * Desc: 检验完成顺序
   * 按顺序执行 权限检查 -> 升级检查
   */
  private void checkFinishOrder() {
    // The completion handler of each step calls back here, so each call moves the chain on by at
    // most one step: permission first, then the update check, then the exit check once both are
    // done.
    if(!mRequestPermissionResult) {
      WelcomeActivityPermissionsDispatcher.requestPermissionWithPermissionCheck(this);
    } else if(!mUpdateResult) {
      update();
    } else {
      checkFinish();
    }
  }

  /**
   * Desc: 检验完成监测
   * 欢迎页面展示<状态成功>
   * 登录检验<状态成功>
   * 请求权限<状态成功>
   * 升级检验<状态成功>
   * 如果登录成功，启动 主页面
   * 否则，启动 登录页面
   */
  private void checkFinish() {
    // All four flags must be set. Each step sets its flag and then calls here, so the exit happens
    // on whichever call finds the last flag set.
    if(mIsMinShowEnd
      && mIsLoginResult
      && mRequestPermissionResult
      && mUpdateResult) {
      // mIsLoginSuccess becomes true only in onLoginSuccess, so a failed token login leads to the
      // login screen.
      if(mIsLoginSuccess) {
        MyCourseActivity.start(this);
      } else {
        LoginActivity.start(this);
      }
      finish();
    }
  }

  @Override
  public void onCheckRegisterResult(boolean isRegister, int code, String msg) {
  }

  /**
   * Desc: {@link ILoginContract.View#onLoginStart()}
   */
  @Override
  public void onLoginStart() {
  }

  /**
   * Desc: {@link ILoginContract.View#onLoginSuccess(AccountInfoVO)}
   * 设置登录结果，并检验
   */
  @Override
  public void onLoginSuccess(AccountInfoVO info) {
    // The account goes to the application manager before the flags change, so it is stored even
    // while the timer or the update step is still pending.
    AJZApplicationManager.loginSuccess(info);
    mIsLoginSuccess = true;
    mIsLoginResult = true;
    checkFinish();
  }

  /**
   * Desc: {@link ILoginContract.View#onLoginFailure(String)}
   * 设置登录结果，并检验
   */
  @Override
  public void onLoginFailure(String responseMessage) {
    mIsLoginResult = true;
    mIsLoginSuccess = false;
    checkFinish();
  }

  /**
   * Desc: {@link IUpdateContract.View#updateComplete()}
   * 升级完成结果
   */
  @Override
  public void updateComplete() {
    mUpdateResult = true;
    checkFinishOrder();
  }

  /**
   * Desc: {@link IUpdateContract.View#updateRequest(UpdateVO)}
   * <p>
   * 升级请求结果，询问是否立即升级
   * 立即升级：WiFi 下直接下载，否则提示流量，可继续下载或暂停
   * 暂停或不升级：非强制升级时继续启动流程，强制升级时关闭页面
   */
  @Override
  public void updateRequest(UpdateVO vo) {
    AlertDialog.Builder builder = new AlertDialog
      .Builder(this)
      .setTitle(R.string.update_remind);
    // A required update cannot be dismissed with Back, so the cancel listener fires only for
    // optional updates, where it counts as declining.
    builder.setCancelable(!vo.isUpdateRequired());
    // 非强制升级时返回键关闭询问框，同不升级，继续启动流程
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        mUpdateResult = true;
        checkFinishOrder();
      }
    });
    builder.setPositiveButton(R.string.update_remind_now, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // On Wi-Fi the download starts at once; on any other connection a second, non-cancelable
        // dialog asks first.
        if(NetworkUtils.isWifiConnected()) {
          downloadStart(vo);
        } else {
          showTrafficRemind();
        }
      }

      private void showTrafficRemind() {
        new AlertDialog
          .Builder(WelcomeActivity.this)
          .setTitle(R.string.update_traffic_remind)
          .setCancelable(false)
          .setNegativeButton(R.string.update_traffic_remind_continue,
            new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              downloadStart(vo);
            }
          })
          .setPositiveButton(R.string.update_traffic_remind_pause, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Pausing an optional update lets startup continue; pausing a required one closes
              // the welcome screen.
              if(!vo.isUpdateRequired()) {
                mUpdateResult = true;
                checkFinishOrder();
              } else {
                finish();
              }
            }
          })
          .show();
      }

      private void downloadStart(UpdateVO vo) {
        mUpdatePresenter.download(vo);
      }
    });
    // The second button depends on the update type: it continues without updating for optional
    // updates and closes the welcome screen for required ones.
    if(!vo.isUpdateRequired()) {
      builder.setNegativeButton(R.string.update_remind_continue, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          mUpdateResult = true;
          checkFinishOrder();
        }
      });
    } else {
      builder.setNegativeButton(R.string.update_remind_finish, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          finish();
        }
      });
    }
    builder.show();
  }

  /**
   * Desc: {@link IUpdateContract.View#updateDownloadStart()}
   * 升级下载开启，构建升级进度展示框
   */
  @Override
  public void updateDownloadStart() {
    // Each download gets a new handler and a new dialog; the handler passes progress on to the
    // dialog and holds the activity only through a soft reference.
    mUpdateHandler = new UpdateHandler(this);
    mUpdateProgressDialog = new ProgressDialog(this);
    mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // Determinate mode with the dialog's default maximum of 100 matches the 0 to 100 values that
    // updateDownloadProgress sends.
    mUpdateProgressDialog.setIndeterminate(false);
    mUpdateProgressDialog.setCancelable(false);
    mUpdateProgressDialog.show();
  }

  /**
   * Desc: {@link IUpdateContract.View#updateDownloadProgress(float)}
   * 更新升级下载进度，前进
   */
  @Override
  public void updateDownloadProgress(float progress) {
    // A fraction of 0.456 becomes 45.6 and is truncated to 45, which travels as the message code
    // and becomes the bar position on the handler's thread.
    mUpdateHandler.sendEmptyMessage((int) (progress * 100));
  }

  /**
   * Desc: {@link IUpdateContract.View#updateDownloadSuccess(File)}
   * 更新升级下载完成
   */
  @Override
  public void updateDownloadSuccess(File file) {
    // The progress dialog is dismissed before installing; the screen then closes without going
    // through checkFinish, so it starts neither the course list nor the login screen.
    dismissUpdateProgressDialog();
    mUpdatePresenter.install(file);
    finish();
  }

  /**
   * Desc: {@link IUpdateContract.View#updateDownloadFailureAndContinue()}
   * 更新下载失败，告知并继续
   */
  @Override
  public void updateDownloadFailureAndContinue() {
    dismissUpdateProgressDialog();
    new AlertDialog
      .Builder(this)
      .setTitle(R.string.update_failure_remind)
      .setCancelable(false)
      .setPositiveButton(R.string.update_failure_remind_continue, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // A failed optional download counts as declining the update, so startup continues with
          // the exit check.
          mUpdateResult = true;
          checkFinishOrder();
        }
      })
      .show();
  }

  /**
   * Desc: {@link IUpdateContract.View#updateDownloadFailureAndFinish()}
   * 更新下载失败，告知并停止
   */
  @Override
  public void updateDownloadFailureAndFinish() {
    dismissUpdateProgressDialog();
    new AlertDialog
      .Builder(this)
      .setTitle(R.string.update_failure_remind)
      .setCancelable(false)
      .setPositiveButton(R.string.update_failure_remind_finish, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          finish();
        }
      })
      .show();
  }

  /**
   * Desc: 关闭升级进度展示框，释放进度处理器
   */
  private void dismissUpdateProgressDialog() {
    if (mUpdateProgressDialog != null) {
      // Clearing the dialog reference makes any progress message already queued on the handler
      // skip setProgress.
      mUpdateProgressDialog.dismiss();
      mUpdateProgressDialog = null;
    }
    if(mUpdateHandler != null) {
      mUpdateHandler = null;
    }
  }

  /**
   * Desc: 更新进度条处理器
   * 进度 0-100
   */
  private static class UpdateHandler extends Handler {
    /**
     * The soft reference means queued messages do not hold the activity strongly; a cleared
     * reference or a dismissed dialog turns a message into a no-op.
     */
    private SoftReference<WelcomeActivity> mActivity;
    UpdateHandler(WelcomeActivity activityRef) {
      mActivity = new SoftReference<>(activityRef);
    }
    @Override
    public void handleMessage(Message msg) {
      WelcomeActivity activity = mActivity.get();
      if(activity != null && activity.mUpdateProgressDialog != null) {
        activity.mUpdateProgressDialog.setProgress(msg.what);
      }
    }
  }


}
