/*
 * Stand-in for AChartEngine's org.achartengine.model.TimeSeries: a titled series of (time, value)
 * points.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSeries implements Serializable {
	private final String title;
	private final List<Long> times = new ArrayList<Long>();
	private final List<Double> values = new ArrayList<Double>();

	public TimeSeries(String title) {
		this.title = title;
	}

	public void add(Date x, double y) {
		times.add(x.getTime());
		values.add(y);
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return times.size();
	}

	public double getX(int index) {
		return times.get(index);
	}

	public double getY(int index) {
		return values.get(index);
	}
}
