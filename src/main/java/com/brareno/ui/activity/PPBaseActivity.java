package com.brareno.ui.activity;

import android.app.Activity;

/**
 * Base of every SDK screen.
 */
public abstract class PPBaseActivity extends Activity {
}
