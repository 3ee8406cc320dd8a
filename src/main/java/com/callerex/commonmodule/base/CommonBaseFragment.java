/*
 * Base fragment with the same hook order as the activity base: initData in onCreate, then
 * inflation, ButterKnife binding and initView once the view exists, with initRequest last. A
 * CustomProgressDialog is created on attach for showProgress and hideProgress, and is dismissed on
 * detach. The start-activity overrides launch only when a host activity exists and its
 * PackageManager resolves the intent.
 */
package com.callerex.commonmodule.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.callerex.commonmodule.view.CustomProgressDialog;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class CommonBaseFragment extends RxFragment {

    private static final String LITECIRCLE_TAG = "LAG";

    private static final int UNSET_LAYOUT_RES = 0;

    private static final String ACTIVITY_NOT_FOUND_FOR = "activity not found for ";

    private Unbinder mButterKnifeUnBinder;

    private CustomProgressDialog mProgressDialog;

    @LayoutRes
    private final int mLayoutRes;

    public CommonBaseFragment() {
        this.mLayoutRes = UNSET_LAYOUT_RES;
    }

    public CommonBaseFragment(int layout) {
        this.mLayoutRes = layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new dialog is created from the host activity on each attach; showProgress and
        // hideProgress assume onAttach has already run.
        mProgressDialog = new CustomProgressDialog(getActivity());
    }

    protected void showProgress() {
        mProgressDialog.show();
    }

    protected void hideProgress() {
        mProgressDialog.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A zero layout id falls back to the superclass view creation, and then onViewCreated
        // skips binding and initView.
        return mLayoutRes != UNSET_LAYOUT_RES ? inflater.inflate(mLayoutRes, container, false) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mLayoutRes != UNSET_LAYOUT_RES) {
            mButterKnifeUnBinder = ButterKnife.bind(this, view);
            initView(view, savedInstanceState);
        }
        initRequest();
    }

    protected void initData() {

    }

    protected void initView(View view, @Nullable Bundle savedInstanceState) {

    }

    protected void initRequest() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mButterKnifeUnBinder != null) {
            // Unbinds each time the view is destroyed; a recreated view is bound again in
            // onViewCreated.
            mButterKnifeUnBinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes a dialog left showing when the fragment leaves its activity.
        mProgressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // getActivity is null while the fragment is detached, and the launch is then skipped,
            // just as when no activity matches the intent.
            if (getActivity() != null && getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                super.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.d(LITECIRCLE_TAG, ACTIVITY_NOT_FOUND_FOR + intent.getScheme(), e);
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        try {
            if (getActivity() != null && getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                super.startActivity(intent, options);
            }
        } catch (ActivityNotFoundException e) {
            Log.d(LITECIRCLE_TAG, ACTIVITY_NOT_FOUND_FOR + intent.getScheme(), e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            if (getActivity() != null && getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                super.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            Log.d(LITECIRCLE_TAG, ACTIVITY_NOT_FOUND_FOR + intent.getScheme(), e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        try {
            // The options variant follows the same guard, so a skipped launch never delivers a
            // result for requestCode.
            if (getActivity() != null && getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                super.startActivityForResult(intent, requestCode, options);
            }
        } catch (ActivityNotFoundException e) {
            Log.d(LITECIRCLE_TAG, ACTIVITY_NOT_FOUND_FOR + intent.getScheme(), e);
        }
    }

}
