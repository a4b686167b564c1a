/*
 * Holds the three custom-job answers as strings and judges whether none or all of them are filled;
 * a partly answered object is neither null nor complete. Both checks are marked not to serialize,
 * so fastjson leaves them out of the JSON it writes.
 */
package com.obdatix.common.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The custom-job answers: sex, birthday and profession.
 */
public class CustomJobResp {
    private String sex;
    private String birthday;
    private String profession;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * Nothing answered yet.
     */
    @JSONField(serialize = false)
    public boolean isNull() {
        // Null and empty strings both count as unanswered; sex "MALE" alone makes this false and
        // isComplete false too.
        return TextUtils.isEmpty(sex) && TextUtils.isEmpty(birthday) && TextUtils.isEmpty(profession);
    }

    /**
     * Every answer given.
     */
    @JSONField(serialize = false)
    public boolean isComplete() {
        return !TextUtils.isEmpty(sex) && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(profession);
    }
}
