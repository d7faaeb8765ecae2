/*
 * Adds no state: the constructor hands all four arguments unchanged to SensorEvent.
 */
package pirate.yukasmarthome.model.events.sensor_event;

public class IlluminationEvent extends SensorEvent {
    public IlluminationEvent(int uId, int data, short clusterId, short attribID) {
        super(uId, data, clusterId, attribID);
    }
}
