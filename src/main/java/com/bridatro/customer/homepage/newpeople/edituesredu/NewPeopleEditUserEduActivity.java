/*
 * Collects a new user's name, sex and one education record (degree, school, start year, and either
 * a major or a town), then submits them through the presenter. initView wires the views and
 * requests the saved record. displayData stores that record in userEdu, and updateEduViews fills
 * in defaults and switches between two layouts: a college layout with a school picker and a major
 * field, and a high-school/other layout with a typed school name and a town. The year, degree and
 * town bottom popups share one window-dimming animation and are all closed by dissmiss1. The wheel
 * popups commit through to_select, which reads pickerType to know which wheel was open. Submitting
 * checks the name and school name, sends base info, and then adds or modifies the record according
 * to needAddEdu; the presenter's success and error callbacks both finish the activity.
 */
package com.bridatro.customer.homepage.newpeople.edituesredu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obdatix.common.adapter.ProvinceAdapter;
import com.obdatix.common.adapter.TownAdapter;
import com.obdatix.common.component.wheel.WheelVerticalView;
import com.obdatix.common.component.wheel.adapter.ArrayWheelAdapter;
import com.obdatix.common.entity.KVBean;
import com.obdatix.common.entity.ProvinceVO;
import com.obdatix.common.entity.TownVO;
import com.obdatix.common.route.navigator.NewUserNavigator;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.util.CommonUtil;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.common.util.entity.InterpolatorWithAnim;
import com.obdatix.common.util.entity.StatisticsUtil;
import com.obdatix.common.view.NameWarnPopupWindow;
import com.obdatix.customer.me.util.DateUtil;
import com.obdatix.lib.base.mvp.AbsBackActivity;
import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;
import com.quanovan.qtracker.statistics.QTStatisticsBean;
import com.bridatro.customer.R;
import com.bridatro.customer.homepage.newpeople.contract.NewPeopleEditUserEduContract;
import com.bridatro.customer.homepage.newpeople.entity.UserEduBean;
import com.bridatro.customer.homepage.newpeople.presenter.NewPeopleEditUserEduPresenter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/newuser/fillresume")
public class NewPeopleEditUserEduActivity extends AbsBackActivity<NewPeopleEditUserEduContract.Presenter> implements Handler.Callback, View.OnClickListener,
        NewPeopleEditUserEduContract.View {
    public static final int REQUEST_CODE_RESERVED = 0x66;
    public static final int RESULT_CODE_RESERVED = 0x7D4;
    /**
     * Passed to the school-selection route in to_selectColl and matched in onActivityResult to
     * recognise the returned school.
     */
    private static final int REQUEST_CODE_SCHOOL = 0x64;

    /**
     * The record edited in place by the text watchers, the pickers and the school result, and sent
     * as it stands on submit. It starts as an empty bean so the watchers can write into it before
     * the saved record arrives; displayData replaces it wholesale.
     */
    UserEduBean userEdu = new UserEduBean();
    private EditText nameEditText;
    /**
     * Set to "COLLEGE", "HIGH_SCHOOL" or "DEGREE" when a wheel popup opens and reset to empty by
     * to_select, which uses it to decide which wheel to read.
     */
    private String pickerType;
    private String[] yearStrings;
    private String[] degreeStrings;

    private TextView schoolNameText;
    private TextView maleText;
    private TextView femaleText;
    private TextView startYearText;
    private TextView degreeText;
    private EditText majorEdit;
    private EditText highSchoolNameEdit;
    private LinearLayout locationItem;
    private LinearLayout majorItem;

    private TextView locationText;
    private String name;
    private Button submitButton;
    /**
     * Male is the default; initView flips it from the stored sex, the two sex labels toggle it,
     * and submitinfo maps it to "MALE" or "FEMALE".
     */
    private boolean isMale = true;
    private Context context;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    /**
     * True when the loaded record was null or had no school type, so submit calls addEduTask
     * instead of modifyEduTask.
     */
    boolean needAddEdu;
    private String highSchoolStartYear;
    /**
     * Non-empty value unlocks the major field; it comes from the loaded record via updateEduViews
     * or from the college year wheel in to_select.
     */
    private String selectedStartYear;
    private String selectedDegree;
    private WheelVerticalView collegeYearWheel, highSchoolYearWheel, degreeWheel;
    private ListView provinceListView;
    private ListView townListView;
    private ProvinceAdapter provinceAdapter;
    private TownAdapter townAdapter;

    private InterpolatorWithAnim interpolator;
    private PopupWindow locationPopup, collegeDatePopup, highSchoolDatePopup, degreePopup;
    private String tempSchoolName;
    private String tempEducationKey;
    private String tempSchoolId;
    private String tempLocation;

    private TextView placeholderText;

    /**
     * Built in initView with this activity as callback, so delayed messages arrive in
     * handleMessage on the thread that ran initView.
     */
    private Handler handler;
    private NameWarnPopupWindow nameWarnPopup;
    private ImageView nameCheckIcon;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_people_edit_user_edu;
    }

    @Override
    protected void initView() {
        // The instance is not kept here; later calls go through the inherited presenter field.
        new NewPeopleEditUserEduPresenter(this);
        setTitle("完善信息");
        setBackIcon(R.drawable.close_dark);
        setDividerVisible(false);
        handler = new Handler(this);
        context = this;
        // Shared by both year wheels, so a wheel's current index maps straight into this array in
        // to_select.
        yearStrings = DateUtil.getYearStrings();
        degreeStrings = getResources().getStringArray(R.array.me_degrees);

        highSchoolNameEdit = findViewById(R.id.et_highSchoolName);
        schoolNameText = findViewById(R.id.collSchoolName);
        startYearText = findViewById(R.id.tv_collstartyear);
        degreeText = findViewById(R.id.tv_degree);
        majorItem = findViewById(R.id.ll_major_item);
        majorEdit = findViewById(R.id.tv_collmajor);
        locationItem = findViewById(R.id.ll_location_item);
        locationText = findViewById(R.id.tv_location);


        submitButton = findViewById(R.id.btn_edit_user_submit);
        maleText = findViewById(R.id.tv_edit_edu_man);
        femaleText = findViewById(R.id.tv_edit_edu_woman);

        nameEditText = findViewById(R.id.et_edit_edu_user_name);
        nameCheckIcon = findViewById(R.id.ivNameCheck);

        degreeText.setOnClickListener(this);
        schoolNameText.setOnClickListener(this);
        startYearText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        maleText.setOnClickListener(this);
        femaleText.setOnClickListener(this);
        nameCheckIcon.setOnClickListener(this);

        // Prefills the name from local storage only when a non-empty value is stored.
        String localName = DBUtil.getName(this);
        if (!TextUtils.isEmpty(localName)) {
            nameEditText.setText(localName);
        }
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation is posted to run after the current edit is finished, so each
                // keystroke queues one check. validateName reads the field's current text, not the
                // passed string.
                nameEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        validateName(nameEditText.getText().toString());
                    }
                });
            }
        });

        checkedDrawable = getResources().getDrawable(
                R.drawable.radio_check_item_checked);
        uncheckedDrawable = getResources().getDrawable(
                R.drawable.radio_off);
        // Both drawables get the checked drawable's intrinsic size, so swapping them between the
        // two labels never moves the label text.
        checkedDrawable.setBounds(0, 0, checkedDrawable.getIntrinsicWidth(),
                checkedDrawable.getIntrinsicHeight());

        uncheckedDrawable.setBounds(0, 0, checkedDrawable.getIntrinsicWidth(),
                checkedDrawable.getIntrinsicHeight());

        // Only a stored "FEMALE" changes the default; any other stored value leaves male selected.
        if (SPUtil.getSex(this).equals("FEMALE")) {
            femaleText.setCompoundDrawables(checkedDrawable, null, null, null);
            maleText.setCompoundDrawables(uncheckedDrawable, null, null, null);
            isMale = false;
        }

        majorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the major into the record on every change, so submit never has to read
                // this field; setText in updateEduViews also passes through here and writes the
                // same value back.
                userEdu.setMajor(s.toString());
            }
        });

        highSchoolNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern for the typed school name. to_select relies on this: its
                // placeholder setText lands here before the name is cleared.
                userEdu.setSchoolName(s.toString());
            }
        });

        // the major can only be entered once a start year has been picked
        majorEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && TextUtils.isEmpty(selectedStartYear)) {
                ToastUtil.showCustomizeToast(this, "请选择入学年份");
                // Dropping focus and the keyboard blocks typing until a year is chosen.
                majorEdit.clearFocus();
                CommonUtil.hideSoftInput(this);
            }
        });

        // Requests the saved education record; displayData receives the reply.
        presenter.getEduTask();

        QTStatisticsBean statisticsBean = new QTStatisticsBean();
        // Reports one statistics event when the screen opens; submitinfo reports a different event
        // id on each submit attempt.
        statisticsBean.setEventId("P0691001");
        StatisticsUtil.simpleStatisticsActionNew(context, statisticsBean);
    }

    @Override
    public void displayData(UserEduBean response) {
        userEdu = response;
        // Decided before updateEduViews fills in a default school type; computed afterwards, it
        // would always be false.
        needAddEdu = userEdu == null || userEdu.getSchoolType() == null;
        updateEduViews();
    }

    private boolean isValidName(String text) {
        String regEx = "[a-zA-Z\u4e00-\u9fa5]+";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(text);
        return mat.matches();

    }

    /**
     * Returns true for a valid name. For an invalid one it shows the warning popup and restarts a
     * 3000 ms timer; removing pending messages first means the popup hides 3000 ms after the last
     * invalid keystroke, not the first.
     */
    private boolean validateName(String text) {
        boolean valid = false;
        if (!isValidName(nameEditText.getText().toString())) {
            if (nameWarnPopup == null) {
                nameWarnPopup = new NameWarnPopupWindow(this);
                // Not focusable, so showing the warning does not take focus away from the name
                // field while the user types.
                nameWarnPopup.setFocusable(false);
                nameWarnPopup.setOutsideTouchable(false);
            }
            handler.removeMessages(101);
            handler.sendEmptyMessageDelayed(101, 3000);
            if (!nameWarnPopup.isShowing()) {
                // Placed to the right of the check icon and raised by 1.2 icon heights. For
                // example, an icon 40 px wide and 50 px tall gives offsets x = 40, y = -60.
                PopupWindowCompat.showAsDropDown(nameWarnPopup, nameCheckIcon, nameCheckIcon.getMeasuredWidth(), -(int) (nameCheckIcon.getHeight() * 1.2), Gravity.START);
            }
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Fills in missing school and education types, then picks the layout. It expects the school
     * name (first branch) or the major (second branch) to be non-null, because their lengths are
     * used for the cursor position.
     */
    private void updateEduViews() {
        if (userEdu == null) {
            userEdu = new UserEduBean();
        }
        if (userEdu.getSchoolType() == null) {
            KVBean kv = new KVBean();
            kv.setKey("COLLEGE");
            userEdu.setSchoolType(kv);
        }
        if (userEdu.getEducationType() == null) {
            KVBean kv = new KVBean();
            kv.setKey("UNDERGRADUATE");
            kv.setValue("本科");
            userEdu.setEducationType(kv);
        }
        startYearText.setText(userEdu.getStartYear());
        // Both year fields mirror the loaded start year, so a record that already has one unlocks
        // the major field at once.
        highSchoolStartYear = userEdu.getStartYear();
        selectedStartYear = userEdu.getStartYear();
        degreeText.setText(userEdu.getEducationType().getValue());
        // A "HIGH_SCHOOL" key or an education value of "其他" chooses the typed-name-plus-town
        // layout. An OTHER degree from to_select matches on its value, since its key is "OTHER".
        if (userEdu.getEducationType().getKey().equals("HIGH_SCHOOL") || userEdu.getEducationType().getValue().equals("其他")) {
            highSchoolNameEdit.setText(userEdu.getSchoolName());
            highSchoolNameEdit.setSelection(userEdu.getSchoolName().length());
            locationText.setText(userEdu.getTownName());
            schoolNameText.setVisibility(View.GONE);
            highSchoolNameEdit.setVisibility(View.VISIBLE);
            majorItem.setVisibility(View.GONE);
            locationItem.setVisibility(View.VISIBLE);
        } else {
            schoolNameText.setText(userEdu.getSchoolName());
            majorEdit.setText(userEdu.getMajor());
            majorEdit.setSelection(userEdu.getMajor().length());
            schoolNameText.setVisibility(View.VISIBLE);
            highSchoolNameEdit.setVisibility(View.GONE);
            majorItem.setVisibility(View.VISIBLE);
            locationItem.setVisibility(View.GONE);
        }
    }

    /**
     * Opens school selection limited to college type; the chosen school returns through
     * onActivityResult under REQUEST_CODE_SCHOOL.
     */
    @Override
    public void to_selectColl(final View v) {
        Bundle bundle = new Bundle();
        bundle.putString("schoolType", "COLLEGE");
        bundle.putBoolean("showBaseTitle", true);
        RouteBuilder.newInstance("/common/registerSelectSchool")
                .withBundle(bundle)
                .navigation(NewPeopleEditUserEduActivity.this, REQUEST_CODE_SCHOOL);
    }

    @Override
    public void to_school_location(final View v) {
        CommonUtil.hideSoftInput(this);
        // The popup and its list listeners are built once and reused. Later opens only reload
        // provinces and show it again.
        if (locationPopup == null) {
            View view = getLayoutInflater().inflate(R.layout.city_select_bottom_view,
                    null);
            locationPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            locationPopup.setFocusable(true);
            locationPopup.setAnimationStyle(R.style.popupWindowAnimationToDown);
            provinceListView = view.findViewById(R.id.pop_listview_left);
            townListView = view.findViewById(R.id.pop_listview_right);
            provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    ProvinceAdapter adapter = (ProvinceAdapter) parent.getAdapter();
                    // Tapping the already selected province returns early, so the town list is not
                    // reloaded.
                    if (adapter.getSelectedPosition() == position) {
                        return;
                    }
                    if (adapter.getSelectedPosition() != position) {
                        adapter.setSelectedPosition(position);// 记住位置
                        adapter.notifyDataSetChanged();
                        ProvinceVO bean = (ProvinceVO) adapter.getItem(position);
                        // Town loading is asynchronous; the result arrives in updateRightListView.
                        presenter.getCityByProvinceId(bean.getProvinceId());
                    }
                }
            });
            townListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    TownAdapter adapter = (TownAdapter) parent.getAdapter();
                    TownVO bean = (TownVO) adapter.getItem(position);
                    // The numeric town id is stored as a string, and the popups close once a town
                    // is chosen.
                    userEdu.setTownId(String.valueOf(bean.getTownId()));
                    userEdu.setTownName(bean.getTownName());
                    locationText.setText(bean.getTownName());
                    dissmiss1();
                }
            });
            locationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    restoreBackground();
                }
            });
        }
        // Provinces are requested on every open, but updateLeftListView only uses the first
        // non-empty list it receives.
        presenter.getAllProvince();
        locationPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        dimBackground();
    }

    /**
     * Overload that takes a View for click handlers; it closes every popup just like the
     * no-argument version.
     */
    public void dissmiss1(View v) {
        dissmiss1();
    }

    /**
     * Fades the window alpha from 1.0 to 0.5 over a duration of 300 while a popup opens;
     * restoreBackground runs the reverse from each popup's dismiss listener. Both share one
     * interpolator instance.
     */
    private void dimBackground() {
        if (interpolator == null) {
            interpolator = new InterpolatorWithAnim();
        }
        interpolator.setValueAnimator(1.0f, .5f, 300);
        interpolator.addUpdateListener(new InterpolatorWithAnim.UpdateListener() {
            @Override
            public void progress(float progress) {
                setWindowAlpha(progress);
            }
        });
        interpolator.startAnimator();
    }

    private void restoreBackground() {
        if (interpolator == null) {
            interpolator = new InterpolatorWithAnim();
        }
        interpolator.setValueAnimator(.5f, 1.0f, 300);
        interpolator.addUpdateListener(new InterpolatorWithAnim.UpdateListener() {
            @Override
            public void progress(float progress) {
                setWindowAlpha(progress);
            }
        });
        interpolator.startAnimator();
    }
    @Override
    public void to_colldate(View v) {
        // A high-school record uses its own year wheel and popup, so the two year pickers keep
        // separate wheel positions.
        if (userEdu.getEducationType() != null && "HIGH_SCHOOL".equals(userEdu.getEducationType().getKey()))
            to_highdate(v);
        else {
            CommonUtil.hideSoftInput(this);
            // Built on first use and reused afterwards, so the wheel keeps its last position; it
            // starts at index 0 of yearStrings.
            if (collegeDatePopup == null) {
                View view = getLayoutInflater().inflate(R.layout.date_pop, null);
                collegeDatePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                collegeDatePopup.setFocusable(true);
                collegeDatePopup.setAnimationStyle(R.style.popupWindowAnimationToDown);
                collegeDatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        restoreBackground();
                    }
                });
                collegeYearWheel = view.findViewById(R.id.wheel);
                collegeYearWheel.setViewAdapter(new ArrayWheelAdapter<CharSequence>(context, yearStrings));
                collegeYearWheel.setCurrentItem(0);
                collegeYearWheel.setCyclic(false);
            }
            // Lets to_select know the college wheel is the one to read.
            pickerType = "COLLEGE";
            collegeDatePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            dimBackground();
        }
    }

    @Override
    public void to_highdate(final View v) {
        CommonUtil.hideSoftInput(this);
        if (highSchoolDatePopup == null) {
            View view = getLayoutInflater().inflate(R.layout.date_pop, null);
            highSchoolDatePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            highSchoolDatePopup.setFocusable(true);
            highSchoolDatePopup.setAnimationStyle(R.style.popupWindowAnimationToDown);
            highSchoolDatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    restoreBackground();
                }
            });
            highSchoolYearWheel = view.findViewById(R.id.wheel);
            highSchoolYearWheel.setViewAdapter(new ArrayWheelAdapter<CharSequence>(context, yearStrings));
            highSchoolYearWheel.setCurrentItem(0);
            highSchoolYearWheel.setCyclic(false);
        }
        pickerType = "HIGH_SCHOOL";
        highSchoolDatePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        dimBackground();
    }

    @Override
    public void to_degree(final View v) {
        // Set before the popup is shown, so to_select reads the degree wheel.
        pickerType = "DEGREE";
        showDegreePopup(v);
    }

    private void showDegreePopup(final View v) {
        CommonUtil.hideSoftInput(this);
        if (degreePopup == null) {
            View view = getLayoutInflater().inflate(R.layout.date_pop, null);
            TextView text = view.findViewById(R.id.tv);
            // Reuses the date popup layout and changes only its title; the wheel lists the degree
            // strings from resources.
            text.setText("请选择学历");
            degreePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            degreePopup.setFocusable(true);
            degreePopup.setAnimationStyle(R.style.popupWindowAnimationToDown);
            degreePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    restoreBackground();
                }
            });
            degreeWheel = view.findViewById(R.id.wheel);
            degreeWheel.setViewAdapter(new ArrayWheelAdapter<CharSequence>(context, degreeStrings));
            degreeWheel.setCurrentItem(0);
            degreeWheel.setCyclic(false);
        }
        degreePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        dimBackground();
    }


    @Override
    public void to_select(final View v) {
        // Every selection field is cleared first, so only the wheel matching pickerType supplies a
        // value. A degree choice gets its start year back from userEdu through updateEduViews, but
        // a high-school year choice leaves selectedStartYear empty.
        tempLocation = "";
        tempSchoolName = "";
        tempEducationKey = "";
        tempSchoolId = "";

        highSchoolStartYear = "";
        selectedStartYear = "";
        selectedDegree = "";

        // The null check covers a wheel whose popup was never built.
        if (null != collegeYearWheel && pickerType.equals("COLLEGE")) {
            selectedStartYear = yearStrings[collegeYearWheel.getCurrentItem()];
            userEdu.setStartYear(selectedStartYear);
            startYearText.setText(selectedStartYear);
        }
        if (null != highSchoolYearWheel && pickerType.equals("HIGH_SCHOOL")) {
            highSchoolStartYear = yearStrings[highSchoolYearWheel.getCurrentItem()];
            userEdu.setStartYear(highSchoolStartYear);
            startYearText.setText(highSchoolStartYear);
        }

        if (null != degreeWheel && pickerType.equals("DEGREE")) {

            selectedDegree = degreeStrings[degreeWheel.getCurrentItem()];

            // Maps the wheel label to a record key; for example "专科" gives "COLLEGE". A label
            // missing from this chain leaves the key empty, and that empty key falls into the
            // college branch below.
            String eduKey = "";
            if ("高中/职高/技校".equalsIgnoreCase(selectedDegree))
                eduKey = "HIGH_SCHOOL";
            else if ("专科".equalsIgnoreCase(selectedDegree))
                eduKey = "COLLEGE";
            else if ("本科".equalsIgnoreCase(selectedDegree))
                eduKey = "UNDERGRADUATE";
            else if ("研究生".equalsIgnoreCase(selectedDegree))
                eduKey = "GRADUATE";
            else if ("硕士".equalsIgnoreCase(selectedDegree))
                eduKey = "MASTER_DEGREE";
            else if ("博士".equalsIgnoreCase(selectedDegree))
                eduKey = "DOCTOR";
            else if ("其他".equalsIgnoreCase(selectedDegree))
                eduKey = "OTHER";

            // High-school and "OTHER" degrees switch the school type to HIGH_SCHOOL. Any other
            // degree becomes COLLEGE and resets the typed school name.
            if ("HIGH_SCHOOL".equals(eduKey) || "OTHER".equals(eduKey)) {
                userEdu.getSchoolType().setKey("HIGH_SCHOOL");
            } else {
                userEdu.getSchoolType().setKey("COLLEGE");
                // setText fires the school-name watcher, which copies this text into the record;
                // the next line empties the name afterwards, so the placeholder is never kept as
                // the school name.
                highSchoolNameEdit.setText("请选择学校信息");
                userEdu.setSchoolName("");
                highSchoolNameEdit.setSelection(userEdu.getSchoolName().length());
            }
            userEdu.getEducationType().setKey(eduKey);
            userEdu.getEducationType().setValue(selectedDegree);
            degreeText.setText(selectedDegree);
            // Re-runs the layout choice for the new degree. For example, picking "其他" stores key
            // OTHER with value "其他" and shows the typed-name and town layout.
            updateEduViews();
        }
        // Cleared so that a later commit with no wheel open matches none of the branches above.
        pickerType = "";
        dissmiss1();
    }

    /**
     * Closes every popup created so far, whichever is open; their dismiss listeners restore the
     * window alpha.
     */
    @Override
    public void dissmiss1() {
        if (collegeDatePopup != null) {
            collegeDatePopup.dismiss();
        }
        if (highSchoolDatePopup != null) {
            highSchoolDatePopup.dismiss();
        }
        if (degreePopup != null) {
            degreePopup.dismiss();
        }
        if (locationPopup != null) {
            locationPopup.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. The temporary selection fields are cleared only in
        // that case; the picked start year stays, as the major field needs it.
        if (RESULT_OK != resultCode) {
            return;
        }
        // Results other than the school request leave the record unchanged.
        CommonUtil.hideSoftInput(this);
        tempLocation = "";
        tempSchoolName = "";
        tempEducationKey = "";
        tempSchoolId = "";
        highSchoolStartYear = "";
        selectedDegree = "";
        switch (requestCode) {
            case REQUEST_CODE_SCHOOL:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (userEdu == null) {
                        userEdu = new UserEduBean();
                    }
                    // school_id is read as an int and stored as a string; if the extra is missing,
                    // Bundle.getInt yields 0, stored as "0".
                    userEdu.setSchoolId(String.valueOf(bundle.getInt("school_id")));
                    userEdu.setSchoolName(bundle.getString("school_name"));
                    schoolNameText.setText(bundle.getString("school_name"));
                }
                break;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // hides the name format warning after its delay
            case 101:
                if (nameWarnPopup != null) {
                    nameWarnPopup.dismiss();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, and a plain Handler does
        // nothing there.
        return false;
    }

    /**
     * Called on every animation frame; each call rewrites the window attributes and sets
     * FLAG_DIM_BEHIND again.
     */
    private void setWindowAlpha(float alpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the check icon shows the warning whether or not the name is valid, with the
            // same 3000 ms auto-hide. If the popup is first created here, it keeps its default
            // focus settings.
            case R.id.ivNameCheck:
                if (nameWarnPopup == null) {
                    nameWarnPopup = new NameWarnPopupWindow(this);
                }
                handler.removeMessages(101);
                handler.sendEmptyMessageDelayed(101, 3000);
                if (!nameWarnPopup.isShowing()) {
                    PopupWindowCompat.showAsDropDown(nameWarnPopup, nameCheckIcon, nameCheckIcon.getMeasuredWidth(), -(int) (nameCheckIcon.getHeight() * 1.2), Gravity.START);
                }
                break;
            case R.id.tv_edit_edu_man:
                isMale = true;
                maleText.setCompoundDrawables(checkedDrawable, null, null, null);
                femaleText.setCompoundDrawables(uncheckedDrawable, null, null, null);
                break;
            case R.id.tv_edit_edu_woman:
                isMale = false;
                femaleText.setCompoundDrawables(checkedDrawable, null, null, null);
                maleText.setCompoundDrawables(uncheckedDrawable, null, null, null);
                break;
            case R.id.collSchoolName:
                to_selectColl(v);
                break;
            case R.id.tv_degree:
                to_degree(v);
                break;
            case R.id.tv_collstartyear:
                to_colldate(v);
                break;
            case R.id.tv_location:
                to_school_location(v);
                break;
            case R.id.btn_edit_user_submit:
                submitinfo();
                break;
        }
    }

    /**
     * Checks run in order: statistics event, empty name, name pattern, school name. The first
     * failure shows a toast and stops. Only the name is trimmed, so " 李雷 " passes while an inner
     * space still fails.
     */
    public void submitinfo() {
        QTStatisticsBean statisticsBean = new QTStatisticsBean();
        statisticsBean.setEventId("C0691001");
        StatisticsUtil.simpleStatisticsActionNew(context, statisticsBean);

        name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showCustomizeToast(this, "未填写姓名");
            return;
        }
        if (!isValidName(name)) {
            ToastUtil.showShortStr("姓名格式限汉字和英文字符，请重新填写");
            return;
        }
        if (checkInfoComplete()) {
            String userSex = isMale ? "MALE" : "FEMALE";
            // The base-info update and the education add or modify are sent one after the other;
            // submitFinish or onError then closes the screen.
            presenter.updateBaseInfoTask(name, userSex);
            CommonUtil.hideSoftInput(this);
            if (needAddEdu)
                presenter.addEduTask(userEdu);
            else
                presenter.modifyEduTask(userEdu);
        }
    }

    /**
     * Both school types require a non-empty school name, and nothing else is checked, so the
     * outcome depends only on userEdu's school name.
     */
    private boolean checkInfoComplete() {
        boolean result = true;
        String toast = "请填写完信息再保存";
        if (userEdu.getSchoolType() != null && userEdu.getSchoolType().getKey().equals("HIGH_SCHOOL")) {
            if (TextUtils.isEmpty(userEdu.getSchoolName())) {
                ToastUtil.showCustomizeToast(this, toast);
                result = false;
            }
        } else {
            if (TextUtils.isEmpty(userEdu.getSchoolName())) {
                ToastUtil.showCustomizeToast(this, toast);
                result = false;
            }
        }
        return result;
    }

    @Override
    public void updateLeftListView(List<ProvinceVO> list) {
        // Null or empty lists are ignored, leaving any list already shown in place.
        if (null == list || list.size() <= 0)
            return;
        // The adapter is created from the first non-empty province list only; later lists do not
        // replace it.
        if (null == provinceAdapter) {
            provinceAdapter = new ProvinceAdapter(context,
                    list);
            provinceListView.setAdapter(provinceAdapter);
        }
    }

    @Override
    public void updateRightListView(List<TownVO> list) {
        if (null == list || list.size() <= 0)
            return;
        // Unlike provinces, town lists are swapped in through setData on each province change.
        if (null == townAdapter) {
            townAdapter = new TownAdapter(context, list);
            townListView.setAdapter(townAdapter);
        } else {
            townAdapter.setData(list);
        }
    }

    @Override
    public void onError() {
        finish();
    }

    @Override
    public void submitFinish() {
        finish();
    }

    @Override
    public AppCompatActivity getViewActivity() {
        return this;
    }

    /**
     * The context argument is not used; navigation goes through NewUserNavigator.
     */
    public static void launch(Context context) {
        NewUserNavigator.lanchFillResume();
    }
}
