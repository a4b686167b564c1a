/*
 * Collects sex, birthday and profession from a form, saves them as a CustomJobResp through SPUtil,
 * then forwards to login or to the main screen and closes. initView records today's date, fills
 * sex and birthday from earlier saved answers (profession is not restored) and wires submit.
 * submit validates all three fields before anything is saved.
 */
package com.obdatix.customer.jobs.job.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obdatix.common.entity.CustomJobResp;
import com.obdatix.common.util.LoginUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.customer.jobs.R;
import com.obdatix.lib.base.BaseBackActivity;
import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The custom-job page: asks sex, birthday and profession, keeps them (SPUtil.setCustomJobInfo),
 * then goes on to login (extra "login" true) or to the main screen with the extras it got. Showing
 * it stores today's date as "lastPopupDate", so the splash screen offers it once a day.
 */
@Route(path = "/job/custom_job")
public class CustomJobActivity extends BaseBackActivity {
    private RadioGroup sexGroup;
    private EditText birthdayEdit;
    private RadioGroup professionGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_job;
    }

    @Override
    protected void initView() {
        setTitle("完善求职意向");
        // Written as soon as the page is shown, so leaving without submitting still counts as
        // today's showing.
        SPUtil.setCustomShowValue(this, "lastPopupDate",
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        sexGroup = findViewById(R.id.custom_job_sex);
        birthdayEdit = findViewById(R.id.custom_job_birthday);
        professionGroup = findViewById(R.id.custom_job_profession);
        CustomJobResp info = SPUtil.getCustomJobInfo(this);
        // Only "MALE" or "FEMALE" checks a button; an empty CustomJobResp leaves both unchecked.
        if ("MALE".equals(info.getSex())) {
            sexGroup.check(R.id.custom_job_male);
        } else if ("FEMALE".equals(info.getSex())) {
            sexGroup.check(R.id.custom_job_female);
        }
        birthdayEdit.setText(info.getBirthday());
        findViewById(R.id.custom_job_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        int sexId = sexGroup.getCheckedRadioButtonId();
        int professionId = professionGroup.getCheckedRadioButtonId();
        String birthday = birthdayEdit.getText().toString().trim();
        // getCheckedRadioButtonId returns -1 when no button in the group is checked.
        if (sexId == -1 || professionId == -1 || TextUtils.isEmpty(birthday)) {
            ToastUtil.showShortStr("请填写性别、出生日期和身份");
            return;
        }
        // "2000-01-01" passes; "2000-1-1" fails the length test, "2000-02-30" fails strict
        // parsing, and a future date fails the before test.
        if (!isPastDate(birthday)) {
            ToastUtil.showShortStr("请按 2000-01-01 的格式填写出生日期");
            return;
        }
        CustomJobResp info = new CustomJobResp();
        // Any checked id other than the male button is saved as "FEMALE".
        info.setSex(sexId == R.id.custom_job_male ? "MALE" : "FEMALE");
        info.setBirthday(birthday);
        // The profession is saved as the label text of the checked button, not its id.
        info.setProfession(((RadioButton) findViewById(professionId)).getText().toString());
        SPUtil.setCustomJobInfo(this, info);

        if (getIntent().getBooleanExtra("login", false)) {
            LoginUtil.toLogin(this);
        } else {
            // Passes on the extras this page received, unchanged.
            RouteBuilder.newInstance("/main/mainfragment").withBundle(getIntent().getExtras()).navigation(this);
        }
        finish();
    }

    private static boolean isPastDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            // parse accepts one-digit months and days and ignores trailing text, so the length
            // test enforces the exact yyyy-MM-dd width. Today's date passes because it parses to
            // midnight, which is before now.
            return date != null && text.length() == 10 && date.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
