/*
 * Password login screen. initView creates the login presenter, binds the phone and password
 * fields, and attaches text watchers that keep the login button enabled only while both fields
 * hold text. Clicks clear the phone field, switch the password between masked and plain text, or
 * log a tracking event and pass both strings to the presenter's login. The options menu adds a
 * black-titled entry that opens ForgotPwdActivity.
 */
package com.obdatix.customer.me.ui;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.util.ScreenUtil;
import com.obdatix.common.util.CommonUtil;
import com.obdatix.common.util.StatisticUtil;
import com.obdatix.customer.me.R;
import com.obdatix.customer.me.contract.LoginContract;
import com.obdatix.customer.me.presenter.LoginWithPwdPresenter;
import com.obdatix.lib.base.mvp.AbsBackActivity;
import com.quanovan.mobile.tracker.auto.aop.AutoTrackHelper;

@Route(path = "/me/login_with_pwd", name = "密码登录")
public class LoginWithPwdActivity extends AbsBackActivity<LoginContract.Presenter> implements View.OnClickListener, LoginContract.View {
    private int statusBarHeight;
    private int topOffset;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageView phoneClearButton;
    private ImageView passwordEyeButton;
    private LinearLayout rootLayout;
    private Button loginButton;
    /**
     * Built on the first login tap and reused on later taps, so every login event reports the same
     * position entity.
     */
    private TrackPositionIdEntity trackPosition;
    private int spareInt;
    private boolean spareFlag;

    @Override
    protected int getLayoutId() {
        return R.layout.me_login_with_password;
    }

    @Override
    protected void initView() {
        // Created with this activity as its view before any view is bound; the instance is not
        // kept here, and onClick later calls login on the inherited presenter field.
        new LoginWithPwdPresenter(this);
        setTitle(R.string.me_login_with_pwd_title);
        setDividerVisible(false);
        statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        topOffset = ScreenUtil.dp2px(this, 160);
        rootLayout = findViewById(R.id.rootView);
        phoneEdit = findViewById(R.id.etLoginPhone);
        passwordEdit = findViewById(R.id.etLoginPsw);
        phoneClearButton = findViewById(R.id.ivLoginPhoneDel);
        passwordEyeButton = findViewById(R.id.ivLoginPwdEye);
        loginButton = findViewById(R.id.btnLogin);
        phoneClearButton.setOnClickListener(this);
        passwordEyeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        CommonUtil.setAgreementText(this, findViewById(R.id.tvSignProtocol)
                , getResources().getString(R.string.me_login_tip) + getResources().getString(R.string.sign_protocol)
                , 10);

        // Shows the clear icon only while the phone has text, then recomputes the button state
        // from both fields, so an edit in either field applies the same rule.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                if (phone.length() > 0) {
                    phoneClearButton.setVisibility(View.VISIBLE);
                } else {
                    phoneClearButton.setVisibility(View.GONE);
                }

                // Example: phone "138" with an empty password disables the button; typing one
                // password character fires the other watcher, which enables it.
                if (TextUtils.isEmpty(passwordEdit.getText()) || TextUtils.isEmpty(phone)) {
                    disableLoginButton();
                } else {
                    enableLoginButton();
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(phoneEdit.getText())) {
                    disableLoginButton();
                } else {
                    enableLoginButton();
                }
            }
        });
    }

    /**
     * These two methods are the only places in this class that change the button's state, pairing
     * the enabled flag with a matching text color.
     */
    private void disableLoginButton() {
        loginButton.setEnabled(false);
        loginButton.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private void enableLoginButton() {
        loginButton.setEnabled(true);
        loginButton.setTextColor(ContextCompat.getColor(this, R.color.qts_ui_theme_button_text));
    }

    @Override
    public void onClick(View v) {
        AutoTrackHelper.onClick(v);
        int id = v.getId();
        if (id == R.id.ivLoginPhoneDel) {
            // Clearing the text fires the phone watcher, which hides this icon and disables the
            // login button.
            phoneEdit.setText("");
        } else if (id == R.id.ivLoginPwdEye) {
            // Only the HideReturns singleton counts as visible, so any other transformation is
            // treated as masked and the tap switches to plain text with the open-eye icon.
            if (passwordEdit.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance())) {
                passwordEyeButton.setImageResource(R.drawable.me_login_eye_icon);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordEyeButton.setImageResource(R.drawable.me_login_see_eye_icon);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the transformation swap, so typing
            // resumes after the last character.
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (id == R.id.btnLogin) {
            if (trackPosition == null) {
                trackPosition = new TrackPositionIdEntity(1701L, 1002L);
            }

            // The tap is logged before the request is sent, so it is counted whatever the login
            // outcome.
            StatisticUtil.statisticEventActionC(trackPosition, 1L);

            // The button is enabled only when both fields are non-empty, so neither string
            // reaching the presenter is empty; the text is not trimmed.
            presenter.login(phoneEdit.getText().toString(), passwordEdit.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.me_find_login, menu);
        MenuItem findItem = menu.findItem(R.id.gotoFindPwd);
        // The span covers the whole title, so the menu entry is drawn in black.
        SpannableString spannableString = new SpannableString(findItem.getTitle());
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black)), 0, spannableString.length(), 0);
        findItem.setTitle(spannableString);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Focus is cleared from both fields after the forgot-password screen is launched; every
        // item, matched or not, is reported as consumed.
        if (item.getItemId() == R.id.gotoFindPwd) {
            startActivity(new Intent(this, ForgotPwdActivity.class));
            passwordEdit.clearFocus();
            phoneEdit.clearFocus();
        }
        return true;
    }
}
