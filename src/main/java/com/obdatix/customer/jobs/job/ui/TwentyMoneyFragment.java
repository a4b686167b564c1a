/*
 * Shows one page of up to 20 "每日20元" jobs in RvFragment's list. loadData posts pageNum 1 and
 * pageSize 20; its observer replaces the shared works list, which WorkAdapter reads directly, and
 * then notifies the adapter. It runs when the activity is created, on pull to refresh and from
 * onRefreshFragment, and each call replaces what was shown. Failures, including a response whose
 * success is false, hide the empty view and show the no-network view.
 */
package com.obdatix.customer.jobs.job.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.homepage.ui.RvFragment;
import com.obdatix.customer.jobs.job.entity.RecommendWorkEntity;
import com.obdatix.customer.jobs.job.service.JobService;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "每日20元" jobs: the first page from the server, reloaded by pull to refresh and by the
 * retry button of the no-network view.
 */
public class TwentyMoneyFragment extends RvFragment {

    /**
     * Sent as pageSize; only page 1 is ever requested.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Owned by the fragment and shared by reference with WorkAdapter, so every change must be
     * followed by a notify call.
     */
    private final List<RecommendWorkEntity> works = new ArrayList<>();
    private WorkAdapter adapter;

    public static TwentyMoneyFragment newInstance() {
        return new TwentyMoneyFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        adapter = new WorkAdapter(works);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this::loadData);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setRefreshing does not fire the refresh listener, so the spinner is shown by hand and
        // loadData is called directly.
        swipeRefreshLayout.setRefreshing(true);
        loadData();
    }

    @Override
    public void onRefreshFragment() {
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        DiscipleHttpClient.create(JobService.class)
                .getTwentyMoneyList(params)
                .compose(new DefaultTransformer<>(context))
                .subscribe(new BaseObserver<BaseResponse<List<RecommendWorkEntity>>>(context) {
                    @Override
                    public void onNext(BaseResponse<List<RecommendWorkEntity>> response) {
                        // Responses that arrive after the fragment is removed are ignored, since
                        // its views and context may no longer be usable.
                        if (!isAdded()) {
                            return;
                        }
                        if (!response.getSuccess()) {
                            // A failed business result goes into the same error path as a network
                            // failure, so the user sees the no-network view.
                            onError(new IllegalStateException(response.getMsg()));
                            return;
                        }
                        hideNoNetWork();
                        // Clearing before adding makes a refresh replace the rows rather than
                        // append. A null data list leaves the list empty and shows the empty view.
                        works.clear();
                        if (response.getData() != null) {
                            works.addAll(response.getData());
                        }
                        adapter.notifyDataSetChanged();
                        nullDataLayout.setVisibility(works.isEmpty() ? View.VISIBLE : View.GONE);
                        // RvFragment's loaded flag is set only after a successful response.
                        loaded = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isAdded()) {
                            return;
                        }
                        // A failed stream does not call onComplete, so the spinner is stopped here
                        // as well.
                        swipeRefreshLayout.setRefreshing(false);
                        // Hides the empty view so it does not overlap the no-network view.
                        nullDataLayout.setVisibility(View.GONE);
                        showNoNetWork();
                    }

                    @Override
                    public void onComplete() {
                        if (isAdded()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Static, so it holds no reference to the fragment; it binds the title and salary of each
     * entry in the list it was given.
     */
    private static class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.Holder> {
        private final List<RecommendWorkEntity> works;

        WorkAdapter(List<RecommendWorkEntity> works) {
            this.works = works;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jobs_item_twenty_money, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            RecommendWorkEntity work = works.get(position);
            holder.title.setText(work.title);
            holder.salary.setText(work.salary);
        }

        @Override
        public int getItemCount() {
            return works.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView salary;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_job_title);
                salary = itemView.findViewById(R.id.tv_job_salary);
            }
        }
    }
}
