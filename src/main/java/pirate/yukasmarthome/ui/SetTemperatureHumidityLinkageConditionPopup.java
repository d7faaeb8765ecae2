/*
 * Edits a two-part sensor condition: a comparison code and value for temperature go in
 * condition1/data1, and a second code and value for humidity go in condition2/data2. initViews
 * prefills both rows from the TaskDeviceAction. Temperature is stored multiplied by 100 but shown
 * and entered as a whole number, while humidity is stored as typed. On confirm, both values are
 * parsed and checked together with TaskUtil.isDataValid. Only when both pass are all four fields
 * written into the same action object and handed to the listener.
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

//传感器设备联动条件

public class SetTemperatureHumidityLinkageConditionPopup extends SetLinkageConditionPopup implements View.OnClickListener {
    private final String TAG = "SetTemperatureHumidityLinkageConditionPopup";
    private Context context;
    private DeviceInfo sensorInfo;
    private TaskDeviceAction taskDeviceAction;
    private SetLinkageConditionListener listener;
    private RadioButton temperatureLtBtn;
    private RadioButton temperatureEqBtn;
    private RadioButton temperatureMtBtn;
    private EditText temperatureDataEditText;
    private RadioButton humidityLtBtn;
    private RadioButton humidityEqBtn;
    private RadioButton humidityMtBtn;
    private EditText humidityDataEditText;
    private Button confirmBtn;

    public SetTemperatureHumidityLinkageConditionPopup(Context context, DeviceInfo sensorInfo, TaskDeviceAction taskDeviceAction, SetLinkageConditionPopup.SetLinkageConditionListener listener) {
        super(context);
        this.context = context;
        this.sensorInfo = sensorInfo;
        this.taskDeviceAction = taskDeviceAction;
        this.listener = listener;

        this.initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_set_temperature_humidity_linkage_condition, null);
        temperatureLtBtn = (RadioButton) view.findViewById(R.id.radio_set_temperature_humidity_linkage_condition_popup_temperature_lt);
        temperatureLtBtn.setOnClickListener(this);
        temperatureEqBtn = (RadioButton) view.findViewById(R.id.radio_set_temperature_humidity_linkage_condition_popup_temperature_eq);
        temperatureEqBtn.setOnClickListener(this);
        temperatureMtBtn = (RadioButton) view.findViewById(R.id.radio_set_temperature_humidity_linkage_condition_popup_temperature_mt);
        temperatureMtBtn.setOnClickListener(this);
        temperatureDataEditText = (EditText) view.findViewById(R.id.et_set_temperature_humidity_linkage_condition_popup_temperature_data);

        humidityLtBtn = (RadioButton) view.findViewById(R.id.radio_set_temperature_humidity_linkage_condition_popup_humidity_lt);
        humidityLtBtn.setOnClickListener(this);
        humidityEqBtn = (RadioButton) view.findViewById(R.id.radio_set_temperature_humidity_linkage_condition_popup_humidity_eq);
        humidityEqBtn.setOnClickListener(this);
        humidityMtBtn = (RadioButton) view.findViewById(R.id.radio_set_temperature_humidity_linkage_condition_popup_humidity_mt);
        humidityMtBtn.setOnClickListener(this);
        humidityDataEditText = (EditText) view.findViewById(R.id.et_set_temperature_humidity_linkage_condition_popup_humidity_data);

        confirmBtn = (Button) view.findViewById(R.id.btn_set_temperature_humidity_linkage_condition_popup_confirm);
        confirmBtn.setOnClickListener(this);

        // Codes 1, 2 and 3 select lt, eq and mt for temperature. Any other code leaves the row
        // unchecked.
        if (this.taskDeviceAction.getCondition1() == 1) {
            this.setTemperatureLtChecked();
        } else if (this.taskDeviceAction.getCondition1() == 2) {
            this.setTemperatureEqChecked();
        } else if (this.taskDeviceAction.getCondition1() == 3) {
            this.setTemperatureMtChecked();
        }

        // Integer division drops the fraction: a stored 2550 shows "25", and confirming unchanged
        // writes 2500 back. A stored -250 shows "-2", since Java truncates toward zero.
        this.temperatureDataEditText.setText("" + (this.taskDeviceAction.getData1() / 100));

        // The humidity row uses condition2 with the same 1, 2, 3 mapping.
        if (this.taskDeviceAction.getCondition2() == 1) {
            this.setHumidityLtChecked();
        } else if (this.taskDeviceAction.getCondition2() == 2) {
            this.setHumidityEqChecked();
        } else if (this.taskDeviceAction.getCondition2() == 3) {
            this.setHumidityMtChecked();
        }

        this.humidityDataEditText.setText("" + this.taskDeviceAction.getData2());

        this.setContentView(view);
        this.setWidth((int) (WindowUtil.getWindowWidth(this.context) * 0.8));
        // This popup holds two rows, so it takes 80% of the window height, against 40% or 60% for
        // the other condition popups.
        this.setHeight((int) (WindowUtil.getWindowHeight(this.context) * 0.8));
        this.setFocusable(true);
        this.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_set_linkage_condition_popup));
    }

    /**
     * Each setter checks one button and clears the other two in the same row. The rows are
     * independent, so one choice per row is kept.
     */
    private void setTemperatureLtChecked() {
        this.temperatureLtBtn.setChecked(true);
        this.temperatureEqBtn.setChecked(false);
        this.temperatureMtBtn.setChecked(false);
    }

    private void setTemperatureEqChecked() {
        this.temperatureLtBtn.setChecked(false);
        this.temperatureEqBtn.setChecked(true);
        this.temperatureMtBtn.setChecked(false);
    }

    private void setTemperatureMtChecked() {
        this.temperatureLtBtn.setChecked(false);
        this.temperatureEqBtn.setChecked(false);
        this.temperatureMtBtn.setChecked(true);
    }

    private void setHumidityLtChecked() {
        this.humidityLtBtn.setChecked(true);
        this.humidityEqBtn.setChecked(false);
        this.humidityMtBtn.setChecked(false);
    }

    private void setHumidityEqChecked() {
        this.humidityLtBtn.setChecked(false);
        this.humidityEqBtn.setChecked(true);
        this.humidityMtBtn.setChecked(false);
    }

    private void setHumidityMtChecked() {
        this.humidityLtBtn.setChecked(false);
        this.humidityEqBtn.setChecked(false);
        this.humidityMtBtn.setChecked(true);
    }


    @Override
    public void onClick(View v) {
        if (v == this.temperatureLtBtn) {
            setTemperatureLtChecked();
        } else if (v == this.temperatureEqBtn) {
            this.setTemperatureEqChecked();
        } else if (v == this.temperatureMtBtn) {
            this.setTemperatureMtChecked();
        } else if (v == this.humidityLtBtn) {
            this.setHumidityLtChecked();
        } else if (v == this.humidityEqBtn) {
            this.setHumidityEqChecked();
        } else if (v == this.humidityMtBtn) {
            this.setHumidityMtChecked();
        } else if (v == this.confirmBtn) {
            // Either code stays 0 if its row has no checked button, and that 0 is what gets
            // written.
            byte condition1 = 0, condition2 = 0;
            int temperatureData = 0, humidityData = 0;

            if (this.temperatureLtBtn.isChecked()) {
                condition1 = 1;
            } else if (this.temperatureEqBtn.isChecked()) {
                condition1 = 2;
            } else if (this.temperatureMtBtn.isChecked()) {
                condition1 = 3;
            }

            if (this.humidityLtBtn.isChecked()) {
                condition2 = 1;
            } else if (this.humidityEqBtn.isChecked()) {
                condition2 = 2;
            } else if (this.humidityMtBtn.isChecked()) {
                condition2 = 3;
            }

            try {
                // Entering "30" gives 3000, matching the scaled form that the prefill divides by
                // 100. If either field fails to parse, the method returns before anything is
                // written.
                temperatureData = Integer.valueOf(this.temperatureDataEditText.getText().toString()) * 100;
                humidityData = Integer.valueOf(this.humidityDataEditText.getText().toString());
            } catch (NumberFormatException e) {
                // empty or non-numeric input
                ToastHelper.show(context, "数据超出范围");
                return;
            }

            // Both scaled values are validated together, so one bad field rejects the whole edit
            // and neither is saved.
            if (!TaskUtil.isDataValid(this.sensorInfo, temperatureData, humidityData)) {
                ToastHelper.show(context, "数据超出范围");
            } else {
                // All four fields are set before the listener runs, so it sees a fully updated
                // action.
                this.taskDeviceAction.setCondition1(condition1);
                this.taskDeviceAction.setData1(temperatureData);
                this.taskDeviceAction.setCondition2(condition2);
                this.taskDeviceAction.setData2(humidityData);

                this.listener.onLinkageConditionSelected(this.taskDeviceAction);
                this.dismiss();
            }
        }
    }
}
