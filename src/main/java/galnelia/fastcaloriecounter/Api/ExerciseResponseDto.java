/*
 * Holds one exercise row as returned by FastCalorieCounterApi.getExercises, with public fields
 * filled by deserialization.
 */
package galnelia.fastcaloriecounter.Api;

public class ExerciseResponseDto {
    public String id;
    public float met;
    public String name;
    public boolean active;
}
