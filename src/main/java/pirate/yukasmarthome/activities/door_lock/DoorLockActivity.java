/*
 * Displays and drives one door lock device, chosen by the "uId" extra. Buttons start background
 * threads that send queries or commands through getSerial(). Updates arrive as broadcasts with the
 * two actions declared here; the receiver keeps only those for the current device's uid, looks
 * their integer codes up in the maps built by initString, and writes the resulting text into three
 * labels. Lock and unlock first ask for a password in a dialog and send the command only once it
 * is confirmed. onCreate registers the receiver and builds views and maps before initDatas fires
 * its queries, and onDestroy unregisters it.
 */
package pirate.yukasmarthome.activities.door_lock;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltezo.zllctl.DeviceInfo;

import java.util.HashMap;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.utils.DeviceUtil;

public class DoorLockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast action names, matched in mReveiver: the first carries a serialized DeviceInfo with
     * cluster, attribute and data values, and the second carries lock event extras (uid, data,
     * way, flag, card number).
     */
    public static final String ACTION_UPDATE_DOOR_LOCK_CONTROL_STATE = "com.demo.doorlock.updateControl";
    public static final String ACTION_UPDATE_DOOR_LOCK_DATA = "com.demo.doorlock.updateData";

    /**
     * Selector byte passed to GetDoorLockState; 0 asks for the switch state and 1 for the state
     * shown in mTvDvcState.
     */
    private static final int S_GET_DOOR_LOCK_SWITCH = 0;
    private static final int S_GET_DOOR_LOCK_DVC = 1;

    /**
     * State argument for setGatedoorState; unLock sends 1 and lock sends 0.
     */
    private static final int S_DOOR_LOCK_OPEN = 1;
    private static final int S_DOOR_LOCK_CLOSE = 0;

    /**
     * Device this screen works on, resolved once in onCreate; every query, command and broadcast
     * uid check uses it.
     */
    private DeviceInfo mCurrentDeviceInfo;

    /**
     * Labels for the single-choice dialog in showDialogSetControl; index 0 means controllable and
     * index 1 means not, so the order must match the which checks there.
     */
    private String[] mBoxcontrol = new String[2];
    private TextView mTvControlState;
    private TextView mTvSwitchState;
    private TextView mTvDvcState;
    private DialogWidget mDialogWidget;

    /**
     * Maps from raw device codes to display strings, filled in initString; a code with no entry
     * gives null, and callers then skip updating the label.
     */
    private HashMap<Integer, String> mWayHashMap = new HashMap<Integer, String>();
    private HashMap<Integer, String> mStateHashMap = new HashMap<Integer, String>();
    private HashMap<Integer, String> mFlagHashMap = new HashMap<Integer, String>();
    private HashMap<Integer, String> mControlStateHashMap = new HashMap<Integer, String>();
    private HashMap<Integer, String> mDvcStateHashMap = new HashMap<Integer, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_lock);
        // Defaults to -1 when the extra is absent, which is then looked up in the device list like
        // any other uid.
        int uId = getIntent().getIntExtra("uId", -1);
        mCurrentDeviceInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());
        IntentFilter filter = new IntentFilter();
        filter.addAction(DoorLockActivity.ACTION_UPDATE_DOOR_LOCK_DATA);
        filter.addAction(DoorLockActivity.ACTION_UPDATE_DOOR_LOCK_CONTROL_STATE);
        // From Android 13 (TIRAMISU) a runtime-registered receiver needs an exported flag;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReveiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReveiver, filter);
        }
        initViews();
        initEvents();
        // Must run before initDatas, because showDoorLockInfo reads mWayHashMap and mStateHashMap
        // and would find them empty otherwise.
        initString();
        initDatas();
    }

    private void initViews() {
        mTvControlState = (TextView) findViewById(R.id.tv_control_state);
        mTvSwitchState = (TextView) findViewById(R.id.tv_switch_state);
        mTvDvcState = (TextView) findViewById(R.id.tv_dcv_state);
    }

    private void initEvents() {
        findViewById(R.id.btn_control_state_get).setOnClickListener(this);
        findViewById(R.id.btn_switch_state_get).setOnClickListener(this);
        findViewById(R.id.btn_control_open).setOnClickListener(this);
        findViewById(R.id.btn_control_close).setOnClickListener(this);
        findViewById(R.id.btn_dcv_state_get).setOnClickListener(this);
        findViewById(R.id.btn_lock_setting_control).setOnClickListener(this);
    }

    private void initString() {
        mBoxcontrol = new String[] {
                getString(R.string.str_device_door_lock_contorl_yes),
                getString(R.string.str_device_door_lock_contorl_no)
        };
        // Unlock method codes, read from the third byte of the sensor data in getStateText and
        // compared with the extra "exter_way" in the receiver; 3 is the card method that adds a
        // card number, and 15 (0x0f) is the one whose result flag is shown as a toast.
        mWayHashMap.put(0, getString(R.string.str_device_door_lock_way_key));
        mWayHashMap.put(2, getString(R.string.str_device_door_lock_way_fp));
        mWayHashMap.put(3, getString(R.string.str_device_door_lock_way_card));
        mWayHashMap.put(15, getString(R.string.str_device_door_lock_way_remote));
        mWayHashMap.put(14, getString(R.string.str_device_door_lock_way_handkey));

        // Lock state codes; used both for the fourth byte of sensor data and for the data value of
        // the switch-state attribute in the receiver.
        mStateHashMap.put(1, getString(R.string.str_device_door_lock_state_close));
        mStateHashMap.put(2, getString(R.string.str_device_door_lock_state_open));
        mStateHashMap.put(3, getString(R.string.str_device_door_lock_state_illegal_open));
        mStateHashMap.put(5, getString(R.string.str_device_door_lock_state_illegal_card));

        mFlagHashMap.put(0, getString(R.string.str_device_door_lock_falg_suc));
        mFlagHashMap.put(1, getString(R.string.str_device_door_lock_falg_fail));

        mControlStateHashMap.put(1, getString(R.string.str_device_door_lock_contorl_yes));
        mControlStateHashMap.put(0, getString(R.string.str_device_door_lock_contorl_no));

        mDvcStateHashMap.put(0, getString(R.string.str_device_door_lock_dcv_state_normal));
        mDvcStateHashMap.put(1, getString(R.string.str_device_door_lock_dcv_state_alarm));
    }

    /**
     * Shows the last known sensor data at once, then asks for the control state, then, 500 ms
     * later on the main thread, the other lock state, so that the two queries are not sent at the
     * same moment.
     */
    private void initDatas() {
        showDoorLockInfo(mCurrentDeviceInfo.getSensordata());
        getControlAbleState();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getDcvState();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would leak after the
        // activity is gone.
        unregisterReceiver(mReveiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_control_state_get:
                getControlAbleState();
                break;
            case R.id.btn_switch_state_get:
                getSwitchState();
                break;
            case R.id.btn_control_open:
                unLock();
                break;
            case R.id.btn_control_close:
                lock();
                break;
            case R.id.btn_dcv_state_get:
                getDcvState();
                break;
            case R.id.btn_lock_setting_control:
                showDialogSetControl();
                break;
            default:
                break;
        }
    }

    private void unLock() {
        setDoorLockState(S_DOOR_LOCK_OPEN);
    }

    private void lock() {
        setDoorLockState(S_DOOR_LOCK_CLOSE);
    }

    /**
     * Creates a new password dialog on every call; the command is sent only from the dialog's
     * confirm callback.
     */
    private void setDoorLockState(int state) {
        mDialogWidget = new DialogWidget(this, getDecorViewDialog(state));
        mDialogWidget.show();
    }

    protected View getDecorViewDialog(final int state) {
        return PayPasswordView.getInstance(this,
                new PayPasswordView.OnPayListener() {

                    @Override
                    public void onSurePay(String password) {
                        // Dismisses and drops the dialog before sending, so a later lock or unlock
                        // builds a fresh one.
                        mDialogWidget.dismiss();
                        mDialogWidget = null;
                        // The password goes to the device as bytes in the platform default
                        // charset.
                        final byte[] passwd = password.getBytes();
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Runs on a new thread because the serial call may block; state is
                                // the 1 or 0 chosen by unLock or lock.
                                getSerial().setGatedoorState(mCurrentDeviceInfo, state, passwd);
                            }
                        }).start();
                    }

                    @Override
                    public void onCancelPay() {
                        mDialogWidget.dismiss();
                        mDialogWidget = null;
                    }
                }).getView();
    }

    /**
     * Runs on the main thread, so it may set label text directly.
     */
    private BroadcastReceiver mReveiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_UPDATE_DOOR_LOCK_CONTROL_STATE.equals(action)) {
                // Uses the cluster and attribute ids to choose which label the value updates; the
                // checks below are exact matches, and other pairs are ignored.
                DeviceInfo deviceInfo = (DeviceInfo) intent.getSerializableExtra("exter_dinfo");
                int uid = deviceInfo.getUId();
                if (uid == mCurrentDeviceInfo.getUId()) {
                    int clusterId = deviceInfo.getClusterId();
                    int attribId = deviceInfo.getAttribID();
                    int data = deviceInfo.getSensordata();
                    if (clusterId == 0x0001 && attribId == 0x0035) {
                        String text = null;
                        try {
                            // A data value with no map entry gives null, and TextUtils.isEmpty
                            // then leaves the label unchanged.
                            text = mDvcStateHashMap.get(data);
                        } catch (Exception e) {
                        }
                        if (!TextUtils.isEmpty(text)) {
                            mTvDvcState.setText(text);
                        }
                    } else if (clusterId == 0x000A && attribId == 0x0000) {
                        // nothing is shown for this attribute
                    } else if (clusterId == 0x0000 && attribId == 0x0012) {
                        String text = null;
                        try {
                            text = mControlStateHashMap.get(data);
                        } catch (Exception e) {
                        }
                        if (!TextUtils.isEmpty(text)) {
                            mTvControlState.setText(text);
                        }
                    } else if (clusterId == 0x0101 && attribId == 0x0000) {
                        String text = null;
                        try {
                            text = mStateHashMap.get(data);
                        } catch (Exception e) {
                        }
                        if (!TextUtils.isEmpty(text)) {
                            mTvSwitchState.setText(text);
                        }
                    }
                }
            } else if (ACTION_UPDATE_DOOR_LOCK_DATA.equals(action)) {
                // Missing extras read as 0, so an event with no uid is handled only when the
                // current device's uid is also 0.
                int uid = intent.getIntExtra("exter_uid", 0);
                if (uid == mCurrentDeviceInfo.getUId()) {
                    int data = intent.getIntExtra("exter_data", 0);
                    int way = intent.getIntExtra("exter_way", 0);
                    int falg = intent.getIntExtra("exter_flag", 0);
                    // For way 15 the flag is shown as a toast: 0 maps to the success string and 1
                    // to the failure string. A flag of 1 stops here, so a failed attempt does not
                    // change the switch label.
                    if (way == 0x0f) {
                        String text = null;
                        try {
                            text = mFlagHashMap.get(falg);
                        } catch (Exception e) {
                        }
                        showHint(text);
                        if (falg == 1) {
                            return;
                        }
                    }
                    // Read for every event, though showDoorLockInfo only shows it when the way
                    // byte of data is 3.
                    int cardNum = intent.getIntExtra("exter_cardNum", 0);
                    showDoorLockInfo(data, cardNum);
                }
            }
        }
    };

    /**
     * Uses the shared controlableStateQuery runnable, which showDialogSetControl also calls after
     * changing the setting.
     */
    private void getControlAbleState() {
        new Thread(controlableStateQuery).start();
    }

    private void getDcvState() {
        getDoorLockState(S_GET_DOOR_LOCK_DVC);
    }

    private void getSwitchState() {
        getDoorLockState(S_GET_DOOR_LOCK_SWITCH);
    }

    /**
     * The int selector is narrowed to a byte for the call; only 0 and 1 are passed here.
     */
    private void getDoorLockState(final int state) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                getSerial().GetDoorLockState(mCurrentDeviceInfo, (byte) state);
            }
        }).start();
    }

    private Runnable controlableStateQuery = new Runnable() {

        @Override
        public void run() {
            getSerial().GetControlableState(mCurrentDeviceInfo);
        }
    };

    /**
     * Splits data with Tool.IntToBytes and takes bytes[2] as the way code and bytes[3] as the
     * state code. The text is the way string followed by the state string; for example, way 3 and
     * state 2 give the card-way string followed by the open-state string. Null comes back if
     * either code is not in its map.
     */
    private String getStateText(int data) {
        StringBuffer stateText = new StringBuffer();
        byte[] bytes = Tool.IntToBytes(data);
        int way = bytes[2];
        int state = bytes[3];
        String strWay = null;
        String strState = null;
        try {
            strWay = mWayHashMap.get(way);
            strState = mStateHashMap.get(state);
        } catch (Exception e) {
        }
        // Both parts must resolve; a known way with an unknown state still gives null.
        if (!(TextUtils.isEmpty(strWay) || TextUtils.isEmpty(strState))) {
            stateText.append(strWay);
            stateText.append(strState);
            return stateText.toString();
        } else {
            return null;
        }
    }

    /**
     * Used on startup with the device's stored sensor data.
     */
    private void showDoorLockInfo(int data) {
        String text = getStateText(data);
        if (!TextUtils.isEmpty(text)) {
            mTvSwitchState.setText(text);
        }
    }

    /**
     * Used for lock events: the same text as the one-argument version, with the card number, the
     * card suffix string and "-" put in front when the way byte is 3.
     */
    private void showDoorLockInfo(int data, int cardNum) {
        int way = Tool.IntToBytes(data)[2];
        String text = getStateText(data);
        if (!TextUtils.isEmpty(text)) {
            StringBuffer info = new StringBuffer();
            if (way == 3) {
                info.append(cardNum);
                info.append(getString(R.string.str_device_door_lock_card));
                info.append("-");
            }
            info.append(text);
            mTvSwitchState.setText(info.toString());
        }
    }

    /**
     * The dialog always opens with item 0 selected, whatever the current state is, and sends the
     * chosen setting as soon as an item is tapped.
     */
    private void showDialogSetControl() {
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(mBoxcontrol, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any which other than 0 or 1 keeps the default of true.
                        boolean isControlAble = true;
                        if (which == 0) {
                            isControlAble = true;
                        } else if (which == 1) {
                            isControlAble = false;
                        }
                        // Like the other commands, this runs off the main thread, and re-reads
                        // the control state 200 ms later so the label shows the new setting.
                        final boolean controlAble = isControlAble;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                getSerial().SetControlableState(mCurrentDeviceInfo, controlAble);
                                SystemClock.sleep(200);
                                controlableStateQuery.run();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Skips null or empty hints, such as a flag value with no mapped string.
     */
    private void showHint(final String hint) {
        if (!TextUtils.isEmpty(hint)) {
            // A Handler created with no argument uses the current thread's looper; called from the
            // receiver, that is the main thread, so the toast is posted there.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(
                            DoorLockActivity.this, hint, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

}
