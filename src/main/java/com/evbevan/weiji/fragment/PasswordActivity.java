/*
 * Manages an app password kept in the "password" preferences: creating it together with a security
 * question, changing it, removing it, and resetting it by answering the question. Every screen is
 * swapped into this one activity with setContentView. mCurrtLoadView records where the back button
 * or title should return to, mCurrtInputType records whether a typed password is for updating or
 * cancelling, and mCurrtSpinnerType records whether the question screen saves an answer or checks
 * one. onClick dispatches every button, switchView handles back navigation, and each load method
 * rebuilds its screen's widgets and re-registers their listeners.
 */
package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.tool.ProcessManager;
import com.evbevan.weiji.tool.ScreenManager;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.ui.SharedPrefenceManager;
import com.evbevan.weiji.view.SkinImageView;

public class PasswordActivity extends Activity implements View.OnClickListener {

	/**
	 * Modes of the question screen: 1 stores the chosen question and answer, 2 checks them against
	 * the stored values.
	 */
	private static final int SPINNER_TYPE_QUESTION = 1;
	private static final int SPINNER_TYPE_ANSWORD = 2;
	/**
	 * Arguments to loadQuestionView: FORGET checks an answer, SET records a new one.
	 */
	private static final int LOAD_QUESTION_TYPE_FORGET = 1;
	private static final int LOAD_QUESTION_TYPE_SET = 2;

	/**
	 * Values of mCurrtLoadView, each naming the screen that switchView returns to. Values
	 * switchView does not handle, including -1 and LOAD_VIEW_CREATE_PASSWORD, make back finish the
	 * activity.
	 */
	private static final int LOAD_VIEW_CREATE_PASSWORD = 1;
	private static final int LOAD_VIEW_SET_QUESTION = 2;
	private static final int LOAD_VIEW_SET_PASSWORD = 3;
	private static final int LOAD_VIEW_INPUT_PASSWORD = 4;
	private static final int LOAD_VIEW_FORGET_PASSWORD = 5;
	private static final int LOAD_VIEW_FORGET_INPUT_PASSWORD = 6;
	private static final int LOAD_VIEW_UPDATA_INPUT_PASSWORD = 7;

	/**
	 * Values of mCurrtInputType; -1 means neither, which is the first-time creation path.
	 */
	private static final int PASSWORD_INPUT_TYPE_CACEL = 1;
	private static final int PASSWORD_INPUT_TYPE_UPDATA = 2;

	/**
	 * Stays -1 until the update or cancel button is tapped; it is reset to -1 in onCreate and when
	 * switchView returns to the main screen.
	 */
	private int mCurrtInputType = -1;
	private int mCurrtSpinnerType = -1;
	private int mCurrtLoadView = -1;

