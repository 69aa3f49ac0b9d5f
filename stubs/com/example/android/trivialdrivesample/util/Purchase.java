// Replacement for the billing sample's Purchase: the purchase data that the billing service signed.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses only productId, developerPayload and purchaseToken; the sample's Purchase also reads
 * order fields.
 */
public class Purchase {
	private final String originalJson, signature, sku, developerPayload, token;

	public Purchase(String originalJson, String signature) throws JSONException {
		JSONObject json = new JSONObject(originalJson);
		this.originalJson = originalJson;
		this.signature = signature;
		sku = json.optString("productId");
		developerPayload = json.optString("developerPayload");
		token = json.optString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getToken() {
		return token;
	}
}
