// Stand-in for the MSA device-identifier SDK's loader (com.bun.miitmdid.core.JLibrary), which Maven
// Central does not serve. The real InitEntry loads the SDK's native library; there is none here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
