package com.minovia.gzxzsb.base;

import com.minovia.mylibrary.base.SuperBaseActivity;

/**
 * The app's own screen base on top of the library's.
 */
public abstract class BaseActivity extends SuperBaseActivity {
}
