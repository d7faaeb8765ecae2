package pirate.yukasmarthome.utils;

public class SensorUtil {

    /**
     * 获取温度
     */
    public static int getTemperature(int sensorData)
    {
        return sensorData/10000;
    }

    /**
     * 获取湿度
     */
    public static int getHumidity(int sensorData)
    {
        return sensorData%10000;
    }
}
