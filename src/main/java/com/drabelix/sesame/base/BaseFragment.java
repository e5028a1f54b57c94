/*
 * Fragment counterpart of BaseActivity's ViewController behaviour, except that UIManager calls
 * target mParentView, which must be set through setParentView before the load, error or empty
 * methods are used. Content show and hide toggle the views given to setSubContentView. mState is
 * true only after onResume and is cleared by every other lifecycle callback shown, and
 * isNomalState exposes it. mContext holds the attaching activity from onAttach until onDetach.
 */
package com.drabelix.sesame.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabelix.sesame.util.UIManager;
import com.drabelix.sesame.widget.ViewController;

public class BaseFragment extends Fragment implements ViewController {

    /**
     * Public and nulled in onDetach, so reading it outside the attached period yields null.
     */
    public Context mContext;
    /**
     * Host passed to every UIManager call; it is null until setParentView, and those calls then
     * receive null.
     */
    private View mParentView;
    /**
     * 判断Fragment生命周期中的状态
     */
    private boolean mState;

    private View[] mSubContentView;

    @Override

    public void onAttach(Activity activity) {

        super.onAttach(activity);

        mContext = activity; // 获取context

    }



    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        // Returns the default Fragment result unchanged and adds no view of its own.
        return super.onCreateView(inflater, container, savedInstanceState);


    }

    public View getParentView() {
        return mParentView;
    }

    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    public void setSubContentView(View... subContentView) {
        mSubContentView = subContentView;
    }

    @Override
    public View showErrorView(String errorWord) {
        return UIManager.getInstance().showErrorView(mParentView, errorWord);
    }

    @Override
    public void showLoadView() {
        UIManager.getInstance().showLoadView(mParentView);
    }

    @Override
    public void showContentView() {
        // Checks the length directly where BaseActivity uses CollectionUtil; in both, a null or
        // empty array changes nothing.
        if (mSubContentView != null && mSubContentView.length > 0) {
            for (int i = 0; i < mSubContentView.length; i++) {
                View view = mSubContentView[i];
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void hideContentView() {
        if (mSubContentView != null && mSubContentView.length > 0) {
            for (int i = 0; i < mSubContentView.length; i++) {
                View view = mSubContentView[i];
                if (view != null) {
                    // GONE removes the views from layout as well as hiding them.
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void hideLoadView() {
        UIManager.getInstance().hideLoadView(mParentView);
    }

    @Override
    public void hideErrorView() {
        UIManager.getInstance().hideErrorView(mParentView);
    }

    @Override
    public View showEmptyView(String emptyWord) {
        return UIManager.getInstance().showEmptyView(mParentView, emptyWord);
    }

    @Override
    public void hideEmptyView() {
        UIManager.getInstance().hideEmptyView(mParentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts false and is set false again by every callback here except onResume.
        mState = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        mState = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving state clears the flag at once, whether or not onPause has run yet.
        mState = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The only place mState becomes true, so isNomalState is true just from onResume until the
        // next clearing callback.
        mState = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mState = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mState = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mState = false;
    }

    /**
     * 判断fragment是否处于正常生命周期
     *
     * @return 在 onResume 之后、onPause 之前为 true
     */
    public boolean isNomalState() {
        return mState;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment no longer holds it.
        mContext = null;
        mState = false;
    }

}
