/*
 * Stand-in for AChartEngine's org.achartengine.GraphicalView: draws a time chart, each series as a
 * line (with its points) in its renderer's colour, inside axes with the chart title, the axis
 * titles, x labels formatted with the chart's date format, y labels and the grid.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Unlike AChartEngine's GraphicalView, it handles no touch input, so it cannot pan or zoom, and it
 * draws no legend.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final SimpleDateFormat format;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			String format) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.format = new SimpleDateFormat(format != null ? format : "HH:mm");
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	/** {minX, maxX, minY, maxY}: the renderer's range, else the data's. */
	private double[] range() {
		double[] r = renderer.getRange();
		if (r != null && r.length == 4 && r[1] > r[0] && r[3] > r[2]) {
			return r;
		}
		double[] d = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				d[0] = Math.min(d[0], series.getX(i));
				d[1] = Math.max(d[1], series.getX(i));
				d[2] = Math.min(d[2], series.getY(i));
				d[3] = Math.max(d[3], series.getY(i));
			}
		}
		if (d[0] > d[1]) {
			return new double[] { 0, 1, 0, 1 };
		}
		if (d[1] == d[0]) {
			d[1] = d[0] + 1;
		}
		if (d[3] == d[2]) {
			d[3] = d[2] + 1;
		}
		return d;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float labelSize = renderer.getLabelsTextSize() * density;
		float titleSize = renderer.getChartTitleTextSize() * density;
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(renderer.getLabelsColor());

		String[] titleLines = renderer.getChartTitle() != null ? renderer.getChartTitle().split("\n") : new String[0];
		float top = titleSize * (titleLines.length + 0.5f);
		float left = labelSize * 4;
		float right = getWidth() - labelSize;
		float bottom = getHeight() - labelSize * 3;
		if (right <= left || bottom <= top) {
			return;
		}
		text.setTextSize(titleSize);
		text.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < titleLines.length; i++) {
			canvas.drawText(titleLines[i], getWidth() / 2f, titleSize * (i + 1), text);
		}

		double[] r = range();
		Paint axes = new Paint();
		axes.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, axes);
		canvas.drawLine(left, top, left, bottom, axes);

		text.setTextSize(labelSize);
		int xLabels = Math.max(renderer.getXLabels(), 1);
		int yLabels = Math.max(renderer.getYLabels(), 1);
		text.setTextAlign(renderer.getXLabelsAlign());
		for (int i = 0; i <= xLabels; i++) {
			float x = left + (right - left) * i / xLabels;
			if (renderer.isShowGrid() && i > 0) {
				canvas.drawLine(x, top, x, bottom, axes);
			}
			double t = r[0] + (r[1] - r[0]) * i / xLabels;
			canvas.drawText(format.format(new Date((long) t)), x, bottom + labelSize * 1.2f, text);
		}
		text.setTextAlign(renderer.getYLabelsAlign());
		for (int i = 0; i <= yLabels; i++) {
			float y = bottom - (bottom - top) * i / yLabels;
			if (renderer.isShowGrid() && i > 0) {
				canvas.drawLine(left, y, right, y, axes);
			}
			double v = r[2] + (r[3] - r[2]) * i / yLabels;
			// Labels are rounded to whole numbers, unlike AChartEngine, which prints fractions.
			// For example, with 4 labels over 0..1 the values 0, 0.25, 0.5, 0.75 and 1 show as 0,
			// 0, 1, 1, 1.
			canvas.drawText(String.valueOf(Math.round(v)), left - labelSize * 0.3f, y, text);
		}
		text.setTextAlign(Paint.Align.CENTER);
		if (renderer.getXTitle() != null) {
			canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + labelSize * 2.6f, text);
		}
		if (renderer.getYTitle() != null) {
			canvas.save();
			canvas.rotate(-90, labelSize, (top + bottom) / 2);
			canvas.drawText(renderer.getYTitle(), labelSize, (top + bottom) / 2, text);
			canvas.restore();
		}

		Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
		line.setStrokeWidth(density);
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer sr = s < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(s) : null;
			line.setColor(sr != null ? sr.getColor() : 0xFF0000FF);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - r[0]) / (r[1] - r[0]) * (right - left));
				float y = (float) (bottom - (series.getY(i) - r[2]) / (r[3] - r[2]) * (bottom - top));
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				line.setStyle(sr != null && sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				canvas.drawCircle(x, y, density, line);
			}
			line.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, line);
		}
		canvas.restore();
	}
}
