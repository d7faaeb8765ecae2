/*
 * Lets the user pick a brand and a model of air conditioner or TV, then stores a named infrared
 * device with that model's command data. onInitData reads the "uId" and "irDeviceType" extras and
 * asks JsonUtil for the model list and the command list of that kind. JsonUtil answers through the
 * loadModel and loadCmdData callbacks. loadModel builds brandModelMap and refreshes both lists on
 * the UI thread. A brand click swaps the model list, and a model click asks for a name. Adding a
 * device needs both a chosen model and cmdList, so whichever of the name confirmation and
 * loadCmdData comes last calls IRDataUtil.addIRDevice.
 */
package pirate.yukasmarthome.activities.control_devices.infrared;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.eltezo.ir.etutil.IBrand;
import com.eltezo.ir.etutil.ICmdData;
import com.eltezo.ir.etutil.IModel;
import com.eltezo.ir.etutil.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.business.ir.IRDataUtil;
import pirate.yukasmarthome.model.adapters.SimpleTextViewListAdapter;
import pirate.yukasmarthome.utils.ProgressDialogUtils;
import pirate.yukasmarthome.utils.ToastHelper;

public class SelectModelActivity extends BaseActivity implements IBrand, IModel, ICmdData, AdapterView.OnItemClickListener {


    /**
     * Command strings indexed by ModelInfo.index; null until loadCmdData runs.
     */
    private List<String> cmdList;
    private int uId;
    /**
     * The chosen model and the entered name are kept in fields so loadCmdData can finish adding a
     * device that was chosen before the commands arrived.
     */
    private ModelInfo modelInfo;
    private String name;
    private int irDeviceType;

    private List<String> brandList;
    private List<ModelInfo> modelInfoList;
    /**
     * Maps each brand name to its models, in the order loadModel received them.
     */
    private Map<String, List<ModelInfo>> brandModelMap;

    private ListView brandListView;
    private ListView modelListView;
    private SimpleTextViewListAdapter brandListAdapter;
    private SimpleTextViewListAdapter modelListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_model);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        uId = getIntent().getIntExtra("uId", -1);

        irDeviceType = getIntent().getIntExtra("irDeviceType", -1);
        brandList = new ArrayList<>();
        modelInfoList = new ArrayList<>();
        brandModelMap = new ConcurrentHashMap<>();

        // This depends on irDeviceType being read first. A value other than 0 or 1, such as -1
        // when the extra is missing, requests nothing.
        loadBrandAndModel();

        brandListAdapter = new SimpleTextViewListAdapter(getContext(), brandList);
        modelListAdapter = new SimpleTextViewListAdapter(getContext(), modelInfoList);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        brandListView = (ListView) findViewById(R.id.lv_brands);
        brandListView.setAdapter(brandListAdapter);
        brandListView.setOnItemClickListener(this);
        modelListView = (ListView) findViewById(R.id.lv_models);
        modelListView.setAdapter(modelListAdapter);
        modelListView.setOnItemClickListener(this);
    }

    // 0: air conditioner, 1: TV
    private void loadBrandAndModel() {
        // Each case requests both lists for the same kind, with this activity as the receiver of
        // both callbacks.
        switch (irDeviceType) {
            case 0:
                JsonUtil.getModelListAir(getContext(), this);
                JsonUtil.getCmdListAir(getContext(), this);
                break;
            case 1:
                JsonUtil.getModelListTV(getContext(), this);
                JsonUtil.getCmdListTV(getContext(), this);
                break;
        }
    }


    /**
     * Left empty: brand and model data are taken from loadModel instead.
     */
    @Override
    public void loadBrand(List<String> brandList, List<List<String>> modelList) {
    }

    @Override
    public void loadCmdData(List<String> list) {
        Log.e(TAG, "cmd data loaded");
        cmdList = list;
        // A showing progress dialog means the user confirmed a model while cmdList was still null.
        // If the list arrives before any choice, it is only stored. Example: model index 12
        // confirmed early, then cmdList.get(12) is used here.
        if (ProgressDialogUtils.isShowing()) {
            ProgressDialogUtils.dismissProgress();
            IRDataUtil.addIRDevice(getContext(), irDeviceType, modelInfo.index, cmdList.get(modelInfo.index), name, getDataLoader(), uId);
            finish();
        }
    }

    @Override
    public void loadModel(List<String> brandList, Map<String, List<List<String>>> modelMap) {
        this.brandList = brandList;
        // The two entries are parallel lists of lists: entry i of each belongs to brand i, and
        // entry j inside it belongs to that brand's j-th model.
        List<List<String>> modelNameLists = modelMap.get(JsonUtil.ALL_TYPE_LIST);
        List<List<String>> modelIndexLists = modelMap.get(JsonUtil.ALL_INDEX_LIST);

        for (int i = 0; i < brandList.size(); i++) {
            String brand = brandList.get(i);
            List<ModelInfo> brandModels = new ArrayList<>();
            List<String> models = modelNameLists.get(i);
            List<String> modelIndexes = modelIndexLists.get(i);
            for (int j = 0; j < models.size(); j++) {
                String model = models.get(j);
                // The index string is parsed to an int and later used as the position in cmdList.
                // For example, "123" becomes ModelInfo(model, 123), which reads cmdList.get(123).
                int index = Integer.valueOf(modelIndexes.get(j));
                brandModels.add(new ModelInfo(model, index));
            }
            // If a brand name repeats, the later put replaces the earlier brand's model list.
            brandModelMap.put(brand, brandModels);
        }
        // The first brand's models show initially. It needs at least one brand.
        modelInfoList = brandModelMap.get(this.brandList.get(0));

        // The adapter refresh is posted to the UI thread, because list views may only be updated
        // there.
        runOnUiThread(new Runnable() {
            public void run() {
                brandListAdapter.notify(SelectModelActivity.this.brandList);
                modelListAdapter.notify(modelInfoList);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // One listener serves both lists, and parent tells them apart.
        if (parent == brandListView) {
            String brand = brandList.get(position);
            // The position indexes brandList, which after loadModel is the same list the brand
            // adapter was given.
            modelInfoList = brandModelMap.get(brand);
            modelListAdapter.notify(modelInfoList);
        } else if (parent == modelListView) {
            final EditText editText = new EditText(getContext());

            new AlertDialog.Builder(getContext())
                    .setMessage("设备名称")
                    .setView(editText)
                    .setNegativeButton("否", null)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (editText.length() == 0)
                                ToastHelper.show(getContext(), "名称为空");
                            else {
                                name = editText.getText().toString();

                                // The model is read from modelInfoList as it stands when the name
                                // is confirmed, using the captured row position.
                                modelInfo = modelInfoList.get(position);
                                // command data not loaded yet: wait for loadCmdData to finish adding
                                if (cmdList == null) {
                                    // No device is added yet; the showing progress dialog tells
                                    // loadCmdData to finish the job when the commands arrive.
                                    ProgressDialogUtils.showProgress(getContext(), "");
                                } else {
                                    // Command data is already present, so the device is added at
                                    // once with the model's own command string.
                                    IRDataUtil.addIRDevice(getContext(), irDeviceType, modelInfo.index, cmdList.get(modelInfo.index), name, getDataLoader(), uId);
                                    finish();
                                }
                            }
                        }
                    }).show();
        }
    }

    /**
     * Pairs a model's display name with its index into cmdList; toString returns only the name.
     */
    private class ModelInfo {

        String name;
        int index;

        public ModelInfo(String name, int index) {
            this.name = name;
            this.index = index;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
