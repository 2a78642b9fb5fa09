/*
 * Holds one row of the USER_BEHAVIOR table as four boxed fields that UserBehaviorDao binds on
 * write and fills on read. A null field becomes an SQL NULL, and id stays null until an insert
 * writes back the row id that AUTOINCREMENT assigned.
 */
package com.melrevik.data.userbehavior.dao;

/**
 * User behavior table entity class.
 */
public class UserBehavior {

    private Long id;
    private String packageName;
    private Long timeType;
    private Long specialTime;

    public UserBehavior() {
    }

    /**
     * Used by readEntity, which passes the columns in table order.
     */
    public UserBehavior(Long id, String packageName, Long timeType, Long specialTime) {
        this.id = id;
        this.packageName = packageName;
        this.timeType = timeType;
        this.specialTime = specialTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getTimeType() {
        return timeType;
    }

    public void setTimeType(Long timeType) {
        this.timeType = timeType;
    }

    public Long getSpecialTime() {
        return specialTime;
    }

    public void setSpecialTime(Long specialTime) {
        this.specialTime = specialTime;
    }
}
