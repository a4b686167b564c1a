/*
 * Screen for adding, editing or deleting one campus or internship experience entry. Intent extras
 * choose the type and an optional serialized PracticeBean; a bean means edit mode, which fills the
 * fields and shows the delete button. The save menu runs validateInput, which copies trimmed
 * values into the bean, then calls the add or update service, while delete goes through a
 * confirmation dialog first. Both date fields share one SelectDateDialog, with pickingStartTime
 * deciding which field receives its text on dismiss and the window dimmed while it is open.
 */
package com.obdatix.customer.me.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.util.CommonUtil;
import com.obdatix.common.util.ScreenUtil;
import com.obdatix.common.util.StringUtil;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.common.util.entity.InterpolatorWithAnim;
import com.obdatix.customer.me.R;
import com.obdatix.customer.me.component.SelectDateDialog;
import com.obdatix.customer.me.entity.PracticeBean;
import com.obdatix.customer.me.service.PracticeService;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;
import com.obdatix.lib.base.BaseBackActivity;
import com.quanovan.mobile.tracker.auto.aop.AutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

public class PracticeEditActivity extends BaseBackActivity implements View.OnClickListener {
    /**
     * "CAMPUS" selects the campus layout and titles; any other value selects the internship
     * layout.
     */
    private String practiceType = "CAMPUS";
    private EditText companyNameEdit;
    private EditText positionNameEdit;
    private TextView startTimeView;
    private TextView endTimeView;
    private EditText descriptionEdit;
    private Button deleteButton;

    private PracticeBean practiceBean;
    private SelectDateDialog dateDialog;
    /**
     * Set just before the date dialog opens and read by its dismiss listener, so it must be set
     * before showAtLocation.
     */
    private boolean pickingStartTime;
    private boolean isEditing;
    private Context context;
    private Dialog deleteDialog;
    private InterpolatorWithAnim windowAnimator;
    /**
     * True while no save request is pending; cleared when a save starts and set back in onNext or
     * onError of add and update, so a second save tap in between only shows a toast.
     */
    private boolean isSaving = true;

    @Override
    protected int getLayoutId() {
        return R.layout.me_resume_practice_activity;
    }

    @Override
    protected void initView() {
        setDividerVisible(false);
        context = this;
        // Without extras the type stays "CAMPUS" and the bean stays null, which puts the screen in
        // add mode.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            practiceType = extras.getString("practiceType", "CAMPUS");
            practiceBean = (PracticeBean) extras.getSerializable("bean");
        }
        View contentView;
        if (practiceType.equals("CAMPUS")) {
            setTitle("添加校园经历");
            // Each branch inflates a different stub, but both layouts must expose the same field
            // ids, because the lookups below are shared.
            contentView = ((ViewStub) findViewById(R.id.vs_school_activity)).inflate();
        } else {
            setTitle("添加实习经历");
            contentView = ((ViewStub) findViewById(R.id.vs_internship)).inflate();
        }
        companyNameEdit = contentView.findViewById(R.id.company_name);
        positionNameEdit = contentView.findViewById(R.id.position_name);
        startTimeView = contentView.findViewById(R.id.start_time);
        endTimeView = contentView.findViewById(R.id.end_time);
        descriptionEdit = contentView.findViewById(R.id.descripes_tv);