	private Spinner mPasswordSpinner;
	private String[] mQuestion;
	/**
	 * Stored password value read from preferences and passed to SharedPrefenceManager.isPassword
	 * for checks; null or empty means no password is set.
	 */
	private String mPassword;
	private EditText mPasswordEditText;
	private ArrayAdapter<String> mAdapter;
	private EditText mPasswordInput1;
	private EditText mPasswordInput2;
	private PassWordDialogManager mDialogManager;
	private SkinImageView titleBackView;
	private TextView titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ScreenManager.getScreenManager().pushActivity(this);
		super.onCreate(savedInstanceState);
		mCurrtInputType = -1;
		// With no stored password, the create screen is shown and screen on/off broadcasts are
		// watched; otherwise the update/cancel screen is shown.
		mPassword = SharedPrefenceManager.getStringFromPrefence(this,
				"password", "apppassword");
		if (mPassword == null || mPassword.equals("")) {
			loadCreatPasswordView();
			registScreenOnOffReceiver();
		} else {
			setContentView(R.layout.app_password_change);
			SkinImageView update = (SkinImageView) findViewById(R.id.updata_password);
			update.setOnClickListener(this);
			SkinUtils.getInstance()
					.setBitMapImageForSelector(
							getApplication(),
							"/ic_updata_password_normal.png",
							"/ic_updata_password_press.png", update,
							R.drawable.btn_passwor_unpdate_selecter);
			SkinImageView cancel = (SkinImageView) findViewById(R.id.cancel_password);
			cancel.setOnClickListener(this);
			SkinUtils.getInstance()
					.setBitMapImageForSelector(
							getApplication(),
							"/ic_cancel_password_normal.png",
							"/ic_cancel_password_press.png", cancel,
							R.drawable.btn_passwor_cancel_selecter);
			titleBackView = (SkinImageView) findViewById(R.id.title_back);
			titleBackView.setOnClickListener(this);
			SkinUtils.getInstance()
					.setBitMapImageForSelector(getApplication(),
							"/mainmenu.png", "/mainmenu_down.png",
							titleBackView, R.drawable.btn_selector_mainmenu);
			titleName = (TextView) findViewById(R.id.title_name);
			titleName.setText("安全密码");
			SkinUtils.getInstance().setTextViewColor(titleName);
			View bgView = findViewById(R.id.title_root);
			SkinUtils.getInstance().setBitMapBackGround(bgView);
			// -1 makes back from this screen finish the activity.
			mCurrtLoadView = -1;
		}
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		// The receiver is registered only on the no-password path of onCreate, so it may be null
		// here.
		if (mScreenOnOffReceiver != null) {
			unregisterReceiver(mScreenOnOffReceiver);
			mScreenOnOffReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// ProcessManager.isStarted is a shared static flag that the screen-off receiver below
		// clears, so after the screen turns off the second branch runs with false.
		if (ProcessManager.isStarted)
			ProcessManager.getInctance().startSecurity(this);
		else
			ProcessManager.getInctance().startSecurity(this,
					ProcessManager.isStarted);
		super.onResume();
	}

	@Override
	protected void onStop() {
		ProcessManager.getInctance().setIsForeground();
		super.onStop();
	}

	/**
	 * Back navigation that maps mCurrtLoadView to the previous screen. Example: on the
	 * new-password screen reached by answering the question, mCurrtLoadView is
	 * LOAD_VIEW_FORGET_INPUT_PASSWORD, so back reloads the question screen in forget mode.
	 */
	private void switchView() {
		switch (mCurrtLoadView) {
		case LOAD_VIEW_SET_QUESTION:
			loadCreatPasswordView();
			break;
		case LOAD_VIEW_SET_PASSWORD:
			loadQuestionView(LOAD_QUESTION_TYPE_SET);
			break;
		case LOAD_VIEW_INPUT_PASSWORD:
			mCurrtInputType = -1;
			mPassword = SharedPrefenceManager.getStringFromPrefence(this,
					"password", "apppassword");
			// The password may have been removed or created meanwhile, so the stored value is
			// re-read before choosing between the question screen and the update/cancel screen.
			if (mPassword == null || mPassword.equals("")) {
				loadQuestionView(LOAD_QUESTION_TYPE_SET);
			} else {
				setContentView(R.layout.app_password_change);
				SkinImageView update = (SkinImageView) findViewById(R.id.updata_password);
				update.setOnClickListener(this);
				SkinUtils
						.getInstance()
						.setBitMapImageForSelector(
								getApplication(),
								"/ic_updata_password_normal.png",
								"/ic_updata_password_press.png", update,
								R.drawable.btn_passwor_unpdate_selecter);
				SkinImageView cancel = (SkinImageView) findViewById(R.id.cancel_password);
				cancel.setOnClickListener(this);
				SkinUtils
						.getInstance()
						.setBitMapImageForSelector(
								getApplication(),
								"/ic_cancel_password_normal.png",
								"/ic_cancel_password_press.png", cancel,
								R.drawable.btn_passwor_cancel_selecter);
				SkinImageView titleBackView = (SkinImageView) findViewById(R.id.title_back);
				titleBackView.setOnClickListener(this);
				titleName = (TextView) findViewById(R.id.title_name);
				titleName.setText("安全密码");
				SkinUtils.getInstance().setTextViewColor(titleName);
				SkinUtils.getInstance().setBitMapImageForSelector(
						getApplication(), "/mainmenu.png",
						"/mainmenu_down.png", titleBackView,
						R.drawable.btn_selector_mainmenu);
				View bgView = findViewById(R.id.title_root);
				SkinUtils.getInstance().setBitMapBackGround(bgView);
				mCurrtLoadView = -1;
			}
			break;
		case LOAD_VIEW_FORGET_PASSWORD:
			loadPasswordInputView();
			break;
		case LOAD_VIEW_FORGET_INPUT_PASSWORD:
			loadQuestionView(LOAD_QUESTION_TYPE_FORGET);
			break;
		case LOAD_VIEW_UPDATA_INPUT_PASSWORD:
			loadPasswordInputView();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Create screen for a first password; its create button leads to the question screen in SET
	 * mode.
	 */
	private void loadCreatPasswordView() {
		setContentView(R.layout.app_password_creat);
		View bgView = findViewById(R.id.title_root);
		TextView titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("安全密码");
		SkinUtils.getInstance().setTextViewColor(titleView);
		SkinUtils.getInstance().setBitMapBackGround(bgView);
		SkinImageView titleBackView = (SkinImageView) findViewById(R.id.title_back);
		titleBackView.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/mainmenu.png", "/mainmenu_down.png", titleBackView,
				R.drawable.btn_selector_mainmenu);
		// A click on the title text is also routed to switchView, which here finishes the activity
		// because mCurrtLoadView is -1.
		titleView.setOnClickListener(this);
		SkinImageView creat = (SkinImageView) findViewById(R.id.password_creat);
		creat.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/ic_creat_password_normal.png",
				"/ic_creat_password_press.png", creat,
				R.drawable.btn_passwor_creat_selecter);
		mCurrtLoadView = -1;
	}

