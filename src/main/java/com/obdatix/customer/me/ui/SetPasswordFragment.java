/*
 * Fragment that collects a new password twice and hands both entries to SetPasswordPresenter on
 * submit. The presenter is created in onCreate from this fragment and its arguments, before any
 * view exists. Focus listeners switch each field's icon and underline between an active and an
 * inactive look. A protocol check icon enables or disables the submit button, keeping its checked
 * state in the view tag.
 */
package com.obdatix.customer.me.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatix.common.util.CommonUtil;
import com.obdatix.customer.me.R;
import com.obdatix.customer.me.contract.SetPasswordContract;
import com.obdatix.customer.me.presenter.SetPasswordPresenter;
import com.obdatix.lib.base.mvp.AbsFragment;
import com.quanovan.mobile.tracker.auto.aop.AutoTrackHelper;

/**
 * description: 设置密码
 */
public class SetPasswordFragment extends AbsFragment<SetPasswordContract.Presenter> implements View.OnClickListener,
        SetPasswordContract.View {
    private ImageView pwdIconView;
    private ImageView pwdAgainIconView;
    private EditText pwdEdit;
    private EditText pwdAgainEdit;
    private Button submitButton;
    private ImageView protocolCheckView;//协议同意
    private View pwdUnderline;
    private View pwdAgainUnderline;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView, so the presenter exists by the time the submit button can
        // be tapped.
        new SetPasswordPresenter(this, getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.me_set_password_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pwdIconView = view.findViewById(R.id.ivLoginPwdIcon);
        pwdAgainIconView = view.findViewById(R.id.ivLoginPwdIconAgain);
        pwdEdit = view.findViewById(R.id.etLoginPwd);
        pwdAgainEdit = view.findViewById(R.id.etLoginPwdAgain);
        submitButton = view.findViewById(R.id.btLogin);
        protocolCheckView = view.findViewById(R.id.provision_show);
        pwdUnderline = view.findViewById(R.id.vLoginPwdBottomLine);
        pwdAgainUnderline = view.findViewById(R.id.vLoginPwdBottomLineAgain);


        // A focused field gets the active icon and a green underline, and losing focus restores
        // the inactive icon and border color; both fields follow the same rule independently.
        pwdEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                pwdIconView.setImageResource(R.drawable.me_login_pwd_icon);
                pwdUnderline.setBackgroundColor(getResources().getColor(R.color.green_v44));
            }else{
                pwdIconView.setImageResource(R.drawable.me_login_pwd_icon_invalid);
                pwdUnderline.setBackgroundColor(getResources().getColor(R.color.qts_ui_border));
            }
        });

        pwdAgainEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                pwdAgainIconView.setImageResource(R.drawable.me_login_pwd_icon);
                pwdAgainUnderline.setBackgroundColor(getResources().getColor(R.color.green_v44));
            }else{
                pwdAgainIconView.setImageResource(R.drawable.me_login_pwd_icon_invalid);
                pwdAgainUnderline.setBackgroundColor(getResources().getColor(R.color.qts_ui_border));
            }
        });

        protocolCheckView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        TextView tvProtocol = view.findViewById(R.id.tvProtocol);
        // Listeners are attached before this check, so a missing context only skips the agreement
        // text.
        if (getContext() == null) {
            return;
        }
        String signProtocol = getResources().getString(R.string.sign_agree_protocol_head)
                + getResources().getString(R.string.sign_protocol);
        CommonUtil.setAgreementText(getContext(), tvProtocol, signProtocol, 5);
    }

    @Override
    public void onClick(View v) {
        AutoTrackHelper.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.provision_show) {
            toggleProtocolCheck();
        } else if (viewId == R.id.btLogin) {
            // Both raw strings are passed as typed, untrimmed; this fragment does no matching
            // between them.
            presenter.submit(pwdEdit.getText().toString(), pwdAgainEdit.getText().toString());
        }
    }


    /**
     * 协议栏是否被勾选
     */
    private void toggleProtocolCheck(){
        // A null tag is read as checked, so the first tap from a null tag shows the grey mark,
        // stores a tag and disables submit, and the next tap clears the tag and enables submit
        // again.
        if (protocolCheckView.getTag() == null){
            protocolCheckView.setImageResource(R.drawable.me_gougrey);
            protocolCheckView.setTag(R.drawable.me_gougrey);
            submitButton.setEnabled(false);
        }else{
            protocolCheckView.setImageResource(R.drawable.me_gou);
            protocolCheckView.setTag(null);
            submitButton.setEnabled(true);
        }
    }
}
