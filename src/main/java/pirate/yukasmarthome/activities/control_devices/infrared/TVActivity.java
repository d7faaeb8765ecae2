/*
 * Remote-control screen for one TV infrared device: a learned key sends its stored code, and an
 * unlearned key records a new code from a physical remote. onInitData finds the hub device for uId
 * and the IRDevice for the "irDeviceId" extra, and creates keyList. onInitView wraps each button
 * around the device's key for a fixed code. onCreate gathers the keys into keyList, builds the
 * learning dialog and shows each key's learned state. Learning goes from onClick through IRStudy
 * and EventBus to onEventMainThread, which joins two data chunks and stores the result on
 * learningKey. onDestroy unsubscribes and saves the IR record.
 */
package pirate.yukasmarthome.activities.control_devices.infrared;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.eltezo.zllctl.DeviceInfo;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.business.ir.IRDataUtil;
import pirate.yukasmarthome.business.ir.IRDevice;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.model.events.IRStudyEvent;
import pirate.yukasmarthome.ui.ir.BaseControllerKey;
import pirate.yukasmarthome.ui.ir.ImageControllerKey;
import pirate.yukasmarthome.ui.ir.TextViewControllerKey;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.ToastHelper;

public class TVActivity extends BaseActivity{

    /**
     * The ten digit keys, where the array index equals the digit shown.
     */
    private TextViewControllerKey[] btnNumber = new TextViewControllerKey[10];
    private TextViewControllerKey btnSelect;
    private TextViewControllerKey btnTvAv;
    private ImageControllerKey btnMute;
    private ImageControllerKey btnPower;
    private ImageControllerKey btnChannelPlus;
    private ImageControllerKey btnChannelMinus;
    private ImageControllerKey btnVolumePlus;
    private ImageControllerKey btnVolumeMinus;
    private ImageControllerKey btnMenuUp;
    private ImageControllerKey btnMenuLeft;
    private ImageControllerKey btnMenuDown;
    private ImageControllerKey btnMenuRight;
    private TextViewControllerKey btnMenuConfirm;

    /**
     * Every key on the screen, used both to refresh learned state and to find the key for a
     * clicked view id.
     */
    private List<BaseControllerKey> keyList;

    private IRDevice irDevice;
    private DeviceInfo deviceInfo;
    private int uId;
    /**
     * Buffer reused across learnings; each learning writes its first and second parts into it
     * before conversion.
     */
    private byte[] irData = new byte[Constant.IR_STUDY_WHOLE_DATA_LENGTH];