	/**
	 * Password entry screen with no confirm button, because the text is checked on each keystroke.
	 * On a match, cancel mode deletes the question, answer and password and finishes; any other
	 * mode opens the new-password screen.
	 */
	private void loadPasswordInputView() {
		setContentView(R.layout.app_password_input);
		EditText inputPassword = (EditText) findViewById(R.id.password_edittext_input);
		View bgview = findViewById(R.id.editactionbar);
		SkinUtils.getInstance().setBitMapBackGround(bgview);

		View forget = findViewById(R.id.forget_password);
		forget.setOnClickListener(this);
		// Back from here returns to the update/cancel screen, or to the question screen if no
		// password is stored.
		mCurrtLoadView = LOAD_VIEW_INPUT_PASSWORD;
		// Re-read so that a password changed earlier in this activity is the one checked.
		mPassword = SharedPrefenceManager.getStringFromPrefence(this,
				"password", "apppassword");
		SkinImageView titleBackView = (SkinImageView) findViewById(R.id.title_back);
		titleBackView.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/editback.png", "/editback_down.png", titleBackView,
				R.drawable.btn_selector_edit_back);
		inputPassword.requestFocus();
		inputPassword.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		inputPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every text change, so the action fires as soon as the typed text
				// matches, for example right after the last character is typed.
				if (SharedPrefenceManager.isPassword(mPassword, inputPassword.getText().toString())) {
					if (mCurrtInputType == PASSWORD_INPUT_TYPE_CACEL) {
						if (mDialogManager == null)
							mDialogManager = new PassWordDialogManager();
						mDialogManager.showDialog(PasswordActivity.this,
								"取消密码成功！");
						SharedPrefenceManager
								.removeFromPrefence(getApplicationContext(),
										"password",
										"appquestion");
						SharedPrefenceManager
								.removeFromPrefence(getApplicationContext(),
										"password",
										"appanswer");
						SharedPrefenceManager
								.removeFromPrefence(getApplicationContext(),
										"password",
										"apppassword");
						finish();
					} else {
						// Back from the new-password screen will return to this input screen.
						mCurrtLoadView = LOAD_VIEW_UPDATA_INPUT_PASSWORD;
						loadPasswordSetView();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updata_password:
			mCurrtInputType = PASSWORD_INPUT_TYPE_UPDATA;
			loadPasswordInputView();
			break;
		case R.id.cancel_password:
			mCurrtInputType = PASSWORD_INPUT_TYPE_CACEL;
			loadPasswordInputView();
			break;
		case R.id.password_creat:
			loadQuestionView(LOAD_QUESTION_TYPE_SET);
			break;
		case R.id.title_back:
			switchView();
			break;
		case R.id.forget_password:
			loadQuestionView(LOAD_QUESTION_TYPE_FORGET);
			break;
		case R.id.password_button_set:
			// The two input fields exist only after loadPasswordSetView has run at least once.
			if (mPasswordInput1 == null || mPasswordInput2 == null
					|| mPasswordInput1.getText() == null
					|| mPasswordInput2.getText() == null) {
				break;
			}
			String string1 = mPasswordInput1.getText().toString();
			String string2 = mPasswordInput2.getText().toString();
			// An empty first entry is rejected with the same mismatch message as two differing
			// entries.
			if (string1.equals("") || !string1.equals(string2)) {
				if (mDialogManager == null)
					mDialogManager = new PassWordDialogManager();
				mDialogManager.showDialog(PasswordActivity.this, "两次输入的密码不一致！");
			} else {
				// The value passes through SharedPrefenceManager.hashPassword before it is saved
				// under apppassword.
				SharedPrefenceManager.saveToSharedPreference(this,
						"password",
						"apppassword", SharedPrefenceManager.hashPassword(string2));
				// 2 is PASSWORD_INPUT_TYPE_UPDATA and -1 is first creation; both show the
				// set-success message and finish. Type 1, cancel, is reachable when forget is used
				// after pressing cancel; it shows the changed message and goes back to the input
				// screen.
				if (mCurrtInputType == -1 || mCurrtInputType == 2) {
					if (mDialogManager == null)
						mDialogManager = new PassWordDialogManager();
					mDialogManager.showDialog(PasswordActivity.this, "密码设置成功！");
					finish();
				} else {
					if (mDialogManager == null)
						mDialogManager = new PassWordDialogManager();
					mDialogManager.showDialog(PasswordActivity.this, "密码修改成功！");
					loadPasswordInputView();
				}
			}
			break;
		case R.id.password_button:
			// SET mode saves the question at the spinner's selected position and the non-empty
			// answer text as typed, then moves to the new-password screen.
			if (mCurrtSpinnerType == SPINNER_TYPE_QUESTION) {
				if (mPasswordEditText != null
						&& mPasswordEditText.getText() != null
						&& !mPasswordEditText.getText().toString().equals("")) {
					SharedPrefenceManager
							.saveToSharedPreference(
									this,
									"password",
									"appquestion",
									mQuestion[mPasswordSpinner
											.getSelectedItemPosition()]);
					SharedPrefenceManager.saveToSharedPreference(this,
							"password",
							"appanswer",
							mPasswordEditText.getText().toString());
					// Back from the new-password screen then runs the LOAD_VIEW_INPUT_PASSWORD
					// branch, which re-reads the stored password.
					mCurrtLoadView = LOAD_VIEW_INPUT_PASSWORD;
					loadPasswordSetView();
				} else {
					if (mDialogManager == null)
						mDialogManager = new PassWordDialogManager();
					mDialogManager.showDialog(PasswordActivity.this, "请设置问题答案！");
				}
			} else if (mCurrtSpinnerType == SPINNER_TYPE_ANSWORD) {
				if (mPasswordEditText == null || mPasswordSpinner == null) {
					break;
				}
				String que = SharedPrefenceManager.getStringFromPrefence(
						getApplicationContext(),
						"password",
						"appquestion");
				String ans = SharedPrefenceManager.getStringFromPrefence(
						getApplicationContext(),
						"password",
						"appanswer");
				// Without a stored question or answer, the tap does nothing and no message is
				// shown.
				if (que == null || ans == null) {
					break;
				}
				if (que.equals(mQuestion[mPasswordSpinner
						.getSelectedItemPosition()])
						&& ans.equals(mPasswordEditText.getText().toString())) {
					mCurrtLoadView = LOAD_VIEW_FORGET_INPUT_PASSWORD;
					loadPasswordSetView();
				} else {
					if (mDialogManager == null)
						mDialogManager = new PassWordDialogManager();
					mDialogManager.showDialog(PasswordActivity.this, "回答问题错误！");
				}
			}
			break;
		case R.id.title_name:
			switchView();
			break;
		default:
			break;
		}
	}

