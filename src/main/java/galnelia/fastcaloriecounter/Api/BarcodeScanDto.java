/*
 * Carries one barcode scan as a plain payload: the constructor copies its four arguments into
 * public fields, and FastCalorieCounterApi.addBarcodeScan sends the object as a request body.
 */
package galnelia.fastcaloriecounter.Api;

import java.util.Date;

public class BarcodeScanDto {
    public BarcodeScanDto(String id, String code, String languageIsoCode, Date createdAt){
        this.Id = id;
        this.Code = code;
        this.LanguageIsoCode = languageIsoCode;
        this.CreatedAt = createdAt;
    }

    public String Id;
    public String Code;
    public String LanguageIsoCode;
    public Date CreatedAt;
}
