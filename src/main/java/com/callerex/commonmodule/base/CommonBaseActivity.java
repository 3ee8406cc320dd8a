/*
 * Base activity that runs a fixed setup sequence in onCreate: orientation, initData, optional
 * layout inflation with ButterKnife binding, toolbar setup, initView and finally initRequest.
 * Subclasses fill in the empty hooks. The layout id comes from the constructor, and zero means no
 * layout is set here. The start-activity overrides first ask the PackageManager whether any
 * activity matches the intent, and skip the launch without a message when none does. onDestroy
 * releases the binding made in onCreate.
 */
package com.callerex.commonmodule.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.callerex.commonmodule.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class CommonBaseActivity extends RxAppCompatActivity {

    private static final String LITECIRCLE_TAG = "ALC";

    private static final int UNSET_LAYOUT_RES = 0;

    private static final String ACTIVITY_NOT_FOUND_FOR = "activity not found for ";

    private Unbinder mButterKnifeUnBinder;

    /**
     * Layout passed by the subclass constructor; UNSET_LAYOUT_RES (0) skips setContentView,
     * binding and initView.
     */
    @LayoutRes
    private final int mLayoutRes;

    public CommonBaseActivity() {
        this.mLayoutRes = UNSET_LAYOUT_RES;
    }

    public CommonBaseActivity(int layout) {
        this.mLayoutRes = layout;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    protected int configurationScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(configurationScreenOrientation());
        // initData runs before setContentView, so no views from the layout exist yet inside it.
        initData();
        if (mLayoutRes != UNSET_LAYOUT_RES) {
            setContentView(mLayoutRes);
            // Binding comes before initToolbar and initView, so initView can already use bound
            // fields.
            mButterKnifeUnBinder = ButterKnife.bind(this);
            initToolbar();
            initView();
        } else {
            // Without a constructor layout the toolbar step still runs, but getToolbar finds one
            // only if content was set earlier, for example in initData.
            initToolbar();
        }
        initRequest();
    }

    /**
     * Makes the layout's toolbar the action bar, then adds the back arrow when
     * configurationBackButton allows. The arrow step also applies to an action bar supplied by the
     * theme.
     */
    private void initToolbar() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setBackgroundColor(Color.WHITE);
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && configurationBackButton()) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
    }

    @Nullable
    protected Toolbar getToolbar() {
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) {
            return (Toolbar) toolbar;
        }
        return null;
    }

    protected boolean configurationBackButton() {
        return true;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    @CallSuper
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in initToolbar is handled the same way as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initData() {

    }

    protected void initView() {

    }

    protected void initRequest() {

    }

    protected void onBackPressedEvent() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no layout was bound. It is reset after unbind, so a repeated call does
        // nothing.
        if (mButterKnifeUnBinder != null) {
            mButterKnifeUnBinder.unbind();
            mButterKnifeUnBinder = null;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // A null from resolveActivity means no activity handles the intent, and the launch is
            // then dropped. The catch covers a launch that still fails after the check passed.
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                super.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.d(LITECIRCLE_TAG, ACTIVITY_NOT_FOUND_FOR + intent.getScheme(), e);
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        try {
            // Same resolve-then-launch check as the single-argument startActivity, with the
            // options passed through.
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                super.startActivity(intent, options);
            }
        } catch (ActivityNotFoundException e) {
            Log.d(LITECIRCLE_TAG, ACTIVITY_NOT_FOUND_FOR + intent.getScheme(), e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // A request code is registered only when the intent resolves, so a skipped launch
            // never produces a result callback.
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                super.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            Log.d(LITECIRCLE_TAG, ACTIVITY_NOT_FOUND_FOR + intent.getScheme(), e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hook runs first, and super still handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) onBackPressedEvent();
        return super.onKeyDown(keyCode, event);
    }

}