        // The delete button lives in the activity layout, not in the inflated stub; it is only
        // made visible here, in edit mode.
        deleteButton = findViewById(R.id.del_button);
        deleteButton.setOnClickListener(this);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        if (null != practiceBean) {
            isEditing = true;
            companyNameEdit.setText(practiceBean.enterpriseName);
            positionNameEdit.setText(practiceBean.positionName);
            startTimeView.setText(practiceBean.startTime);
            endTimeView.setText(practiceBean.endTime);
            descriptionEdit.setText(practiceBean.practiceDesc);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            isEditing = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.me_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // Validation runs first and writes the field values into practiceBean even if the save
            // is then blocked by a pending request.
            if (validateInput()) {
                if (!isSaving) {
                    ToastUtil.showShortStr("正在保存...");
                    return true;
                } else {
                    isSaving = false;
                }
                // The loading dialog shown here is dismissed in onComplete of the add or update
                // observer.
                CommonUtil.hideSoftInput(this);
                showLoadingDialog();
                if (isEditing) {
                    updatePractice(practiceBean);
                } else {
                    // practiceBean is non-null here, because validateInput creates one when it was
                    // null.
                    addPractice(practiceBean);
                }
            } else {
                // Shown after the field-specific toast that validateInput already raised.
                ToastUtil.showShortStr("请完善你的信息");
            }
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        AutoTrackHelper.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.start_time) {
            CommonUtil.hideSoftInput(this);
            // The flag is set before the shared dialog opens, so its dismiss listener writes back
            // into the start field.
            pickingStartTime = true;
            if (dateDialog == null) {
                initDateDialog();
            }
            String time = startTimeView.getText().toString();
            if (!StringUtil.isEmpty(time)) {
                // Prefills the picker from the current text only when the field is not empty;
                // otherwise the dialog keeps whatever date it last had.
                dateDialog.setDate(time);
            }
            Log.e("show", "true");
            dateDialog.showAtLocation(descriptionEdit, Gravity.BOTTOM, 0, 0);
            dimWindow();
        } else if (viewId == R.id.end_time) {
            CommonUtil.hideSoftInput(this);
            pickingStartTime = false;
            if (dateDialog == null) {
                initDateDialog();
            }
            String time = endTimeView.getText().toString();
            if (!StringUtil.isEmpty(time)) {
                dateDialog.setDate(time);
            }
            Log.e("show", "false");
            dateDialog.showAtLocation(descriptionEdit, Gravity.BOTTOM, 0, 0);
            dimWindow();
        } else if (viewId == R.id.del_button) {
            // Guarded on the bean, which exists only in edit mode or after a validation run.
            if (null != practiceBean) {
                showDeleteDialog();
            }
        }
    }

    private void showDeleteDialog() {
        // Built once and reused on later taps, keeping the same cancel and confirm listeners.
        if (deleteDialog == null) {
            deleteDialog = new Dialog(context, R.style.TranslucentDialog);
            // Integer math on a 375-unit basis: a 1080 px screen gives 1080 * 269 / 375 = 774 px.
            int width = ScreenUtil.getScreenWidth(context) * 269 / 375;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
            View content = LayoutInflater.from(context).inflate(R.layout.me_pop_apply_use_out, null);
            deleteDialog.setContentView(content, layoutParams);
            ((TextView) content.findViewById(R.id.sad_title_tv)).setText("确认删除？");
            TextView cancelTextView = content.findViewById(R.id.cancel_tv);
            TextView confirmTextView = content.findViewById(R.id.sure_tv);
            confirmTextView.setText("确认");
            cancelTextView.setVisibility(View.VISIBLE);
            cancelTextView.setOnClickListener(v -> cancelDeleteDialog(v));

            confirmTextView.setOnClickListener(v -> confirmDelete(v));
        }
        deleteDialog.show();
    }

    final void cancelDeleteDialog(View view) {
        deleteDialog.dismiss();
    }

    final void confirmDelete(View view) {
        // The dialog is dismissed right after the request starts, without waiting for its result.
        deletePractice(practiceBean);
        deleteDialog.dismiss();
    }

    private void initDateDialog() {
        dateDialog = new SelectDateDialog(this);
        // Every dismissal writes the dialog's text into whichever field pickingStartTime names,
        // then fades the window back to full opacity.
        dateDialog.setOnDismissListener(() -> {
            if (pickingStartTime) {
                startTimeView.setText(dateDialog.getText());
            } else {
                endTimeView.setText(dateDialog.getText());
            }
            restoreWindow();
        });
    }

    /**
     * Checks company, position, start time, end time and description in that order, stops at the
     * first empty one with a type-specific toast, and returns true only when all five are filled.
     */
    private boolean validateInput() {
        boolean isOk = false;
        if (null == practiceBean) {
            practiceBean = new PracticeBean();
            // A bean created here takes the screen type; an existing bean keeps its own type.
            practiceBean.practiceType = practiceType;
        }
        String companyName = companyNameEdit.getText().toString().trim();
        if (StringUtil.isEmpty(companyName)) {
            if (practiceType.equals("CAMPUS")) {
                ToastUtil.showShortStr("请填写组织（活动）名称");
            } else {
                ToastUtil.showShortStr("请填写实习公司名称");
            }
            return isOk;
        }
        practiceBean.enterpriseName = companyName;
        String positionName = positionNameEdit.getText().toString().trim();
        if (StringUtil.isEmpty(positionName)) {
            if (practiceType.equals("CAMPUS")) {
                ToastUtil.showShortStr("请填写职位/奖项");
            } else {
                ToastUtil.showShortStr("请填写您实践的职位");
            }
            return isOk;
        }
        practiceBean.positionName = positionName;
        String startTime = startTimeView.getText().toString().trim();
        if (StringUtil.isEmpty(startTime)) {
            ToastUtil.showShortStr("请选择开始时间");
            return isOk;
        }
        // Each '.' becomes '-' for the request, so a value shown as A.B is sent as A-B; the
        // visible field keeps its dots.
        practiceBean.startTime = startTime.replaceAll("\\.", "-");
        String endTime = endTimeView.getText().toString().trim();
        if (StringUtil.isEmpty(endTime)) {
            ToastUtil.showShortStr("请选择结束时间");
            return isOk;
        }
        practiceBean.endTime = endTime.replaceAll("\\.", "-");
        String description = descriptionEdit.getText().toString().trim();
        if (StringUtil.isEmpty(description)) {
            ToastUtil.showShortStr("请填写实践经历的收获和感想");
            return isOk;
        }
        practiceBean.practiceDesc = description;
        isOk = true;
        return isOk;
    }


    /**
     * On success the new id from the response is stored on the bean and the screen finishes; the
     * server message is toasted only when non-empty.
     */
    private void addPractice(PracticeBean practice) {
        Map<String, String> params = new HashMap<>();
        params.put("enterpriseName", practice.enterpriseName);
        params.put("positionName", practice.positionName);
        params.put("startTime", practice.startTime);
        params.put("endTime", practice.endTime);
        params.put("practiceDesc", practice.practiceDesc);
        params.put("practiceType", practice.practiceType);
        PracticeService service = DiscipleHttpClient.create(PracticeService.class);
        service.addSchoolPractice(params)
                .compose(new DefaultTransformer<>(this))
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<BaseResponse<Long>>(this) {
                    @Override
                    public void onNext(BaseResponse<Long> response) {
                        if (null == response) {
                            ToastUtil.showShortStr("与服务器失去连接，请稍后重试");
                        } else if (response.getSuccess()) {
                            practice.userSchoolPracticeId = response.getData();

                            if (!TextUtils.isEmpty(response.getMsg())) {
                                ToastUtil.showShortStr(response.getMsg());
                            }
                            finish();
                        } else {
                            ToastUtil.showShortStr(response.getMsg());
                        }
                        // Reset on every reply, success or not, so the user can save again after a
                        // failure message.
                        isSaving = true;
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showShortStr("与服务器失去连接，请稍后重试");
                        isSaving = true;
                    }
                });
    }

    /**
     * Like addPractice but keyed by the existing userSchoolPracticeId, and practiceType is not
     * sent.
     */
    private void updatePractice(PracticeBean practice) {
        Map<String, String> params = new HashMap<>();
        params.put("userSchoolPracticeId", String.valueOf(practice.userSchoolPracticeId));
        params.put("enterpriseName", practice.enterpriseName);
        params.put("positionName", practice.positionName);
        params.put("startTime", practice.startTime);
        params.put("endTime", practice.endTime);
        params.put("practiceDesc", practice.practiceDesc);
        PracticeService service = DiscipleHttpClient.create(PracticeService.class);
        service.updateSchoolPractice(params)
                .compose(new DefaultTransformer<>(this))
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (null == response) {
                            ToastUtil.showShortStr("与服务器失去连接，请稍后重试");
                        } else if (response.getSuccess()) {
                            if (!TextUtils.isEmpty(response.getMsg())) {
                                ToastUtil.showShortStr(response.getMsg());
                            }
                            finish();
                        } else {
                            ToastUtil.showShortStr(response.getMsg());
                        }
                        isSaving = true;
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showShortStr("与服务器失去连接，请稍后重试");
                        isSaving = true;
                    }
                });
    }

    /**
     * Unlike add and update, this request shows no loading dialog and leaves isSaving untouched; a
     * successful reply finishes the screen.
     */
    private void deletePractice(PracticeBean practice) {
        Map<String, String> params = new HashMap<>();
        params.put("userSchoolPracticeId", String.valueOf(practice.userSchoolPracticeId));
        PracticeService service = DiscipleHttpClient.create(PracticeService.class);
        service.delPractice(params)
                .compose(new DefaultTransformer<>(this))
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (null == response) {
                            ToastUtil.showShortStr("与服务器失去连接，请稍后重试");
                        } else if (response.getSuccess()) {
                            if (!TextUtils.isEmpty(response.getMsg())) {
                                ToastUtil.showShortStr(response.getMsg());
                            }
                            finish();
                        } else {
                            ToastUtil.showShortStr(response.getMsg());
                        }
                    }

                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showShortStr("与服务器失去连接，请稍后重试");
                    }
                });
    }

    @Override
    public void finish() {
        // Every path that ends the activity through finish(), including the add, update and delete
        // successes, reports RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * Applies the alpha and adds FLAG_DIM_BEHIND on each call, so it runs once per animation step.
     */
    private void setWindowAlpha(float value) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = value;
        getWindow().setAttributes(attributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void dimWindow() {
        if (windowAnimator == null) {
            windowAnimator = new InterpolatorWithAnim();
        }
        // The shared animator is reconfigured with 1f, 0.5f and 300L on each open, and each
        // progress value becomes the window alpha.
        windowAnimator.setValueAnimator(1f, 0.5f, 300L);
        windowAnimator.addUpdateListener(new InterpolatorWithAnim.UpdateListener() {
            @Override
            public void progress(float progress) {
                setWindowAlpha(progress);
            }
        });
        windowAnimator.startAnimator();
    }

    private void restoreWindow() {

        if (windowAnimator == null) {
            windowAnimator = new InterpolatorWithAnim();
        }
        // The reverse of dimWindow, 0.5f back to 1f, run from the date dialog's dismiss listener.
        windowAnimator.setValueAnimator(0.5f, 1f, 300L);
        windowAnimator.addUpdateListener(new InterpolatorWithAnim.UpdateListener() {
            @Override
            public void progress(float progress) {
                setWindowAlpha(progress);
            }
        });
        windowAnimator.startAnimator();
    }
}
