/*
 * Sends infrared air conditioner commands through a relay device. onInitData finds the relay
 * (deviceInfo) and the stored IR device from the "uId" and "irDeviceId" extras. onInitView binds
 * each button id to that IR device's key by code, and onCreate collects the buttons into keyList.
 * onClick maps the clicked view back to its key, has AIR.Search build the code bytes from the
 * device's command index, command string and key type, and transmits them to the relay; any
 * exception shows a toast saying the send failed.
 */
package pirate.yukasmarthome.activities.control_devices.infrared;

import android.os.Bundle;
import android.view.View;

import com.eltezo.ir.etclass.AIR;
import com.eltezo.zllctl.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.business.ir.IRDevice;
import pirate.yukasmarthome.ui.ir.BaseControllerKey;
import pirate.yukasmarthome.ui.ir.TextViewControllerKey;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.ToastHelper;

public class AirConditionerActivity1 extends BaseActivity {

    /**
     * Lookup table that onClick searches by view id; onCreate fills it from the button fields.
     */
    private List<BaseControllerKey> keyList;

    private DeviceInfo deviceInfo;
    private int uId;

    private IRDevice irDevice;

    private TextViewControllerKey btnPower;
    private TextViewControllerKey btnMode;
    private TextViewControllerKey btnTempUp;
    private TextViewControllerKey btnTempDown;
    private TextViewControllerKey btnWindRate;
    private TextViewControllerKey btnWindDirection;
    private TextViewControllerKey btnAutoWindDirection;

    private AIR air;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_conditioner1);

        // Needs keyList from onInitData and the buttons from onInitView, so both must already have
        // run when these lines execute.
        keyList.add(btnPower);
        keyList.add(btnMode);
        keyList.add(btnTempUp);
        keyList.add(btnTempDown);
        keyList.add(btnWindRate);
        keyList.add(btnWindDirection);
        keyList.add(btnAutoWindDirection);

        air = new AIR();
    }

    @Override
    public void onInitData() {
        super.onInitData();
        uId = getIntent().getIntExtra("uId", -1);
        deviceInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());

        int irDeviceId = getIntent().getIntExtra("irDeviceId", -1);
        // Finds the IR controller stored for the relay's uId, then the device with the id that
        // InfraredRelayActivity passes as "irDeviceId".
        irDevice = getDataLoader().getIrRecord().getController(uId).getIRDeviceById(irDeviceId);

        keyList = new ArrayList<>();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Each view id is bound to the IR key with its code. 0xC001 power, 0xC002 mode, 0xC006/0xC007
        // temperature up/down, 0xC003 wind rate, 0xC004 wind direction, 0xC005 auto wind direction.
        btnPower = new TextViewControllerKey(this, R.id.btn_power, irDevice.getKey(0xC001));
        btnMode = new TextViewControllerKey(this, R.id.btn_mode, irDevice.getKey(0xC002));
        btnTempUp = new TextViewControllerKey(this, R.id.btn_temp_up, irDevice.getKey(0xC006));
        btnTempDown = new TextViewControllerKey(this, R.id.btn_temp_down, irDevice.getKey(0xC007));
        btnWindRate = new TextViewControllerKey(this, R.id.btn_wind_rate, irDevice.getKey(0xC003));
        btnWindDirection = new TextViewControllerKey(this, R.id.btn_wind_direction, irDevice.getKey(0xC004));
        btnAutoWindDirection = new TextViewControllerKey(this, R.id.btn_auto_wind_direction, irDevice.getKey(0xC005));
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        BaseControllerKey key = BaseControllerKey.getControllerKey(keyList, v.getId());
        int index = irDevice.getCmdIndex();
        String cmd = irDevice.getCmd();
        // The key type, together with the device's command index and command string, is what
        // AIR.Search uses to produce the bytes.
        int keyType = key.irKey.keyType;

        try {
            // Search and Transmit run on the calling thread, not on postAsync; a failure in either
            // lands in the catch, which shows a "send failed" toast.
            byte[] keyValue = air.Search(index, cmd, keyType);
            getSerial().Transmit(deviceInfo, keyValue);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.show(getContext(), "发送失败");
        }

    }
}
