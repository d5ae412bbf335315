/*
 * Declares the Retrofit endpoints of the remote service: one GET fetches exercises for a language
 * code and a last-updated time, and two POSTs log barcode scans and custom foods. Every method
 * also sends a fixed x-api-key header. Each method only builds a Call, and nothing is sent until
 * the caller executes or enqueues it.
 */
package galnelia.fastcaloriecounter.Api;

import java.util.List;

import org.joda.time.LocalDateTime;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FastCalorieCounterApi {

    @Headers({"x-api-key: YOUR_API_KEY"})
    @GET("exercise")
    Call<List<ExerciseResponseDto>> getExercises(@Query("languageCode") String languageIsoCode, @Query("lastUpdated") LocalDateTime lastUpdated);


    /**
     * Call<Void> discards any response body, so success can only be read from the response status.
     */
    @Headers({"x-api-key: YOUR_API_KEY"})
    @POST(value = "barcodescanlog/add")
    Call<Void> addBarcodeScan(@Body BarcodeScanDto dto);

    @Headers({"x-api-key: YOUR_API_KEY"})
    @POST(value = "customfoodlog/add")
    Call<Void> addCustomFood(@Body CustomFoodDto entity);

}
