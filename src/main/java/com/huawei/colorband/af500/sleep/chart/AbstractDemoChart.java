/*
 * Shared chart-building helpers for AChartEngine: subclasses make a renderer with one series
 * renderer per color, apply titles, axis range and colors, and build a time-based dataset. The
 * dataset's series match the renderers by index, so both must be built with the same number of
 * series for each series to get its color and point style.
 */
package com.huawei.colorband.af500.sleep.chart;

import java.util.Date;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 图表的公共构建方法：渲染器、图表设置和时间数据集。
 */
public abstract class AbstractDemoChart implements IDemoChart
{
	/**
	 * 每条曲线一个渲染器，颜色与点样式按顺序对应
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles)
	{
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++)
		{
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			// styles must be at least as long as colors, or this throws
			// ArrayIndexOutOfBoundsException.
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor)
	{
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// The range array is read as x min, x max, y min, y max, in that order.
		renderer.setRange(new double[] { xMin, xMax, yMin, yMax });
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * 每个标题一条时间曲线，xValues[i]与yValues[i]逐点对应
	 */
	protected XYMultipleSeriesDataset buildDateDataset(String[] titles, List<Date[]> xValues,
			List<double[]> yValues)
	{
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++)
		{
			TimeSeries series = new TimeSeries(titles[i]);
			Date[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			// The loop runs over xV's length, so yV needs at least as many values or indexing
			// fails.
			for (int k = 0; k < xV.length; k++)
			{
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
}
