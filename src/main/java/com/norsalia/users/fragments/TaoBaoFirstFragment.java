/*
 * Inflates fragment_taobao_first and does nothing more. Its parameter, view, data and click hooks
 * are all empty, so it reads no arguments, loads nothing and reacts to no taps.
 */
package com.norsalia.users.fragments;

import android.os.Bundle;
import android.view.View;

import com.norsalia.users.R;
import com.norsalia.users.base.BaseFragment;

/**
 * 没有分类时的空页面
 */
public class TaoBaoFirstFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_taobao_first;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }
}
