/*
 * Turns per-minute band samples into sleep segments. calSleepState first has sleepdataasyn merge
 * overlapping record windows in place and clip them to a noon-to-noon day. It then splits the
 * records into runs that share a window start and passes each run to calSleepStateByPart. That
 * method pads the run to one sample per minute and sums activity over sliding six-minute spans. It
 * labels each minute deep, light or active, and closes a segment once seven minutes in a row
 * disagree with its label.
 */
package com.huawei.colorband.af500.db.sleep;

import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.ArrayList;

public class SleepState {

	/**
	 * Time (mTime) of the segment's first minute sample; endTime is that of the minute that closed
	 * it.
	 */
	public long startTime;

	public long endTime;

	/**
	 * Segment label 1 deep, 2 light or 3 active, as in the STATE_ constants; the zero-run check
	 * may later change 1 to 3.
	 */
	public int type;

	/**
	 * Set by calSleepState: 1 for the morning window, 2 for the same night's window.
	 */
	public int mSleepType;

	/**
	 * Bounds of the merged, clipped window the segment came from; partStartTime also anchors the
	 * minute offset into the rolling sums.
	 */
	public long partStartTime;

	public long partEndTime;

	/**
	 * A six-minute sum below 2 labels the minute deep, below 40 light, and anything higher active.
	 */
	public static final int DEEP_SLEEP_COUNT = 2;

	public static final int LIGHT_SLEEP_COUNT = 40;

	public static final int STATE_DEEP_SLEEP = 1;

	public static final int STATE_LIGHT_SLEEP = 2;

	public static final int STATE_ACT_SLEEP = 3;

	public static final int STATE_NONE = 4;

	public static final int TIME_RATE = 6;

	/**
	 * More than this many differing minutes in a row close a segment, so seven are needed.
	 */
	public static final int IGNORE = 6;

	/**
	 * Windows of 10 minutes or fewer yield no segments.
	 */
	private static final int MAX_TIME_INGORE_NOT_SLEEP = 10;

	/**
	 * Deep segments longer than this many minutes are scanned, and a run of more than this many
	 * zero sums relabels them active.
	 */
	private static final int MAX_TIME_INGORE = 60;

	/**
	 * Works in place, comparing each record only with the next one. A chain of overlapping or
	 * touching windows gives every member the chain's first start and the last member's end. A
	 * single record returns before any clipping.
	 */
	private static void sleepdataasyn(ArrayList<SleepSourceData> sourceData,
			boolean isMorning) {
		int count = sourceData.size() - 1;
		if (0 == count) {
			return;
		}
		boolean isContinue = false;
		long timeSart = sourceData.get(0).mStartTime;
		long timeEnd = 0;
		int startNum = 0;
		int endNum = 0;
		for (int i = 0; i < count; i++) {

			SleepSourceData sData = sourceData.get(i);

			SleepSourceData sData2 = sourceData.get(i + 1);

			if (sData2.mStartTime <= sData.mEndTime) {
				isContinue = true;
				timeEnd = sData2.mEndTime;
				endNum = i + 1;
			} else {
				// A gap closes the open chain: members startNum to endNum get the shared bounds,
				// and the next record starts a new candidate chain.
				if (isContinue) {
					isContinue = false;
					for (int j = startNum; j <= endNum; j++) {
						sourceData.get(j).mStartTime = timeSart;
						sourceData.get(j).mEndTime = timeEnd;
					}

				}
				startNum = i + 1;
				timeSart = sData2.mStartTime;
			}
		}
		// The loop only flushes a chain on a gap, so a chain still open at the last record is
		// written back here.
		if (isContinue) {
			for (int k = startNum; k <= endNum; k++) {
				sourceData.get(k).mStartTime = timeSart;
				sourceData.get(k).mEndTime = timeEnd;
			}

		}

		for (int i = 0; i < sourceData.size(); i++) {
			String date = sourceData.get(i).mDate;

			long start = 0;
			long end = 0;

			// Morning window: from the date's midnight minus 12 h to its 23:59:59 minus 12 h, i.e.
			// prior noon to 11:59:59. Otherwise it runs from the date's noon to 11:59:59 of the
			// next day.
			if (isMorning) {
				start = DataSyncUtil.convertUserToUTCMill(date + "000000",
						"yyyyMMddHHmmss")
						- (long) 12 * 60 * 60 * 1000;
				end = DataSyncUtil.convertUserToUTCMill(date + "235959",
						"yyyyMMddHHmmss")
						- (long) 12 * 60 * 60 * 1000;
			} else {
				start = DataSyncUtil.convertUserToUTCMill(date + "000000",
						"yyyyMMddHHmmss")
						+ (long) 12 * 60 * 60 * 1000;
				end = DataSyncUtil.convertUserToUTCMill(date + "235959",
						"yyyyMMddHHmmss")
						+ (long) 12 * 60 * 60 * 1000;
			}
			if (sourceData.get(i).mStartTime < start) {
				sourceData.get(i).mStartTime = start;
			}
			if (sourceData.get(i).mEndTime > end) {
				sourceData.get(i).mEndTime = end;
			}
		}

	}

