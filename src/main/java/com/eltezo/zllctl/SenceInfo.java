/*
 * Describes one scene: its id, name, member count and the settings of its member devices.
 */
package com.eltezo.zllctl;

import java.util.ArrayList;
import java.util.List;

public class SenceInfo {
    private short senceId;
    private String senceName;
    /**
     * Set on its own; nothing here ties it to the size of senceDatas.
     */
    private byte deviceNum;
    // empty until the scene's details arrive
    private List<SenceData> senceDatas = new ArrayList<SenceData>();

    public SenceInfo() {
    }

    public short getSenceId() {
        return senceId;
    }

    public void setSenceId(short senceId) {
        this.senceId = senceId;
    }

    public String getSenceName() {
        return senceName;
    }

    public void setSenceName(String senceName) {
        this.senceName = senceName;
    }

    public void setDeviceNum(byte deviceNum) {
        this.deviceNum = deviceNum;
    }

    /**
     * Returns the stored list itself, so adding to it changes this scene; after
     * setSenceDatas(null) it returns null.
     */
    public List<SenceData> getSenceDatas() {
        return senceDatas;
    }

    public void setSenceDatas(List<SenceData> senceDatas) {
        this.senceDatas = senceDatas;
    }
}
