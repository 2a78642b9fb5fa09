/*
 * Persists step-sensor readings as a single JSON record in PrefsStore. The record holds the latest
 * reading, the previous day's last reading, and a baseline taken from the first saved reading of
 * the current day. recordStep is the only writer: it saves at most once per minute, loads the
 * previous record, rolls the fields forward when the calendar day changes, and clears the
 * previous-day fields when the saved record is two or more days old. loadStepData returns the same
 * record parsed, and getRawStepData returns it as the raw string.
 */
package com.galdetix.gamezonesdk.stepcounter;

import android.hardware.SensorEvent;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.Logger;
import com.rendador.PrefsStore;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class StepData {
    /**
     * Time of the last save; recordStep compares it with the new reading's time to detect a day
     * change and stale data.
     */
    private long saveTime; // 记录时间
    private String nSteps; //现在的计步
    private long nTime; //现在计步时的时间
    private String ySteps; //昨天的计步
    private long yTime; //昨天计步时的时间
    private String eSteps; //基础计步
    private long eTime;  //基础信息的时间戳

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public long getNTime() {
        return nTime;
    }

    public void setNTime(long nTime) {
        this.nTime = nTime;
    }

    public String getNSteps() {
        return nSteps;
    }

    public void setNSteps(String nSteps) {
        this.nSteps = nSteps;
    }

    public long getYTime() {
        return yTime;
    }

    public void setYTime(long yTime) {
        this.yTime = yTime;
    }

    public String getYSteps() {
        return ySteps;
    }

    public void setYSteps(String ySteps) {
        this.ySteps = ySteps;
    }

    public long getETime() {
        return eTime;
    }

    public void setETime(long eTime) {
        this.eTime = eTime;
    }

    public String getESteps() {
        return eSteps;
    }

    public void setESteps(String eSteps) {
        this.eSteps = eSteps;
    }

    /**
     * A single process-wide throttle shared by all events; because it starts at 0, the first
     * reading after the process starts is always saved.
     */
    private static long lastSaveTime = 0L;

    static void recordStep(SensorEvent event){
        if(event == null || event.values == null || event.values.length <= 0){
            return;
        }
        // Readings are stored as strings built from the float value, so a reading of 5300 is saved
        // as "5300.0".
        String nSteps = event.values[0] + "";
        long nTime = System.currentTimeMillis();

        // Readings that arrive within 60 000 ms of the last save are dropped without touching
        // storage.
        if (nTime - lastSaveTime < 1000 * 60) {
            Logger.debugMessages("GameZone.STEP", "记步数据保存时间间隔太短 return");
            return;
        }
        lastSaveTime = nTime;

        StepData historyStepData = loadStepData();
        StepData currentStepData = new StepData();

        // With no saved record, the current reading becomes both the latest value and the day's
        // baseline, and the previous-day count starts at "0".
        if (historyStepData == null) {
            currentStepData.setNTime(nTime);
            currentStepData.setNSteps(nSteps);
            currentStepData.setYTime(0L);
            currentStepData.setYSteps("0");
            currentStepData.setETime(nTime);
            currentStepData.setESteps(nSteps);
        } else {
            currentStepData.setNTime(nTime);
            currentStepData.setNSteps(nSteps);
            // Example: a record saved on the 10th with nSteps "5000.0", followed by a reading of
            // "5300.0" on the 11th, sets ySteps to "5000.0" and resets the baseline eSteps to
            // "5300.0"; a later reading on the same day keeps both values.
            if (!isSameDay(historyStepData.getSaveTime(), nTime)) {
                currentStepData.setYTime(historyStepData.getNTime());
                currentStepData.setYSteps(historyStepData.getNSteps());
                currentStepData.setETime(nTime);
                currentStepData.setESteps(nSteps);
            } else {
                currentStepData.setYTime(historyStepData.getYTime());
                currentStepData.setYSteps(historyStepData.getYSteps());
                currentStepData.setETime(historyStepData.getETime());
                currentStepData.setESteps(historyStepData.getESteps());
            }

            //如果记录的ySteps标记是2天前的数据将ySteps设置为0
            if (isStale(historyStepData.getSaveTime())) {
                currentStepData.setYTime(0L);
                currentStepData.setYSteps("0");
            }
        }
        currentStepData.setSaveTime(nTime);
        PrefsStore.putString("step_counter_step_data", toJson(currentStepData));
    }

    private static boolean isSameDay(long savedTime, long nTime) {
        Calendar savedCalendar = Calendar.getInstance();
        savedCalendar.setTimeInMillis(savedTime);
        Calendar nCalendar = Calendar.getInstance();
        nCalendar.setTimeInMillis(nTime);
        return (savedCalendar.get(Calendar.YEAR) == nCalendar.get(Calendar.YEAR) && savedCalendar.get(Calendar.MONTH) == nCalendar.get(Calendar.MONTH) && savedCalendar.get(Calendar.DAY_OF_MONTH) == nCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 本地记录时间比当前时间超过2天返回true
     */
    private static boolean isStale(long time) {
        // A zero time means no save was recorded, and it is treated as fresh rather than stale.
        if (time == 0) {
            return false;
        }
        Date yStepSaveDate = new Date(time);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(yStepSaveDate);
        int day1 = c1.get(Calendar.DAY_OF_YEAR);
        Date savedDate = new Date(System.currentTimeMillis());
        Calendar c2 = Calendar.getInstance();
        c2.setTime(savedDate);
        int day2 = c2.get(Calendar.DAY_OF_YEAR);

        long now = c2.getTimeInMillis();
        Calendar prev = (Calendar) c1.clone();
        prev.add(Calendar.DAY_OF_YEAR, -1);
        Calendar next = (Calendar) c1.clone();
        next.add(Calendar.DAY_OF_YEAR, 1);
        // Stale means today is neither the saved day nor the day before or after it; with a save
        // on the 10th, the 12th returns true and the 11th returns false.
        if (!isSameDay(time, now) && !isSameDay(prev.getTimeInMillis(), now)
                && !isSameDay(next.getTimeInMillis(), now)) {
            return true;
        } else {
            return false;
        }
    }

    static StepData loadStepData() {
        String data = PrefsStore.getString("step_counter_step_data", null);
        // Empty or missing stored data yields null, which recordStep treats as a first run.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return fromJson(data);
    }

    static String getRawStepData() {
        // Returns the stored JSON unchanged, or null when nothing has been saved.
        String data = PrefsStore.getString("step_counter_step_data", null);
        return data;
    }

    private static String toJson(StepData stepData) {
        // Returns null for null input or when a JSON put fails.
        if (stepData == null) {
            return null;
        }
        JSONObject stepDataJson = null;
        String result = null;
        try {
            stepDataJson = new JSONObject();
            stepDataJson.put("saveTime", stepData.getSaveTime());
            stepDataJson.put("nTime", stepData.getNTime());
            stepDataJson.put("nSteps", stepData.getNSteps());
            stepDataJson.put("yTime", stepData.getYTime());
            stepDataJson.put("ySteps", stepData.getYSteps());
            stepDataJson.put("eTime", stepData.getETime());
            stepDataJson.put("eSteps", stepData.getESteps());
            result = stepDataJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static StepData fromJson(String data) {
        StepData stepData = null;
        // If parsing fails, the object is still returned with default fields (0 or null), so
        // non-empty text never produces a null result.
        if (!TextUtils.isEmpty(data)) {
            try {
                stepData = new StepData();
                JSONObject stepDataJson = new JSONObject(data);
                if (stepDataJson.has("saveTime")) {
                    stepData.setSaveTime(stepDataJson.optLong("saveTime"));
                }
                if (stepDataJson.has("nTime")) {
                    stepData.setNTime(stepDataJson.optLong("nTime"));
                }
                if (stepDataJson.has("nSteps")) {
                    stepData.setNSteps(stepDataJson.optString("nSteps"));
                }
                if (stepDataJson.has("yTime")) {
                    stepData.setYTime(stepDataJson.optLong("yTime"));
                }
                if (stepDataJson.has("ySteps")) {
                    stepData.setYSteps(stepDataJson.optString("ySteps"));
                }
                if (stepDataJson.has("eTime")) {
                    stepData.setETime(stepDataJson.optLong("eTime"));
                }
                if (stepDataJson.has("eSteps")) {
                    stepData.setESteps(stepDataJson.optString("eSteps"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stepData;
    }
}