	/**
	 * Reads get(0), so it needs at least one record; each group of consecutive records with equal
	 * mStartTime is classified on its own.
	 */
	public static ArrayList<SleepState> calSleepState(
			ArrayList<SleepSourceData> sourceData, boolean isMorning) {


		LogUtils.e("test", "统计睡眠");
		ArrayList<SleepState> sleeps = new ArrayList<SleepState>();
		sleepdataasyn(sourceData, isMorning);
		int start = 0;
		long indexStart = sourceData.get(0).mStartTime;
		// Holds copies, because calSleepStateByPart inserts padding records into the list it
		// receives.
		ArrayList<SleepSourceData> sourceData2 = new ArrayList<SleepSourceData>();
		for (int i = 0; i < sourceData.size(); i++) {
			SleepSourceData sds = new SleepSourceData();
			sds.mStartTime = sourceData.get(i).mStartTime;
			sds.mEndTime = sourceData.get(i).mEndTime;
			sds.mData = sourceData.get(i).mData;
			sds.mTime = sourceData.get(i).mTime;
			sourceData2.add(sds);
			if (sourceData.get(i).mStartTime != indexStart
					|| i == sourceData.size() - 1) {
				boolean newGroup = sourceData.get(i).mStartTime != indexStart;
				// create sleepState
				if (newGroup) {
					// Index i - start is the copy just added, which belongs to the next group;
					// e.g. with start 3 and a new start at i = 7, copies 0..3 stay and copy 4 is
					// dropped.
					sourceData2.remove(i - start);
				}
				ArrayList<SleepState> tempSleep = calSleepStateByPart(sourceData2);
				for (int j = 0; j < tempSleep.size(); j++) {
					if (isMorning) {
						// 前一天晚上到白天
						tempSleep.get(j).mSleepType = 1;
					} else {
						// 当天晚上
						tempSleep.get(j).mSleepType = 2;
					}

					sleeps.add(tempSleep.get(j));
				}
				start = i;
				sourceData2.clear();
				indexStart = sourceData.get(i).mStartTime;
				if (newGroup) {
					// The dropped record opens the next group, so it is visited again.
					i--;
				}
			}
		}
		return sleeps;

	}

