/*
 * Gives Google Map markers custom info-window content. The default window frame is kept, and the
 * inner view is built from the marker's title and snippet by MarkerInfoContentView.newEditView.
 */
package com.huawei.colorband.af500.maps;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.huawei.colorband.af500.ui.GooglePathRouterActivity;

public class GoogleInfoWindowAdapter implements
		GoogleMap.InfoWindowAdapter {
    Context mContext;

    public GoogleInfoWindowAdapter(GooglePathRouterActivity activity) {
        mContext = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default frame and makes the map ask getInfoContents for the
        // inner view.
        return null;
    }

    @Override
	public View getInfoContents(Marker marker) {
        return  MarkerInfoContentView.newEditView(mContext, marker.getTitle(), marker.getSnippet());
    }
}
