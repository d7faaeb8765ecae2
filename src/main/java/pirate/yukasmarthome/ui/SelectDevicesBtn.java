/*
 * Button that opens a new SelectDevicesPopup on every click, registering itself as the popup's
 * listener and passing on the scene-device flag. It forwards the popup's result to whatever
 * listener the app set. A new popup per click means no floor, room or tick carries over from one
 * opening to the next.
 */
package pirate.yukasmarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.eltezo.zllctl.DeviceInfo;

import java.util.List;

public class SelectDevicesBtn extends Button implements SelectDevicesPopup.SelectDevicesListener {

    private final String TAG = "SelectFloorRoomBtn";

    private SelectDevicesPopup.SelectDevicesListener selectDevicesListener;
    /**
     * Read when the button is clicked, so a change applies to the next popup opened.
     */
    private boolean isSelectingSceneDevice = false;

    public SelectDevicesBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        setText("选择设备");

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDevicesPopup popup = new SelectDevicesPopup(getContext(), SelectDevicesBtn.this);
                // The popup reads this flag only when the user moves on to the device list, so
                // setting it before showing is enough.
                popup.setSelectingSceneDevice(isSelectingSceneDevice);
                popup.showAtLocation(SelectDevicesBtn.this, Gravity.CENTER, 0, 0);
            }
        });
    }

    public void setSelectDevicesListener(SelectDevicesPopup.SelectDevicesListener listener) {
        selectDevicesListener = listener;
    }

    public void setSelectingSceneDevice(boolean selectingSceneDevice) {
        this.isSelectingSceneDevice = selectingSceneDevice;
    }

    /**
     * notify user chosen device items by SmartHome APP registered listener
     *
     * @param chosenDevices chosen devices information
     */
    @Override
    public void OnDevicesSelected(String floorName, String roomName, List<DeviceInfo> chosenDevices) {
        // With no listener registered the selection is silently dropped.
        if (selectDevicesListener != null) {
            selectDevicesListener.OnDevicesSelected(floorName, roomName, chosenDevices);
        }
    }
}
