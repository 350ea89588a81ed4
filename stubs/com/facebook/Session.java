// Stand-in for the Facebook SDK's Session (sign-in): no Facebook here, so opening a session signs
// in at once on this device and tells its callbacks; nothing goes over the network.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	// no token is ever saved on this device, so there is nothing to restore
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		return null;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (activeSession == null || activeSession.isClosed()) {
			setActiveSession(new Session(activity));
		}
		if (!activeSession.isOpened()) {
			activeSession.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return activeSession;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void openForRead(OpenRequest request) {
		// Opens at once with no sign-in screen, so callbacks hear OPENED before this call returns;
		// in the Facebook SDK, opening starts a sign-in flow and reports its outcome later.
		changeState(SessionState.OPENED, request.callback);
	}

	public void openForPublish(OpenRequest request) {
		changeState(SessionState.OPENED, request.callback);
	}

	public void closeAndClearTokenInformation() {
		changeState(SessionState.CLOSED, null);
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	// no login screen is ever started, so no result belongs to the session
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void changeState(SessionState newState, StatusCallback callback) {
		state = newState;
		for (StatusCallback each : new ArrayList<StatusCallback>(callbacks)) {
			each.call(this, state, null);
		}
		if (callback != null && !callbacks.contains(callback)) {
			callback.call(this, state, null);
		}
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The application id is ignored in this stub, unlike the Facebook SDK, which uses it for
		 * the built session.
		 */
		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session(context);
		}
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		/**
		 * Requested permissions are ignored here; any open succeeds.
		 */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}
	}
}
