/*
 * Background task stub whose doInBackground does no work and returns null.
 */
package com.cisco.cts_framework.twitter;

import android.os.AsyncTask;

public class OAuthRequestTokenTask extends AsyncTask<Void, Void, Void>
{
	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
	
	
	

}
