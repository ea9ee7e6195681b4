package com.huawei.colorband.af500.sleep.chart;

import android.content.Context;
import android.content.Intent;

/**
 * Defines what an demo chart should provide.
 */
public interface IDemoChart
{
	/**
	 * The name of the chart.
	 * 
	 * @return the chart name
	 */
	String getName();

	/**
	 * A description of the chart.
	 * 
	 * @return the chart description
	 */
	String getDesc();

	/**
	 * Key names for the chart name and description values.
	 */
	String NAME = "name";
	String DESC = "desc";

	/**
	 * Executes the chart demo.
	 * @param context the context
	 * @return the built intent
	 */
	Intent execute(Context context);
}
