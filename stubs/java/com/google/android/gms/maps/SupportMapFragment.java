/*
 * Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment (old API with getMap()):
 * a support-v4 Fragment whose view draws its GoogleMap (see MapCanvasView).
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	/**
	 * Never null here; Google Maps' can be.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.view = new MapCanvasView(getActivity(), map);
		return map.view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map.view = null;
	}
}
