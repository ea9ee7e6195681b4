/*
 * Shows one day's recorded route on a map and lets the user step through its stay points. onCreate
 * reads the date, the starting index and the first address and time text from the intent extras,
 * gets the map from the layout's map fragment and calls refreshmap. refreshmap clears the map, and
 * DrawPathRouter then queries that date's PathRouter records. Stay records fill stayLatLng and
 * stayPathRouters in step, and markers for drawn points go into stayMarkers. The shared field
 * number holds the selected index: marker taps and the left and right buttons set it and refresh
 * the two text views, and the recenter button reads it to reopen that marker's info window.
 */
package com.huawei.colorband.af500.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.maps.GoogleInfoWindowAdapter;
import com.huawei.colorband.af500.maps.GoogleMapUtis;
import com.huawei.colorband.af500.maps.PalaceModel;
import com.huawei.colorband.af500.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GooglePathRouterActivity extends FragmentActivity {
    private GoogleMap mMap;
    /**
     * Fallback marker and camera position, used only when the day has no records.
     */
    private LatLng defaultLatLng = new LatLng(22.542594, 113.949668);
    /**
     * Stays null until onCreate finds a stay point or a button moves the selection; the recenter
     * button does nothing while it is null.
     */
    private LatLng currentLatLng; //当前选中的停留点

    /**
     * Filled by DrawPathRouter together with stayPathRouters, one entry per stay record, so both
     * lists share indexes.
     */
    private List<LatLng> stayLatLng = new ArrayList<LatLng>();  //停留点坐标
    private List<PathRouter> stayPathRouters = new ArrayList<PathRouter>();
    /**
     * Markers looked up by number when a point is selected; a marker tap finds its index by
     * comparing marker ids against this list.
     */
    private List<Marker> stayMarkers = new ArrayList<Marker>();

    private static final String TAG ="GooglePathRouterActivity";

    //动画时间
    private static final int animalTime = 500;

    Bundle bundle;  //获取message,
    /**
     * Intent extra key under which the caller passes the date string that DrawPathRouter uses in
     * its database query.
     */
    public static String PATH_TIME = "path_time" ;

    /**
     * Starts from the "number" extra, which defaults to 0 when absent, and must be a valid index
     * into stayLatLng and stayMarkers whenever stay points exist.
     */
    int number;  //保存是第几个点
    String timeString;
    TextView t_addrs, t_time;
    SimpleDateFormat format;

    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_polyline_demo);
        format = new SimpleDateFormat("HH:mm");

        // initControl must run before refreshmap because it sets timeString, which DrawPathRouter
        // passes to the query.
        initControl();
        if (mMap == null) {
            // getMap can return null, and in that case onCreate returns below without setting
            // listeners or drawing.
            mMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
        }
        if (mMap != null) {
            // 不显示当前位置
            mMap.setMyLocationEnabled(false);
        }
        if (mMap == null) {
            return;
        }
        //set custom infowindow
        mMap.setInfoWindowAdapter(new GoogleInfoWindowAdapter(this));

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
            }
        });

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Scans every stay marker; because marker ids are unique, at most one index
                // matches and number becomes it, while a tapped marker that is not in the list
                // leaves number and the text unchanged.
                for(int i=0;i<stayMarkers.size();i++){
                    if(marker.getId().equals(stayMarkers.get(i).getId())){
                        number = i ;  //记录点信息
                        t_addrs.setText(marker.getTitle());
                        t_time.setText(marker.getSnippet());
                    }
                }
                // Returning false lets the map also run its default tap handling for the marker.
                return false;
            }
        });

        refreshmap();

        // Runs only when stay points were found: it centres on the starting point at zoom 15,
        // remembers it and opens its info window, so with number 2 and three stay points the
        // camera moves to the third point.
        if (stayLatLng.size()>0){
            LogUtils.d(TAG, "扫描到存在静止点"+number);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(stayLatLng.get(number), 15), animalTime, null);
            currentLatLng = stayLatLng.get(number);
            stayMarkers.get(number).showInfoWindow();   //触发信息窗口显示
        }
    }

    /**
     * Expects the starting intent to carry extras: the date under PATH_TIME, the first address and
     * time text, and the starting index under number.
     */
    private void initControl() {
        bundle = this.getIntent().getExtras();  //用于获取传递过来的信息
        timeString = bundle.getString(PATH_TIME);  //获取到了是时间

        t_addrs = (TextView) this.findViewById(R.id.mark_addr);
        t_time = (TextView) this.findViewById(R.id.mark_time);

        t_addrs.setText(bundle.getString("addrs"));
        t_time.setText(bundle.getString("time"));
        number = bundle.getInt("number");
    }

    public void viewOnClick(View v) {
        switch (v.getId()) {

            case R.id.current_layout:
                // Recentres on the remembered point with a doubled animation time of 1000 ms and
                // reopens its info window.
                if (currentLatLng == null) {
                    break;
                }
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15), animalTime*2, null);
                stayMarkers.get(number).showInfoWindow();
                break;

            case R.id.left_sel:
                // Left moves to a lower index; at 0 only a toast is shown, otherwise number is
                // decremented before use, so from 3 the camera goes to index 2.
                if (number == 0) {
                    Toast.makeText(this, "后面没有咯！", Toast.LENGTH_SHORT).show();
                } else {
                    mMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(stayLatLng.get(--number), 15), animalTime, null);
                    t_addrs.setText(stayMarkers.get(number).getTitle());
                    t_time.setText(stayMarkers.get(number).getSnippet());
                    currentLatLng = stayLatLng.get(number);
                    stayMarkers.get(number).showInfoWindow();
                }
                break;

            case R.id.right_sel:

                // Right goes to a higher index and stops at the last one, size()-1. With no stay
                // points, size()-1 is -1, so number 0 stops here as well.
                if (number >= stayLatLng.size() - 1) {
                    Toast.makeText(this, "前面没有咯！", Toast.LENGTH_SHORT).show();
                } else {
                    // number is pre-incremented before the lookup, so from 1 with three stay
                    // points the camera goes to index 2.
                    mMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(stayLatLng.get(++number), 15), animalTime, null);
                    t_addrs.setText(stayMarkers.get(number).getTitle());
                    t_time.setText(stayMarkers.get(number).getSnippet());
                    currentLatLng = stayLatLng.get(number);
                    stayMarkers.get(number).showInfoWindow();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Clearing removes any markers and lines from an earlier draw before DrawPathRouter adds new
     * ones.
     */
    public void refreshmap() {
        //Clear the map first
        mMap.clear();


        DrawPathRouter(timeString); //时间

    }

    /**
     * @Title: DrawPathRouter
     * @Description: 绘制路径
     */
    private void DrawPathRouter(String timeString) {
        DBManager mgr = DBManager.getInStance();
        // Copies the query result into a new ArrayList, so the loops below work on their own list.
        List<PathRouter> list = new ArrayList<PathRouter>(mgr.queryRouterbyDate(timeString));
        // Drops stay points from an earlier call so that repeated draws do not duplicate them.
        if (stayLatLng.size()>0) {
            stayLatLng.clear();
            stayPathRouters.clear();
        }


        /**
         * 计算停留点的数量，并保存
         */
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getflag() == PathRouter.STAY) {
                LogUtils.d(TAG, "扫描到静止点 add");
                LatLng tempLatLng = new LatLng(list.get(i).getlatitude(),list.get(i).getlongitude());
                stayLatLng.add(tempLatLng);
                stayPathRouters.add(list.get(i));
            }
        }

        //默认显示，不存在数据的情况
        if (list.size() == 0) {
            mMap.addMarker(new MarkerOptions().position(defaultLatLng).title("示例公司")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.m_map_marker_noicon))
                    .infoWindowAnchor(0.5f, 0.5f));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 15), animalTime, null);
        }

        //只有一个点的情况
        else if(list.size() == 1) {
            stayMarkers.add(GoogleMapUtis.tempMarker(this, mMap, list.get(0)));
        }else {
            tempsectionPalaceModel(list);
        }
    }

    /**
     * @param list
     * @Description: 分组
     */
    public void sectionPalaceModel(List<PathRouter> list) {
        // Groups runs of consecutive record pairs that share the same GoogleMapUtis.getType
        // result, then draws markers and a polyline for each group.
        LogUtils.e(TAG, "sectionPalaceModel");
        List<PathRouter> tempList = new ArrayList<PathRouter>();
        List<PalaceModel> palaceModelsList = new ArrayList<PalaceModel>();  //分组的所有model组
        PalaceModel tempModel;
        String[] tempType = new String[2];  //临时存放当前和上一个type
        int i = 0;
        while (i < list.size()) {
            tempList.add(list.get(i));
            tempType[1] = tempType[0];
            tempType[0] = GoogleMapUtis.getType(list.get(i),
                    list.get(i + 1));
            // The first pair has no previous type, so the previous type is set equal to the
            // current one and no group is closed.
            if( i==0) tempType[1] = tempType[0];
            if (tempType[1].equals(tempType[0])) {

            } else {
                //新建一个模型
                tempModel = new PalaceModel(tempType[1], tempList, null);
                // When the type changes, the records gathered so far close a group under the
                // previous type, and the current record starts the next group, so a boundary
                // record belongs to both groups.
                palaceModelsList.add(tempModel);
                //新建了tempModel后，清空了
                tempList.clear();

                tempList.add(list.get(i));
                LogUtils.e(TAG, "add new one PalaceModel and the curren size=" + palaceModelsList.size());
            }
            // With two records left, the last record closes the final group under the current type
            // and the loop ends; for five records this happens at i = 3.
            if (list.size() - i == 2) {
                tempList.add(list.get(i + 1));
                tempModel = new PalaceModel(tempType[0], tempList, null);
                palaceModelsList.add(tempModel);
                tempList.clear();
                LogUtils.e(TAG, "finish the section,the curren size=" + palaceModelsList.size());
                break;
            }
            i++;
        }

        //用于画 线和添加点
        for (i = 0; i < palaceModelsList.size(); i++) {
            LogUtils.e(TAG, "Ready to draw the  " + i + " plolyline");
            //取出点的信息，
            GoogleMapUtis.instMarkerOptions(this,mMap, palaceModelsList.get(i));

            //获取线的信息
            mMap.addPolyline(GoogleMapUtis.instPolylineOptions(palaceModelsList.get(i)));
        }
        palaceModelsList.clear();
    }

    /**
     * 临时绘制函数
     */
    public void tempsectionPalaceModel(List<PathRouter> list) {
        // Adds a marker for each stay record in list order, so stayMarkers lines up with
        // stayLatLng here; on each pass a polyline is built from the whole list.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getflag() == PathRouter.STAY) {
                stayMarkers.add(GoogleMapUtis.tempMarker(this,mMap, list.get(i)));
            }
            //获取线的信息
            mMap.addPolyline(GoogleMapUtis.instPolylineOptions(list));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
