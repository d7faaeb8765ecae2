/*
 * Saves and loads the whole IRRecord as one JSON file in the app's internal files directory using
 * Gson, and adds new infrared devices to a controller in that record. addIRDevice builds the
 * device's keys with IRKeyGenerator, appends the device to the controller found in the
 * DataLoader's in-memory record, then rewrites the file from that record. Device ids are drawn at
 * random and checked against the controller's existing devices.
 */
package pirate.yukasmarthome.business.ir;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import pirate.yukasmarthome.business.DataLoader;

public class IRDataUtil
{

    public static final String fileName = "IRRecord.json";

    /**
     * 保存红外设备信息到内部存储
     *
     * @param context
     * @param irRecord 设备信息
     * @throws IOException
     */
    public static void save(Context context, IRRecord irRecord) throws IOException
    {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(irRecord);
        File file = new File(context.getFilesDir().getPath() + File.separator + fileName);
        if (file.exists() || file.createNewFile())
        {
            // FileWriter opens without append, so each save replaces the old contents with the
            // full current record.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
            try
            {
                bufferedWriter.write(jsonStr);
                bufferedWriter.flush();
            } finally
            {
                bufferedWriter.close();
            }
        } else    //无法创建文件时抛出异常
        {
            throw new IOException("can't create file");
        }
    }

    /**
     * 从内部存储载入红外设备信息
     *
     * @param context
     * @return 红外设备信息
     * @throws IOException
     */
    public static IRRecord load(Context context) throws IOException
    {
        File file = new File(context.getFilesDir().getPath() + File.separator + fileName);
        if (file.exists())
        {
            StringBuilder sb = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String s;
            try
            {
                // Lines are joined with no separator, and Gson parses the joined text.
                while ((s = bufferedReader.readLine()) != null)
                {
                    sb.append(s);
                }
            } finally
            {
                bufferedReader.close();
            }
            Gson gson = new Gson();
            return gson.fromJson(sb.toString(), IRRecord.class);
        } else
        {
            // A missing file yields null rather than an empty record, so callers have to handle
            // null.
            return null;
        }
    }

    public static IRDevice addIRDevice(Context context, int irDeviceType, int index, String cmd,
                                       String name, DataLoader dataLoader, int uId)
    {
        List<IRKey> keyList = IRKeyGenerator.getKeyList(irDeviceType, index, cmd);
        List<IRDevice> irDeviceList = dataLoader.getIrRecord().getController(uId).getIrDeviceList();
        IRDevice irDevice = new IRDevice();
        // The id is picked before the device is added, so the uniqueness check compares only
        // against devices already in the list.
        irDevice.setId(generateDeviceId(irDeviceList));
        irDevice.setCmd(cmd);
        irDevice.setCmdIndex(index);
        irDevice.setKeyList(keyList);
        irDevice.setType(irDeviceType);
        irDevice.setName(name);
        irDeviceList.add(irDevice);
        try
        {
            // A failed save is only printed: the device stays in the in-memory list and is still
            // returned, so memory and file differ until a later save succeeds.
            save(context, dataLoader.getIrRecord());
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return irDevice;
    }


    /**
     * 产生一个虚拟设备的ID(与目前已存在的ID不重叠)
     *
     * @return
     */
    private static int generateDeviceId(List<IRDevice> irDeviceList)
    {
        // Java's % keeps the sign of nextInt, so candidates range from -9999 to 9999; the loop
        // draws again until isIdRedundant finds no device with that id.
        int id = new Random(System.currentTimeMillis()).nextInt() % 10000;
        while (isIdRedundant(id, irDeviceList))
        {
            id = new Random(System.currentTimeMillis()).nextInt() % 10000;
        }
        return id;
    }

    private static boolean isIdRedundant(int id, List<IRDevice> irDeviceList)
    {
        boolean ret = false;
        for (IRDevice virtualDevice : irDeviceList)
        {
            if (virtualDevice.getId() == id)
            {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
