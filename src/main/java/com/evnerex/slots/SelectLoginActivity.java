package com.evnerex.slots;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evnerex.slots.database.DBAdapter;
import com.evnerex.slots.utils.User;
import com.valtatec.egyptianslots.R;

/**
 * Sign in with a name and a password: a new name gets its own user row, a known name must give
 * its stored password.
 */
public class SelectLoginActivity extends Activity {

	private EditText etUser, etPassword;

	private Button btLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_login_activity);

		etUser = (EditText) findViewById(R.id.etUser);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btLogin = (Button) findViewById(R.id.btLogin);
		btLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the name is trimmed; the password is compared exactly as typed.
				String name = etUser.getText().toString().trim();
				String password = etPassword.getText().toString();
				if (name.length() == 0 || password.length() == 0) {
					Toast.makeText(SelectLoginActivity.this, "Please enter your name and password", Toast.LENGTH_LONG).show();
					return;
				}
				DBAdapter dbAdapter = new DBAdapter(getBaseContext());
				dbAdapter.open();
				Cursor cursor = dbAdapter.getAll();
				// A null user means the name has no row yet. The cursor is closed before any
				// insert or compare.
				User user = dbAdapter.getUser(name, cursor);
				cursor.close();
				if (user == null) {
					// a new player starts with 1000 coins at level 1; the last login lies before
					// today with no bonus given yet, so the first day's bonus follows
					dbAdapter.insert(name, password, "1000", "0", "2000-01-01-0", "1", "0");
				} else if (!password.equals(user.getPassword())) {
					// This path returns early, so it has to close the database itself.
					dbAdapter.close();
					Toast.makeText(SelectLoginActivity.this, "Wrong password", Toast.LENGTH_LONG).show();
					return;
				}
				dbAdapter.close();
				// commit() writes at once, so the name is stored before the next screen starts;
				// other screens find the player by this USER key.
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("USER", name).commit();
				startActivity(new Intent(SelectLoginActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
