/*
 * Stand-in for AChartEngine's org.achartengine.GraphicalActivity: shows the chart that
 * ChartFactory.getTimeChartIntent put in its intent.
 */
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) getIntent().getSerializableExtra(ChartFactory.DATASET);
		XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) getIntent().getSerializableExtra(ChartFactory.RENDERER);
		if (dataset == null || renderer == null) {
			finish();
			return;
		}
		// The title comes from the renderer's chart title, while AChartEngine's GraphicalActivity
		// takes it from a title extra of the intent.
		setTitle(renderer.getChartTitle());
		setContentView(new GraphicalView(this, dataset, renderer, getIntent().getStringExtra(ChartFactory.FORMAT)));
	}
}
