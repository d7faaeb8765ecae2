/*
 * A plain data holder for one timer, of the kind Serial returns from getTimers and initTimer;
 * equality and hashing use timerId only.
 */
package com.eltezo.zllctl;

public class TimerInfo {
    public byte timerId;
    public byte AddressMode;
    public byte timerType;
    public byte workMode;
    public byte h;
    public byte m;
    public byte s;
    public byte taskType;
    public byte data1;
    public byte data2;
    public int device;

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof TimerInfo) {
            TimerInfo target = (TimerInfo) o;
            if (timerId == target.timerId)
                isEqual = true;
        }
        return isEqual;
    }

    /**
     * The byte widens to int, so -1 hashes to -1. Changing timerId after insertion breaks set and
     * map lookups.
     */
    @Override
    public int hashCode() {
        return timerId;
    }

}
