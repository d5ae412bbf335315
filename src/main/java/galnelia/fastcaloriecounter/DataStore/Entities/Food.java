/*
 * Describes one food item: its energy per 100 g, serving size, brands and type code, with flags
 * for favourite and sent. It also keeps a last-used gram quantity and a separate searchable name.
 * CustomFoodDto copies several of these fields when a user-made food is sent.
 */
package galnelia.fastcaloriecounter.DataStore.Entities;

import java.io.Serializable;

public class Food implements Serializable {

    private int _foodType;
    /**
     * Energy per 100 g as an integer; getEnergyPerGram divides it by 100.
     */
    private int _energyPer100;
    private float _servingSize;
    private String _productName;
    private String _brands;
    private String _id;
    private boolean _sent;
    private boolean _isFavorite;
    private float _lastGramQuantity;
    /**
     * Kept apart from _productName and set on its own, because setProductName does not update it.
     */
    private String _searchableProductName;

    public String getBrands() {
        return _brands;
    }

    public float getEnergyPerGram() {
        // The cast to float comes before the division; without it, 250 / 100 would give 2 instead
        // of 2.5.
        return ((float)_energyPer100) / 100;
    }

    public int getEnergyPer100() {
        return _energyPer100;
    }

    public int getFoodType() {
        return _foodType;
    }

    public String getId() {
        return _id;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof Food)){
            return false;
        }

        // Equality depends on the id alone. The other food's id must be set, or this throws
        // NullPointerException.
        return ((Food)o).getId().equals(this.getId());
    }

    public boolean isFavorite() {
        return _isFavorite;
    }

    public float getLastGramQuantity() {
        return _lastGramQuantity;
    }

    public String getProductName() {
        return _productName;
    }

    public String getSearchableProductName() {
        return _searchableProductName;
    }

    public boolean isSent() {
        return _sent;
    }

    public float getServingSize() {
        return _servingSize;
    }

    public void setBrands(String brands) {
        this._brands = brands;
    }

    public void setEnergyPer100(int energyPer100) {
        this._energyPer100 = energyPer100;
    }

    public void setFoodType(int foodType) {
        this._foodType = foodType;
    }

    public void setId(String id) {
        this._id = id;
    }

    public void setFavorite(boolean isFavorite) {
        this._isFavorite = isFavorite;
    }

    public void setLastGramQuantity(float lastGramQuantity) {
        this._lastGramQuantity = lastGramQuantity;
    }

    public void setProductName(String productName) {
        this._productName = productName;
    }

    public void setSearchableProductName(String searchableProductName) {
        this._searchableProductName = searchableProductName;
    }

    public void setSent(boolean sent) {
        this._sent = sent;
    }

    public void setServingSize(float servingSize) {
        this._servingSize = servingSize;
    }

}
