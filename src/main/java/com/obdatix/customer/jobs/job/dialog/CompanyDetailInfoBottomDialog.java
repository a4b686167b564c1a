/*
 * Bottom sheet that shows one company's registration details. setCompanyInfo is the entry point:
 * it inflates the content layout, caches its views and adds the layout to the sheet. bindData then
 * fills each field and attaches the close and web-page handlers. Without that call the sheet gets
 * no content from this class. show and dismiss each report an event against the same tracking
 * position, action 1 on show and action 2 on dismiss.
 */
package com.obdatix.customer.jobs.job.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatix.common.component.dialog.BottomShowDialog;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.util.StatisticUtil;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.entity.CompanyEyeCheck;
import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;
import com.quanovan.mobile.tracker.auto.aop.AutoTrackHelper;

public class CompanyDetailInfoBottomDialog extends BottomShowDialog {
    private TextView companyNameText, businessScopeText, orgNumberText, creditCodeText, regLocationText,regIndustryText,
            regCapitalText, regStatusText, companyTypeText;
    private ImageView closeButton;
    /**
     * Starts non-null, so bindData's null check passes even before real data arrives;
     * setCompanyInfo only ever replaces it with a non-null value.
     */
    private CompanyEyeCheck companyInfo = new CompanyEyeCheck();
    private View tianyanchaView;
    //埋点
    TrackPositionIdEntity trackPosition = new TrackPositionIdEntity(1062L, 1088L);


    public CompanyDetailInfoBottomDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Inflated with a null parent because the view is handed to addSubView afterwards. The cached
     * views are what bindData writes to and attaches listeners on, so this must run before
     * bindData.
     */
    private View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_company_detail_info, null);
        companyNameText = contentView.findViewById(R.id.tvCompanyName);
        closeButton = contentView.findViewById(R.id.ivClose);
        businessScopeText = contentView.findViewById(R.id.tvBusinessScope);
        orgNumberText = contentView.findViewById(R.id.tvOrgNumber);
        creditCodeText = contentView.findViewById(R.id.tvCreditCode);
        regLocationText = contentView.findViewById(R.id.tvRegLocation);
        regIndustryText = contentView.findViewById(R.id.tvRegIndustry);
        regCapitalText = contentView.findViewById(R.id.tvRegCapital);
        regStatusText = contentView.findViewById(R.id.tvRegStatus);
        companyTypeText = contentView.findViewById(R.id.tvCompanyType);

        tianyanchaView = contentView.findViewById(R.id.tianyancha);
        return contentView;
    }

    private void bindData() {
        if (companyInfo != null) {
            // Each field falls back to the dash placeholder when its getter returns null or an
            // empty string. For example, a null business scope shows the dash, while "Retail"
            // shows as is.
            businessScopeText.setText(TextUtils.isEmpty(companyInfo.getBusinessScope()) ? "——" : companyInfo.getBusinessScope());
            orgNumberText.setText(TextUtils.isEmpty(companyInfo.getOrgNumber()) ? "——" : companyInfo.getOrgNumber());
            creditCodeText.setText(TextUtils.isEmpty(companyInfo.getCreditCode()) ? "——" : companyInfo.getCreditCode());
            regLocationText.setText(TextUtils.isEmpty(companyInfo.getRegLocation()) ? "——" : companyInfo.getRegLocation());
            regIndustryText.setText(TextUtils.isEmpty(companyInfo.getIndustry()) ? "——" : companyInfo.getIndustry());
            regCapitalText.setText(TextUtils.isEmpty(companyInfo.getActualCapital()) ? "——" : companyInfo.getActualCapital());
            regStatusText.setText(TextUtils.isEmpty(companyInfo.getRegStatus()) ? "——" : companyInfo.getRegStatus());
            companyTypeText.setText(TextUtils.isEmpty(companyInfo.getCompanyOrgType()) ? "——" : companyInfo.getCompanyOrgType());
            companyNameText.setText(TextUtils.isEmpty(companyInfo.getName()) ? "——" : companyInfo.getName());
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackHelper.onClick(v);
                    // The guard keeps the overridden dismiss, and with it the dismiss tracking
                    // event, from running when the sheet is not on screen.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });

            tianyanchaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackHelper.onClick(v);
                    // Opens the common web page route with a fixed URL and title; nothing from
                    // companyInfo is passed along.
                    RouteBuilder.newInstance("/common/baseweb")
                            .withString("prdUrl", "https://m.tianyancha.com/")
                            .withString("title","天眼查")
                            .navigation(getContext());
                }
            });
        }
    }

    public void setCompanyInfo(CompanyEyeCheck companyInfo) {
        // A null argument leaves the sheet untouched, including any content added by an earlier
        // call.
        if (companyInfo == null) {
            return;
        }
        this.companyInfo = companyInfo;
        // Each call inflates a fresh content view, passes it to addSubView and binds new listeners
        // to that view.
        View contentView = createContentView();
        addSubView(contentView);
        scrollView.setVerticalScrollBarEnabled(false); //去除滑动条

        bindData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reported after the base dismiss has run, as action 2; show reports action 1 the same
        // way.
        StatisticUtil.statisticEventActionP(trackPosition, 2L);
    }

    @Override
    public void show() {
        super.show();
        StatisticUtil.statisticEventActionP(trackPosition, 1L);
    }
}
