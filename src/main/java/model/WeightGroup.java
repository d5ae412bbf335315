package model;

import java.util.ArrayList;
import java.util.List;

import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;

import org.joda.time.LocalDate;

/**
 * The body weights of one day, filled by CalorieManager.groupBodyWeights.
 */
public class WeightGroup {
    private LocalDate date;
    private final List<BodyWeight> weights = new ArrayList<>();

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public List<BodyWeight> getWeights() {
        return weights;
    }

    /**
     * The mean of the group's weights, or 0 when it has none.
     */
    public float getWeight() {
        if (weights.isEmpty()) {
            return 0f;
        }
        float sum = 0f;
        for (BodyWeight weight : weights) {
            sum += weight.getWeight();
        }
        return sum / weights.size();
    }
}
