/*
 * Builds a snapshot of a user-made Food that is ready to send through
 * FastCalorieCounterApi.addCustomFood, copying its id, name, serving size, energy and brands into
 * public fields.
 */
package galnelia.fastcaloriecounter.Api;

import java.util.Date;
import java.util.Locale;

import galnelia.fastcaloriecounter.DataStore.Entities.Food;

public class CustomFoodDto {

    public String Id;
    public String Name;
    public float ServingSize;
    public int EnergyPer100;
    public String Brand;
    public String LanguageIsoCode;
    public Date CreatedAt;

    public CustomFoodDto(Food customFood){
        this.Id = customFood.getId();
        this.Name = customFood.getProductName();
        this.ServingSize = customFood.getServingSize();
        this.EnergyPer100 = customFood.getEnergyPer100();
        this.Brand = customFood.getBrands();
        // The language comes from the device's default locale when the DTO is built, not from the
        // food; for an English US locale getLanguage() gives "en".
        this.LanguageIsoCode = Locale.getDefault().getLanguage();
        // The timestamp is the moment this DTO is constructed, not when the food was created.
        this.CreatedAt = new Date();
    }
}
