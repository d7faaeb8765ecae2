/*
 * Lists the two infrared device kinds and sends the user to the matching setup screen. onInitData
 * reads the "uId" extra and builds the adapter, and onInitView attaches that adapter to the list,
 * so onInitData has to run first. The adapter and the click handler both index the same
 * irDeviceTypes array, so a row's position is also its array index. Kind 0 goes straight to
 * SelectModelActivity. Kind 1 first asks whether to match a model in SelectModelActivity or to
 * create an empty named device and open it in TVActivity.
 */
package pirate.yukasmarthome.activities.control_devices.infrared;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.business.ir.IRDataUtil;
import pirate.yukasmarthome.business.ir.IRDevice;
import pirate.yukasmarthome.utils.ToastHelper;

public class SelectIRDeviceTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * Id passed on as the "uId" extra to every screen started from here; it is -1 when the
     * starting intent lacks it.
     */
    private int uId;

    private ListView irDeviceTypeListView;
    private irDeviceTypeListViewAdapter adapter;

    // 0: air conditioner, 1: TV
    private IRDeviceType[] irDeviceTypes =
            {
                    new IRDeviceType(0),
                    new IRDeviceType(1)
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ir_device_type);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        uId = getIntent().getIntExtra("uId", -1);
        adapter = new irDeviceTypeListViewAdapter();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        irDeviceTypeListView = (ListView) findViewById(R.id.lv_select_ir_device_type);
        irDeviceTypeListView.setAdapter(adapter);
        irDeviceTypeListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions map straight onto the array, because the adapter reports
        // irDeviceTypes.length rows and uses each position as its id.
        IRDeviceType irDeviceType = irDeviceTypes[position];

        switch(irDeviceType.type) {
            case 0:
                // Kind 0 skips the choice dialog; the "irDeviceType" extra of 0 makes
                // SelectModelActivity load the air-conditioner model and command lists.
                Intent selectModelIntent = new Intent(getContext(), SelectModelActivity.class);
                selectModelIntent.putExtra("uId", uId);
                selectModelIntent.putExtra("irDeviceType", 0);
                startActivity(selectModelIntent);
                break;
            case 1:
                // For kind 1, which is the index of the tapped item: 0 leads to model matching and
                // 1 leads to creating a device by name.
                new AlertDialog.Builder(getContext())
                        .setItems(new CharSequence[]{"智能匹配", "学习"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The choice dialog is closed first so it does not stay open under
                                // the name dialog or the next screen.
                                dialog.dismiss();
                                if (which == 0) {
                                    Intent intent = new Intent(getContext(), SelectModelActivity.class);
                                    intent.putExtra("uId", uId);
                                    intent.putExtra("irDeviceType", 1);
                                    startActivity(intent);
                                } else if (which == 1) {
                                    // Declared final so the positive-button listener below can
                                    // read the typed name.
                                    final EditText editText = new EditText(getContext());

                                    new AlertDialog.Builder(getContext())
                                            .setMessage("设备名称")
                                            .setView(editText)
                                            .setNegativeButton("否", null)
                                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // An empty name only shows a toast. Pressing the
                                                    // positive button still closes the dialog, so the
                                                    // user has to choose again.
                                                    if (editText.length() == 0) {
                                                        ToastHelper.show(getContext(), "名称为空");
                                                    } else {
                                                        String name = editText.getText().toString();
                                                        // Type 1 with model index -1 and null command data
                                                        // adds a device with no matched model. The
                                                        // SelectModelActivity path passes a real index and
                                                        // its command string instead.
                                                        IRDevice irDevice = IRDataUtil.addIRDevice(getContext(), 1, -1, null, name, getDataLoader(), uId);
                                                        // Finishing before the new screen starts takes this
                                                        // picker off the back stack, so Back from TVActivity
                                                        // does not return here.
                                                        finish();
                                                        Intent intent = new Intent(getContext(), TVActivity.class);
                                                        // TVActivity uses this id and uId to find the device
                                                        // again under the controller for uId.
                                                        intent.putExtra("irDeviceId", irDevice.getId());
                                                        intent.putExtra("uId", uId);
                                                        startActivity(intent);
                                                    }
                                                }
                                            }).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            default:

                break;
        }
    }

    /**
     * One list row: a kind code plus its icon and label. The constructor fills the icon and label
     * only for codes 0 and 1; any other code leaves iconResId at 0 and name null.
     */
    private class IRDeviceType {

        int type;
        int iconResId;
        String name;

        IRDeviceType(int type) {
            this.type = type;
            switch (type) {
                case 0:
                    iconResId = R.mipmap.ic_ir_device_air_conditioner;
                    name = "空调";
                    break;
                case 1:
                    iconResId = R.mipmap.ic_ir_device_tv;
                    name = "电视";
                    break;
            }
        }

    }

    /**
     * Serves irDeviceTypes to the list, using the same array that onItemClick indexes.
     */
    private class irDeviceTypeListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return irDeviceTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return irDeviceTypes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when none is recycled. Its ViewHolder is kept in the
            // view's tag, so later calls skip findViewById.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_ir_device_list_view, parent, false);
                holder = new ViewHolder();
                holder.electronicsIconImageView = (ImageView) convertView.findViewById(R.id.iv_ir_device_icon);
                holder.electronicsNameTextView = (TextView) convertView.findViewById(R.id.tv_ir_device_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both fields are set on every call, because a recycled row still shows the data of
            // the row it last displayed.
            holder.electronicsIconImageView.setImageResource(irDeviceTypes[position].iconResId);
            holder.electronicsNameTextView.setText(irDeviceTypes[position].name);

            return convertView;
        }


        private class ViewHolder {

            ImageView electronicsIconImageView;
            TextView electronicsNameTextView;

        }

    }
}
