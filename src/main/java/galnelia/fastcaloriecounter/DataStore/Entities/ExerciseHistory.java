/*
 * Records one exercise done under a calorie entry: which exercise it was, its name, duration,
 * burned calories, remark and start time. CalorieEntry.getExerciseTotal finds these rows by
 * _calorieEntryId and adds up their calories. The start time is kept as hour and minute ints and
 * converted to and from Joda LocalTime by the time accessors.
 */
package galnelia.fastcaloriecounter.DataStore.Entities;

import java.io.Serializable;
import java.util.UUID;

import org.joda.time.LocalTime;

public class ExerciseHistory implements Serializable {

    private UUID _id;
    private UUID _calorieEntryId;
    private String _exerciseId;
    /**
     * Nullable, unlike the other numeric fields, so a missing duration reads as null rather than
     * 0.
     */
    private Integer _duration;
    private int _calories;
    private String _remark;
    private String _name;
    /**
     * Both fields default to 0, so an unset start time reads as midnight.
     */
    private int _startHour;
    private int _startMinute;

    public UUID getCalorieEntryId() {
        return _calorieEntryId;
    }

    public int getCalories() {
        return _calories;
    }

    public Integer getDuration() {
        return _duration;
    }

    public String getExerciseId() {
        return _exerciseId;
    }

    public UUID getId() {
        return _id;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ExerciseHistory))
            return false;

        // Compares ids only, and a null id on the other row throws NullPointerException.
        return ((ExerciseHistory)o).getId().equals(this.getId());
    }

    public String getName() {
        return _name;
    }

    public String getRemark() {
        return _remark;
    }

    public int getStartHour() {
        return _startHour;
    }

    public int getStartMinute() {
        return _startMinute;
    }

    public LocalTime getStartTime() {
        // Hour and minute must lie in 0-23 and 0-59, or Joda throws IllegalFieldValueException.
        return new LocalTime(_startHour, _startMinute, 0);
    }

    public void setCalorieEntryId(UUID calorieEntryId) {
        this._calorieEntryId = calorieEntryId;
    }

    public void setCalories(int calories) {
        this._calories = calories;
    }

    public void setDuration(Integer duration) {
        this._duration = duration;
    }

    public void setExerciseId(String exerciseId) {
        this._exerciseId = exerciseId;
    }

    public void setId(UUID id) {
        this._id = id;
    }

    public void setName(String name) {
        this._name = name;
    }

    public void setRemark(String remark) {
        this._remark = remark;
    }

    public void setStartHour(int startHour) {
        this._startHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this._startMinute = startMinute;
    }

    public void setStartTime(LocalTime time){
        // Null stores 0 in both fields, which reads back as 00:00. Seconds are dropped, so
        // 09:15:40 becomes 09:15:00.
        this._startHour = time != null ? time.getHourOfDay() : 0;
        this._startMinute = time != null ? time.getMinuteOfHour() : 0;
    }
}
