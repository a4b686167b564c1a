package com.obdatix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obdatix.common.entity.CustomJobResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

    @Test
    public void customJobInfoIsNeverNullAndKeepsItsAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        CustomJobResp info = SPUtil.getCustomJobInfo(app);
        assertTrue(info.isNull());
        assertFalse(info.isComplete());

        info.setSex("FEMALE");
        assertFalse(info.isNull());
        assertFalse(info.isComplete());
        info.setBirthday("2001-09");
        info.setProfession("学生");
        assertTrue(info.isComplete());
        SPUtil.setCustomJobInfo(app, info);

        CustomJobResp stored = SPUtil.getCustomJobInfo(app);
        assertTrue(stored.isComplete());
        assertEquals("FEMALE", stored.getSex());
        assertEquals("2001-09", stored.getBirthday());
        assertEquals("学生", stored.getProfession());
    }
}
