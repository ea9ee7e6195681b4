/*
 * Stand-in for AChartEngine's org.achartengine.chart.PointStyle (AChartEngine is not on any
 * registry here).
 */
package org.achartengine.chart;

public enum PointStyle {
	POINT
}
