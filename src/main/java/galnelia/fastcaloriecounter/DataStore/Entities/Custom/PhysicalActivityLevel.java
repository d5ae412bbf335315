/*
 * Serializable value for one activity level, holding a title, a description and a float
 * multiplier. Two levels count as equal when their multipliers match exactly.
 */
package galnelia.fastcaloriecounter.DataStore.Entities.Custom;

import java.io.Serializable;

public class PhysicalActivityLevel implements Serializable {

    private String _title;
    private String _description;
    private float _multiplier;

    public PhysicalActivityLevel(String title, String description, float multiplier){
        _title = title;
        _description = description;
        _multiplier = multiplier;
    }

    public String getDescription() {
        return _description;
    }

    public float getMultiplier() {
        return _multiplier;
    }

    public String getTitle() {
        return _title;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof PhysicalActivityLevel)) {
            return false;
        }

        // Title and description are ignored, so two levels with multiplier 1.2f are equal even
        // with different texts. The float == test treats 1.2f and 1.2000001f as different.
        return ((PhysicalActivityLevel)obj).getMultiplier() == this.getMultiplier();
    }
}
