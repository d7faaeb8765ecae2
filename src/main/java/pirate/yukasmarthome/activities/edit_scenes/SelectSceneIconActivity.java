/*
 * Shows a fixed grid of scene icons and returns the tapped one to the caller as the
 * "sceneIconResId" extra with RESULT_OK. onInitData turns the icon array into one map per icon for
 * a SimpleAdapter, onInitView attaches it to the grid, and onItemClick maps the grid position back
 * to the same array.
 */
package pirate.yukasmarthome.activities.edit_scenes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;

/**
 * 选择场景图标界面
 */
public class SelectSceneIconActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    private GridView sceneIconGridView;

    /**
     * Thirteen icons; grid position n shows iconResIds[n], since the data source is built in this
     * order.
     */
    private int[] iconResIds =
            {
                    R.mipmap.ic_scene_other,
                    R.mipmap.ic_scene_backhome,
                    R.mipmap.ic_scene_guest,
                    R.mipmap.ic_scene_dinner,
                    R.mipmap.ic_scene_party,
                    R.mipmap.ic_scene_roman,
                    R.mipmap.ic_scene_leave_home,
                    R.mipmap.ic_scene_bath,
                    R.mipmap.ic_scene_all_on,
                    R.mipmap.ic_scene_all_off,
                    R.mipmap.ic_scene_rest,
                    R.mipmap.ic_scene_entertainment,
                    R.mipmap.ic_scene_sport,
            };
    /**
     * Each map holds one Integer under "iconResId"; SimpleAdapter binds an Integer to an ImageView
     * as an image resource.
     */
    private List<HashMap<String, Object>> dataSource;
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene_icon);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        //Prepare data
        dataSource = new ArrayList<>();
        for (int iconResId : iconResIds) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("iconResId", iconResId);
            dataSource.add(map);
        }
        // Maps the "iconResId" key to the image view in each grid cell.
        adapter = new SimpleAdapter(
                this,
                dataSource,
                R.layout.item_select_scene_icon_icons_grid_view,
                new String[]{"iconResId"},
                new int[]{R.id.iv_item_select_scene_icon_icons_grid_view});
    }

    @Override
    public void onInitView() {
        super.onInitView();

        sceneIconGridView = (GridView) findViewById(R.id.gv_select_scene_icon_icons);
        sceneIconGridView.setAdapter(adapter);
        sceneIconGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The key matches what EditSceneActivity reads; e.g. tapping the first cell returns
        // R.mipmap.ic_scene_other, that screen's default for a new scene.
        intent.putExtra("sceneIconResId", iconResIds[position]);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

}
