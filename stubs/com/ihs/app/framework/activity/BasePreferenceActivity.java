// Stand-in for the iHandy-style framework's base preference activity, a PreferenceActivity. Its
// starts and stops count toward the session like BaseActivity's, through FrameworkApplication.
package com.ihs.app.framework.activity;

import android.preference.PreferenceActivity;

public class BasePreferenceActivity extends PreferenceActivity {
}
