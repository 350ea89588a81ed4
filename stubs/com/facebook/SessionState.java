// Stand-in for the Facebook SDK's SessionState, the states the stand-in Session goes through.
package com.facebook;

public enum SessionState {
	/**
	 * The SDK also has OPENING, OPENED_TOKEN_UPDATED and CLOSED_LOGIN_FAILED.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED;

	public boolean isClosed() {
		return this == CLOSED;
	}
}
