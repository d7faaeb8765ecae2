/*
 * Edits an on/off linkage condition. Two radio buttons are prefilled from the action's data1 (0
 * off, 1 on). On confirm, the choice is written back into the same TaskDeviceAction, which is
 * handed to the listener before the popup closes. The condition code is not user-selectable here.
 */
package pirate.yukasmarthome.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.eltezo.zllctl.TaskDeviceAction;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.utils.WindowUtil;

//开关动作联动设置

public class SetSwitchLinkageConditionPopup extends SetLinkageConditionPopup implements View.OnClickListener {
    private final String TAG = "SetSwitchLinkageConditionPopup";
    private Context context;
    private TaskDeviceAction taskDeviceAction;
    private SetLinkageConditionListener listener;
    private Button confirmBtn;
    private RadioButton switchOnRadioBtn;
    private RadioButton switchOffRadioBtn;


    public SetSwitchLinkageConditionPopup(Context context, TaskDeviceAction taskDeviceAction, SetLinkageConditionListener listener) {
        super(context);
        this.context = context;
        this.taskDeviceAction = taskDeviceAction;
        this.listener = listener;
        this.initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_set_switch_linkage_condition, null);
        switchOffRadioBtn = (RadioButton) view.findViewById(R.id.radio_set_switch_linkage_condition_popup_off);
        this.switchOffRadioBtn.setOnClickListener(this);
        switchOnRadioBtn = (RadioButton) view.findViewById(R.id.radio_set_switch_linkage_condition_popup_on);
        this.switchOnRadioBtn.setOnClickListener(this);
        confirmBtn = (Button) view.findViewById(R.id.btn_set_switch_linkage_condition_popup_confirm);
        this.confirmBtn.setOnClickListener(this);

        // Any data1 other than 0 or 1 leaves both buttons unchecked.
        if (this.taskDeviceAction.getData1() == 0) {
            this.setSwitchOff();
        } else if (this.taskDeviceAction.getData1() == 1) {
            this.setSwitchOn();
        }

        this.setContentView(view);
        this.setWidth((int) (WindowUtil.getWindowWidth(this.context) * 0.8));
        this.setHeight((int) (WindowUtil.getWindowHeight(this.context) * 0.4));
        this.setFocusable(true);
        this.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_set_linkage_condition_popup));
    }

    /**
     * Each setter checks one button and clears the other, keeping a single state selected.
     */
    private void setSwitchOn() {
        this.switchOnRadioBtn.setChecked(true);
        this.switchOffRadioBtn.setChecked(false);
    }

    private void setSwitchOff() {
        this.switchOnRadioBtn.setChecked(false);
        this.switchOffRadioBtn.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        if (v == this.switchOnRadioBtn) {
            this.setSwitchOn();
        } else if (v == this.switchOffRadioBtn) {
            this.setSwitchOff();
        } else if (v == this.confirmBtn) {
            // Condition1 is fixed at 2, the same code the other popups use for their eq button.
            this.taskDeviceAction.setCondition1((byte) 2);
            // If neither button is checked, the ternary writes 0, the same as off.
            this.taskDeviceAction.setData1(this.switchOnRadioBtn.isChecked() ? 1 : 0);
            this.listener.onLinkageConditionSelected(this.taskDeviceAction);
            this.dismiss();
        }
    }
}
