/*
 * Records one consumed item under a calorie entry: the product name, quantity, serving size, time
 * and the category it was filed under. Rows link to their CalorieEntry through _calorieEntryId.
 * CalorieEntry.getConsumedTotal adds their quantities, so quantity is counted in the same units as
 * that total.
 */
package galnelia.fastcaloriecounter.DataStore.Entities;

import java.io.Serializable;
import java.util.UUID;

import org.joda.time.LocalDateTime;

public class CalorieHistory implements Serializable {

    private UUID _id;
    private UUID _calorieEntryId;
    /**
     * Points at a HistoryCategory by its id.
     */
    private UUID _historyCategoryId;
    /**
     * Added directly into the entry's consumed total; defaults to 0.
     */
    private int _quantity = 0;
    private float _servingSize = 0;
    private String _productName;
    private LocalDateTime _localDateTime;

    public UUID getCalorieEntryId() {
        return _calorieEntryId;
    }

    public LocalDateTime getLocalDateTime() {
        return _localDateTime;
    }

    public UUID getHistoryCategoryId() {
        return _historyCategoryId;
    }

    public UUID getId() {
        return _id;
    }

    public String getProductName() {
        return _productName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalorieHistory))
            return false;

        // Compares ids only, so two rows with the same id but different contents are equal. The
        // other row's id must be set, or this throws NullPointerException.
        return ((CalorieHistory) o).getId().equals(getId());
    }

    public int getQuantity() {
        return _quantity;
    }

    public float getServingSize() {
        return _servingSize;
    }

    public void setCalorieEntryId(UUID calorieEntryId) {
        this._calorieEntryId = calorieEntryId;
    }

    public void setLocalDateTime(LocalDateTime localDateTime) {
        this._localDateTime = localDateTime;
    }

    public void setHistoryCategoryId(UUID historyCategoryId) {
        this._historyCategoryId = historyCategoryId;
    }

    public void setId(UUID id) {
        this._id = id;
    }

    public void setProductName(String productName) {
        this._productName = productName;
    }

    public void setQuantity(int quantity) {
        this._quantity = quantity;
    }

    public void setServingSize(float servingSize) {
        this._servingSize = servingSize;
    }

}
