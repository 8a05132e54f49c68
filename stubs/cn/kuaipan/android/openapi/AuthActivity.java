// Stand-in for the Kuaipan SDK's sign-in screen: a plain local form. Signing in issues a new token pair
// for the account name typed in and returns it the way the SDK does (result 1000, ACCESS_TOKEN,
// ACCESS_SECRET, numeric UID, EXTRA_AUTH_TYPE); Cancel returns 1002.
package cn.kuaipan.android.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class AuthActivity extends Activity {
	public static final int RESULT_SUCCESSED = 1000;
	public static final int RESULT_CANCELED = 1002;
	public static final int AUTH_TYPE_KUAIPAN = 10003;

	EditText account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("金山快盘登录");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		account = new EditText(this);
		account.setHint("账号");
		account.setText("kuaipan");
		Button login = new Button(this);
		login.setId(android.R.id.button1);
		login.setText("登录");
		Button cancel = new Button(this);
		cancel.setId(android.R.id.button2);
		cancel.setText("取消");
		root.addView(account);
		root.addView(login);
		root.addView(cancel);
		setContentView(root);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn(account.getText().toString());
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	void signIn(String name) {
		String token = UUID.randomUUID().toString();
		KuaipanAPI.tokens(this).edit().putString(token, name).commit();
		Intent data = new Intent();
		data.putExtra("ACCESS_TOKEN", token);
		data.putExtra("ACCESS_SECRET", UUID.randomUUID().toString());
		data.putExtra("UID", String.valueOf(name.hashCode() & 0x7fffffff));
		data.putExtra("EXTRA_AUTH_TYPE", AUTH_TYPE_KUAIPAN);
		setResult(RESULT_SUCCESSED, data);
		finish();
	}
}
