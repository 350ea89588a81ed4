/*
 * Screen that sets a new password for the user whose name was saved under the "USER" preference at
 * sign-in. The save button checks both fields, writes the password through the database adapter
 * and closes the screen.
 */
package com.evnerex.slots;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evnerex.slots.database.DBAdapter;
import com.valtatec.egyptianslots.R;

/**
 * Changes the password of the signed-in user; the new one is typed twice.
 */
public class ChangePasswordActivity extends Activity {

	private EditText etNewPassword, etVerifyPassword;

	private Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password_activity);

		etNewPassword = (EditText) findViewById(R.id.etnewpassword);
		etVerifyPassword = (EditText) findViewById(R.id.etverifypassword);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = etNewPassword.getText().toString();
				// An empty first field is rejected even when the second is also empty, which would
				// otherwise pass the equality test; both failures show the same message.
				if (password.length() == 0 || !password.equals(etVerifyPassword.getText().toString())) {
					Toast.makeText(ChangePasswordActivity.this, "The two passwords must be the same", Toast.LENGTH_LONG).show();
					return;
				}
				// The adapter is opened just before the single update and closed right after it,
				// within this click.
				DBAdapter dbAdapter = new DBAdapter(getBaseContext());
				dbAdapter.open();
				// The row is chosen by the name saved at sign-in, and "NULL" is passed when that
				// preference is missing.
				dbAdapter.updatePassword(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("USER", "NULL"), password);
				dbAdapter.close();
				Toast.makeText(ChangePasswordActivity.this, "Password changed", Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}
}
