/*
 * Signs a user in to the home gateway, either with nativeLogin or remotely with a username and
 * password. The credentials can be typed, prefilled from shared preferences, or filled in from a
 * scanned QR code. Each button hands its work to a Login object and shows a progress dialog. The
 * outcome comes back later as a LoginEvent through the default EventBus; onEvent then dismisses
 * the dialog and either shows a toast or opens MainActivity and finishes this screen. Events reach
 * this screen only between onStart and onStop, while it is registered.
 */
package pirate.yukasmarthome.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.qr_codescan.MipcaActivityCapture;

import de.greenrobot.event.EventBus;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.business.Login;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.model.events.LoginEvent;
import pirate.yukasmarthome.utils.ProgressDialogUtils;
import pirate.yukasmarthome.utils.ToastHelper;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "LoginActivity";

    /**
     * Request code for the scan screen; onActivityResult matches on it to pick out the scan's
     * reply.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    private EditText mUsernameEditText;
    private EditText mPwdEditText;
    private Button nativeLoginBtn;
    private Button remoteLoginBtn;
    private Button qrCodeLoginBtn;
    private CheckBox rememberLoginInfoCheckBox;

    /**
     * Created in onInitData and used by onClick for both native and remote login; its outcome is
     * read back in onEvent, not from a return value.
     */
    private Login mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Saved credentials prefill the form, so the fields must already be bound by onInitView
        // when this runs. The check box is ticked only when both saved values are non-empty, which
        // matches onClick storing the pair together or removing it together.
        SharedPreferences sp = getSharedPreferences(Constant.SHARED_PREFERENCE, MODE_PRIVATE);
        String username = sp.getString(Constant.SHARED_PREFERENCE_USERNAME, "");
        String pwd = sp.getString(Constant.SHARED_PREFERENCE_PWD, "");
        mUsernameEditText.setText(username);
        mPwdEditText.setText(pwd);
        if (!"".equals(username) && !"".equals(pwd))
            rememberLoginInfoCheckBox.setChecked(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so a LoginEvent posted while the screen is
        // stopped does not reach onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onInitView() {
        super.onInitView();

        mUsernameEditText = (EditText) findViewById(R.id.et_login_username);
        mPwdEditText = (EditText) findViewById(R.id.et_login_pwd);
        remoteLoginBtn = (Button) findViewById(R.id.btn_remote_login);
        remoteLoginBtn.setOnClickListener(this);
        nativeLoginBtn = (Button) findViewById(R.id.btn_native_login);
        nativeLoginBtn.setOnClickListener(this);
        rememberLoginInfoCheckBox = (CheckBox) findViewById(R.id.cb_remember_login_info);
        qrCodeLoginBtn = (Button) findViewById(R.id.btn_qr_code);
        qrCodeLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onInitData() {
        super.onInitData();

        mLogin = new Login(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_native_login:
                ProgressDialogUtils.showProgress(getContext(), "正在查找网关");
                mLogin.nativeLogin();
                break;
            case R.id.btn_remote_login:
                // An empty field stops the remote login with a toast before anything is saved or
                // sent.
                if (mUsernameEditText.length() == 0) {
                    ToastHelper.show(this, "用户名不能为空");
                    return;
                }
                if (mPwdEditText.length() == 0) {
                    ToastHelper.show(this, "密码不能为空");
                    return;
                }

                String username = mUsernameEditText.getText().toString();
                String pwd = mPwdEditText.getText().toString();
                // When checked, both values are written and replace any earlier pair. When
                // unchecked, both keys are removed, so the next onCreate shows empty fields and an
                // unticked box; apply writes in the background without blocking the click.
                if (rememberLoginInfoCheckBox.isChecked()) {
                    SharedPreferences sp = getSharedPreferences(Constant.SHARED_PREFERENCE, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(Constant.SHARED_PREFERENCE_USERNAME, username);
                    editor.putString(Constant.SHARED_PREFERENCE_PWD, pwd);
                    editor.apply();
                } else {
                    SharedPreferences sp = getSharedPreferences(Constant.SHARED_PREFERENCE, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.remove(Constant.SHARED_PREFERENCE_USERNAME);
                    editor.remove(Constant.SHARED_PREFERENCE_PWD);
                    editor.apply();
                }

                // The dialog stays up until onEvent dismisses it when a LoginEvent arrives.
                ProgressDialogUtils.showProgress(getContext(), "正在登录");
                mLogin.remoteLogin(username, pwd);
                break;

            case R.id.btn_qr_code:
                Intent intent = new Intent();
                intent.setClass(getContext(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The scan screen hands its text back under the "result" extra, which
                // onActivityResult reads.
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // Only an OK result is parsed, and a cancelled scan leaves the fields as they
                // were. A null or empty text gets a toast and changes nothing.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    if (result == null || "".equals(result)) {
                        ToastHelper.show(getContext(), "无法辨识二维码");
                        return;
                    }

                    // QR content is expected as "GT<username>pass<password>"
                    int userNameStart = result.indexOf("GT") + 2;
                    int userNameEnd = result.indexOf("pass");
                    int pwdStart = result.indexOf("pass") + 4;

                    // Without "GT", indexOf returns -1 and userNameStart becomes 1, so the raw
                    // indexOf is tested instead. Without "pass", userNameEnd is -1 and rejects the
                    // text, while pwdStart would be 3 and never negative. The last test rejects
                    // "pass" placed before the end of "GT", for example "passGT" with userNameEnd
                    // 0 and userNameStart 6.
                    if (result.indexOf("GT") < 0 || userNameEnd < 0 || pwdStart < 0 || userNameEnd < userNameStart) {
                        ToastHelper.show(getContext(), "无法辨识二维码");
                        return;
                    }

                    String username = result.substring(userNameStart, userNameEnd);
                    String pwd = result.substring(pwdStart);
                    // The fields are only filled in. The user still presses remote login, which
                    // also applies the remember choice.
                    mUsernameEditText.setText(username);
                    mPwdEditText.setText(pwd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is dismissed first, for success and every failure code alike. On LOGIN_SUCCEED,
     * MainActivity is opened and this screen finished, so pressing back there does not come back
     * here. An unknown code only closes the dialog.
     */
    public void onEvent(LoginEvent loginEvent) {
        ProgressDialogUtils.dismissProgress();
        switch (loginEvent.getResult()) {
            case Constant.LOGIN_OTHER_ERROR:
                ToastHelper.show(getContext(), "登录失败");
                break;

            case Constant.LOGIN_WRONG_USERNAME_PWD:
                ToastHelper.show(getContext(), "用户名或密码错误");
                break;

            case Constant.LOGIN_TIMEOUT:
                ToastHelper.show(getContext(), "连接超时");
                break;

            case Constant.LOGIN_NETWORK_ERROR:
                ToastHelper.show(getContext(), "网络未连接");
                break;

            case Constant.LOGIN_NOT_WIFI:
                ToastHelper.show(getContext(), "未连接WIFI");
                break;

            case Constant.LOGIN_NO_GATE_FOUND:
                ToastHelper.show(getContext(), "未发现网关");
                break;

            case Constant.LOGIN_SUCCEED:
                Intent intent = new Intent(getContext(), MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

}
