/*
 * Shows school names in a plain list, loads them once when the view is built, and answers a tap by
 * returning that school to the caller and closing. The names in the adapter and the objects in
 * schools are kept in the same order, so a tapped row's position indexes straight into schools.
 */
package com.obdatix.common.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bridatro.customer.R;
import com.obdatix.common.entity.SchoolVO;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.service.CommonService;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;
import com.obdatix.lib.base.BaseBackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The school picker: the server's schools of the type in the extra "schoolType"; a tapped school
 * is returned with RESULT_OK as "school_id" (int) and "school_name".
 */
@Route(path = "/common/registerSelectSchool")
public class SelectSchoolActivity extends BaseBackActivity {
    private final List<SchoolVO> schools = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_select_school_activity;
    }

    @Override
    protected void initView() {
        setTitle("选择学校");
        // Callers that draw their own header pass showBaseTitle false; when the extra is missing,
        // the base title bar stays.
        if (!getIntent().getBooleanExtra("showBaseTitle", true)) {
            titleBar.setVisibility(View.GONE);
        }
        ListView listView = findViewById(R.id.lv_school);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // Rows exist only after a load, and each row's position matches its index in schools.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SchoolVO school = schools.get(position);
            Intent data = new Intent();
            data.putExtra("school_id", school.getSchoolId());
            data.putExtra("school_name", school.getSchoolName());
            setResult(RESULT_OK, data);
            finish();
        });

        Map<String, String> params = new HashMap<>();
        String schoolType = getIntent().getStringExtra("schoolType");
        // Without the extra, college schools are requested.
        params.put("schoolType", schoolType == null ? "COLLEGE" : schoolType);
        // DefaultTransformer makes onNext run on the main thread, where touching the adapter is
        // allowed; bindToLifecycle ends the subscription with the activity, so a late answer does
        // not update a closed screen.
        DiscipleHttpClient.create(CommonService.class).getSchools(params)
                .compose(new DefaultTransformer<>(this))
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<BaseResponse<List<SchoolVO>>>(this) {
                    @Override
                    public void onNext(BaseResponse<List<SchoolVO>> response) {
                        // On failure or null data the previous list stays and the server's message
                        // is toasted.
                        if (response.getSuccess() && response.getData() != null) {
                            schools.clear();
                            schools.addAll(response.getData());
                            // The adapter is cleared and refilled in the order of schools to keep
                            // the two lists aligned; by default ArrayAdapter redraws on each add.
                            adapter.clear();
                            for (SchoolVO school : schools) {
                                adapter.add(school.getSchoolName());
                            }
                        } else {
                            ToastUtil.showShortStr(response.getMsg());
                        }
                    }
                });
    }
}
