/*
 * Holds one day's calorie record: a target and a manually entered consumed value. Totals are
 * derived by asking CalorieManager for the CalorieHistory and ExerciseHistory rows linked to this
 * entry's id. The id must therefore be set before either total is read.
 */
package galnelia.fastcaloriecounter.DataStore.Entities;

import app.calorie.manager.CalorieManager;

import java.io.Serializable;
import java.util.UUID;

import org.joda.time.LocalDate;

public class CalorieEntry implements Serializable {
    /**
     * Used as the consumed figure only when the linked histories sum to zero.
     */
    private int _consumed = 0;
    private LocalDate _localDate;
    private UUID _id;
    private String _remark;
    private int _target = 0;

    public int getConsumed() {
        return _consumed;
    }

    public int getConsumedTotal() {
        int total = 0;

        // Queries CalorieManager again on every call, and no result is cached. Example: histories
        // with quantities 250 and 400 give 650.
        for (CalorieHistory history : CalorieManager.getInstance(null).getCalorieHistories(getId())) {
            total += history.getQuantity();
        }

        // With no histories, or with quantities that add up to exactly 0, this falls back to
        // _consumed, e.g. 1800.
        return total == 0 ? getConsumed() : total;
    }

    public LocalDate getLocalDate() {
        return _localDate;
    }

    public int getExerciseTotal() {
        int total = 0;

        // Adds the calories of all linked exercise rows. With no rows the result is 0, and there
        // is no fallback value as there is for consumption.
        for (ExerciseHistory history : CalorieManager.getInstance(null).getExerciseHistories(getId())) {
            total += history.getCalories();
        }

        return total;
    }

    public UUID getId() {
        return _id;
    }

    public String getRemark() {
        return _remark;
    }

    public int getTarget() {
        return _target;
    }

    public void setConsumed(int consumed) {
        this._consumed = consumed;
    }

    public void setLocalDate(LocalDate date) {
        this._localDate = date;
    }

    public void setId(UUID id) {
        this._id = id;
    }

    public void setRemark(String remark) {
        this._remark = remark;
    }

    public void setTarget(int target) {
        this._target = target;
    }

}
