package com.drabelix.sesame.widget;

import android.view.View;

/** The content, load, error and empty states a screen shows. */
public interface ViewController {
    View showErrorView(String errorWord);

    void showLoadView();

    void showContentView();

    void hideContentView();

    void hideLoadView();

    void hideErrorView();

    View showEmptyView(String emptyWord);

    void hideEmptyView();
}
