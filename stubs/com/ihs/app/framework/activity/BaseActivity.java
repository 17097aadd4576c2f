// Stand-in for the iHandy-style framework's base activity, an AppCompatActivity. The session
// notifications of the framework come from FrameworkApplication, which counts started activities.
package com.ihs.app.framework.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