    /**
     * The key that receives the next learned value, set when an unlearned key is clicked.
     */
    private BaseControllerKey learningKey;
    private AlertDialog irStudyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);

        // This relies on onInitData having created keyList and onInitView having built the keys
        // before this point. The key objects are added as they exist now.
        Collections.addAll(keyList, btnNumber);
        keyList.add(btnSelect);
        keyList.add(btnTvAv);
        keyList.add(btnMenuConfirm);
        keyList.add(btnMute);
        keyList.add(btnPower);
        keyList.add(btnChannelPlus);
        keyList.add(btnChannelMinus);
        keyList.add(btnVolumePlus);
        keyList.add(btnVolumeMinus);
        keyList.add(btnMenuUp);
        keyList.add(btnMenuLeft);
        keyList.add(btnMenuDown);
        keyList.add(btnMenuRight);

        // Because the dialog is not cancelable, it closes only through its button or at the end of
        // a learning. The button also unsubscribes, so a late result is ignored.
        irStudyDialog = new AlertDialog.Builder(getContext())
                .setTitle("使用实体遥控器对准红外发射器，按相应的按钮")
                .setView(R.layout.dialog_study)
                .setCancelable(false)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (EventBus.getDefault().isRegistered(TVActivity.this))
                            EventBus.getDefault().unregister(TVActivity.this);
                    }
                })
                .create();

        // Runs after keyList is filled, so every key shows its learned or unlearned look.
        onRefreshUI();
    }

    @Override
    public void onInitData() {
        super.onInitData();
        uId = getIntent().getIntExtra("uId", -1);
        // The device found for uId is the target of both IRStudy and Transmit.
        deviceInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());
        int irDeviceId = getIntent().getIntExtra("irDeviceId", -1);
        // The device is found in two steps, first the controller for uId and then the device by
        // id; irDeviceId is -1 when the extra is missing.
        irDevice = getDataLoader().getIrRecord().getController(uId).getIRDeviceById(irDeviceId);
        keyList = new ArrayList<>();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Each key joins a button view id with the device's key for a fixed code.
        // ImageControllerKey also takes an image view id and images for the learned and unlearned
        // states.
        btnNumber[0] = new TextViewControllerKey(this, R.id.btn_0, irDevice.getKey(0x2023));
        btnNumber[1] = new TextViewControllerKey(this, R.id.btn_1, irDevice.getKey(0x200F));
        btnNumber[2] = new TextViewControllerKey(this, R.id.btn_2, irDevice.getKey(0x2011));
        btnNumber[3] = new TextViewControllerKey(this, R.id.btn_3, irDevice.getKey(0x2013));
        btnNumber[4] = new TextViewControllerKey(this, R.id.btn_4, irDevice.getKey(0x2015));
        btnNumber[5] = new TextViewControllerKey(this, R.id.btn_5, irDevice.getKey(0x2017));
        btnNumber[6] = new TextViewControllerKey(this, R.id.btn_6, irDevice.getKey(0x2019));
        btnNumber[7] = new TextViewControllerKey(this, R.id.btn_7, irDevice.getKey(0x201B));
        btnNumber[8] = new TextViewControllerKey(this, R.id.btn_8, irDevice.getKey(0x201D));
        btnNumber[9] = new TextViewControllerKey(this, R.id.btn_9, irDevice.getKey(0x201F));

        btnSelect = new TextViewControllerKey(this, R.id.btn_select, irDevice.getKey(0x2021));
        btnTvAv = new TextViewControllerKey(this, R.id.btn_tv_av, irDevice.getKey(0x2025));
        btnMenuConfirm = new TextViewControllerKey(this, R.id.btn_menu_confirm, irDevice.getKey(0x2029));
        btnMute = new ImageControllerKey(this, R.id.btn_mute, irDevice.getKey(0x200D), R.id.iv_mute, R.mipmap.mute_learned, R.mipmap.mute_unlearned);
        btnPower = new ImageControllerKey(this, R.id.btn_power, irDevice.getKey(0x200B), R.id.btn_power, R.mipmap.power_learned, R.mipmap.power_unlearned);

        btnChannelPlus = new ImageControllerKey(this, R.id.btn_channel_plus, irDevice.getKey(0x2007), R.id.btn_channel_plus, R.mipmap.plus_learned, R.mipmap.plus_unlearned);
        btnChannelMinus = new ImageControllerKey(this, R.id.btn_channel_minus, irDevice.getKey(0x2003), R.id.btn_channel_minus, R.mipmap.minus_learned, R.mipmap.minus_unlearned);
        btnVolumePlus = new ImageControllerKey(this, R.id.btn_volume_plus, irDevice.getKey(0x2001), R.id.btn_volume_plus, R.mipmap.plus_learned, R.mipmap.plus_unlearned);
        btnVolumeMinus = new ImageControllerKey(this, R.id.btn_volume_minus, irDevice.getKey(0x2009), R.id.btn_volume_minus, R.mipmap.minus_learned, R.mipmap.minus_unlearned);

        btnMenuUp = new ImageControllerKey(this, R.id.btn_menu_up, irDevice.getKey(0x202B), R.id.btn_menu_up, R.mipmap.menu_up_learned, R.mipmap.menu_up_unlearned);
        btnMenuLeft = new ImageControllerKey(this, R.id.btn_menu_left, irDevice.getKey(0x202D), R.id.btn_menu_left, R.mipmap.menu_left_learned, R.mipmap.menu_left_unlearned);
        btnMenuDown = new ImageControllerKey(this, R.id.btn_menu_down, irDevice.getKey(0x2031), R.id.btn_menu_down, R.mipmap.menu_down_learned, R.mipmap.menu_down_unlearned);
        btnMenuRight = new ImageControllerKey(this, R.id.btn_menu_right, irDevice.getKey(0x202F), R.id.btn_menu_right, R.mipmap.menu_right_learned, R.mipmap.menu_right_unlearned);

    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();

        // Each key updates its own look from its learned state.
        for (BaseControllerKey key : keyList) {
            key.updateLearnStatus();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Finds the key whose view id matches the clicked view.
        BaseControllerKey key = BaseControllerKey.getControllerKey(keyList, v.getId());

        // unlearned keys start IR learning, learned keys send their code
        if (!key.isLearned()) {
            // learningKey is set before IRStudy starts, so the result arrives on this key.
            learningKey = key;

            irStudyDialog.show();
            getSerial().IRStudy(deviceInfo);
            // Subscribing only when not already subscribed keeps repeated clicks from registering
            // twice.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } else {
            // Sends the value stored on the key to the same hub device.
            getSerial().Transmit(deviceInfo, key.irKey.keyValue);
        }
    }

    // learned data arrives in two parts: 64 bytes, then 48 bytes
    @SuppressWarnings("unused")
    public void onEventMainThread(IRStudyEvent event) {
        byte[] data = event.getIRdata();
        // The chunk length tells the parts apart: the first is copied at offset 0 and the second
        // at offset IR_STUDY_FIRST_DATA_LENGTH, which places 64 + 48 bytes at 64..111. Other
        // lengths are ignored.
        if (event.getIRcurlen() == Constant.IR_STUDY_FIRST_DATA_LENGTH)
            System.arraycopy(data, 0, irData, 0, data.length);
        else if (event.getIRcurlen() == Constant.IR_STUDY_SECOND_DATA_LENGTH) {
            // Unsubscribing on the second part ends this learning, so later events cannot
            // overwrite the key.
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);

            System.arraycopy(data, 0, irData, Constant.IR_STUDY_FIRST_DATA_LENGTH, data.length);
            // IRlearndatainout turns the joined buffer into the value that Transmit later sends
            // for this key.
            learningKey.irKey.keyValue = getSerial().IRlearndatainout(irData);

            // The screen is refreshed before the dialog closes, so the key shows as learned right
            // away.
            onRefreshUI();
            irStudyDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A learning still under way ends with the screen.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        try {
            // Saving here keeps keys learned on this screen. On an IOException the changes stay
            // unsaved, and the user is told.
            IRDataUtil.save(getContext(), getDataLoader().getIrRecord());
        } catch (IOException e) {
            e.printStackTrace();
            ToastHelper.show(getContext(), "保存失败");
        }
        // super.onDestroy runs last, after unsubscribing and saving.
        super.onDestroy();
    }
}
