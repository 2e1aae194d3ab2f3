/*
 * Records one listening statistic: an entry's name, id, type, trailer flag and timestamp, plus
 * optional max and current times under the JSON names max_time and current_time. Every setter
 * returns this, so calls can be chained.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import com.google.gson.annotations.SerializedName;

public class ListenStatisticObject {

    String name;
    Long ts;
    int id;
    int type;
    boolean trailer;
    @SerializedName("max_time")
    Integer maxTime;
    @SerializedName("current_time")
    Integer currentTime;

    public ListenStatisticObject(String name, Long ts, int id, int type, boolean trailer) {
        this.name = name;
        // Divides ts by 1000 with integer division, so 12345 becomes 12; a null ts throws
        // NullPointerException on unboxing.
        this.ts = ts / 1000;
        this.id = id;
        this.type = type;
        this.trailer = trailer;
    }

    public ListenStatisticObject setName(String name) {
        this.name = name;
        return this;
    }

    public ListenStatisticObject setTs(Long ts) {
        // Unlike the constructor, setTs stores the value without dividing it by 1000.
        this.ts = ts;
        return this;
    }

    public ListenStatisticObject setId(int id) {
        this.id = id;
        return this;
    }

    public ListenStatisticObject setType(int type) {
        this.type = type;
        return this;
    }

    public ListenStatisticObject setTrailer(boolean trailer) {
        this.trailer = trailer;
        return this;
    }

    public ListenStatisticObject setMaxTime(Integer maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    public ListenStatisticObject setCurrentTime(Integer currentTime) {
        this.currentTime = currentTime;
        return this;
    }

    public String getName() {
        return name;
    }

    public Long getTs() {
        return ts;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isTrailer() {
        return trailer;
    }

    public Integer getMaxTime() {
        return maxTime;
    }

    public Integer getCurrentTime() {
        return currentTime;
    }
}
