/*
 * Guards entry to the app with a stored password and lets the user reset it through a security
 * question. loadFirstView reads the saved value; if it is null or empty it opens
 * FragmentChangeActivity with a "luch" extra of 1 and finishes, otherwise it waits for the typed
 * text to match. The forget path swaps in a question-and-answer layout, and a correct answer swaps
 * in a two-field layout that saves a hashed password and returns to the first layout.
 * mCurrtLoadView records which of the three layouts is showing, so the title back button can step
 * back one layout.
 */
package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @ClassName: SecurityActivity
 * @Description:（安全保护界面）
 */

public class SecurityActivity extends Activity implements
		View.OnClickListener {

	// 当前加载的界面
	private int mCurrtLoadView = -1;

	// 安全问题答案输入框
	private EditText mPasswordEditText;

	// 密码问答框
	private Spinner mPasswordSpinner;

	private ArrayAdapter<String> mAdapter;

	// 密码重复输入
	private EditText mPasswordInput1, mPasswordInput2;

	// 密码提示框
	private PassWordDialogManager mDialogManager;

	private static final int LOAD_VIEW_SET_PASSWORD = 1; // 加载设置密码界面

	private static final int LOAD_VIEW_FORGET_PASSWORD = 2; // 加载忘记密码界面

	/**
	 * Question strings from the app_password_question array, in spinner order; null until
	 * loadForgetPassWord runs, then indexed by the spinner's selected position when the answer is
	 * checked.
	 */
	private String mQuestion[];

	/**
	 * Stored value as written by the set-password step (the output of hashPassword), compared with
	 * the typed text through isPassword.
	 */
	private String mPassword;

	private EditText mPassText;

	private boolean mIsExitAllActivity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any setContentView, which loadFirstView calls.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		loadFirstView();
		MobclickAgent.onEvent(this, "setpassword", "设置了密码");
    }

	// 切换到上个界面
	private void switchView() {
		// Steps back one layout: from set-password (1) to the forget layout, from the forget
		// layout (2) to the first layout, and from the first layout (-1) out of the activity.
		switch (mCurrtLoadView) {
		case LOAD_VIEW_SET_PASSWORD: {
			loadForgetPassWord();
			break;
		}
		case LOAD_VIEW_FORGET_PASSWORD: {
			loadFirstView();
			break;
		}
		default: {
			finish();
			break;
		}
		}
	}

	// 加载首界面
	private void loadFirstView() {
		// Reset to -1 so a back press from this layout finishes the activity; setContentView
		// replaces the whole layout, so views found in earlier layouts are no longer on screen.
		mCurrtLoadView = -1;
		setContentView(R.layout.app_security_layout);
		// Same file and key ("password"/"apppassword") that the set-password branch of onClick
		// writes.
		mPassword = SharedPrefenceManager.getStringFromPrefence(getApplicationContext(), "password", "apppassword");
		if(mPassword == null || mPassword.equals("") ){
			// On the first call mPassText is still null here, so closeInputMethod does nothing.
			closeInputMethod();
			Intent intent = new Intent();
			intent.setClass(this, FragmentChangeActivity.class);
			intent.putExtra("luch", 1);
			startActivity(intent);
			finish();
		}
		mPassText = (EditText) findViewById(R.id.password_edit);
		mPassText.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		mPassText.requestFocus();
		mPassText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Unlocks as soon as the typed text matches the stored password, with no submit
				// step. On a match it returns RESULT_OK and finishes.
				if(SharedPrefenceManager.isPassword(mPassword, mPassText.getText().toString())){
					closeInputMethod();
					mIsExitAllActivity = false;
					setResult(RESULT_OK);
					finish();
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

		findViewById(R.id.forget_password).setOnClickListener(this);
		
		mPassText.requestFocus();
		// Waits 1000 ms after the layout is set before forcing the soft keyboard open; the task
		// runs on the Timer's own thread and cancels its Timer after the single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mPassText,
						InputMethodManager.SHOW_FORCED);
				timer.cancel();
			}
		}, 1000);

	}

	/**
	 * Hides the soft keyboard for the window holding mPassText; does nothing until loadFirstView
	 * has found that field, or when the input method reports itself inactive.
	 */
	private void closeInputMethod() {
		/** 关闭软键盘 */
		if (mPassText != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if(imm.isActive()) {
				imm.hideSoftInputFromWindow(mPassText.getWindowToken(), 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back: {
			switchView();
			break;
		}
		case R.id.forget_password: { // 忘记密码 ,请求回答问题
			loadForgetPassWord();
			break;
		}
		case R.id.password_button_set: { // 下一步，密码设置
			// Both fields exist only after loadPasswordSetView has run; before that the click is
			// ignored.
			if (mPasswordInput1 == null || mPasswordInput2 == null
					|| mPasswordInput1.getText() == null
					|| mPasswordInput2.getText() == null)
				return;
			String s1 = mPasswordInput1.getText().toString();
			String s2 = mPasswordInput2.getText().toString();
			// An empty first entry gets the same mismatch message as two different entries; e.g.
			// "12" and "12" pass, "" and "" do not.
			if (s1.equals("") || !s1.equals(s2)) { // 两次输入的密码不一致，提示重新输入
				if (mDialogManager == null) {
					mDialogManager = new PassWordDialogManager();
				}
				mDialogManager.showDialog(this, "两次输入的密码不一致！");
				return;
			}
			// 保存密码并返回首界面
			SharedPrefenceManager.saveToSharedPreference(this, "password", "apppassword", SharedPrefenceManager.hashPassword(s2));
			if (mDialogManager == null) {
				mDialogManager = new PassWordDialogManager();
			}
			mDialogManager.showDialog(this, "密码设置成功！");
			// Reloading reads the new value back, so the user must now type the new password to
			// get in.
			loadFirstView();
			break;
		}
		case R.id.password_button: {// 提交回答的问题,是否正确
			if (mPasswordEditText == null || mPasswordSpinner == null)
				return;
			// If either the stored question or the stored answer is missing, the click is silently
			// dropped.
			String question = SharedPrefenceManager.getStringFromPrefence(getApplicationContext(), "password", "appquestion");
			String answord = SharedPrefenceManager.getStringFromPrefence(getApplicationContext(), "password", "appanswer");
			if (question == null || answord == null) {
				return;
			}
			// The stored question is matched against the spinner's selected text, not its index,
			// and the answer must equal the typed text exactly, including case and spaces.
			if (question.equals(mQuestion[mPasswordSpinner.getSelectedItemPosition()])
					&& answord.equals(mPasswordEditText.getText().toString())) {
				loadPasswordSetView();
			} else {
				if (mDialogManager == null) {
					mDialogManager = new PassWordDialogManager();
				}
				mDialogManager.showDialog(this, "回答问题错误！");
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected void onStop() {
		// Finishes whenever the screen stops being visible, so leaving it always needs a fresh
		// launch to unlock; ProcessManager is told of the foreground change first.
		super.onStop();
		ProcessManager.getInctance().setIsForeground();
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	// 加载密码设置界面
	private void loadPasswordSetView() {
		// Marks layout 1 so title back returns to the forget layout rather than the first one.
		mCurrtLoadView = LOAD_VIEW_SET_PASSWORD;
		setContentView(R.layout.app_password_set);
		mPasswordInput1 = (EditText) findViewById(R.id.password_edittext_1);
		mPasswordInput2 = (EditText) findViewById(R.id.password_edittext_2);
		mPasswordInput1.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		mPasswordInput2.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		mPasswordInput1.requestFocus();
		SkinImageView imageView =(SkinImageView) findViewById(R.id.password_button_set);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(), "/ic_password_next_normal.png", "/ic_password_next_press.png", imageView, R.drawable.btn_passwor_next_selecter);
		imageView.setOnClickListener(this);
		SkinImageView titleBackView= (SkinImageView) findViewById(R.id.title_back);
		titleBackView.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(), "/editback_down.png", "/editback.png", titleBackView, R.drawable.btn_selector_edit_back);
		View titlebackgroundView = findViewById(R.id.editactionbar);
		SkinUtils.getInstance().setBitMapBackGround(titlebackgroundView);
	}

	// 加载忘记密码界面
	private void loadForgetPassWord() {
		// Marks layout 2 so title back returns to the first layout.
		mCurrtLoadView = LOAD_VIEW_FORGET_PASSWORD;
		setContentView(R.layout.app_password_set_not_set);
		mPasswordSpinner = (Spinner) findViewById(R.id.password_spinner);
		TextView textView = (TextView) findViewById(R.id.question_text);
		textView.setText("根据您之前设置的安全问题，请回答：");
		// Reloaded each time; the spinner's positions line up with this array, which the answer
		// check in onClick relies on.
		mQuestion = getResources().getStringArray(R.array.app_password_question);
		mAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				mQuestion);
		mPasswordSpinner.setAdapter(mAdapter);
		SkinImageView imageView =(SkinImageView) findViewById(R.id.password_button);
		imageView.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(), "/ic_password_next_normal.png", "/ic_password_next_press.png", imageView, R.drawable.btn_passwor_next_selecter);
		mPasswordEditText = (EditText) findViewById(R.id.password_edittext);
		mPasswordEditText.requestFocus();
		SkinImageView titleBackView= (SkinImageView) findViewById(R.id.title_back);
		titleBackView.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(), "/editback.png", "/editback_down.png", titleBackView, R.drawable.btn_selector_edit_back);
		View titlebackgroundView = findViewById(R.id.editactionbar);
		SkinUtils.getInstance().setBitMapBackGround(titlebackgroundView);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// For the back key, when the window's softInputMode is non-zero, all activities but one
		// are popped through ScreenManager and ProcessManager is resumed; the event still goes on
		// to the default handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(getWindow().getAttributes().softInputMode != 0 ) {
				ScreenManager.getScreenManager().popAllActivityExceptOne(); 
				ProcessManager.getInctance().resume();
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
