// Stand-in for the Facebook SDK's Response: the outcome of a stand-in Request.
package com.facebook;

public class Response {

	private final Exception error;

	Response(Exception error) {
		this.error = error;
	}

	/**
	 * Gives an Exception here; the SDK gives a FacebookRequestError.
	 */
	public Exception getError() {
		return error;
	}
}
