package com.bridatro.customer.homepage.newpeople.contract;

import android.support.v7.app.AppCompatActivity;

import com.bridatro.customer.homepage.newpeople.entity.UserEduBean;
import com.obdatix.common.entity.ProvinceVO;
import com.obdatix.common.entity.TownVO;
import com.obdatix.lib.base.mvp.IView;

import java.util.List;

/**
 * The resume form of a new user: name, sex and education.
 */
public interface NewPeopleEditUserEduContract {

    interface Presenter {
        /** Loads the stored education into View.displayData (null when there is none). */
        void getEduTask();

        void getAllProvince();

        void getCityByProvinceId(int provinceId);

        /** Saves name and sex (MALE or FEMALE) on the server and, once saved, locally. */
        void updateBaseInfoTask(String name, String sex);

        /** Adds the education after the base info in flight is saved, then View.submitFinish. */
        void addEduTask(UserEduBean bean);

        /** As addEduTask, for an education the server already holds. */
        void modifyEduTask(UserEduBean bean);
    }

    interface View extends IView<Presenter> {
        void displayData(UserEduBean response);

        void updateLeftListView(List<ProvinceVO> list);

        void updateRightListView(List<TownVO> list);

        /** A request failed: the form closes. */
        void onError();

        void submitFinish();

        AppCompatActivity getViewActivity();

        void to_selectColl(android.view.View v);

        void to_school_location(android.view.View v);

        void to_colldate(android.view.View v);

        void to_highdate(android.view.View v);

        void to_degree(android.view.View v);

        /** Confirms the open wheel (android:onClick of date_pop). */
        void to_select(android.view.View v);

        void dissmiss1();
    }
}
