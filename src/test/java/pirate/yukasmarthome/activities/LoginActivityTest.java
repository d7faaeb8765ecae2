/*
 * Tests the login screen: remote login with the world file's account, refusals shown as toasts,
 * LAN login allowed only on Wi-Fi, remembered credentials and an account filled from a QR code.
 * Each test starts LoginActivity through the base class and types into its fields or taps its
 * buttons. A change of screen is judged from the intent the login screen started, and only remote
 * login follows it to the main screen. QR tests draw a real code into a PNG and run the scanning
 * screen's result back into the login screen.
 */
package pirate.yukasmarthome.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

import pirate.yukasmarthome.AppTestCase;
import pirate.yukasmarthome.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void remoteLoginOpensTheDevicesTabWithTheCommonDevices() {
        // login() returns only once every paired device is online and the common devices are
        // loaded, so the grid is complete.
        MainActivity main = login();
        GridView grid = (GridView) main.findViewById(R.id.gv_devices_fragment_devices);
        idle();
        // ten common devices and the "+" cell
        assertEquals(11, grid.getAdapter().getCount());
        assertShows(grid, "客厅开关");
        assertShows(grid, "红外转发器");
        // The whole window is searched from the temperature view's root, so the text may sit in
        // any of its views.
        assertShows(main.findViewById(R.id.tv_devices_fragment_temperature).getRootView(), "25℃");
    }

    @Test
    public void aWrongPasswordIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        // The world file's password, as login() types it, is 123456.
        type(login, "admin", "654321");
        login.findViewById(R.id.btn_remote_login).performClick();
        waitForToast("用户名或密码错误");
        // Null means no screen was opened.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyUserNameStaysOnTheLoginScreen() {
        LoginActivity login = start(LoginActivity.class);
        type(login, "", "123456");
        login.findViewById(R.id.btn_remote_login).performClick();
        waitForToast("用户名不能为空");
        assertNull(shadowOf(login).getNextStartedActivity());
        // Not finishing: the user stays on the screen to correct the name.
        assertFalse(login.isFinishing());
    }

    @Test
    public void lanLoginNeedsWifi() {
        LoginActivity login = start(LoginActivity.class);
        // Before any Wi-Fi network is made active, the tap only shows the toast.
        login.findViewById(R.id.btn_native_login).performClick();
        waitForToast("未连接WIFI");

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network as the active one lets the same tap go on to the main screen.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        login.findViewById(R.id.btn_native_login).performClick();
        // The gateway answers from its own thread, so the start is polled for rather than checked
        // at once.
        waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Only the target of the intent is checked; the main screen itself is never started.
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rememberedLoginFillsBothFieldsOnTheNextStart() {
        // The second LoginActivity start must restore both fields and the box from what the first,
        // ticked login stored.
        LoginActivity first = start(LoginActivity.class);
        type(first, "admin", "123456");
        ((CheckBox) first.findViewById(R.id.cb_remember_login_info)).setChecked(true);
        first.findViewById(R.id.btn_remote_login).performClick();
        // The second screen starts only after the first login has succeeded.
        waitFor("login", () -> shadowOf(first).peekNextStartedActivity() != null);

        LoginActivity next = start(LoginActivity.class);
        assertEqualsText("admin", next.findViewById(R.id.et_login_username));
        assertEqualsText("123456", next.findViewById(R.id.et_login_pwd));
        assertTrue(((CheckBox) next.findViewById(R.id.cb_remember_login_info)).isChecked());
    }

    @Test
    public void aQrCodeFillsTheAccount() throws Exception {
        // The asserts show this text splits into the user admin and the password 123456.
        LoginActivity login = scan("GTadminpass123456");
        assertEqualsText("admin", login.findViewById(R.id.et_login_username));
        assertEqualsText("123456", login.findViewById(R.id.et_login_pwd));
    }

    @Test
    public void aQrCodeOfAnotherFormIsRefused() throws Exception {
        // Text in another form brings a toast and leaves the fields empty.
        LoginActivity login = scan("hello world");
        waitForToast("无法辨识二维码");
        assertEqualsText("", login.findViewById(R.id.et_login_username));
    }

    /**
     * Encodes the text as a 200 by 200 QR code, saves it as a PNG and publishes its path in
     * qr.picture while the login screen asks for a scan; the scanning screen's result is then
     * delivered back as Android would, and the filled-in login screen is returned.
     */
    private LoginActivity scan(String content) throws Exception {
        File picture = File.createTempFile("qrcode", ".png");
        picture.deleteOnExit();
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Set modules become opaque black, the rest opaque white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument has no effect and every pixel is kept.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("qr.picture", picture.getPath());
        try {
            LoginActivity login = start(LoginActivity.class);
            login.findViewById(R.id.btn_qr_code).performClick();
            // The request is peeked, not taken, so it can be matched in receiveResult; startNext
            // then consumes it.
            android.content.Intent request = shadowOf(login).peekNextStartedActivity();
            Activity scanner = startNext(login);
            // Hands the scanner's result code and intent to the login screen as its activity
            // result.
            shadowOf(login).receiveResult(request, shadowOf(scanner).getResultCode(),
                    shadowOf(scanner).getResultIntent());
            idle();
            return login;
        } finally {
            // Cleared in finally so that no later test sees the picture path.
            System.clearProperty("qr.picture");
        }
    }

    /**
     * Fills the user name and password fields without tapping anything.
     */
    private static void type(Activity login, String user, String pwd) {
        ((EditText) login.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
    }
}
