/*
 * Shows the DataLoader's scenes as a grid with one extra "add" cell after the last scene.
 * onInitData fetches the list and builds the adapter, onInitView binds that adapter and this
 * fragment's listeners to the grid, and onRefreshUI re-reads the list and redraws. A tap on a
 * scene passes its id to setSence on the object from getSerial(), a tap on the add cell opens
 * EditSceneActivity, and a long press on a scene offers delete or edit. The adapter and handlers
 * read the mSceneList field at call time, so replacing that field is enough for a refresh to take
 * effect.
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

import com.eltezo.zllctl.SenceInfo;

import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.edit_scenes.EditSceneActivity;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.utils.SceneUtil;

public class ScenesFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private GridView mScenesGridView;
    private ScenesGridViewAdapter mAdapter;
    /**
     * Replaced rather than changed in place on each refresh; positions from the grid index
     * whatever list this field currently holds.
     */
    private List<SenceInfo> mSceneList;
    private DataLoader dataLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.fragment_scenes, inflater, container);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mScenesGridView = (GridView) findViewById(R.id.gv_scenes_fragment_scenes);
        // mAdapter is created in onInitData, so that method must run before this one or the grid
        // is given a null adapter.
        mScenesGridView.setAdapter(mAdapter);
        mScenesGridView.setOnItemClickListener(this);
        mScenesGridView.setOnItemLongClickListener(this);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        dataLoader = getDataLoader();
        mSceneList = dataLoader.getSceneList();
        mAdapter = new ScenesGridViewAdapter();
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        // dataLoader is set only in onInitData, so a refresh that arrives earlier is skipped
        // instead of dereferencing null.
        if(dataLoader != null) {
            mSceneList = dataLoader.getSceneList();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With three scenes the adapter reports four cells, so position 3 is the add cell and
        // positions 0 to 2 map straight into mSceneList.
        if (position == mSceneList.size()) {
            startActivity(new Intent(getActivity(), EditSceneActivity.class));
        } else {
            getSerial().setSence(mSceneList.get(position).getSenceId());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The add cell gets no dialog, but the method still returns true, so the long press is
        // consumed and no item click follows.
        if(position != mSceneList.size()) {
            // The negative button deletes and the positive button edits; position is looked up in
            // mSceneList when a button is pressed, not when the dialog opens.
            new AlertDialog.Builder(getContext())
                    .setMessage("要对情景进行删除还是编辑？")
                    .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getDataLoader().deleteScene(mSceneList.get(position));
                        }
                    }).setPositiveButton("编辑", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), EditSceneActivity.class);
                    // Unlike the add-cell path in onItemClick, this start carries the scene's id
                    // under the "sceneId" key.
                    intent.putExtra("sceneId", mSceneList.get(position).getSenceId());
                    startActivity(intent);
                }
            }).show();
        }
        return true;
    }

    private class ScenesGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // one extra cell at the end for the "add scene" button
            return mSceneList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no backing scene, so it yields null instead of an out-of-range get.
            return position == mSceneList.size() ? null : mSceneList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Child views are looked up once per inflated cell and cached in the tag for later
            // reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_scenes_fragment_scenes_grid_view, parent, false);

                viewHolder.mSceneIconImageView = (ImageView) convertView.findViewById(R.id.iv_item_scenes_fragment_scenes_grid_view_icon);
                viewHolder.mSceneNameTextView = (TextView) convertView.findViewById(R.id.tv_item_scenes_fragment_scenes_grid_view_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (position == mSceneList.size()) {
                viewHolder.mSceneIconImageView.setImageResource(R.mipmap.ic_scene_add);
                // Clearing the text matters because a recycled cell may still show a scene's name.
                viewHolder.mSceneNameTextView.setText("");
            } else {
                SenceInfo scene = mSceneList.get(position);

                // Icon and label are both derived from the raw scene name through SceneUtil.
                viewHolder.mSceneIconImageView.setImageResource(SceneUtil.getScenePicByName(scene.getSenceName()));
                viewHolder.mSceneNameTextView.setText(SceneUtil.getDisplayName(scene.getSenceName()));
            }

            return convertView;
        }

        private class ViewHolder {
            public ImageView mSceneIconImageView;
            public TextView mSceneNameTextView;
        }
    }
}
