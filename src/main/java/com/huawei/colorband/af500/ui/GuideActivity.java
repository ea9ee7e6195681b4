/*
 * Runs a guide in which a ViewPager pages through five inflated layouts while five dot images and
 * a ViewFlipper follow the selected page. The page-change listener resets every dot, marks the
 * selected one, records the new and previous positions in pointIndex and calls letGo to flip
 * forward or back. The jump button leaves the guide, going to MainActivity when the stored device
 * MAC contains a colon and to AfterGuideActivity otherwise, and then finishes this activity. Back
 * presses are consumed, so the back key does not leave the guide.
 */
package com.huawei.colorband.af500.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:        引导页
 */
public class GuideActivity extends BaseActivity {
    protected static final String TAG = "GuideActivity";
    private ViewPager guidePagers;
    private ViewPagerAdapter guideAdapter;
    private List<View> guideViews = new ArrayList<View>();
    LayoutInflater inflater;
    /**
     * Page layouts in display order; guides and dots must have the same length, since the selected
     * page position indexes dots.
     */
    private int[] guides = {R.layout.viewpager_temp1,R.layout.viewpager_temp2,R.layout.viewpager_temp3,
                            R.layout.viewpager_temp4,R.layout.viewpager_temp5};
    private int[] dots = {R.id.dot1,R.id.dot2,R.id.dot3,R.id.dot4,R.id.dot5};
    ViewFlipper viewFlipper;
    Button jumBtnButton;

    //记录所指的下标 0:现在指向的点，1:之前指向的点
    private int[] pointIndex = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);
        setBarTitle(R.string.act_guide);
        initView();
    }

    private void initView() {
        jumBtnButton = (Button)findViewById(R.id.guide_jump);
        viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);


        guidePagers = (ViewPager) findViewById(R.id.guideviewpager);
        inflater = getLayoutInflater();

        //模拟实现引渡页的显示
        for (int index=0;index<guides.length;index++) {
            // Each view is inflated without a parent, and the adapter attaches it to the pager
            // when its page is created.
            guideViews.add(inflater.inflate(guides[index], null));
        }

        guideAdapter = new ViewPagerAdapter(guideViews);
        guidePagers.setAdapter(guideAdapter);
        guidePagers.setOnPageChangeListener(new MyPagerChangeListener()); //监听加入
    }

    public void Button_Click(View v) {
        switch (v.getId()) {
            case R.id.guide_jump:   //跳转下一个页面
                Intent intent = new Intent();
                // 如果为绑定设备，执行此步骤。
                String bindAddress = DBManager.getInStance().queryDeviceInfo().getMac();
                // A MAC containing a colon counts as a bound device, so the bound state is saved
                // before going to the main screen; a null or colon-free value sends the user to
                // AfterGuideActivity.
                if (bindAddress != null && bindAddress.contains(":")) {
                    XUserManage.saveBind(true);
                    intent.setClass(this, MainActivity.class);

                } else {
                    intent.setClass(this, AfterGuideActivity.class);
                }
                startActivity(intent);
                // finish removes the guide from the back stack, so going back from the next screen
                // does not return here.
                finish();
                break;
        }
    }

    public void letGo() {
        viewFlipper.setInAnimation(this, R.anim.alpha_light_to_heavy);
        viewFlipper.setOutAnimation(this, R.anim.alpha_heavy_to_light);
        // Compares the new position with the previous one: moving from page 1 to 2 shows the next
        // flipper child, moving from 2 to 1 shows the previous one, and equal positions leave it
        // as it is.
        if (pointIndex[0] > pointIndex[1])
            viewFlipper.showNext();
        else if (pointIndex[0] < pointIndex[1])
            viewFlipper.showPrevious();
    }

    /**
     * Serves the prebuilt page views, and size is cached when the list is set, so changing the
     * list without setListViews leaves the page count unchanged.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<View> listViews;
        private int size;
        private int mChildCount = 0;

        public ViewPagerAdapter(List<View> views) {
            listViews = views;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(List<View> list) {
            listViews = list;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(listViews.get(arg1));
        }

        @Override
        public int getItemPosition(Object object)   {
            // After notifyDataSetChanged, mChildCount equals the page count, so that many calls
            // report POSITION_NONE and the pager rebuilds those pages; later calls use the
            // default.
            if ( mChildCount > 0) {
                // notifyDataSetChanged后强制刷新已有页面
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // Each view is added at child index 0; an exception while adding is only logged, and
            // the same view is still returned as the page key.
            try {

                ((ViewPager) arg0).addView(listViews.get(arg1), 0);
            } catch (Exception e) {
                LogUtils.e(TAG,"exception"+e.getMessage());
            }

            return listViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page keys are the views themselves, so an identity comparison matches each page
            // to its view.
            return arg0 == arg1;
        }

    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            for (int no = 0; no < dots.length; no++) {
                ImageView imageView = ((ImageView) findViewById(dots[no]));
                imageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.guide_dot_n));
            }
            ((ImageView) findViewById(dots[position])).setImageDrawable(getResources()
                    .getDrawable(R.drawable.guide_dot_p));

            // pointIndex[0] is set before letGo and pointIndex[1] after it, so letGo sees both the
            // new and the previous position; on the first selection the previous position is 0.
            pointIndex[0] = position;
            letGo();
            pointIndex[1] = position;

            // Position 4 is the last of the five pages, where the jump button shows the next
            // label.
            if (position == 4) {
                jumBtnButton.setText(getString(R.string.next));
            } else {
                jumBtnButton.setText(getString(R.string.jump_guide));
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "enter onBackPressed");
        // Returns without calling super, so the back key does not close the guide.
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
