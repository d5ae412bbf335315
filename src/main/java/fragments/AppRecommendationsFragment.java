package fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.AppListAdapter;
import galnelia.fastcaloriecounter.R;

/**
 * Lists recommended apps; tapping one looks it up in the Play Store.
 */
public class AppRecommendationsFragment extends Fragment {
    private final List<String> titles = new ArrayList<>(Arrays.asList("Calorie Calculator"));
    private final List<String> descriptions = new ArrayList<>(Arrays.asList("Calculate your daily calorie needs."));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apprecommendations, container, false);

        ListView listView = view.findViewById(R.id.listview_apprecommendations);
        listView.setAdapter(new AppListAdapter(getContext(), titles, descriptions));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                String query = Uri.encode(titles.get(position));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + query)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + query)));
                }
            }
        });

        return view;
    }
}
