package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.base.BaseActivity;

public class IpsMapActivity extends BaseActivity {
}
