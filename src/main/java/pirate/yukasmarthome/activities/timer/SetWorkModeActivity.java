/*
 * Lets the user tick days of the week and returns them as a one-byte bit mask in the workMode
 * extra. Each row click toggles one entry of weekCheckedArray and redraws the list. Pressing the
 * action bar operation ORs together the MODE bit of each ticked day, and an empty mask is refused
 * with a toast.
 */
package pirate.yukasmarthome.activities.timer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.utils.ToastHelper;

/**
 * 设置定时任务的周期性
 */
public class SetWorkModeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Index i here lines up with MODE[i] and weekCheckedArray[i], from Monday at 0 through Sunday
     * at 6.
     */
    private static final String[] WEEK_DAYS = {"每周一", "每周二", "每周三", "每周四", "每周五", "每周六", "每周日"};

    /**
     * 对应每周的单天循环周期
     */
    public static byte[] MODE = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40};


    private ListView weekDayListView;
    private WeekDayListViewAdapter adapter;

    /**
     * Holds one flag per weekday, all false at the start. Its length must match WEEK_DAYS.
     */
    private boolean[] weekCheckedArray = new boolean[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_work_mode);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        adapter = new WeekDayListViewAdapter();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        weekDayListView = (ListView) findViewById(R.id.lv_week_days);
        weekDayListView.setAdapter(adapter);
        weekDayListView.setOnItemClickListener(this);
    }

    @Override
    public void onInitActionBar() {
        super.onInitActionBar();
        CustomActionBar actionBar = getCustomActionBar();
        if (actionBar != null) {
            actionBar.setOperationTextViewOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_action_bar_operation) {
            // For example, ticking Monday, Wednesday and Sunday gives 0x01 | 0x04 | 0x40 = 0x45.
            byte workMode = 0;
            for (int i = 0; i < WEEK_DAYS.length; i++) {
                if (weekCheckedArray[i]) {
                    workMode |= MODE[i];
                }
            }
            // A zero mask means no day is ticked. The caller treats 0 as unset, so it is not
            // returned.
            if (workMode == 0) {
                ToastHelper.show(getContext(), "尚未选择重复方式");
            } else {
                Intent data = new Intent();
                data.putExtra("workMode", workMode);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the day index because the adapter lists WEEK_DAYS in
        // order.
        weekCheckedArray[position] = !weekCheckedArray[position];
        adapter.notifyDataSetChanged();
    }

    private class WeekDayListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return WEEK_DAYS.length;
        }

        @Override
        public Object getItem(int position) {
            return WEEK_DAYS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_week_days_list_view, parent, false);
            }
            TextView weekDayTextView = (TextView) convertView.findViewById(R.id.tv_week_day);
            weekDayTextView.setText(WEEK_DAYS[position]);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_week_day);
            // The checkbox is set from the array on every bind, because a recycled row would
            // otherwise keep the state of the row it showed before.
            checkBox.setChecked(weekCheckedArray[position]);
            return convertView;
        }
    }
}
