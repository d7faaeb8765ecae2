/*
 * Lists the timers of one device uId, filtered from the data loader's shared timer list. The list
 * is filtered again whenever a RefreshUIEvent arrives while the screen is started. The action bar
 * opens AddDeviceTimerActivity for the same uId. A long press asks to delete a timer: the serial
 * delete is posted off the main thread, and the entry is removed at once from both the local list
 * and the loader's list. The adapter reads timerInfoList directly, so each change to it is
 * followed by notifyDataSetChanged.
 */
package pirate.yukasmarthome.activities.timer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltezo.zllctl.TimerInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.model.events.RefreshUIEvent;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.TimerUtil;

/**
 * 显示指定设备的定时任务列表
 */
public class DeviceTimersActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {

    /**
     * Set to -1 when the intent has no uId extra.
     */
    private int uId;

    private ListView timerListView;
    private TimerListViewAdapter adapter;

    /**
     * Rebuilt by DeviceUtil.getDeviceTimerInfos in onInitData and onRefreshUI. The adapter reads
     * whichever list this field holds at the time of each call.
     */
    private List<TimerInfo> timerInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timers);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration follows onStart and onStop, so events posted while the screen is stopped
        // are not received. The isRegistered checks avoid registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
        Intent intent = getIntent();
        this.uId = intent.getIntExtra("uId", -1);
        timerInfoList = DeviceUtil.getDeviceTimerInfos(uId, getDataLoader().getTimerInfoList());
        // onInitView attaches this adapter to the list view, so it has to exist by then.
        adapter = new TimerListViewAdapter();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        timerListView = (ListView) findViewById(R.id.lv_timers);
        timerListView.setAdapter(adapter);
        timerListView.setOnItemLongClickListener(this);
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        // The field is reassigned rather than updated in place. The adapter still sees the new
        // list because it reads the field on every call.
        timerInfoList = DeviceUtil.getDeviceTimerInfos(uId, getDataLoader().getTimerInfoList());
        adapter.notifyDataSetChanged();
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
            Intent intent = new Intent(getContext(), AddDeviceTimerActivity.class);
            intent.putExtra("uId", uId);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The entry is taken at the long press: a refresh while the dialog is open may move it.
        final TimerInfo timerInfo = timerInfoList.get(position);
        new AlertDialog.Builder(getContext())
                .setMessage("是否删除该定时任务?")
                .setNegativeButton("否", null)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postAsync(new Runnable() {
                            @Override
                            public void run() {
                                // Only the hardware delete runs off the main thread. The removals
                                // below happen at once, without waiting for it.
                                getSerial().deleteTimer(timerInfo);
                            }
                        });
                        timerInfoList.remove(timerInfo);
                        // The entry is also removed from the loader's list, because the next
                        // onRefreshUI filters that list again and would otherwise show it.
                        getDataLoader().getTimerInfoList().remove(timerInfo);
                        adapter.notifyDataSetChanged();
                    }
                })
                .show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread, so it can touch
     * views directly.
     */
    public void onEventMainThread(RefreshUIEvent event) {
        this.onRefreshUI();
    }

    private class TimerListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return timerInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return timerInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so they do not stay stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_timer_list_view, parent, false);
            }
            TimerInfo timerInfo = (TimerInfo) getItem(position);
            TextView timeTextView = (TextView) convertView.findViewById(R.id.tv_timer_time);
            TextView actionTextView = (TextView) convertView.findViewById(R.id.tv_timer_action);
            TextView workModeTextView = (TextView) convertView.findViewById(R.id.tv_timer_work_mode);
            timeTextView.setText(TimerUtil.getTimeText(timerInfo));
            actionTextView.setText(TimerUtil.getActionDiscription(timerInfo));
            workModeTextView.setText(TimerUtil.getWorkModeText(timerInfo));
            return convertView;
        }
    }
}
