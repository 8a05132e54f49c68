/*
 * Drives PasswordActivity under Robolectric through its create, change, cancel and
 * forgotten-password flows, and checks what each flow leaves in the "password" SharedPreferences.
 * setUp fetches that store and the question array. store seeds an existing setup, and the static
 * helpers open the activity, click or type, then idle the main looper so posted work lands before
 * any assert. Each test walks the views in the order the activity swaps them in, so a helper only
 * finds its view id once the prior step has shown that view.
 */
package com.evbevan.weiji.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.evbevan.weiji.R;
import com.evbevan.weiji.ui.SharedPrefenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app password screen, opened from the left menu's "app password" item. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * The same preferences file the activity reads and writes, so a test can seed it before open()
	 * and inspect it after each step.
	 */
	private SharedPreferences prefs;
	/**
	 * Question texts in resource order; the spinner position given to answer() indexes this same
	 * array, so selecting position 2 should store questions[2].
	 */
	private String[] questions;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("password", Context.MODE_PRIVATE);
		questions = app.getResources().getStringArray(R.array.app_password_question);
	}

	/**
	 * Writes the question at index 1, its answer and the given password value directly, committing
	 * synchronously so the activity sees them when it is created.
	 */
	private void store(String password) {
		prefs.edit().putString("appquestion", questions[1]).putString("appanswer", "李梅")
				.putString("apppassword", password).commit();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist by the time
	 * get() returns.
	 */
	static PasswordActivity open() {
		Intent menu = new Intent().setClass(RuntimeEnvironment.getApplication(), PasswordActivity.class);
		return Robolectric.buildActivity(PasswordActivity.class, menu).setup().get();
	}

	/**
	 * Idling runs whatever the click posted to the main looper, such as a view swap or a toast,
	 * before the caller asserts.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The old-password input reacts to the text alone, with no button press (see the change and
	 * cancel tests), so the idle lets that reaction finish.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		ShadowLooper.idleMainLooper();
	}

	static void answer(Activity a, int question, String answer) {
		((Spinner) a.findViewById(R.id.password_spinner)).setSelection(question);
		type(a, R.id.password_edittext, answer);
		click(a, R.id.password_button);
	}

	/** The password is kept hashed: not as typed, yet the typed text matches it. */
	static void assertSaved(SharedPreferences prefs, String password) {
		String stored = prefs.getString("apppassword", null);
		// A value stored exactly as typed fails here; a stored value that isPassword rejects fails
		// on the next line.
		assertNotEquals(password, stored);
		assertTrue(SharedPrefenceManager.isPassword(stored, password));
	}

	/**
	 * The activity compares the two entries, so passing different strings drives the mismatch
	 * path.
	 */
	static void setTwice(Activity a, String first, String second) {
		type(a, R.id.password_edittext_1, first);
		type(a, R.id.password_edittext_2, second);
		click(a, R.id.password_button_set);
	}

	@Test
	public void setPasswordWithQuestionAndTwoEqualEntries() {
		PasswordActivity a = open();
		click(a, R.id.password_creat);
		click(a, R.id.password_button); // no answer yet
		assertEquals("请设置问题答案！", ShadowToast.getTextOfLatestToast());
		// The question and answer are stored as soon as they are submitted, before any password is
		// set.
		answer(a, 2, "红色");
		assertEquals(questions[2], prefs.getString("appquestion", null));
		assertEquals("红色", prefs.getString("appanswer", null));

		setTwice(a, "1234", "1243");
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		// Mismatched entries store no password and leave the activity open for another try.
		assertNull(prefs.getString("apppassword", null));
		assertFalse(a.isFinishing());

		setTwice(a, "1234", "1234");
		assertSaved(prefs, "1234");
		assertEquals("密码设置成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void oldPasswordUnlocksTheChangeAndTheClearing() {
		store("1234");
		PasswordActivity a = open();
		click(a, R.id.updata_password);
		type(a, R.id.password_edittext_input, "123");
		// The wrong old password keeps the input on screen; only the matching text switches to the
		// set view that setTwice needs.
		assertNotNull(a.findViewById(R.id.password_edittext_input));
		type(a, R.id.password_edittext_input, "1234");
		setTwice(a, "5678", "5678");
		assertSaved(prefs, "5678");
		assertTrue(a.isFinishing());

		// A fresh activity, since the first one finished. Cancelling now accepts only the new
		// password, so the stale "1234" leaves it open.
		a = open();
		click(a, R.id.cancel_password);
		type(a, R.id.password_edittext_input, "1234");
		assertFalse(a.isFinishing());
		type(a, R.id.password_edittext_input, "5678");
		assertEquals("取消密码成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Cancelling removes all three keys, not just the password.
		assertFalse(prefs.contains("apppassword"));
		assertFalse(prefs.contains("appquestion"));
		assertFalse(prefs.contains("appanswer"));
	}

	@Test
	public void forgottenPasswordIsResetByTheRightAnswerOnly() {
		store("1234");
		PasswordActivity a = open();
		click(a, R.id.updata_password);
		click(a, R.id.forget_password);
		answer(a, 1, "韩梅");
		assertEquals("回答问题错误！", ShadowToast.getTextOfLatestToast());
		answer(a, 0, "李梅"); // right answer to another question
		assertEquals("回答问题错误！", ShadowToast.getTextOfLatestToast());
		// Neither wrong attempt reached the set view, because the stored answer belongs to
		// question 1.
		assertNull(a.findViewById(R.id.password_edittext_1));
		answer(a, 1, "李梅");
		setTwice(a, "4321", "4321");
		assertSaved(prefs, "4321");
		assertTrue(a.isFinishing());
	}

	@Test
	public void backStepsThroughTheViewsThenLeaves() {
		PasswordActivity a = open();
		click(a, R.id.password_creat);
		answer(a, 0, "x");
		click(a, R.id.title_back); // set view -> question view
		assertNotNull(a.findViewById(R.id.password_spinner));
		click(a, R.id.title_back); // question view -> create view
		assertNotNull(a.findViewById(R.id.password_creat));
		// A third back from the create view finishes the activity, and no password exists because
		// setTwice never ran.
		click(a, R.id.title_back);
		assertTrue(a.isFinishing());
		assertNull(prefs.getString("apppassword", null));
	}
}
