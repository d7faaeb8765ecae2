/*
 * Edits one threshold condition of a TaskDeviceAction: a comparison code of 1, 2 or 3, chosen with
 * three radio buttons, plus an integer typed into a text field. The constructor stores its
 * arguments and initViews prefills the controls from the action. On confirm, the input is parsed
 * and checked with TaskUtil.isDataValid against the sensor. Only valid input is written into the
 * same action object, which then goes to the listener before the popup closes.
 */
package pirate.yukasmarthome.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.TaskDeviceAction;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.utils.TaskUtil;
import pirate.yukasmarthome.utils.ToastHelper;
import pirate.yukasmarthome.utils.WindowUtil;

//普通设备联动条件

public class SetNormalLinkageConditionPopup extends SetLinkageConditionPopup implements View.OnClickListener {
    private final String TAG = "SetNormalLinkageConditionPopup";
    private Context context;
    private DeviceInfo sensorInfo;
    private TaskDeviceAction taskDeviceAction;
    private SetLinkageConditionListener listener;
    private RadioButton ltRadioBtn;
    private RadioButton eqRadioBtn;
    private RadioButton mtRadioBtn;
    private EditText dataEditText;
    private Button confirmBtn;

    public SetNormalLinkageConditionPopup(Context context, DeviceInfo sensorInfo, TaskDeviceAction taskDeviceAction, SetLinkageConditionListener listener) {
        super(context);
        this.context = context;
        this.sensorInfo = sensorInfo;
        this.taskDeviceAction = taskDeviceAction;
        this.listener = listener;

        this.initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_set_normal_linkage_condition, null);
        ltRadioBtn = (RadioButton) view.findViewById(R.id.radio_set_normal_linkage_condition_popup_lt);
        ltRadioBtn.setOnClickListener(this);
        eqRadioBtn = (RadioButton) view.findViewById(R.id.radio_set_normal_linkage_condition_popup_eq);
        eqRadioBtn.setOnClickListener(this);
        mtRadioBtn = (RadioButton) view.findViewById(R.id.radio_set_normal_linkage_condition_popup_mt);
        mtRadioBtn.setOnClickListener(this);
        dataEditText = (EditText) view.findViewById(R.id.et_set_normal_linkage_condition_popup_data);
        confirmBtn = (Button) view.findViewById(R.id.btn_set_normal_linkage_condition_popup_confirm);
        confirmBtn.setOnClickListener(this);

        // Condition codes map 1, 2 and 3 to the lt, eq and mt buttons. Any other value leaves all
        // three unchecked.
        if (this.taskDeviceAction.getCondition1() == 1) {
            this.setLtChecked();
        } else if (this.taskDeviceAction.getCondition1() == 2) {
            this.setEqChecked();
        } else if (this.taskDeviceAction.getCondition1() == 3) {
            this.setMtChecked();
        }

        // The raw data1 value is shown unscaled, so 40 displays as "40".
        this.dataEditText.setText("" + this.taskDeviceAction.getData1());

        this.setContentView(view);
        this.setWidth((int) (WindowUtil.getWindowWidth(context) * 0.8));
        this.setHeight((int) (WindowUtil.getWindowHeight(context) * 0.6));
        this.setFocusable(true);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_set_linkage_condition_popup));
    }

    /**
     * Each setter checks one button and clears the other two, which keeps exactly one comparison
     * selected after any tap.
     */
    private void setLtChecked() {
        this.ltRadioBtn.setChecked(true);
        this.eqRadioBtn.setChecked(false);
        this.mtRadioBtn.setChecked(false);
    }

    private void setEqChecked() {
        this.ltRadioBtn.setChecked(false);
        this.eqRadioBtn.setChecked(true);
        this.mtRadioBtn.setChecked(false);
    }

    private void setMtChecked() {
        this.ltRadioBtn.setChecked(false);
        this.eqRadioBtn.setChecked(false);
        this.mtRadioBtn.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        if (v == this.ltRadioBtn) {
            setLtChecked();
        } else if (v == this.eqRadioBtn) {
            setEqChecked();
        } else if (v == this.mtRadioBtn) {
            setMtChecked();
        } else if (v == this.confirmBtn) {
            // If no button is checked, for example because the prefilled code was outside 1 to 3,
            // condition1 stays 0 and 0 is written.
            byte condition1 = 0;
            int data = 0;

            if (this.ltRadioBtn.isChecked()) {
                condition1 = 1;
            } else if (this.eqRadioBtn.isChecked()) {
                condition1 = 2;
            } else if (this.mtRadioBtn.isChecked()) {
                condition1 = 3;
            }

            try {
                // Empty text, non-digits or a value beyond int range all throw
                // NumberFormatException, so the popup stays open after the toast.
                data = Integer.valueOf(this.dataEditText.getText().toString());
            } catch (NumberFormatException e) {
                // empty or non-numeric input
                ToastHelper.show(context, "数据超出范围");
                return;
            }

            // Only one value is edited here, so 0 is passed as the second data value to the
            // validity check.
            if (!TaskUtil.isDataValid(this.sensorInfo, data, 0)) {
                ToastHelper.show(context, "数据超出范围");
            } else {
                // The caller's action object is changed in place, and only after validation
                // passes.
                this.taskDeviceAction.setCondition1(condition1);
                this.taskDeviceAction.setData1(data);
                this.listener.onLinkageConditionSelected(this.taskDeviceAction);
                this.dismiss();
            }
        }
    }
}
