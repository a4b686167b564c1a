// Stand-in for the Qiyu customer-service SDK's message screen, not served by Maven Central.
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;

public class ServiceMessageActivity extends Activity {
}
