package pirate.yukasmarthome.utils;

public class SensorUtil {

    /**
     * 获取温度
     */
    public static int getTemperature(int sensorData)
    {
        // Floor division: below 0 ℃ the packed value is negative, e.g. -49955 is -5 ℃ and 45 %.
        return (sensorData - getHumidity(sensorData))/10000;
    }

    /**
     * 获取湿度
     */
    public static int getHumidity(int sensorData)
    {
        return (sensorData%10000 + 10000)%10000;
    }
}
