/*
 * Shows one button that logs an analytics event and opens a chooser for sending an email. The
 * address comes from a string resource, and the subject is built from the app name. Opening the
 * screen also logs its own analytics event.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import mehdi.sakout.fancybuttons.FancyButton;

import galnelia.fastcaloriecounter.R;

import app.calorie.manager.CalorieManager;

public class FeedbackFragment extends Fragment {

    private FancyButton sendMailButton;
    private CalorieManager calorieManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        calorieManager = CalorieManager.getInstance(getContext());
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        sendMailButton = view.findViewById(R.id.button_feedback_sendmail);
        sendMailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle params = new Bundle();

                calorieManager.getAnalytics().logEvent("feedback_send_email", params);

                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
                        + getString(R.string.all_feedbackemail)));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + getString(R.string.app_name));

                startActivity(Intent.createChooser(intent, "Feedback"));
            }
        });

        calorieManager.getAnalytics().logEvent("open_feedback", new Bundle());

        return view;
    }
}
