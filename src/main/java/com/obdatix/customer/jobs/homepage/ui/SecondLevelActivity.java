package com.obdatix.customer.jobs.homepage.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.ui.TwentyMoneyFragment;
import com.obdatix.lib.base.BaseBackActivity;

/**
 * A second-level page: extra "title" is its title; extra "type" 1 hosts the 每日20元 list. Any other
 * type is an extras error and closes the page.
 */
@Route(path = "/jobs/secondlevel")
public class SecondLevelActivity extends BaseBackActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_second_level;
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "" : title);
        if (getIntent().getIntExtra("type", 0) == 1) {
            getSupportFragmentManager().beginTransaction().add(R.id.lay_second_level, TwentyMoneyFragment.newInstance()).commitAllowingStateLoss();
        } else {
            ToastUtil.showShortStr(getString(R.string.extras_error));
            finish();
        }
    }
}
