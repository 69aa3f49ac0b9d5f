// Stand-in for the Facebook SDK's Response: the answer of a stand-in Request, with its error, if any.
package com.facebook;

public class Response {
	final String error;

	Response(String error) {
		this.error = error;
	}
}
