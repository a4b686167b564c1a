/*
 * Collects the phone and SMS code on a screen with a title bar. One button asks the server to send
 * a code. The other hides the form and adds a SetPasswordFragment to the same layout, carrying the
 * phone and code forward. The activity itself makes only the code request; the password is set by
 * the fragment's presenter.
 */
package com.obdatix.customer.me.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.customer.me.R;
import com.obdatix.customer.me.presenter.SetPasswordPresenter;
import com.obdatix.customer.me.service.LoginService;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;
import com.obdatix.lib.base.BaseBackActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码: the phone and its SMS code, then SetPasswordFragment sets the new password.
 */
public class ForgotPwdActivity extends BaseBackActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.me_forgot_pwd_activity;
    }

    @Override
    protected void initView() {
        setTitle(R.string.me_forgot_pwd_title);
        phoneEdit = findViewById(R.id.etForgotPhone);
        codeEdit = findViewById(R.id.etForgotCode);
        findViewById(R.id.btnForgotGetCode).setOnClickListener(this);
        findViewById(R.id.btnForgotNext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is read and checked before the button is identified, so an empty phone stops
        // both buttons with the same toast.
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortStr("请输入手机号");
        } else if (v.getId() == R.id.btnForgotGetCode) {
            sendSmsCode(phone);
        } else if (v.getId() == R.id.btnForgotNext) {
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShortStr("请输入验证码");
                return;
            }
            // These keys belong to SetPasswordPresenter, which reads them from the fragment's
            // arguments and puts them into its request.
            Bundle arguments = new Bundle();
            arguments.putString(SetPasswordPresenter.KEY_PHONE, phone);
            arguments.putString(SetPasswordPresenter.KEY_CODE, code);
            SetPasswordFragment fragment = new SetPasswordFragment();
            fragment.setArguments(arguments);
            // Hiding the form leaves only the fragment visible. The edits keep their text, but the
            // fragment works from the copies held in its arguments.
            findViewById(R.id.llForgotPwdForm).setVisibility(View.GONE);
            // The transaction is not added to the back stack, so pressing back closes the whole
            // screen instead of returning to the form.
            getSupportFragmentManager().beginTransaction().add(R.id.flForgotPwd, fragment).commit();
        }
    }

    private void sendSmsCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        DiscipleHttpClient.create(LoginService.class).sendSmsCode(params)
                .compose(new DefaultTransformer<>(this))
                .compose(bindToLifecycle())
                .subscribe(new ToastObserver<BaseResponse<Object>>(this) {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        // A server refusal shows the server's message; a failed request gets
                        // ToastObserver's toast instead.
                        ToastUtil.showShortStr(response.getSuccess() ? "验证码已发送" : response.getMsg());
                    }
                });
    }
}
