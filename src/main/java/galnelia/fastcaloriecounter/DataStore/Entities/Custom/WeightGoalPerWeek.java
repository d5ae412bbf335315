/*
 * Serializable value for one weekly weight-change goal, holding a title, a description and the
 * change in kilograms per week. Two goals are equal when those kilogram values match exactly.
 */
package galnelia.fastcaloriecounter.DataStore.Entities.Custom;

import java.io.Serializable;

public class WeightGoalPerWeek implements Serializable {

    private String _title;
    private String _description;
    private float _weightChangePerWeekInKilogram;

    public WeightGoalPerWeek(String title, String description, float weightChangePerWeekInKilogram){
        _title = title;
        _description = description;
        _weightChangePerWeekInKilogram = weightChangePerWeekInKilogram;
    }

    public String getDescription() {
        return _description;
    }

    public String getTitle() {
        return _title;
    }

    public float getWeightChangePerWeekInKilogram() {
        return _weightChangePerWeekInKilogram;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof WeightGoalPerWeek)){
            return false;
        }
        // Only the kilogram value counts, so two goals of 0.5f with different titles are equal.
        // The exact float comparison makes 0.5f and 0.50001f unequal.
        return ((WeightGoalPerWeek) obj).getWeightChangePerWeekInKilogram() == this.getWeightChangePerWeekInKilogram();
    }
}