	/**
	 * Expects one window's records in mTime order, and inserts zero records into that list.
	 * Windows under 5 minutes, over 2880 minutes, or of 10 minutes or fewer return an empty list.
	 */
	private static ArrayList<SleepState> calSleepStateByPart(
			ArrayList<SleepSourceData> sourceData) {
		ArrayList<SleepState> sleeps = new ArrayList<SleepState>();

		int size0 = (int) ((sourceData.get(0).mEndTime - sourceData.get(0).mStartTime) / 60000 + 1);

		if (size0 > 48 * 60 || size0 < 5) {
			LogUtils.e("SleepState", "data error");
			return sleeps;
		}

		// 对0值数据补齐 填充其他数据的对应位置上
		if (size0 > MAX_TIME_INGORE_NOT_SLEEP) {
			int size = (int) ((sourceData.get(0).mEndTime - sourceData.get(0).mStartTime) / 60000 + 1);
			int[] zeroTime = new int[size];

			// A gap of temp minutes gets temp - 1 zero records, each a minute after the one before
			// because i moves onto it; e.g. samples at t and t+3 min gain t+1 and t+2.
			for (int i = 0; i < sourceData.size() - 1; i++) {

				int temp = (int) ((sourceData.get(i + 1).mTime - sourceData
						.get(i).mTime) / 60000);
				for (int j = 1; j < temp; j++) {
					SleepSourceData data = new SleepSourceData();
					data.mData = 0;
					data.mTime = sourceData.get(i).mTime + 60000L;
					data.mStartTime = sourceData.get(i).mStartTime;
					data.mEndTime = sourceData.get(i).mEndTime;
					sourceData.add(i + 1, data);
					i += 1;
				}
			}
			int positionStartTime = (int) ((sourceData.get(0).mTime - sourceData
					.get(0).mStartTime) / 60000);
			for (int i = 0; i < positionStartTime; i++) {
				SleepSourceData data = new SleepSourceData();
				data.mData = 0;
				data.mTime = sourceData.get(0).mStartTime
						+ i * 60000;
				data.mStartTime = sourceData.get(0).mStartTime;
				data.mEndTime = sourceData.get(0).mEndTime;
				sourceData.add(i, data);

			}

			// The +1 appends one entry past the window end, so a minute-aligned list holds size +
			// 1 entries.
			int endPos = (int) ((sourceData.get(0).mEndTime - sourceData
					.get(sourceData.size() - 1).mTime) / 60000) + 1;
			long lastTime = sourceData.get(sourceData.size() - 1).mTime;
			for (int i = 0; i < endPos; i++) {
				SleepSourceData data = new SleepSourceData();
				data.mData = 0;
				data.mTime = lastTime + 60000 * (i + 1);
				data.mStartTime = sourceData.get(0).mStartTime;
				data.mEndTime = sourceData.get(0).mEndTime;
				sourceData.add(sourceData.size(), data);

			}

			// zeroTime[i] sums mData over minutes i to i+5; the last six slots are never filled,
			// stay 0 and so read as deep.
			for (int i = 0; i < size - 6; i++) {
				for (int j = 0; j < TIME_RATE; j++) {
					zeroTime[i] += sourceData.get(i + j).mData;
				}
			}

			// data classify
			ArrayList<SleepState> dataArrayList = new ArrayList<SleepState>();
			int deepSleep = 0;
			int lightSleep = 0;
			int actSleep = 0;
			int start_index = 0;
			int ignore = 0;
			boolean isStart = true;
			// type at the start of the current segment
			int indexType = 0;

			for (int i = 0; i < zeroTime.length; i++) {
				int type_index;

				if (zeroTime[i] < DEEP_SLEEP_COUNT) {
					if (isStart) {
						isStart = isStart ? false : true;
						indexType = 1;
					}

					type_index = 1;
					deepSleep++;
				} else if (zeroTime[i] < LIGHT_SLEEP_COUNT) {

					if (isStart) {
						isStart = isStart ? false : true;
						indexType = 2;
					}

					lightSleep++;
					type_index = 2;
				} else {
					if (isStart) {
						isStart = isStart ? false : true;
						indexType = 3;
					}

					actSleep++;
					type_index = 3;
				}

				// 判断忽略数
				if (type_index != indexType) {
					ignore += 1;
				} else {
					ignore = 0;
				}
				// Example: deep from minute 0 and light from minute 3 closes at minute 9, the
				// seventh light minute; the next segment starts at 10.
				if (ignore > IGNORE) {
					isStart = true;
					// 判断睡眠类型

					SleepState itemSleepState = new SleepState();
					itemSleepState.partStartTime = sourceData.get(0).mStartTime;
					itemSleepState.partEndTime = sourceData.get(0).mEndTime;
					itemSleepState.startTime = sourceData.get(start_index).mTime;
					itemSleepState.endTime = sourceData.get(i).mTime;
					itemSleepState.type = indexType;

					dataArrayList.add(itemSleepState);
					// ignore is not reset here, but the next minute's label becomes indexType and
					// so resets it.
					start_index = i + 1;
					deepSleep = 0;
					lightSleep = 0;
					actSleep = 0;
				}

			}
			SleepState itemSleepState = new SleepState();
			itemSleepState.partStartTime = sourceData.get(0).mStartTime;
			itemSleepState.partEndTime = sourceData.get(0).mEndTime;
			itemSleepState.startTime = sourceData.get(start_index).mTime;
			itemSleepState.endTime = sourceData.get(zeroTime.length - 1).mTime;
			itemSleepState.type = indexType;
			dataArrayList.add(itemSleepState);

			// 计算深睡眠
			for (int i = 0; i < dataArrayList.size(); i++) {

				SleepState itemTemp = dataArrayList.get(i);

				int sleepActSize = (int) ((itemTemp.endTime - itemTemp.startTime) / 60000 + 1);
				// Scans runs of exact zero sums from the segment's offset, relabelling it active
				// when a run over 60 ends or the segment ends inside one.
				if (sleepActSize > MAX_TIME_INGORE && itemTemp.type == 1) {

					int zeroCount = 0;
					int count = (int) ((itemTemp.startTime - itemTemp.partStartTime) / 60000);
					if (count < 0) {
						continue;
					}
					for (int j = 0; j < sleepActSize; j++) {

						if (zeroTime[count + j] == 0) {
							zeroCount++;
						} else {
							if (zeroCount > MAX_TIME_INGORE) {
								dataArrayList.get(i).type = 3;
								break;
							} else {
								zeroCount = 0;
							}
						}
					}
					// 判断最后一个区间的值
					if (zeroCount > MAX_TIME_INGORE) {
						dataArrayList.get(i).type = 3;
					}
				}

			}

			return dataArrayList;
		}
		return sleeps;
	}

	@Override
	public String toString() {
		return startTime + "," + endTime + "," + type + "," + partStartTime
				+ "," + partEndTime;
	}
}
