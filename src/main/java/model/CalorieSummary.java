package model;

/**
 * Totals and averages of calorie entries over a date range, filled by CalorieManager.getCalorieSummary.
 */
public class CalorieSummary {
    private int totalCalories;
    private int totalCalorieNeeds;
    private int difference;
    private int averageCalories;
    private int averageCalorieNeeds;

    public int getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(int totalCalories) {
        this.totalCalories = totalCalories;
    }

    public int getTotalCalorieNeeds() {
        return totalCalorieNeeds;
    }

    public void setTotalCalorieNeeds(int totalCalorieNeeds) {
        this.totalCalorieNeeds = totalCalorieNeeds;
    }

    public int getDifference() {
        return difference;
    }

    public void setDifference(int difference) {
        this.difference = difference;
    }

    public int getAverageCalories() {
        return averageCalories;
    }

    public void setAverageCalories(int averageCalories) {
        this.averageCalories = averageCalories;
    }

    public int getAverageCalorieNeeds() {
        return averageCalorieNeeds;
    }

    public void setAverageCalorieNeeds(int averageCalorieNeeds) {
        this.averageCalorieNeeds = averageCalorieNeeds;
    }
}
