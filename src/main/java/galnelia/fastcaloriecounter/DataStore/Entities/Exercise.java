/*
 * Holds one exercise known to the app: its id, MET value and name, whether the user marked it as a
 * favourite and whether it is active.
 */
package galnelia.fastcaloriecounter.DataStore.Entities;

import java.io.Serializable;

public class Exercise implements Serializable {

    private String _id;
    /**
     * The MET value is stored as given, with no range check here.
     */
    private float _met;
    private String _name;
    private boolean _isFavorite;
    private boolean _active;

    /**
     * This no-argument form leaves every field at its default: null strings, MET 0 and both flags
     * false.
     */
    public Exercise(){

    }

    public Exercise(String id, float met, String name, boolean isFavorite, boolean active){
        this._id = id;
        this._met = met;
        this._name = name;
        this._isFavorite = isFavorite;
        this._active = active;
    }

    public boolean isActive(){
        return this._active;
    }

    public String getId(){
        return _id;
    }

    public boolean isFavorite(){
        return _isFavorite;
    }

    public float getMet(){
        return _met;
    }

    public String getName(){
        return _name;
    }

    @Override
    public boolean equals(Object o){
        if(!(o instanceof Exercise)){
            return false;
        }

        // Equality depends on the id alone. The other exercise's id must be set, or this throws
        // NullPointerException.
        return ((Exercise)o).getId().equals(this.getId());
    }

    public void setActive(boolean active){
        this._active = active;
    }

    public void setId(String id){
        this._id = id;
    }

    public void setFavorite(boolean favorite){
        this._isFavorite = favorite;
    }


    public void setMet(float met){
        this._met = met;
    }

    public void setName(String name){
        this._name = name;
    }
}
