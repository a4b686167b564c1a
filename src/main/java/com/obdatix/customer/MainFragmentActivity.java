package com.obdatix.customer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bridatro.customer.R;

/**
 * The main screen the splash screen opens; it is started with the extras the app was launched
 * with.
 */
@Route(path = "/main/mainfragment")
public class MainFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment_activity);
    }
}
