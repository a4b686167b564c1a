// Placeholder, not a stand-in: QtsUserApplication names LoadingActivity.class, and the first-commit
// LoadingActivity compiles only once issue 6 fills its gaps. The file sits outside its package
// folder so the pom's exclude of com/bridatro/customer/LoadingActivity.java does not drop it, and
// javac takes it before the excluded file it would find on the source path. Issue 6 deletes this
// file when it removes LoadingActivity from the excludes (javac reports a duplicate class until then).
package com.bridatro.customer;

import android.app.Activity;

public class LoadingActivity extends Activity {
}
