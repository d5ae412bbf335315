/*
 * Wraps a gram amount as a serving option that equals another when the gram counts match and
 * prints as text such as "150g".
 */
package galnelia.fastcaloriecounter.DataStore.Entities;

import java.io.Serializable;

public class ServingSize implements Serializable {
    private int _grams;

    public ServingSize(int grams){
        this._grams = grams;
    }

    public int getGrams(){
        return _grams;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ServingSize)){
            return false;
        }

        // Compares gram counts only, so two separate ServingSize(100) objects are equal.
        return ((ServingSize)o).getGrams() == getGrams();
    }

    @Override
    public String toString() {
        return _grams + "g";
    }
}
