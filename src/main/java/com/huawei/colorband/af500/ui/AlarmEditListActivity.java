/*
 * Shows the stored temporary alarms as a list and routes the user to screens that add, edit or
 * delete them. The list is reloaded from the database on each resume, so changes made in the add
 * or edit screen show up on return. Tapping a row passes that Alarm to the edit screen. The add
 * button is refused once three alarms exist. A row's delete icon removes the alarm from the list
 * and the database at once and records its id. OK deletes every recorded id again before closing.
 */
package com.huawei.colorband.af500.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.mode.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmEditListActivity extends BaseActivity {

    private ListView listView;
    private AlarmListAdapter adapter;
    private List<Alarm> alarms;
    /**
     * Ids of alarms removed through row delete icons; OK replays their deletion.
     */
    private List<Integer> deleteAlarms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_alarm);
        setBarTitle(R.string.alarm_edit);
        initView();
    }

    private void initView() {
        // The list must be created and loaded before the adapter exists, because the adapter reads
        // the alarms field directly.
        deleteAlarms = new ArrayList<>();
        initData();
        listView = (ListView) findViewById(R.id.listView);
        adapter = new AlarmListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter renders, so the tapped row and
                // the alarm passed on match.
                Alarm alarm = alarms.get(position);
                Intent intent = new Intent(AlarmEditListActivity.this, AlarmEditActivity.class);
                intent.putExtra("alarm", alarm);
                startActivity(intent);
            }
        });

    }

    /**
     * This replaces the list reference rather than refilling it. A null or empty query yields a
     * fresh empty list, so alarms is never null after this.
     */
    private void initData() {
        List<Alarm> temps = initAlarms();
        if (temps != null && temps.size() > 0) {
            this.alarms = temps;
        } else {
            this.alarms = new ArrayList<>();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter reads the alarms field on every call, so swapping the list and notifying is
        // enough to redraw.
        initData();
        adapter.notifyDataSetChanged();
    }

    private List<Alarm> initAlarms() {
        return DBManager.getInStance().queryListTempAlarm();
    }

    @Override
    public void viewOnClick(View v) {
        super.viewOnClick(v);
        int vid = v.getId();
        if (vid == R.id.btn_add_alarm) {
            // The three-alarm limit is checked against the in-memory list, which mirrors the last
            // database load minus any row deletions.
            if (alarms.size() >= 3) {
                Toast.makeText(this, "最多只能添加3个闹钟。", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(this, AlarmAddActivity.class);
                startActivity(intent);
            }
        } else if (vid == R.id.btn_ok) {
            // The toast appears only when at least one alarm was deleted through a row icon.
            if (deleteAlarms!=null && deleteAlarms.size() > 0) {
                for (int index : deleteAlarms) {
                    DBManager.getInStance().deleteTempAlarm(index);
                }
                Toast.makeText(this, "临时闹钟删除成功。", Toast.LENGTH_LONG).show();
            }
            finish();
        } else if (vid == R.id.btn_cancel) {
            finish();
        }
    }


    /**
     * The adapter is backed by the outer alarms field, not a copy, and uses the position as the
     * item id.
     */
    class AlarmListAdapter extends BaseAdapter {

        private Context context;

        public AlarmListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public Object getItem(int position) {
            return alarms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when none can be recycled. Its child views are cached in
            // a ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.alarm_edit_item, null);
                holder = new ViewHolder();
                assert convertView != null;
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.delete = (ImageView) convertView.findViewById(R.id.btn_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This is final so that the click listener captures this row's alarm.
            final Alarm alarm = alarms.get(position);
            holder.name.setText(alarm.getName() == null ? "" : alarm.getName());
            holder.time.setText(alarm.getTime() == null ? "" : alarm.getTime());
            // The listener is reassigned on every bind, so a recycled row deletes the alarm it now
            // shows, not the one it showed before.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The alarm is removed by object identity, its id is recorded, its row is
                    // deleted immediately and the list is redrawn.
                    alarms.remove(alarm);
                    deleteAlarms.add(alarm.getId());
                    DBManager.getInStance().deleteTempAlarm(alarm.getId());
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's child views so that getView skips repeated findViewById calls.
     */
    static class ViewHolder {
        TextView name;
        TextView time;
        ImageView delete;
    }
}