	/**
	 * New-password screen with two masked fields; its button is handled under password_button_set
	 * in onClick. Callers set mCurrtLoadView first, because this method leaves it unchanged.
	 */
	private void loadPasswordSetView() {
		setContentView(R.layout.app_password_set);
		mPasswordInput1 = (EditText) findViewById(R.id.password_edittext_1);
		mPasswordInput2 = (EditText) findViewById(R.id.password_edittext_2);
		mPasswordInput1.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		mPasswordInput2.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		mPasswordInput1.requestFocus();
		SkinImageView button = (SkinImageView) findViewById(R.id.password_button_set);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/ic_password_next_normal.png",
				"/ic_password_next_press.png", button,
				R.drawable.btn_passwor_next_selecter);
		button.setOnClickListener(this);
		SkinImageView titleBackView = (SkinImageView) findViewById(R.id.title_back);
		titleBackView.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/editback.png", "/editback_down.png", titleBackView,
				R.drawable.btn_selector_edit_back);
		View bgView = findViewById(R.id.editactionbar);
		SkinUtils.getInstance().setBitMapBackGround(bgView);
	}

	/**
	 * Question screen shared by SET and FORGET; the type fixes both the spinner mode and the back
	 * target. Questions come from the resource array, so stored questions are compared as text
	 * taken from that same array.
	 */
	private void loadQuestionView(int type) {
		setContentView(R.layout.app_password_set_not_set);
		mPasswordSpinner = (Spinner) findViewById(R.id.password_spinner);
		TextView textView = (TextView) findViewById(R.id.question_text);
		if (type == LOAD_QUESTION_TYPE_FORGET) {
			textView.setText("根据您之前设置的安全问题，请回答：");
			mCurrtSpinnerType = SPINNER_TYPE_ANSWORD;
			mCurrtLoadView = LOAD_VIEW_FORGET_PASSWORD;
		} else {
			mCurrtSpinnerType = SPINNER_TYPE_QUESTION;
			mCurrtLoadView = LOAD_VIEW_SET_QUESTION;
		}
		mQuestion = getResources().getStringArray(
				R.array.app_password_question);
		mAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				mQuestion);
		mPasswordSpinner.setAdapter(mAdapter);
		SkinImageView button = (SkinImageView) findViewById(R.id.password_button);
		button.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/ic_password_next_normal.png",
				"/ic_password_next_press.png", button,
				R.drawable.btn_passwor_next_selecter);
		SkinImageView titleBackView = (SkinImageView) findViewById(R.id.title_back);
		titleBackView.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/editback.png", "/editback_down.png", titleBackView,
				R.drawable.btn_selector_edit_back);
		View bgView = findViewById(R.id.editactionbar);
		mPasswordEditText = (EditText) findViewById(R.id.password_edittext);
		mPasswordEditText.requestFocus();
		SkinUtils.getInstance().setBitMapBackGround(bgView);
	}

	/**
	 * Registered only when no password exists at start, and released in onDestroy.
	 */
	private ScreenOnOffReceiver mScreenOnOffReceiver;

	private void registScreenOnOffReceiver() {
		mScreenOnOffReceiver = new ScreenOnOffReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Intent.ACTION_SCREEN_OFF);
		filter1.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenOnOffReceiver, filter1);
	}

	class ScreenOnOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen off clears ProcessManager.isStarted, so the next onResume calls
			// startSecurity(this, false).
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				ProcessManager.isStarted = false;
			}
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			}
		}
	}
}
