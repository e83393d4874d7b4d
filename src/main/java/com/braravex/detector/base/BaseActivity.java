/*
 * Base screen that binds views and then calls initView and setListener, in that order, only
 * through the layout-id overload of setContentView. Setting a layout any other way skips all
 * three.
 */
package com.braravex.detector.base;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * 所有Activity的基类：注册到BaseApplication，设置布局后绑定控件，再依次调用initView和setListener
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    protected abstract void initView();

    protected abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        initView();
        setListener();
    }
}
