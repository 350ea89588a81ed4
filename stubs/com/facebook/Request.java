// Stand-in for the Facebook SDK's Request (sharing): a post on an open session succeeds on this
// device, one on a session that is not open fails; nothing goes over the network.
package com.facebook;

import android.os.Bundle;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;

	final Callback callback;

	/**
	 * graphPath, parameters and httpMethod are ignored here.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.callback = callback;
	}

	Response executeAndWait() {
		if (session == null || !session.isOpened()) {
			return new Response(new Exception("Session: the session is not open"));
		}
		return new Response(null);
	}
}
