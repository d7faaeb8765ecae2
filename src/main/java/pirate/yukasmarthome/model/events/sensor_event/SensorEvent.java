package pirate.yukasmarthome.model.events.sensor_event;

/**
 * A reading reported by a sensor (Serial.arriveReport_CallBack). data is the raw value as
 * reported, unscaled. The cluster and attribute ids only pick the subclass in Serial, so they are
 * accepted but not kept.
 */
public class SensorEvent {
    private int uId;
    private int data;

    public SensorEvent(int uId, int data, short clusterId, short attribID) {
        this.uId = uId;
        this.data = data;
    }

    public int getuId() {
        return uId;
    }

    public int getData() {
        return data;
    }
}
