/*
 * Builds and draws the rows of a timeline list view. setValue loads the timeline entries for one
 * path from the database and puts a shared header row (flag 6) first. It gives flag-1 entries new
 * numbers and saves them back, and it merges back-to-back flag-7 sleep entries into one row.
 * getCount, getItem and getView then read that list, and the ViewHolder rewrites flag-8 and flag-7
 * info text and picks an icon for each flag. One instance is cached per slot, so its rows persist
 * until setValue runs again for that slot.
 */
package com.huawei.colorband.af500.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.sport.SportDataMin;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.mode.timeline.TimeLine;
import com.huawei.colorband.af500.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MainListViewAdapter extends BaseAdapter
{

	/**
	 * When true, setValue logs the path and each numbered entry.
	 */
	boolean DEBUG = false;

	private LayoutInflater mLayoutInflater;

	private Context context;

	private String TAG = "MainListViewAdapter";

	int pageItemNumber, allPageSize;

	List<TimeLine> tempTimeLines;

	/**
	 * Rows shown by the list; after setValue, index 0 is always temLine, followed by the processed
	 * entries.
	 */
	List<TimeLine> listTimeLines = new ArrayList<TimeLine>();

	Intent intent = new Intent();

	String timePath;

	/**
	 * Header row with flag 6, reused on every setValue call; getView hides the item layout and
	 * shows the front layout for it.
	 */
	TimeLine temLine;

	/**
	 * Cached instances for slots 0 to 3, kept for the life of the process.
	 */
	private static MainListViewAdapter adapter1, adapter2, adapter3, adapter4;

	private MainListViewAdapter(final Context context, LayoutInflater mInflater)
	{
		this.mLayoutInflater = mInflater;
		this.context = context;
		temLine = new TimeLine();
		// Flag 6 marks the header row that getView draws with the front layout.
		temLine.setFlag(6);
	}

	/**
	 * Returns one shared adapter per slot 0 to 3, created on first use; each call sets the slot's
	 * context and inflater to the ones given. Any other value returns null.
	 */
	public static MainListViewAdapter getinitMainListViewAdapter(
			final Context context, final LayoutInflater mInflater, int potion)
	{
		MainListViewAdapter tempAdapter = null;
		switch (potion)
		{
			case 0:
				if (adapter1 == null)
				{
					adapter1 = new MainListViewAdapter(context, mInflater);
				}
				tempAdapter = adapter1;
				break;
			case 1:
				if (adapter2 == null)
				{
					adapter2 = new MainListViewAdapter(context, mInflater);
				}
				tempAdapter = adapter2;
				break;
			case 2:
				if (adapter3 == null)
				{
					adapter3 = new MainListViewAdapter(context, mInflater);
				}
				tempAdapter = adapter3;
				break;
			case 3:
				if (adapter4 == null)
				{
					adapter4 = new MainListViewAdapter(context, mInflater);
				}
				tempAdapter = adapter4;
				break;
		}
		// Even a cached adapter takes the latest context and inflater, so later inflation and
		// drawable lookups use the newest caller's objects.
		if (tempAdapter != null)
		{
			tempAdapter.context = context;
			tempAdapter.mLayoutInflater = mInflater;
		}
		return tempAdapter;
	}

	public void setValue(int pageItemNumber, int allPageSize, String timePath)
	{
		this.pageItemNumber = pageItemNumber;
		this.allPageSize = allPageSize;
		this.timePath = timePath;
		if (DEBUG)
			LogUtils.d(TAG, "timePath=" + timePath);
		// size() is called on the result below, so the query must return a list, not null; an
		// empty list leaves only the header row.
		tempTimeLines = DBManager.getInStance().queryTimeLineDate(
				this.timePath);
		listTimeLines.clear();
		// The header goes in before any entry, so positions in the list are one more than
		// positions in the query result.
		listTimeLines.add(temLine);
		if (tempTimeLines.size() != 0)
		{
			int number = 0;
			TimeLine sleepTimeLine = null;
			// sleepTimeLine holds the sleep run being merged; it is added as a copy when a
			// non-sleep entry arrives or the run breaks, or directly when the run reaches the last
			// entry.
			for (int i = 0; i < tempTimeLines.size(); i++)
			{
				if (tempTimeLines.get(i).getFlag() == 1)
				{
					// Flush the pending sleep run first so it keeps its place before this entry.
					if (sleepTimeLine != null)
					{
						TimeLine temp = new TimeLine();
						temp.setUtcstart(sleepTimeLine.getUtcstart());
						temp.setTime(sleepTimeLine.getTime());
						temp.setInfo(sleepTimeLine.getInfo());
						temp.setFlag(sleepTimeLine.getFlag());
						listTimeLines.add(temp);
						sleepTimeLine = null;
					}
					if (DEBUG)
						LogUtils.d(TAG, "计算number=" + number + "getInfo："
								+ tempTimeLines.get(i).getInfo() + "时间:"
								+ tempTimeLines.get(i).getUtcstart());

					// number counts only flag-1 entries, from 0 on each call, and
					// updateTimeLineNumber saves each new value.
					tempTimeLines.get(i).setNumber(number++);
					DBManager.getInStance().updateTimeLineNumber(
							tempTimeLines.get(i));
					listTimeLines.add(tempTimeLines.get(i));
				}
				else if (tempTimeLines.get(i).getFlag() == 7)
				{
					// 合并睡眠数据
					if (sleepTimeLine == null)
					{
						// The run starts as a copy, so merging minutes into it later does not
						// change the query's entry.
						sleepTimeLine = new TimeLine();
						sleepTimeLine.setUtcstart(tempTimeLines.get(i)
								.getUtcstart());
						sleepTimeLine.setTime(tempTimeLines.get(i).getTime());
						sleepTimeLine.setInfo(tempTimeLines.get(i).getInfo());
						sleepTimeLine.setFlag(tempTimeLines.get(i).getFlag());
						// A sleep entry at the end of the list has no later entry to flush it, so
						// it is added here.
						if (i == tempTimeLines.size() - 1)
						{
							listTimeLines.add(tempTimeLines.get(i));
							sleepTimeLine = null;
						}
					}
					else
					{
						// End of the pending run: its start plus info read as minutes, in ms. With
						// start 0 and info "30", 0 + 30*1000*60 = 1,800,000, so the next sleep
						// entry merges only if its utcstart is exactly 1,800,000.
						long lastSleeptime = sleepTimeLine.getUtcstart()
								+ Integer.valueOf(sleepTimeLine.getInfo()) * 1000 * 60;
						long now = tempTimeLines.get(i).getUtcstart();

						if (lastSleeptime == now)
						{
							sleepTimeLine.setUtcstart(sleepTimeLine
									.getUtcstart());
							sleepTimeLine.setTime(sleepTimeLine.getTime());
							// The merged info is the sum of the minutes: "30" then "45" gives
							// "75". The start and time stay those of the first entry.
							sleepTimeLine.setInfo(String.valueOf(Integer
									.valueOf(sleepTimeLine.getInfo())
									+ Integer.valueOf(tempTimeLines.get(i)
											.getInfo())));
							sleepTimeLine.setFlag(sleepTimeLine.getFlag());
							// The merged run is last in the list, so it is added here; nothing
							// after the loop would add it.
							if (i == tempTimeLines.size() - 1)
								listTimeLines.add(sleepTimeLine);
						}
						else
						{
							// There is a gap, so the finished run is added as a copy and a new run
							// starts from this entry.
							TimeLine temp = new TimeLine();
							temp.setUtcstart(sleepTimeLine.getUtcstart());
							temp.setTime(sleepTimeLine.getTime());
							temp.setInfo(sleepTimeLine.getInfo());
							temp.setFlag(sleepTimeLine.getFlag());
							temp.setNumber(sleepTimeLine.getNumber());
							listTimeLines.add(temp);
							sleepTimeLine = new TimeLine();
							sleepTimeLine.setUtcstart(tempTimeLines.get(i)
									.getUtcstart());
							sleepTimeLine
									.setTime(tempTimeLines.get(i).getTime());
							sleepTimeLine
									.setInfo(tempTimeLines.get(i).getInfo());
							sleepTimeLine
									.setFlag(tempTimeLines.get(i).getFlag());
							if (i == tempTimeLines.size() - 1)
							{
								listTimeLines.add(tempTimeLines.get(i));
								sleepTimeLine = null;
							}
						}
					}
				}
				else
				{
					// Any other flag ends a pending sleep run and is added unchanged.
					if (sleepTimeLine != null)
					{
						TimeLine temp = new TimeLine();
						temp.setUtcstart(sleepTimeLine.getUtcstart());
						temp.setTime(sleepTimeLine.getTime());
						temp.setInfo(sleepTimeLine.getInfo());
						temp.setFlag(sleepTimeLine.getFlag());
						listTimeLines.add(temp);
						sleepTimeLine = null;
					}
					listTimeLines.add(tempTimeLines.get(i));
				}
			}
		}
	}

	@Override
	public int getCount()
	{
		// Counts the header row.
		return listTimeLines.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listTimeLines.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			// Inflated with no parent, so the row root's layout params from XML are not applied.
			convertView = mLayoutInflater.inflate(R.layout.main_listview_item,
					null);
			holder = new ViewHolder();
			assert convertView != null;
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.describe = (TextView) convertView
					.findViewById(R.id.describe);
			holder.time = (TextView) convertView.findViewById(R.id.st_time);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item);
			holder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.front);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		// Binding runs for new and recycled rows alike, so every field a row shows must be set
		// again here.
		holder.getItemDate(holder, listTimeLines, position);
		return convertView;
	}

	/**
	 * Caches one row's views; inner so it can use the adapter's context for drawables.
	 */
	class ViewHolder
	{
		RelativeLayout itemLayout,frontLayout;
		ImageView logo, arrow;

		TextView describe, time;

		public void getItemDate(ViewHolder holder, List<TimeLine> timeLine,
				int positon)
		{
			TimeLine data = timeLine.get(positon);
			if (data.getInfo() != null)
			{
				String infoString = data.getInfo();
				
				// Flag 8 text is reduced to "steps:minutes" and then replaced with distance and
				// calories.
				if (data.getFlag() == 8)
				{
					if (infoString.contains("时"))
					{
						// Steps run from index 3 up to "步"; hours sit between "花了"+2 and one char
						// before "时"; minutes run from two past "时" up to "分钟". Hours 1 and
						// minutes 20 give 1*60+20 = 80, so "1000:80".
						String step = infoString.substring(3, infoString.indexOf("步")).trim();
						String hour = infoString.substring(infoString.indexOf("花了") + 2, 
							infoString.indexOf("时") - 1);
						String mint = infoString.substring(infoString.indexOf("时") + 2, 
							infoString.indexOf("分钟"));
						
						mint = String.valueOf(Integer.parseInt(hour.trim()) * 60 + Integer.parseInt(mint.trim()));
						infoString = step.trim() + ":" + mint.trim();
								
					}
					else if(infoString.contains("分钟"))
					{
						String step = infoString.substring(3, infoString.indexOf("步")).trim();
						String mint = infoString.substring(infoString.indexOf("花了") + 2, 
							infoString.indexOf("分钟"));
						
						infoString = step.trim() + ":" + mint.trim();
								
					}
					// Text that matches neither branch must already be "steps:minutes", or
					// parseInt throws.
					int steps = Integer.parseInt(infoString.substring(0,
							infoString.indexOf(":")));
					int milSec = Integer.parseInt(infoString.substring(infoString
							.indexOf(":") + 1));

					UserInfo user = DBManager.getInStance()
							.queryPersonalInformation();

					// Minutes go in as ms (80 * 1000 * 60 = 4,800,000). The stored height and
					// weight strings must parse as ints.
					SportDataMin sportMin = SportDataMin.calSportData(steps, milSec
							* 1000 * 60, Integer.parseInt(user.getHeight()), Integer
							.parseInt(user.getWeight()));
					// mDistance is scaled by 1000 and cut to an int for the metre text. Calories
					// get +0.9 before the cut, so 12.2 shows as 13.
					infoString = "走了约" + (int) (sportMin.mDistance * 1000.0F)
							+ "米，消耗约" + (int) (sportMin.mCal + 0.9) + "卡路里";

				}
				else if (data.getFlag() == 7)
				{
					// Sleep text is reduced to total minutes. Rows merged by setValue carry plain
					// numbers such as "75", which match neither branch and go straight to
					// convertHour.
					if (infoString.contains("时"))
					{
						String hour = infoString.substring(infoString.indexOf("睡了") + 2, 
							infoString.indexOf("时") - 1);
						String mint = infoString.substring(infoString.indexOf("时") + 2, 
							infoString.indexOf("分钟"));
						infoString = String
						.valueOf(Integer.parseInt(hour.trim()) * 60 + Integer.parseInt(mint.trim()));
						infoString = infoString.trim();
					}
					else if(infoString.contains("分钟"))
					{
						infoString = infoString.substring(infoString.indexOf("睡了") + 2, infoString.indexOf("分钟")).trim();
								
					}
					// 转化小时
					infoString = "您睡了" + convertHour(Integer.parseInt(infoString));
				}
				describe.setText(infoString);
			}

			// Formats utcstart as epoch ms in the device's default time zone.
			SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("HH:mm");
			String tString = mSimpleDateFormat2.format(data.getUtcstart());
			this.time.setText(tString);

			// Reset both layouts on each bind, because a recycled view may last have held the
			// header row.
			itemLayout.setVisibility(View.VISIBLE);
			frontLayout.setVisibility(View.GONE);
			switch (data.getFlag())
			{
				case 0:
				{
					logo.setImageDrawable(context.getResources().getDrawable(
							R.drawable.time_line_unknow));
					arrow.setVisibility(View.GONE);
					break;
				}
				case 1:
				{
					logo.setImageDrawable(context.getResources().getDrawable(
							R.drawable.time_line_stay));
					arrow.setVisibility(View.VISIBLE);
					break;
				}
				case 2:
				{
					logo.setImageDrawable(context.getResources().getDrawable(
							R.drawable.time_line_walk));
					break;
				}
				case 3:
				{
					logo.setImageDrawable(context.getResources().getDrawable(
							R.drawable.time_line_traffic));
					break;
				}
				case 4:
				{
					logo.setImageDrawable(context.getResources().getDrawable(
							R.drawable.time_line_unknow));
					arrow.setVisibility(View.GONE);
					break;
				}
				case 5:
				{
					logo.setImageDrawable(context.getResources().getDrawable(
							R.drawable.time_line_unknow));
					arrow.setVisibility(View.GONE);
					break;
				}
				case 6:
				{
					itemLayout.setVisibility(View.GONE);
					frontLayout.setVisibility(View.VISIBLE);
					break;
				}
				case 7:
				{
					arrow.setVisibility(View.GONE);
					logo.setImageDrawable(context.getResources().getDrawable(
							R.drawable.time_line_sleep));
					break;
				}
				case 8:
				{
					arrow.setVisibility(View.GONE);
					logo.setImageDrawable(context.getResources().getDrawable(
							R.drawable.time_line_walk));
					break;
				}
			}
		}

		/**
		 * Under 60 gives " 45 分钟"; otherwise it splits with / and %, so 135 gives " 2 时 15 分钟".
		 */
		private String convertHour(int miniter)
		{
			String Hour;
			if (miniter < 60)
				Hour = " " + miniter + " 分钟";
			else
				Hour = " " + miniter / 60 + " 时 " + miniter % 60 + " 分钟";
			return Hour;
		}
	}
}
