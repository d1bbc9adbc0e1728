/*
 * Robolectric tests that drive the account screens as a user would. From the Lapor screen's
 * options popup they go into login, register, password reset, password update and logout, then
 * check toasts, dialogs, started activities and the values stored in TinyDB. Accounts a test needs
 * beforehand are written straight to the same server the app talks to, over HTTP and with the
 * app's own key. Replies arrive off the main thread, so tests wait by polling the main looper.
 * Timers are moved forward with later, which advances the looper clock.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvonix.momento.component.sweetalertdialog.SweetAlertDialog;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.laporActivity.LaporActivity;
import com.alvonix.socabandung.HomeActivity;
import com.alvonix.socabandung.R;
import com.alvonix.socabandung.SocaTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs from the Lapor screen's options popup, against the stand-in server. */
@RunWith(SocaTestRunner.class)
public class AccountTest {

	/**
	 * Kept from openLapor so that a test can pause and resume Lapor after logging in.
	 */
	private ActivityController<LaporActivity> laporController;
	/**
	 * Reads the same TinyDB the app writes to, through the test application context.
	 */
	private final TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());

	@Test
	public void loginFromOptionsStoresUserAndPopupShowsIt() throws Exception {
		// The user must exist on the server before the app logs in with it.
		registerOnServer("acc_login", "rahasia1", "acc_login@example.com", "budi");
		LaporActivity lapor = openLapor();
		// While logged out, the popup offers a username row and Login.
		assertEquals(Arrays.asList("username", "Login"), popupTitles(lapor));

		LoginSocaActivity login = next(lapor, "Login", LoginSocaActivity.class);
		type(login, R.id.txtUsername, "acc_login");
		type(login, R.id.txtPassword, "rahasia1");
		login.findViewById(R.id.btnlogin).performClick();
		// Login replies off the main thread; the login screen finishing marks success.
		waitUntil(login::isFinishing);

		assertEquals("Login berhasil", ShadowToast.getTextOfLatestToast());
		assertTrue(db.getBoolean("IS_LOGGED"));
		assertEquals("acc_login@example.com", db.getString("EMAIL"));
		// The password is sent but not kept after a successful login.
		assertNull(db.getString("PASSWORD"));
		laporController.pause().resume();
		// The first row now shows the name: registered with first name "budi", it is expected as
		// "Budi Santoso".
		assertEquals(Arrays.asList("Budi Santoso", "Update password", "Logout"), popupTitles(lapor));
	}

	@Test
	public void registerFromSignUpLinkLogsInAndOpensLapor() throws Exception {
		LoginSocaActivity login = next(openLapor(), "Login", LoginSocaActivity.class);
		// The sign-up link on the login screen starts RegisterSocaActivity.
		login.findViewById(R.id.txtSignUp).performClick();
		RegisterSocaActivity register = started(login, RegisterSocaActivity.class);
		fillRegister(register, "acc_register", "acc_register@example.com");
		register.findViewById(R.id.btnRegister).performClick();
		waitUntil(register::isFinishing);

		assertEquals("Registrasi berhasil", ShadowToast.getTextOfLatestToast());
		// Registering also finishes the login screen underneath and starts Lapor.
		assertTrue(login.isFinishing());
		assertEquals(LaporActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertTrue(db.getBoolean("IS_LOGGED"));
		assertEquals("acc_register", db.getString("USERNAME"));
		assertNull(db.getString("PASSWORD"));
		// The server now accepts "sandi123", the password fillRegister always types.
		assertEquals(200, code(loginOnServer("acc_register", "sandi123")));
	}

	@Test
	public void resetPasswordByUsernameShowsServerText() throws Exception {
		registerOnServer("acc_reset", "lama1234", "acc_reset@example.com", "rina");
		LoginSocaActivity login = next(openLapor(), "Login", LoginSocaActivity.class);
		login.findViewById(R.id.txtResetPassword).performClick();
		ResetPasswordActivity reset = started(login, ResetPasswordActivity.class);
		type(reset, R.id.txtUsername, "acc_reset");
		reset.findViewById(R.id.btnSubmit).performClick();
		// Success shows up as a SweetAlertDialog rather than a toast.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(texts(dialog).contains("Password baru telah dikirim ke email acc_reset@example.com"));
		// After the reset the old password no longer gets code 200; 7737 is the reply this test
		// expects.
		assertEquals(7737, code(loginOnServer("acc_reset", "lama1234")));
		withText(dialog, "Yes, thank you.").performClick();
		// Pressing the dialog's button finishes the reset screen.
		assertTrue(reset.isFinishing());
	}

	@Test
	public void updatePasswordSendsStoredIdAndServerTakesNewPassword() throws Exception {
		// Update password appears in the popup only once logged in, so the test logs in first.
		LaporActivity lapor = loginThroughOptions("acc_update", "lama1234");
		UpdatePasswordActivity update = next(lapor, "Update password", UpdatePasswordActivity.class);
		type(update, R.id.txtPassword, "baru5678");
		type(update, R.id.txtRePassword, "baru5678");
		update.findViewById(R.id.btnSubmit).performClick();
		// Read right after the click, the latest dialog is the one the submit opened, and it must
		// be closed once the reply comes.
		Dialog hud = ShadowDialog.getLatestDialog();
		waitUntil(update::isFinishing);

		assertEquals("Password berhasil diubah", ShadowToast.getTextOfLatestToast());
		assertFalse(hud.isShowing());
		assertNull(db.getString("PASSWORD"));
		// The server accepts the new password, so the user id read from TinyDB reached it.
		assertEquals(200, code(loginOnServer("acc_update", "baru5678")));
	}

	@Test
	public void logoutFromOptionsClearsUserAndPopupShowsLogin() throws Exception {
		LaporActivity lapor = loginThroughOptions("acc_logout", "rahasia1");
		// The assertions follow click's own idle with no waitUntil, so logout finishes on the main
		// thread without a server reply.
		click(lapor, "Logout");

		assertEquals("Logout Sukses", ShadowToast.getTextOfLatestToast());
		assertFalse(db.getBoolean("IS_LOGGED"));
		// After logout, username and name read back as null.
		assertNull(db.getString("USERNAME"));
		assertNull(db.getString("NAME"));
		assertEquals(Arrays.asList("username", "Login"), popupTitles(lapor));
	}

	@Test
	public void facebookButtonGoesThroughStandInAndChangesNothing() throws Exception {
		LoginSocaActivity login = next(openLapor(), "Login", LoginSocaActivity.class);
		// The latest dialog before the click, kept to show that the click opened no new one.
		Dialog before = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.btnFacebook).performClick();
		// One idle runs everything the click posted; no wait for a reply follows.
		idle();

		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(db.getBoolean("IS_LOGGED"));
	}

	// ---- rules the jobs rest on

	@Test
	public void loginCodesAndEmptyUsername() throws Exception {
		registerOnServer("acc_rules", "benar123", "acc_rules@example.com", "dewi");
		// Built directly rather than through Lapor, because only the login screen's own checks are
		// under test.
		LoginSocaActivity login = Robolectric.buildActivity(LoginSocaActivity.class).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		// A whitespace-only username counts as empty: no request goes out, so no new dialog opens.
		type(login, R.id.txtUsername, "  ");
		type(login, R.id.txtPassword, "benar123");
		login.findViewById(R.id.btnlogin).performClick();
		idle();
		assertSame("an empty username sends nothing", before, ShadowDialog.getLatestDialog());

		type(login, R.id.txtUsername, "acc_rules");
		type(login, R.id.txtPassword, "salah");
		login.findViewById(R.id.btnlogin).performClick();
		// A wrong password gives one toast and leaves the screen open and logged out.
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("Password salah", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing() || db.getBoolean("IS_LOGGED"));

		// unknown user: on to the register screen, and registering there works
		type(login, R.id.txtUsername, "acc_unknown");
		// 20 s now plus 15 s during the next login makes 35 s, which is past the first request's
		// 30 s timer.
		later(20);
		login.findViewById(R.id.btnlogin).performClick();
		later(15); // the first login's 30 s timer falls due while this one is under way
		// The count climbs from 1 to 3, so one toast besides "User belum terdaftar" is expected in
		// between.
		waitUntil(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("User belum terdaftar", ShadowToast.getTextOfLatestToast());
		// An unknown user is sent on to RegisterSocaActivity.
		RegisterSocaActivity register = started(login, RegisterSocaActivity.class);
		fillRegister(register, "acc_unknown", "acc_unknown@example.com");
		register.findViewById(R.id.btnRegister).performClick();
		waitUntil(register::isFinishing);
		assertTrue(db.getBoolean("IS_LOGGED"));
		// Registering from there also finishes the login screen that started it.
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerTakenUsernameAndMissingField() throws Exception {
		registerOnServer("acc_taken", "rahasia1", "acc_taken@example.com", "eko");
		// Built directly. fillRegister fills all six fields; only the username and e-mail vary.
		RegisterSocaActivity register = Robolectric.buildActivity(RegisterSocaActivity.class).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		// An empty e-mail blocks sending, just as an empty username does at login.
		fillRegister(register, "acc_taken2", "");
		register.findViewById(R.id.btnRegister).performClick();
		idle();
		assertSame("a missing e-mail sends nothing", before, ShadowDialog.getLatestDialog());

		fillRegister(register, "acc_taken", "lain@example.com");
		register.findViewById(R.id.btnRegister).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		// The server refuses the taken username even though the e-mail differs.
		assertEquals("Username atau email sudah terdaftar", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing() || db.getBoolean("IS_LOGGED"));
		// A refused registration stores nothing.
		assertNull(db.getString("USERNAME"));
	}

	@Test
	public void resetFieldsClearEachOtherAndUnknownUser() throws Exception {
		registerOnServer("acc_reset2", "lama1234", "acc_reset2@example.com", "tono");
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(reset, R.id.txtUsername, "acc_reset2");
		// Typing in one field clears the other: after the e-mail is typed the username reads
		// empty, and the reverse is checked below.
		type(reset, R.id.txtEmail, "acc_reset2@example.com");
		assertEquals("", text(reset, R.id.txtUsername));
		assertEquals("acc_reset2@example.com", text(reset, R.id.txtEmail));
		type(reset, R.id.txtUsername, "nobody_here");
		assertEquals("", text(reset, R.id.txtEmail));
		assertEquals("nobody_here", text(reset, R.id.txtUsername));

		// Only the username "nobody_here" is sent, and the server does not know it.
		reset.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("User belum terdaftar", ShadowToast.getTextOfLatestToast());

		later(20);
		// Typing the e-mail empties the username, so this submit goes by e-mail alone.
		type(reset, R.id.txtEmail, "acc_reset2@example.com");
		reset.findViewById(R.id.btnSubmit).performClick();
		later(15); // the first submit's 30 s timer falls due while this one is under way
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
		// The reset by e-mail took effect: the old password gets the same reply as after the reset
		// by username.
		assertEquals(7737, code(loginOnServer("acc_reset2", "lama1234")));
	}

	@Test
	public void updatePasswordMismatchAndEmpty() throws Exception {
		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		// The mismatch and blank checks run before any request, so their toasts are there without
		// waiting.
		type(update, R.id.txtPassword, "satu1111");
		type(update, R.id.txtRePassword, "dua22222");
		update.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Password tidak sama", ShadowToast.getTextOfLatestToast());
		type(update, R.id.txtPassword, " ");
		type(update, R.id.txtRePassword, " ");
		update.findViewById(R.id.btnSubmit).performClick();
		// A single space counts as empty. The two fields match, so this is the check that fails.
		assertEquals("password tidak boleh kosong", ShadowToast.getTextOfLatestToast());
		idle();
		// Neither failed check opened a dialog.
		assertSame(before, ShadowDialog.getLatestDialog());

		// no user id stored: the server refuses, the HUD closes, and a second submit gets its reply too
		type(update, R.id.txtPassword, "baru5678");
		type(update, R.id.txtRePassword, "baru5678");
		update.findViewById(R.id.btnSubmit).performClick();
		Dialog hud = ShadowDialog.getLatestDialog();
		// Toast count so far: mismatch is 1, empty is 2, and the server's refusal is 3.
		waitUntil(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("User belum terdaftar", ShadowToast.getTextOfLatestToast());
		assertFalse(hud.isShowing());
		later(20);
		// A second submit, with 35 s passing in total, must still bring its own reply as the
		// fourth toast.
		update.findViewById(R.id.btnSubmit).performClick();
		later(15);
		waitUntil(() -> ShadowToast.shownToastCount() == 4);
	}

	// ---- helpers

	private LaporActivity openLapor() {
		// Lapor is reached the way a user reaches it, through the home screen's btnlapor. It is
		// built from the Intent that click started, so it gets the same extras.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnlapor).performClick();
		laporController = Robolectric.buildActivity(LaporActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		// Lets whatever Lapor posted while starting run before the test uses it.
		idle();
		return laporController.get();
	}

	private LaporActivity loginThroughOptions(String username, String password) throws Exception {
		// The e-mail is built from the username, so each username gives a distinct account.
		registerOnServer(username, password, username + "@example.com", "sari");
		LaporActivity lapor = openLapor();
		LoginSocaActivity login = next(lapor, "Login", LoginSocaActivity.class);
		type(login, R.id.txtUsername, username);
		type(login, R.id.txtPassword, password);
		login.findViewById(R.id.btnlogin).performClick();
		waitUntil(login::isFinishing);
		// Lapor is paused and resumed as a user returning to it would be; the callers then expect
		// the logged-in popup.
		laporController.pause().resume();
		return lapor;
	}

	/**
	 * The password is always "sandi123", and tests that log in after registering rely on it.
	 */
	private static void fillRegister(Activity register, String username, String email) {
		type(register, R.id.txtUsername, username);
		type(register, R.id.txtPassword, "sandi123");
		type(register, R.id.txtEmail, email);
		type(register, R.id.txtNamaDepan, "Andi");
		type(register, R.id.txtNamaBelakang, "Wijaya");
		type(register, R.id.txtTelpon, "08123");
	}

	private static List<View> popupRows(LaporActivity lapor) {
		lapor.findViewById(R.id.btnOptions).performClick();
		// Each click opens a new window, so the latest window is the popup just shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup track = (ViewGroup) popup.getContentView();
		List<View> rows = new ArrayList<View>();
		// Each direct child of the popup's content view is one menu row.
		for (int i = 0; i < track.getChildCount(); i++) rows.add(track.getChildAt(i));
		return rows;
	}

	private static List<String> popupTitles(LaporActivity lapor) {
		List<String> titles = new ArrayList<String>();
		// A row's title is all of its TextView texts joined with nothing between them.
		for (View row : popupRows(lapor)) titles.add(String.join("", texts(row)));
		// Dismissed so that the next popupRows call starts from a closed popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		return titles;
	}

	private static void click(LaporActivity lapor, String title) {
		// A row matches when one of its TextViews holds exactly this text.
		for (View row : popupRows(lapor))
			if (texts(row).contains(title)) {
				row.performClick();
				idle();
				return;
			}
		// Fails the test when no row has the title, rather than clicking nothing.
		throw new AssertionError("no popup item " + title);
	}

	private static View withText(View view, String text) {
		// Depth-first search that returns the first TextView (subclasses such as Button included)
		// whose text equals the given text, or null.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private static <T extends Activity> T next(LaporActivity lapor, String item, Class<T> type) {
		click(lapor, item);
		// Reads the Intent the click started and builds that activity from it.
		return started(lapor, type);
	}

	private static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails unless the next started Intent names this class; getNextStartedActivity also takes
		// that Intent off the queue.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Texts are gathered depth-first in child order, so the list follows the layout tree.
		if (view instanceof TextView) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	/**
	 * setText runs any TextWatcher on the field just as typing would, but sends no key events.
	 */
	private static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs every task due now on the main looper without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void later(int seconds) {
		// Moves the looper clock forward and runs the tasks that fall due, so delayed work such as
		// the 30 s timers fires without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Polls up to 2000 times with 10 ms sleeps, about 20 s in all, idling the main looper each
		// round so that replies posted from other threads get handled.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		// Checks once more after the loop, so that a timeout fails with this message.
		assertTrue("no reply in time", done.getAsBoolean());
	}

	// ---- the stand-in server's own endpoints, for data a test needs there first

	private static JSONObject post(String path, JSONObject body) throws Exception {
		// A plain JSON POST to the server's own service path, outside the app's request code.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/services.svc/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			// Writing the body and closing the stream sends the request. getInputStream then reads
			// the reply and throws on an HTTP error status.
			out.write(body.toString().getBytes("UTF-8"));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	private static String token() throws Exception {
		String key = RuntimeEnvironment.getApplication().getString(R.string.soca_api_key);
		// Each server call fetches a fresh token using the app's own key from resources.
		return post("getToken", new JSONObject().put("key", key)).getString("token");
	}

	private static void registerOnServer(String username, String password, String email, String namadepan) throws Exception {
		JSONObject data = new JSONObject().put("username", username).put("password", password).put("email", email)
				.put("name", namadepan + " Santoso").put("namadepan", namadepan).put("namabelakang", "Santoso")
				.put("notelpon", "0812").put("description", "").put("image_profile", "").put("role_id", 2);
		// Any code other than 200 fails the setup before the app is involved.
		assertEquals(200, code(post("user/register", new JSONObject().put("token", token()).put("data", data))));
	}

	private static JSONObject loginOnServer(String username, String password) throws Exception {
		return post("user/login", new JSONObject().put("token", token()).put("username", username).put("password", password));
	}

	private static int code(JSONObject reply) throws Exception {
		// The server sends the code as a string; Integer.parseInt throws when it is not a number.
		return Integer.parseInt(reply.getString("code"));
	}
}
