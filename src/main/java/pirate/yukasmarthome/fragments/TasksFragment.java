/*
 * Shows the DataLoader's task list as a grid with one extra "add" cell after the last task.
 * onInitData fetches the list and builds the adapter, onInitView binds it and this fragment's
 * listeners to the grid, and onRefreshUI re-reads the list and redraws. Tapping the add cell opens
 * AddTaskActivity; tapping a task opens LinkSceneActivity with the task attached, or shows a toast
 * when TaskUtil maps its name to a different display name. A long press on a task asks for
 * confirmation before deleting it through the DataLoader.
 */
package pirate.yukasmarthome.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.AddTaskActivity;
import pirate.yukasmarthome.activities.edit_tasks.LinkSceneActivity;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.model.tasks.BaseTask;
import pirate.yukasmarthome.utils.TaskUtil;
import pirate.yukasmarthome.utils.ToastHelper;

public class TasksFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private GridView mTasksGridView;
    private TasksGridViewAdapter mAdapter;
    /**
     * Replaced on each refresh; the adapter and handlers read this field at call time, so
     * positions index the current list.
     */
    private List<BaseTask> mTaskList;
    private DataLoader dataLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.fragment_tasks, inflater, container);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mTasksGridView = (GridView) findViewById(R.id.gv_tasks_fragment_tasks);
        // mAdapter comes from onInitData, which must have run first or the grid gets a null
        // adapter.
        mTasksGridView.setAdapter(mAdapter);
        mTasksGridView.setOnItemClickListener(this);
        mTasksGridView.setOnItemLongClickListener(this);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        dataLoader = getDataLoader();
        mTaskList = dataLoader.getTaskDetailList();
        mAdapter = new TasksGridViewAdapter();
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        // dataLoader is set only in onInitData, so a refresh arriving earlier is skipped.
        if(dataLoader != null) {
            mTaskList = dataLoader.getTaskDetailList();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With two tasks the adapter reports three cells, so position 2 opens AddTaskActivity and
        // positions 0 and 1 index mTaskList.
        if (position == mTaskList.size()) {
            startActivity(new Intent(getActivity(), AddTaskActivity.class));
        } else {
            BaseTask task = mTaskList.get(position);
            String taskName = task.getTaskInfo().getTaskName();

            // A name TaskUtil leaves unchanged leads to the scene-linking screen; a name it maps
            // to something else gets the "not supported yet" toast instead.
            if(taskName.equals(TaskUtil.getDisplayName(taskName))) {
                Intent intent = new Intent(getContext(), LinkSceneActivity.class);
                // Passing the task object as an extra compiles only because BaseTask is
                // Serializable or Parcelable.
                intent.putExtra("deviceTask", task);
                startActivity(intent);
            } else {
                ToastHelper.show(getContext(), "暂不支持");
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The add cell gets no dialog, yet returning true still consumes the long press so
        // onItemClick does not also fire.
        if (position != mTaskList.size()) {
            new AlertDialog.Builder(getContext())
                    .setMessage("是否删除该任务？")
                    .setNegativeButton("否", null)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // position is resolved against mTaskList when "yes" is pressed, not
                            // when the dialog opened.
                            TasksFragment.this.getDataLoader().deleteTask(mTaskList.get(position));
                        }
                    }).show();
        }
        return true;
    }

    private class TasksGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // one extra cell at the end for the "add task" button
            return mTaskList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no task behind it, so null is returned instead of indexing past the
            // list.
            return position == mTaskList.size() ? null : mTaskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Child views are looked up once per inflated cell and cached in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_tasks_fragment_tasks_grid_view, parent, false);

                viewHolder.mTaskNameTextView = (TextView) convertView.findViewById(R.id.tv_item_tasks_fragment_tasks_grid_view_name);
                viewHolder.mTaskIconImageView = (ImageView) convertView.findViewById(R.id.iv_item_tasks_fragment_tasks_grid_view_icon);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (position == mTaskList.size()) {
                viewHolder.mTaskIconImageView.setImageResource(R.mipmap.ic_task_add);
                // The empty text clears any name left in a recycled cell.
                viewHolder.mTaskNameTextView.setText("");
            } else {
                BaseTask task = mTaskList.get(position);

                // Every task shares one icon; only the label, taken from TaskUtil's display name,
                // differs.
                viewHolder.mTaskIconImageView.setImageResource(R.mipmap.ic_task);
                viewHolder.mTaskNameTextView.setText(TaskUtil.getDisplayName(task.getTaskInfo().getTaskName()));
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView mTaskNameTextView;
            public ImageView mTaskIconImageView;
        }
    }
}
