/*
 * Forwards every launch to the "/jobs/secondlevel" route with the incoming extras, then finishes.
 * When the base class calls setupUI, it forces page type 1, builds a TwentyMoneyFragment and adds
 * it to the layout container.
 */
package com.bridatro.customer.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obdatix.customer.jobs.job.ui.TwentyMoneyFragment;
import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;
import com.bridatro.base.BaseActivity;
import com.bridatro.customer.R;

@Deprecated
public class SecondLevelActivity extends BaseActivity implements View.OnClickListener {

    private int pageType = 0;
    private String title = "兼职雷达";
    private Fragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forward to the routed second-level page and close this deprecated screen
        RouteBuilder.newInstance("/jobs/secondlevel").withBundle(getIntent().getExtras()).navigation(SecondLevelActivity.this);
        finish();
    }

    /**
     * Packs type and title under the keys "type" and "title", which onCreate passes unchanged to
     * the route.
     */
    public static void launchByType(Context context, int type, String title) {
        Intent intent = new Intent(context, SecondLevelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_second_level);
        // Overwrites the fields, so the switch below always takes case 1.
        pageType = 1;
        title = "每日20元";
        setToolbarTitle(title);
        switch (pageType) {
            case 1:
                // With no break, case 1 falls through into the shared add, so the new fragment
                // gets attached.
                contentFragment = TwentyMoneyFragment.newInstance();
            case 2:
            case 3:
            case 4:
                // commitAllowingStateLoss lets the add go ahead even after state has been saved.
                getSupportFragmentManager().beginTransaction().add(R.id.lay_second_level, contentFragment).commitAllowingStateLoss();
                break;
            default:
                // Only reached if pageType holds a value outside 1 to 4.
                showToast(getResources().getString(R.string.extras_error));
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
    }

}
