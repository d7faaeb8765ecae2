/*
 * Hosts the home screen: four tab fragments (devices, scenes, tasks, settings) share one
 * container, and tab clicks show one fragment while hiding the rest. A RefreshUIEvent from the
 * default EventBus asks the devices, scenes or tasks fragment to redraw, and onStart refreshes all
 * three before registering. Data loading starts in onInitData; the loader and the gateway
 * connection are released in onDestroy unless the screen is being recreated for a configuration
 * change. Leaving needs two back presses within 2 seconds, timed by a Timer whose pending task
 * marks the first press.
 */
package pirate.yukasmarthome.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.fragments.BaseFragment;
import pirate.yukasmarthome.fragments.DevicesFragment;
import pirate.yukasmarthome.fragments.ScenesFragment;
import pirate.yukasmarthome.fragments.SettingsFragment;
import pirate.yukasmarthome.fragments.TasksFragment;
import pirate.yukasmarthome.model.events.RefreshUIEvent;
import pirate.yukasmarthome.utils.ToastHelper;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mFragmentsContainer;
    private DevicesFragment mDevicesFragment;
    private ScenesFragment mScenesFragment;
    private TasksFragment mTasksFragment;
    private SettingsFragment mSettingsFragment;

    /**
     * Each tab wraps a layout whose first child is its icon and whose second child is its label;
     * select and unSelect swap the icon and the label colour.
     */
    private FragmentTab mDevicesFragmentTab;
    private FragmentTab mScenesFragmentTab;
    private FragmentTab mTasksFragmentTab;
    private FragmentTab mSettingFragmentTab;

    /**
     * Created in onInitData and cancelled in onDestroy; exitTask holds the task scheduled by the
     * most recent first back press.
     */
    private Timer timer;
    private TimerTask exitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recreated (e.g. turned), the screen adds its tabs' fragments anew: the old ones are not
        // restored over them.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        // Starts on the devices tab. The fragments created in onInitData must exist by now, since
        // showFragment calls isAdded on them.
        showFragmentWithIndex(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");

        // Called directly, before registering, with -1, which falls into the default case and
        // refreshes devices, scenes and tasks, so they show current data each time the screen
        // returns. Settings is never refreshed by any case.
        onEventMainThread(new RefreshUIEvent(-1));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer also discards any exit task still pending.
        timer.cancel();
        // Recreated at once after a configuration change, the screen keeps the loader and the
        // gateway's connection.
        if (!isChangingConfigurations()) {
            getDataLoader().release();
            getSerial().releaseSource();
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();

        timer = new Timer();

        mDevicesFragment = new DevicesFragment();
        mScenesFragment = new ScenesFragment();
        mTasksFragment = new TasksFragment();
        mSettingsFragment = new SettingsFragment();

        // The loader started here is released only in onDestroy, and not on a configuration
        // change.
        getDataLoader().loadData();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        mFragmentsContainer = (FrameLayout) findViewById(R.id.fl_main_fragments_container);

        mDevicesFragmentTab = new FragmentTab(R.id.ll_main_devices_fragment_tab, R.mipmap.ic_tab_devices_selected, R.mipmap.ic_tab_devices_unselected);
        mScenesFragmentTab = new FragmentTab(R.id.ll_main_scenes_fragment_tab, R.mipmap.ic_tab_scenes_selected, R.mipmap.ic_tab_scenes_unselected);
        mTasksFragmentTab = new FragmentTab(R.id.ll_main_tasks_fragment_tab, R.mipmap.ic_tab_tasks_selected, R.mipmap.ic_tab_tasks_unselected);
        mSettingFragmentTab = new FragmentTab(R.id.ll_main_settings_fragment_tab, R.mipmap.ic_tab_settings_selected, R.mipmap.ic_tab_settings_unselected);

        mDevicesFragmentTab.setOnClickListener(this);
        mScenesFragmentTab.setOnClickListener(this);
        mTasksFragmentTab.setOnClickListener(this);
        mSettingFragmentTab.setOnClickListener(this);
    }

    /**
     * Indexes 0 to 3 follow the tab order used in onClick. Each case shows one fragment, hides the
     * other three and marks only its own tab as selected. Any other index commits an empty
     * transaction and changes nothing.
     */
    private void showFragmentWithIndex(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (index) {
            case 0:
                showFragment(ft, mDevicesFragment);
                hideFragment(ft, mScenesFragment);
                hideFragment(ft, mTasksFragment);
                hideFragment(ft, mSettingsFragment);
                mDevicesFragmentTab.select();
                mScenesFragmentTab.unSelect();
                mTasksFragmentTab.unSelect();
                mSettingFragmentTab.unSelect();
                break;
            case 1:
                showFragment(ft, mScenesFragment);
                hideFragment(ft, mDevicesFragment);
                hideFragment(ft, mTasksFragment);
                hideFragment(ft, mSettingsFragment);
                mScenesFragmentTab.select();
                mDevicesFragmentTab.unSelect();
                mTasksFragmentTab.unSelect();
                mSettingFragmentTab.unSelect();
                break;
            case 2:
                showFragment(ft, mTasksFragment);
                hideFragment(ft, mDevicesFragment);
                hideFragment(ft, mScenesFragment);
                hideFragment(ft, mSettingsFragment);
                mTasksFragmentTab.select();
                mDevicesFragmentTab.unSelect();
                mScenesFragmentTab.unSelect();
                mSettingFragmentTab.unSelect();
                break;
            case 3:
                showFragment(ft, mSettingsFragment);
                hideFragment(ft, mDevicesFragment);
                hideFragment(ft, mScenesFragment);
                hideFragment(ft, mTasksFragment);
                mSettingFragmentTab.select();
                mDevicesFragmentTab.unSelect();
                mScenesFragmentTab.unSelect();
                mTasksFragmentTab.unSelect();
                break;
            default:
                break;
        }

        ft.commit();
    }

    private void showFragment(FragmentTransaction ft, BaseFragment baseFragment) {
        // The first showing adds the fragment to the container; later showings only unhide it, so
        // its view and state survive tab switches.
        if (!baseFragment.isAdded()) {
            ft.add(R.id.fl_main_fragments_container, baseFragment);
        } else {
            ft.show(baseFragment);
        }
    }

    private void hideFragment(FragmentTransaction ft, BaseFragment baseFragment) {
        // Only visible fragments are hidden. A fragment never added is not visible, so it is
        // skipped rather than added hidden.
        if (baseFragment != null && baseFragment.isVisible()) {
            ft.hide(baseFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main_devices_fragment_tab:
                showFragmentWithIndex(0);
                break;
            case R.id.ll_main_scenes_fragment_tab:
                showFragmentWithIndex(1);
                break;
            case R.id.ll_main_tasks_fragment_tab:
                showFragmentWithIndex(2);
                break;
            case R.id.ll_main_settings_fragment_tab:
                showFragmentWithIndex(3);
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers onEventMainThread on the main thread, so the fragments can touch their
     * views here. A target of 0, 1 or 2 refreshes one fragment; any other value, including -1 and
     * 3, refreshes all three. The null checks cover events arriving before onInitData has created
     * the fragments.
     */
    public void onEventMainThread(RefreshUIEvent event) {
        switch (event.getTargetFragment()) {
            case 0:
                if (mDevicesFragment != null)
                    mDevicesFragment.onRefreshUI();
                break;
            case 1:
                if (mScenesFragment != null)
                    mScenesFragment.onRefreshUI();
                break;
            case 2:
                if (mTasksFragment != null)
                    mTasksFragment.onRefreshUI();
                break;
            default:
                if (mDevicesFragment != null)
                    mDevicesFragment.onRefreshUI();
                if (mScenesFragment != null)
                    mScenesFragment.onRefreshUI();
                if (mTasksFragment != null)
                    mTasksFragment.onRefreshUI();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A still-pending exit task means back was pressed within the last 2 seconds
        if (exitTask != null && exitTask.cancel()) {
            super.onBackPressed();
        } else {
            ToastHelper.show(getContext(), "再按一次退出");
            exitTask = new TimerTask() {
                @Override
                public void run() {
                    Log.v(TAG, "back pressed 2 secs ago");
                }
            };
            // The task only logs; what matters is whether it is still pending, which the next back
            // press tests.
            timer.schedule(exitTask, 2000);
        }
    }

    private class FragmentTab {
        public LinearLayout tabLayout;
        public ImageView tabIconImageView;
        public TextView tabNameTextView;
        public int selectedIconResId;
        public int unselectedIconResId;

        /**
         * Looks its views up by id, so a tab must be built after setContentView, as onInitView
         * does. The casts rely on child 0 being an ImageView and child 1 a TextView.
         */
        public FragmentTab(int layoutId, int selectedIconResId, int unselectedIconResId) {
            tabLayout = (LinearLayout) findViewById(layoutId);
            tabIconImageView = (ImageView) tabLayout.getChildAt(0);
            tabNameTextView = (TextView) tabLayout.getChildAt(1);
            this.selectedIconResId = selectedIconResId;
            this.unselectedIconResId = unselectedIconResId;
        }

        /**
         * Both calls are skipped if either child was missing, leaving the tab's look unchanged.
         */
        public void select() {
            if (tabIconImageView != null && tabNameTextView != null) {
                tabIconImageView.setImageResource(selectedIconResId);
                tabNameTextView.setTextColor(getResources().getColor(R.color.text_color_selected_tab));
            }
        }

        public void unSelect() {
            if (tabIconImageView != null && tabNameTextView != null) {
                tabIconImageView.setImageResource(unselectedIconResId);
                tabNameTextView.setTextColor(getResources().getColor(R.color.text_color_unselected_tab));
            }
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            tabLayout.setOnClickListener(onClickListener);
        }
    }

}
