/*
 * Shows the widget information screen by inflating its layout, and logs an analytics event through
 * the CalorieManager singleton each time the view is created.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.calorie.manager.CalorieManager;

import galnelia.fastcaloriecounter.R;

public class WidgetFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        CalorieManager manager = CalorieManager.getInstance(getContext());
        manager.getAnalytics().logEvent("open_widgetinformation", new Bundle());

        return inflater.inflate(R.layout.fragment_widget, container, false);
    }
}
