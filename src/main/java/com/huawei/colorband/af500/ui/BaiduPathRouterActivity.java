/*
 * Shows one day's stored route on a Baidu map and lets the user step through that day's stay
 * points. onCreate reads the day, the first label texts and the starting index from the intent
 * extras, collects the day's stay entries from the time line, and clamps the index. refreshmap
 * then redraws everything from scratch. Marker taps, the arrow buttons and the current-location
 * row all change number and call refreshmap. refreshmap rebuilds stayMarkers in stayLines order,
 * so an index means the same stay point in both lists.
 */
package com.huawei.colorband.af500.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.maps.BaiduMapUtis;
import com.huawei.colorband.af500.mode.timeline.TimeLine;

import java.util.ArrayList;
import java.util.List;

/**
 * GooglePathRouterActivity 的百度地图版：画出 path_time 那一天存下的路径，停留点（时间线里 flag 为 1
 * 的条目，按 MainListViewAdapter 编的 number 顺序）打上标记，左右按钮在停留点之间切换。
 */
public class BaiduPathRouterActivity extends Activity {
    private static final String TAG = "BaiduPathRouterActivity";
    public static String PATH_TIME = "path_time";
    private static final int ZOOM = 15;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Fallback map centre used when the day has neither stay points nor route points.
     */
    private LatLng defaultLatLng = new LatLng(22.542594, 113.949668);

    private List<TimeLine> stayLines = new ArrayList<TimeLine>();   //停留点
    private List<Marker> stayMarkers = new ArrayList<Marker>();

    int number;  //当前选中的停留点
    String timeString;
    TextView t_addrs, t_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_baidu_path_router);
        initControl();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers are matched by reference, so tapping a marker that is not a stay marker
                // leaves the selection unchanged; returning true consumes the tap.
                for (int i = 0; i < stayMarkers.size(); i++) {
                    if (marker == stayMarkers.get(i)) {
                        number = i;
                        refreshmap();
                    }
                }
                return true;
            }
        });

        // 当天的停留点，顺序与时间线里的 number 一致
        for (TimeLine line : DBManager.getInStance().queryTimeLineDate(timeString)) {
            if (line.getFlag() == TimeLine.STAY) {
                // 定位服务存的就是百度定位给的坐标，地图直接使用
                line.baiduLat = line.getLat();
                line.baiduLng = line.getLng();
                stayLines.add(line);
            }
        }
        // An index from the intent that is past the end of the list resets to 0, which keeps
        // stayMarkers.get(number) in refreshmap within range.
        if (number >= stayLines.size()) {
            number = 0;
        }
        refreshmap();
    }

    private void initControl() {
        Bundle bundle = getIntent().getExtras();
        // The caller must supply path_time; addrs and time only fill the labels until refreshmap
        // replaces them with the selected marker's title and snippet.
        timeString = bundle.getString(PATH_TIME);
        t_addrs = (TextView) findViewById(R.id.mark_addr);
        t_time = (TextView) findViewById(R.id.mark_time);
        t_addrs.setText(bundle.getString("addrs"));
        t_time.setText(bundle.getString("time"));
        // A missing number extra defaults to 0.
        number = bundle.getInt("number");
    }

    public void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.current_layout:
                refreshmap();
                break;
            case R.id.left_sel:
                // Left moves to an earlier index; at index 0 it only shows a toast.
                if (number <= 0) {
                    Toast.makeText(this, "后面没有咯！", Toast.LENGTH_SHORT).show();
                } else {
                    number--;
                    refreshmap();
                }
                break;
            case R.id.right_sel:
                // Right stops at the last index; with no stay points the bound is -1, so it always
                // shows a toast.
                if (number >= stayLines.size() - 1) {
                    Toast.makeText(this, "前面没有咯！", Toast.LENGTH_SHORT).show();
                } else {
                    number++;
                    refreshmap();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重画路径和停留点；选中的停留点用选中图标，地图移到它上面。
     */
    public void refreshmap() {
        // clear removes every overlay, so stayMarkers is emptied too and rebuilt below; otherwise
        // the list would keep markers that are no longer on the map and grow with each refresh.
        mBaiduMap.clear();
        stayMarkers.clear();
        // Route points are queried again on every refresh, and their stored coordinates are copied
        // into the baidu fields before the line is built.
        List<PathRouter> list = new ArrayList<PathRouter>(DBManager.getInStance().queryRouterbyDate(timeString));
        for (PathRouter router : list) {
            router.baiduLat = router.getlatitude();
            router.baiduLng = router.getlongitude();
        }
        // Only two or more points are drawn as a line.
        if (list.size() > 1) {
            mBaiduMap.addOverlay(BaiduMapUtis.instPolylineOptions(list));
        }
        for (int i = 0; i < stayLines.size(); i++) {
            // Each marker gets its own index and the selected number, so tempMarker can give the
            // selected one a different icon.
            stayMarkers.add(BaiduMapUtis.tempMarker(this, mBaiduMap, stayLines.get(i), i, number));
        }

        LatLng center = defaultLatLng;
        if (stayMarkers.size() > 0) {
            // Centres the map on the selected stay point and updates the labels from its title and
            // its snippet extra.
            Marker marker = stayMarkers.get(number);
            center = marker.getPosition();
            t_addrs.setText(marker.getTitle());
            t_time.setText(marker.getExtraInfo().getString("snippet"));
        } else if (list.size() > 0) {
            center = new LatLng(list.get(0).baiduLat, list.get(0).baiduLng);
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, ZOOM));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The MapView lifecycle calls follow the activity's; here the map is released before
        // super.onDestroy.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
