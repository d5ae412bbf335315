/*
 * Supplies the editable widget's grid, handing each request a FixedValuesRemoteViewsFactory built
 * with the application context and the binding intent.
 */
package galnelia.fastcaloriecounter.Widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widgets.FixedValuesRemoteViewsFactory;

public class FixedValuesRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new FixedValuesRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
