/*
 * Holds a route type string and a list of PathRouter points, with a lookup for the point near the
 * list's middle. The constructor copies the given list, while setPathRouterList keeps the caller's
 * list itself.
 */
package com.huawei.colorband.af500.maps;

import com.huawei.colorband.af500.db.location.PathRouter;

import java.util.ArrayList;
import java.util.List;

public class PalaceModel {
	private final static String TAG = "PalaceModul";

	public final static String UNKNOW = "unknow";
	public final static String WALK_TYPE = "walk";
	public final static String TRAFFIC_TYPE = "traffic";

	private String type = UNKNOW;

	private List<PathRouter> pathRouterList;
	private PathRouter midPathRouter;

	public PalaceModel(String type, List<PathRouter> pathRouterList,
			PathRouter midPathRouter) {
		this.type = type;
		this.pathRouterList = new ArrayList<PathRouter>(pathRouterList);
		this.midPathRouter = midPathRouter;
	}

	public void setType(String type) {
		// Only null or a single space becomes UNKNOW; an empty string is stored as given, and the
		// constructor skips this check.
		if (type == null || type.equals(" ")) {
			this.type = UNKNOW;
		} else {
			this.type = type;
		}
	}

	public String getType() {
		return this.type;
	}

	public void setPathRouterList(List<PathRouter> pathRouterList) {
		this.pathRouterList = pathRouterList;
	}

	public List<PathRouter> getPathRouterList() {
		return this.pathRouterList;
	}

	/**
	 * Returns the router near the middle of the list, or null for a
	 * single-element list.
	 */
	public PathRouter getMidPathRouter() {
		if (pathRouterList.size() == 1) {
			return null;
		} else if (pathRouterList.size() % 2 == 0) {
			return pathRouterList.get(pathRouterList.size() / 2);
		} else {
			// For a size of 3, 3/2 gives index 1, the middle element; for 5, it gives index 2.
			return pathRouterList.get(pathRouterList.size() / 2);
		}
	}
}
