/*
 * Shows a paged list of invite rebate records, fetched by POST and displayed in a RecyclerView
 * with pull-to-refresh and load-more. The argument stored by instance() is read in onCreate and
 * picks the empty-state text. initData builds the adapter over the shared datas list, then
 * queryNumberRecord loads the first page. Each later gesture calls queryNumberRecord again. Its
 * callbacks append records, advance page and end the refresh spinners.
 */
package com.norsalia.users.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.norsalia.users.R;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseFragment;
import com.norsalia.users.beans.NumberRecordBean;
import com.norsalia.users.beans.NumberRecordResultBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.ui.DefineErrorLayout;
import com.norsalia.users.ui.ItemDecoration;
import com.norsalia.users.ui.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteShareListFragment extends BaseFragment {

    private static final String LIST_TYPE = "LIST_TYPE";

    @BindView(R.id.errorLayout)
    DefineErrorLayout errorLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshView)
    SmartRefreshLayout refreshView;
    Unbinder unbinder;

    /**
     * Only the value 1 changes behaviour here; every other value falls to the else branch in
     * initData.
     */
    private int type = 0;
    private int pageSize = 20;
    /**
     * One-based page number sent with each request; refresh resets it to 1.
     */
    private int page = 1;

    //type
    //0: 提现明细
    //1: 账户明细

    private CommonAdapter<NumberRecordBean> commonAdapter;
    /**
     * The adapter shows this list. Records from successive pages are appended to it, and it is
     * emptied only on refresh.
     */
    private List<NumberRecordBean> datas = new ArrayList<>();

    /**
     * Returns a new fragment rather than configuring this one. The type goes into the arguments
     * Bundle, so it is still there when the framework recreates the fragment.
     */
    public InviteShareListFragment instance(int type) {
        InviteShareListFragment fragment = new InviteShareListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LIST_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through instance(), so an arguments Bundle is present.
        type = getArguments().getInt(LIST_TYPE);
    }

    @Override
    protected void initData() {

        errorLayout.bindView(rv);

        if (type == 1) {
            errorLayout.setEmptyTextView("暂无账户明细");
        } else {
            errorLayout.setEmptyTextView("暂无提现明细");
        }

        rv.setLayoutManager(new LinearLayoutManager(_mActivity));
        rv.addItemDecoration(new ItemDecoration(1, ContextCompat.getColor(mContext, R.color.color_ededed), 1));

        commonAdapter = new CommonAdapter<NumberRecordBean>(mContext, R.layout.item_user_account_detail_list, datas) {
            @Override
            public void convert(ViewHolder holder, NumberRecordBean s) {
                holder.setText(R.id.name_tv, s.getNickName());
                holder.setText(R.id.time_tv, s.getAddTime());
                // A rebate amount of 5 is shown as "+5元".
                holder.setText(R.id.amount_tv, "+" + s.getRebateAmount() + "元");
            }
        };

        rv.setAdapter(commonAdapter);

        // Pull-down restarts from page 1. Pull-up requests the page number currently held in page.
        refreshView.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                queryNumberRecord(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                queryNumberRecord(true);
            }
        });

        // First load, run as a refresh so the state starts clean.
        queryNumberRecord(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_youxuan_order_list;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Binding needs the root built by super first. The Unbinder is kept so the same bindings
        // can be released in onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife clears the bound fields here, which is why the request callbacks test
        // refreshView for null.
        unbinder.unbind();
    }

    @Override
    public void widgetClick(View v) {

    }

    // isRefresh: start again from the first page and drop the loaded records
    private void queryNumberRecord(final boolean isRefresh) {
        // Load-more is re-enabled here because an earlier short page may have switched it off.
        if (isRefresh) {
            page = 1;
            datas.clear();
            refreshView.setLoadmoreFinished(false);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        OkHttpUtils.getInstance().doPost("http://api.example/xtwl_read_interface/cmd/", "readUser", "inviteOpenMemberRecode", params, new OkHttpListener() {
            @Override
            public void success(String result) {
                // The response can arrive after onDestroyView has unbound the views; the callback
                // then does nothing.
                if (refreshView == null) {
                    return;
                }
                NumberRecordResultBean bean = JSON.parseObject(result, NumberRecordResultBean.class);
                // Records are appended only when the result holds a non-empty list. With pageSize
                // 20, a page of 12 records gives 12 < 20, so load-more is marked as having no more
                // data.
                if (bean.getResult()!=null && bean.getResult().getInviteRecodeList().size() > 0) {
                    datas.addAll(bean.getResult().getInviteRecodeList());
                    // A page returned exactly full, 20 of 20, suggests more may follow.
                    refreshView.finishLoadmore(0, true, bean.getResult().getInviteRecodeList().size() < pageSize);
                }
                // The adapter is refreshed even when nothing was added, so a refresh that cleared
                // the list shows it empty.
                commonAdapter.setDatas(datas);
                commonAdapter.notifyDataSetChanged();

                // page advances whenever the list holds any records after this response. Otherwise
                // the empty state is shown.
                if (datas.size() > 0) {
                    page++;
                    errorLayout.showSuccess();
                } else {
                    errorLayout.showEmpty();
                }
            }

            @Override
            public void start() {

            }

            @Override
            public void fail(String error_code, String error_msg) {
                toast(error_msg);
            }

            @Override
            public void connectFail(String msg) {
                toast(R.string.bad_network);
            }

            @Override
            public void end() {
                // Both indicators are finished here, since either gesture may have started the
                // request.
                if (refreshView == null) {
                    return;
                }
                refreshView.finishRefresh();
                refreshView.finishLoadmore();
            }

            @Override
            public void logout() {

            }
        });
    }
}
