/*
 * Lists a fixed set of four settings entries, each an icon and a label, and opens a settings
 * screen when one is tapped. onInitData pairs the two parallel static arrays into Setting objects
 * and creates the adapter, and onInitView then binds that adapter and the click listener to the
 * list. onItemClick maps each position to an activity by hard-coded index, so the array order and
 * the branches must stay in step. Nothing changes after setup, so onRefreshUI adds no work of its
 * own.
 */
package pirate.yukasmarthome.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jwkj.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.preferences.EditDevicesActivity;
import pirate.yukasmarthome.activities.preferences.EditRoomActivity;
import pirate.yukasmarthome.activities.preferences.PermitDeviceJoinActivity;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Paired with settingsIcons by index: entry i of both arrays forms row i.
     */
    private static final String[] settingLabels = {
            "楼层房间",
            "设备入网",
            "设备编辑",
            "安防监控"
    };

    /**
     * Needs at least as many entries as settingLabels, because onInitData indexes this array with
     * each label's index.
     */
    private static final int[] settingsIcons = {
            R.mipmap.ic_setting_room,
            R.mipmap.ic_setting_device_join,
            R.mipmap.ic_setting_device_edit,
            R.mipmap.ic_setting_account_safety,
    };

    private ListView mSettingsListView;
    private SettingsListViewAdapter mAdapter;
    private List<Setting> mSettingList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.fragment_settings, inflater, container);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mSettingsListView = (ListView) findViewById(R.id.lv_settings_fragment_settings);
        // Requires onInitData to have already created mAdapter, or the list gets a null adapter.
        mSettingsListView.setAdapter(mAdapter);
        mSettingsListView.setOnItemClickListener(this);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        mSettingList = new ArrayList<Setting>();

        // The loop is bounded by the label count, so extra icons are ignored and too few icons
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settingLabels.length; ++i) {
            mSettingList.add(new Setting(settingsIcons[i], settingLabels[i]));
        }

        mAdapter = new SettingsListViewAdapter();
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow array order: 0 rooms, 1 device join, 2 device edit, 3 the MainActivity
        // imported from com.jwkj.activity for monitoring; any other position does nothing.
        if(position == 0) {
            startActivity(new Intent(getContext(), EditRoomActivity.class));
        } else if(position == 1) {
            startActivity(new Intent(getContext(), PermitDeviceJoinActivity.class));
        } else if(position == 2) {
            startActivity(new Intent(getContext(), EditDevicesActivity.class));
        } else if(position == 3) {
            startActivity(new Intent(getContext(), MainActivity.class));
        }
    }

    /**
     * Plain holder for one row's icon resource id and label.
     */
    private class Setting {
        public int mIconResId;
        public String mLabel;

        public Setting(int iconResId, String label) {
            this.mIconResId = iconResId;
            this.mLabel = label;
        }
    }

    private class SettingsListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSettingList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSettingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows never change, so the position serves as a stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Child views are found once per inflated row and cached in the tag for reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_settings_fragment_settings_list_view, parent, false);

                viewHolder.mIconImageView = (ImageView) convertView.findViewById(R.id.iv_item_settings_fragment_settings_list_view_icon);
                viewHolder.mLabelTextView = (TextView) convertView.findViewById(R.id.tv_item_settings_fragment_settings_list_view_label);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Label and icon are both set on every call, so a recycled row never keeps another
            // row's content.
            Setting setting = mSettingList.get(position);
            viewHolder.mLabelTextView.setText(setting.mLabel);
            viewHolder.mIconImageView.setImageResource(setting.mIconResId);

            return convertView;
        }

        private class ViewHolder {
            public ImageView mIconImageView;
            public TextView mLabelTextView;
        }
    }
}
