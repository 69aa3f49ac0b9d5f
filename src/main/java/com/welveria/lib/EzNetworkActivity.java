/*
 * A screen that exists only for one sign-in. onCreate initialises EzNetwork with this activity and
 * calls faceBookLogin with the "delekey" extra as the answer key, or 0 when that extra is absent.
 * The first activity result is passed to EzNetwork, and the screen then finishes.
 */
package com.welveria.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EzNetworkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EzNetwork.initActivity(savedInstanceState, this);
		EzNetwork.faceBookLogin(getIntent().getIntExtra("delekey", 0));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EzNetwork.onActivityResult(this, requestCode, resultCode, data);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		EzNetwork.onSaveInstanceState(outState);
	}
}
