package listeners;

import galnelia.fastcaloriecounter.DataStore.Entities.CustomButton;

/**
 * Told which custom calorie button was tapped.
 */
public interface CustomButtonListener {
    void onButtonClicked(CustomButton button);
}
