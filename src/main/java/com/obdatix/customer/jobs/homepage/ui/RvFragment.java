/*
 * Base fragment for a pull-to-refresh vertical list screen. onCreateView inflates the shared list
 * layout and keeps its root view, and onActivityCreated then wires the list, the refresh spinner,
 * the load-error panel and the empty-data panel through initView. Subclasses fill the list and
 * switch between list and error panel with showNoNetWork and hideNoNetWork. They also override
 * onRefreshFragment, which the error panel's retry button calls.
 */
package com.obdatix.customer.jobs.homepage.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatix.common.component.AutoSwipeRefreshLayout;
import com.obdatix.common.component.LoadMoreRecyclerView;
import com.obdatix.common.component.WrapLinearLayoutManager;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.customer.jobs.R;
import com.obdatix.lib.base.BaseFragment;
import com.quanovan.mobile.tracker.auto.aop.AutoTrackHelper;

public class RvFragment extends BaseFragment implements View.OnClickListener {

    protected RelativeLayout nullDataLayout;
    private TextView errorButton,nullDataText,addButton;
    private RelativeLayout defaultView;

    protected WrapLinearLayoutManager layoutManager;
    protected LoadMoreRecyclerView recyclerView;
    protected AutoSwipeRefreshLayout swipeRefreshLayout;

    protected boolean loaded = false;
    protected Context context;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because the view lookups happen later, in onActivityCreated, not here.
        rootView = inflater.inflate(R.layout.fragment_rv,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before context is assigned, so an overriding initView that needs a Context
        // must call getActivity() rather than read the context field.
        initView(rootView);
        context = getActivity();
    }

    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_common);

        swipeRefreshLayout = view.findViewById(R.id.swipe_common);
        swipeRefreshLayout.setColorSchemeResources(R.color.green_v46);

        layoutManager = new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        defaultView = view.findViewById(R.id.default_view);

        errorButton = view.findViewById(R.id.errordata_btn);
        // The error panel and the empty-data panel both start hidden; of the shown methods, only
        // showNoNetWork brings the error panel back, while subclasses reach the empty-data panel
        // through the protected nullDataLayout.
        defaultView.setVisibility(View.GONE);
        errorButton.setText("加载失败，再试试...");
        errorButton.setOnClickListener(this);

        nullDataText = view.findViewById(R.id.nulldata);
        addButton = view.findViewById(R.id.add_button);
        addButton.setVisibility(View.GONE);
        nullDataText.setText("暂无数据");
        nullDataLayout = view.findViewById(R.id.lay_null_data);
        nullDataLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps the list for the error panel; like hideNoNetWork it dereferences views found in
     * initView, so neither may run before onActivityCreated.
     */
    public void showNoNetWork() {
        defaultView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    public void hideNoNetWork() {
        defaultView.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Empty hook for subclasses; the retry button calls it, so a subclass that never overrides it
     * leaves that button doing nothing beyond the tracking call.
     */
    public void onRefreshFragment(){

    }

    @Override
    public void onClick(View v) {
        // Reports the click to the tracker before dispatching on the view id, so every click
        // through this listener is recorded whatever its target.
        AutoTrackHelper.onClick(v);
        if (v.getId() == R.id.errordata_btn) {
            onRefreshFragment();
        }
    }


    /**
     *  Toast提示
     */
    public void showToast(String content) {
        // Skips the toast once the fragment is detached, when getActivity() returns null.
        if (getActivity() != null) {
            ToastUtil.showCustomizeToast(getActivity(), content);
        }
    }
}
