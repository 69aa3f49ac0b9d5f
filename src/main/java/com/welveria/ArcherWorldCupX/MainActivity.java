/*
 * Sets up the game's main screen for the network code. onCreate stores this activity and a Handler
 * for the main thread in hspConnector's static fields, then initialises EzNetwork. Activity
 * results and saved state go on to EzNetwork after the superclass has handled them.
 */
package com.welveria.ArcherWorldCupX;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.welveria.lib.EzNetwork;
import com.welveria.lib.hspConnector;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hspConnector.sContext = this;
		hspConnector.handler = new Handler();
		EzNetwork.initActivity(savedInstanceState, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EzNetwork.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		EzNetwork.onSaveInstanceState(outState);
	}
}
