/*
 * Empty Activity subclass with no overrides, so only Activity's defaults apply.
 */
package com.cisco.cts_framework.twitter;

import android.app.Activity;

public class PrepareRequestTokenActivity extends Activity{

}
