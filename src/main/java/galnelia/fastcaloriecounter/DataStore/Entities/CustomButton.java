/*
 * Configures one quick-add button: a calorie amount, an optional history category, label and
 * colour settings, and flags for the widget and for hiding calories. It also holds an optional
 * time window. The window is stored as four nullable Integer fields: the LocalTime setters split a
 * time into hour and minute, and the LocalTime getters rebuild it. Null means that bound is
 * absent.
 */
package galnelia.fastcaloriecounter.DataStore.Entities;

import java.io.Serializable;
import java.util.UUID;

import org.joda.time.LocalTime;

public class CustomButton implements Serializable {

    private UUID _id;

    private int _calories;
    private UUID _historyCategoryId;
    private String _label;
    private boolean _showLabel;
    /**
     * Colour strings are stored exactly as given, with no format check here.
     */
    private String _colorHex;
    private String _fontColorHex;
    private boolean _showOnWidget;
    private boolean _hideCalories;
    /**
     * Null means there is no start bound. getFromTime needs both the hour and the minute, or it
     * returns null.
     */
    private Integer _fromHour;
    private Integer _fromMinute;
    /**
     * Follows the same nullable rule as the from fields.
     */
    private Integer _toHour;
    private Integer _toMinute;

    public void setShowOnWidget(boolean showOnWidget) {
        this._showOnWidget = showOnWidget;
    }

    public void setToHour(Integer toHour) {
        this._toHour = toHour;
    }

    public void setToMinute(Integer toMinute) {
        this._toMinute = toMinute;
    }

    public void setToTime(LocalTime toTime) {
        // Passing null clears both fields. Seconds are not kept, so 18:45:30 reads back as
        // 18:45:00.
        this._toHour = toTime != null ? toTime.getHourOfDay() : null;
        this._toMinute = toTime != null ? toTime.getMinuteOfHour() : null;
    }

    public int getCalories() {
        return _calories;
    }

    public String getColorHex() {
        return _colorHex;
    }

    public String getFontColorHex() {
        return _fontColorHex;
    }

    public Integer getFromHour() {
        return _fromHour;
    }

    public Integer getFromMinute() {
        return _fromMinute;
    }

    public LocalTime getFromTime(){
        // Hour and minute set through setFromHour and setFromMinute must lie in 0-23 and 0-59, or
        // the LocalTime constructor throws IllegalFieldValueException.
        return _fromHour != null && _fromMinute != null ? new LocalTime(_fromHour, _fromMinute, 0) : null;
    }

    public boolean isHideCalories() {
        return _hideCalories;
    }

    public UUID getHistoryCategoryId() {
        return _historyCategoryId;
    }

    public UUID getId() {
        return _id;
    }

    public String getLabel() {
        return _label;
    }

    public boolean isShowLabel() {
        return _showLabel;
    }

    public boolean isShowOnWidget() {
        return _showOnWidget;
    }

    public Integer getToHour() {
        return _toHour;
    }

    public Integer getToMinute() {
        return _toMinute;
    }

    public LocalTime getToTime(){
        // Returns null when only one part is set, e.g. hour 20 with minute null.
        return _toHour != null && _toMinute != null ? new LocalTime(_toHour, _toMinute, 0) : null;
    }

    public void setCalories(int calories) {
        this._calories = calories;
    }

    public void setColorHex(String colorHex) {
        this._colorHex = colorHex;
    }

    public void setFontColorHex(String fontColorHex) {
        this._fontColorHex = fontColorHex;
    }

    public void setFromHour(Integer fromHour) {
        this._fromHour = fromHour;
    }

    public void setFromMinute(Integer fromMinute) {
        this._fromMinute = fromMinute;
    }

    public void setFromTime(LocalTime fromTime) {
        // Example: 07:30 stores hour 7 and minute 30, while null stores null in both.
        this._fromHour = fromTime != null ? fromTime.getHourOfDay() : null;
        this._fromMinute = fromTime != null ? fromTime.getMinuteOfHour() : null;
    }

    public void setHideCalories(boolean hideCalories) {
        this._hideCalories = hideCalories;
    }

    public void setHistoryCategoryId(UUID historyCategoryId) {
        this._historyCategoryId = historyCategoryId;
    }

    public void setId(UUID id) {
        this._id = id;
    }

    public void setLabel(String label) {
        this._label = label;
    }

    public void setShowLabel(boolean showLabel) {
        this._showLabel = showLabel;
    }
}
