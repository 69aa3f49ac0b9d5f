/*
 * Replaces the native SendResult under Robolectric; the static list keeps answers in arrival order
 * across tests until the test setup clears it.
 */
package com.welveria.lib;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// The game's native side in tests: records each answer as "key json".
@Implements(hspConnector.class)
public class ShadowHspConnector {
	static final List<String> results = new ArrayList<String>();

	@Implementation
	protected static void SendResult(int key, String result) {
		results.add(key + " " + result);
	}
}
