/*
 * Base activity that, on creation, makes the status bar translucent on API 19+ and registers
 * itself with AppManager, then removes itself through finishActivity on destroy. The load, error
 * and empty views of ViewController are delegated to UIManager with this activity as the host.
 * Content show and hide instead switch the views passed to setSubContentView between VISIBLE and
 * GONE. connect opens a RongIM connection only when running in the process named after the
 * package, and its callbacks log the outcome.
 */
package com.drabelix.sesame.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.drabelix.sesame.util.AppManager;
import com.drabelix.sesame.util.CollectionUtil;
import com.drabelix.sesame.util.UIManager;
import com.drabelix.sesame.widget.ViewController;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Arrays;

public class BaseActivity extends FragmentActivity implements ViewController {


    /**
     * Views toggled by showContentView and hideContentView; it stays null until setSubContentView
     * is called, and while null both methods do nothing.
     */
    private View[] mSubContentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上使状态栏透明
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Paired with finishActivity in onDestroy, so AppManager holds this activity only between
        // creation and destruction.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public View showErrorView(String errorWord) {
        return UIManager.getInstance().showErrorView(this, errorWord);
    }

    @Override
    public void showLoadView() {
        UIManager.getInstance().showLoadView(this);
    }

    @Override
    public void showContentView() {
        // The null test runs first so Arrays.asList never gets a null array. Null entries are
        // skipped, so for {header, null} only header becomes visible.
        if (mSubContentView != null && !CollectionUtil.isEmpty(Arrays.asList(mSubContentView))) {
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
        if (mSubContentView != null && !CollectionUtil.isEmpty(Arrays.asList(mSubContentView))) {
            for (int i = 0; i < mSubContentView.length; i++) {
                View view = mSubContentView[i];
                if (view != null) {
                    // GONE rather than INVISIBLE, so the hidden views also give up their layout
                    // space.
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void hideLoadView() {
        UIManager.getInstance().hideLoadView(this);
    }

    @Override
    public void hideErrorView() {
        UIManager.getInstance().hideErrorView(this);
    }

    @Override
    public View showEmptyView(String emptyWord) {
        return UIManager.getInstance().showEmptyView(this, emptyWord);
    }

    @Override
    public void hideEmptyView() {
        UIManager.getInstance().hideEmptyView(this);
    }

    /**
     * Each call replaces the whole set rather than adding to it; calling with no arguments stores
     * an empty array, which turns show and hide into no-ops.
     */
    public void setSubContentView(View... subContentView) {
        mSubContentView = subContentView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 仅在主进程中使用融云 token 连接 IM 服务
     *
     * @param token 融云 token
     */
    public void connect(String token) {
        Log.d("cj", "--connect");

        // Compares the package name with the current process name, so any process whose name
        // differs skips the connection entirely.
        if (getApplicationInfo().packageName.equals(BaseApplication.getCurProcessName(getApplicationContext()))) {

            Log.d("cj", "--getApplicationInfo");
            // The callbacks only log, so callers get no result and no retry is made on a bad token
            // or error.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.d("cj", "--onTokenIncorrect");

                }

                @Override
                public void onSuccess(String userid) {
                    Log.d("cj", "--onSuccess" + userid);

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("cj", "--onError" + errorCode);

                }
            });
        }
    }
}
