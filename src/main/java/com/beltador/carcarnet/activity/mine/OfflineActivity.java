/*
 * Manages offline map packages in two switchable panels. The first is a city picker: a hot-city
 * list plus an expandable province/city list built from MKOfflineMap records. The second is a
 * download manager list of packages that already exist. Tapping a city starts or pauses its
 * download through offlineMap and records "run" or "stop" under its city ID string in
 * downloadStates, which sets the button labels in the manager rows. refreshUpdateList reloads the
 * package list from offlineMap and redraws; clicks and download-state callbacks call it. onCreate
 * must init the map manager, MapView controller and offlineMap before initViews, because every
 * list reads from offlineMap.
 */
package com.beltador.carcarnet.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCommonBaseActivity;
import com.beltador.carcarnet.data.CityItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 百度离线地图页面
 *
 */
public class OfflineActivity extends VVCommonBaseActivity implements OnClickListener, MKOfflineMapListener {

    private RelativeLayout backLayout;
    private TextView titleView;
    
    /**
     * Created only to get a controller for offlineMap.init and for zoom calls. It is not added to
     * the layout here.
     */
    private MapView mapView = null;
    private BMapManager mapManager = null;
    MKOfflineMap offlineMap = null;// 离线地图
    private MapController mapController = null;
    private ListView hotCityListView = null;
    private ArrayAdapter hotCityAdapter = null;
    /**
     * Kept in the same order as hotCityLabels, because the click handler reads hotCities by the
     * tapped label's position.
     */
    ArrayList hotCities = null;// 热门城市列表
    private ArrayList hotCityLabels = new ArrayList();
    ExpandableListView allCityListView = null;
    private CityListAdapter allCityAdapter = null;
    /**
     * provinceItems and cityItems are parallel by group index: each group added to the first gets
     * exactly one child list in the second.
     */
    private ArrayList offlineCities = null;// 全国离线包城市列表
    ArrayList provinceItems = null;// 几个省列表
    ArrayList cityItems = null;// 省中城市列表

    private ArrayList updateElements = null;// 已下载的离线地图信息列表
    /**
     * Keys are city IDs as strings, values are "run" or "stop". A city with no entry keeps its
     * button's layout text.
     */
    HashMap downloadStates = null;// 存储下载状态
    private LocalMapAdapter localMapAdapter = null;
    private boolean firstLoad = true;
    
    /** 显示城市列表选择标签TextView */
    private TextView cityListTabView;
    /** 显示下载管理标签TextView */
    private TextView downloadTabView;

    /**
     * 离线地图状态变化时的回调：type 为 0 时 state 为城市ID，据此查询下载状态；type 为 6 时 state 为新增离线包数量。
     */
    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
        case 0: {
            // The update is only checked for null; when it exists, the whole list is reloaded.
            MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
            // 处理下载进度更新提示
            if (update != null) {
                refreshUpdateList();
            }
        }
            break;
        case 6:
            // 有新离线地图安装
            Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
            break;
        default:
            break;
        }
    }

    /**
     * 返回形如 120K或15.3M的字符串
     */
    public String formatSize(int size) {
        String fileSize;
        // Integer division truncates: 123456 bytes gives 120K, and 16,000,000 bytes is about 15.26
        // MiB and gives 15.3M.
        if (size < 1024 * 1024) {
            fileSize = String.format("%dK", size / 1024);
        } else {
            fileSize = String.format("%.1fM", size / (1024 * 1024.0));
        }

        return fileSize;
    }


    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.relLeft);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("离线地图");
        
        cityListTabView = (TextView) findViewById(R.id.tv_citylist);
        downloadTabView = (TextView) findViewById(R.id.tv_downmanager);
        
        LinearLayout cityListLayout = (LinearLayout) findViewById(R.id.citylist_layout);
        LinearLayout localMapLayout = (LinearLayout) findViewById(R.id.localmap_layout);
        // The city list panel is shown first, matching clickCityListButton.
        localMapLayout.setVisibility(View.GONE);
        cityListLayout.setVisibility(View.VISIBLE);
        
        initHotCities();// 初始化热门城市列表
        initAllCities();// 初始化城市列表
        // Must run before any city click, because clicks write downloadStates and
        // refreshUpdateList uses localMapAdapter.
        initLocalMap();// 初始化已下载的离线地图信息列表

    }

    void setStateRunning(String cityID) {
        downloadStates.put(cityID, "run");
    }
    
    /**
     * 初始化热门城市列表
     */
    void initHotCities() {
        hotCityListView = (ListView) findViewById(R.id.hotcitylist);

        hotCityLabels = new ArrayList();

        hotCities = offlineMap.getHotCityList();
        if (hotCities != null) {
            for (MKOLSearchRecord r : (ArrayList<MKOLSearchRecord>) hotCities) {
                hotCityLabels.add(r.cityName + "   --" + formatSize(r.size));
            }
        }

        MKOLSearchRecord r = null;

        // If no name starts with 深圳, the loop leaves shenzhenPosition equal to size and the move
        // below is skipped.
        int shenzhenPosition = 0;
        if (hotCities != null) {
            // find ShenZhen
            for (shenzhenPosition = 0; shenzhenPosition < hotCities.size(); shenzhenPosition++) {
                r = (MKOLSearchRecord) hotCities.get(shenzhenPosition);
                if (r.cityName.startsWith("深圳")) {
                    break;
                }
            }
        }

        // 找到深圳时把它移到列表最前
        if (hotCities != null && shenzhenPosition < hotCities.size()) {
            // Moves the label and the record together. For [A, B, 深圳X], index 2 moves to 0 in both
            // lists, so positions still match.
            hotCityLabels.remove(shenzhenPosition);

            hotCityLabels.add(0, r.cityName + "   --" + formatSize(r.size));

            hotCities.remove(shenzhenPosition);

            hotCities.add(0, r);
        }

        hotCityAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, hotCityLabels);
        hotCityListView.setAdapter(hotCityAdapter);
        hotCityListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MKOLSearchRecord r = (MKOLSearchRecord) hotCities.get(position);
                mapController.setZoom(10);

                // 如果处于下载状态，则暂停
                MKOLUpdateElement update = offlineMap.getUpdateInfo(r.cityID);
                // Tapping toggles: a downloading city is paused, and any other state, including no
                // package yet, starts or resumes the download.
                if (update != null && update.status == MKOLUpdateElement.DOWNLOADING) {

                    offlineMap.pause(r.cityID);
                    setStatePaused(String.valueOf(r.cityID));
                } else {

                    offlineMap.start(r.cityID);
                    setStateRunning(String.valueOf(r.cityID));
                }
                refreshUpdateList();
            }
        });
    }

    /**
     * 移除下载状态
     * @param cityID
     */
    void removeState(String cityID){
        downloadStates.remove(cityID);
    }
    
    /**
     * 关闭当前页面
     * @param v
     */
    public void back(View v) {
        finish();
    }

    /**
     * 初始化城市列表
     */
    void initAllCities() {
        allCityListView = (ExpandableListView) findViewById(R.id.allcityExpandablelist);

        // A null indicator hides the default expand arrow on groups.
        allCityListView.setGroupIndicator(null);

        provinceItems = new ArrayList();
        cityItems = new ArrayList();

        offlineCities = offlineMap.getOfflineCityList();
        if (offlineCities != null) {

            for (MKOLSearchRecord r : (ArrayList<MKOLSearchRecord>) offlineCities) {
                // Type 1 becomes a group with its child cities, type 2 becomes a group with an
                // empty child list, and type 3 is only logged and gets no group.
                if (r.cityType == 1) {
                    CityItem info = new CityItem();
                    // Province groups show the name only; child cities and type-2 groups also show
                    // their size.
                    info.name = r.cityName;
                    info.record = r;

                    provinceItems.add(info);

                    ArrayList items = new ArrayList();

                    for (MKOLSearchRecord child : (ArrayList<MKOLSearchRecord>) r.childCities) {
                        String cityTitle = child.cityName + "   --" + formatSize(child.size);
                        CityItem cityItem = new CityItem();
                        cityItem.name = cityTitle;
                        cityItem.record = child;
                        items.add(cityItem);
                    }

                    cityItems.add(items);
                } else if (r.cityType == 2) {
                    String cityTitle = r.cityName + "   --" + formatSize(r.size);
                    CityItem info = new CityItem();
                    info.name = cityTitle;
                    info.record = r;
                    provinceItems.add(info);
                    ArrayList items = new ArrayList();
                    cityItems.add(items);
                } else if (r.cityType == 3) {
                    Log.i("vvgps", r.cityName + " is country!");
                }
            }
        }
        allCityAdapter = new CityListAdapter();
        allCityListView.setAdapter(allCityAdapter);
        allCityListView.setOnGroupClickListener(new OfflineGroupClickListener(this));
        allCityListView.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CityItem cityItem = ((ArrayList<CityItem>) cityItems.get(groupPosition)).get(childPosition);
                MKOLSearchRecord r = cityItem.record;
                // A missing record consumes the click without doing anything.
                if (r == null) {
                    return true;
                }
                mapController.setZoom(10);
                // 如果处于下载状态，则暂停
                MKOLUpdateElement update = offlineMap.getUpdateInfo(r.cityID);
                if (update != null && update.status == MKOLUpdateElement.DOWNLOADING) {
                    offlineMap.pause(r.cityID);
                    setStatePaused(String.valueOf(r.cityID));
                } else {
                    offlineMap.start(r.cityID);
                    setStateRunning(String.valueOf(r.cityID));
                }

                refreshUpdateList();
                return true;
            }
        });

    }

    void resumeDownload(String cityID) {
        // Only records the label; the download itself is not touched here.
        downloadStates.put(cityID, "run");
    }

    /**
     * Shows the city list panel and swaps tab backgrounds and text colours to mark the city tab
     * active. clickLocalMapListButton is its mirror image.
     */
    public void clickCityListButton(View v) {
        LinearLayout cityListLayout = (LinearLayout) findViewById(R.id.citylist_layout);
        LinearLayout localMapLayout = (LinearLayout) findViewById(R.id.localmap_layout);
        localMapLayout.setVisibility(View.GONE);
        cityListLayout.setVisibility(View.VISIBLE);
        cityListTabView.setBackgroundResource(R.drawable.mode_normal_left);
        downloadTabView.setBackgroundResource(R.drawable.mode_normal_right);
        cityListTabView.setTextColor(getResources().getColor(R.color.new_textcolor_white));
        downloadTabView.setTextColor(getResources().getColor(R.color.new_textcolor_black));
    }
    
    public void clickLocalMapListButton(View v) {
        LinearLayout cityListLayout = (LinearLayout) findViewById(R.id.citylist_layout);
        LinearLayout localMapLayout = (LinearLayout) findViewById(R.id.localmap_layout);
        localMapLayout.setVisibility(View.VISIBLE);
        cityListLayout.setVisibility(View.GONE);
        cityListTabView.setBackgroundResource(R.drawable.mode_satelite_left);
        downloadTabView.setBackgroundResource(R.drawable.mode_satelite_right);
        cityListTabView.setTextColor(getResources().getColor(R.color.new_textcolor_black));
        downloadTabView.setTextColor(getResources().getColor(R.color.new_textcolor_white));
    }

    /**
     * 初始化离线地图管理列表
     */
    void initLocalMap() {
        // A null result becomes an empty list so the adapter's getCount and getItem keep working.
        updateElements = offlineMap.getAllUpdateInfo();
        if (updateElements == null) {
            updateElements = new ArrayList();
        }

        // The state map is created once and kept if it already exists.
        if (downloadStates == null) {
            downloadStates = new HashMap();
        }

        // Marks every existing package "stop" so each row starts with the paused label. Only the
        // map is written; offlineMap is not called.
        pauseAllDownloads();

        ListView localMapList = (ListView) findViewById(R.id.localmaplist);
        localMapAdapter = new LocalMapAdapter();
        localMapList.setAdapter(localMapAdapter);
    }

    /**
     * 设置下载状态
     * @param cityID
     */
    void setStatePaused(String cityID) {
        downloadStates.put(cityID, "stop");
    }

    void pauseAllDownloads() {

        for (int i = 0; i < updateElements.size(); i++) {
            MKOLUpdateElement element = (MKOLUpdateElement) updateElements.get(i);
            downloadStates.put(String.valueOf(element.cityID), "stop");
        }
    }

    
    /**
     * 更新状态显示
     */
    public void refreshUpdateList() {
        // Replaces the list object. The adapter reads the field on every call, so
        // notifyDataSetChanged makes it show the new list.
        updateElements = offlineMap.getAllUpdateInfo();
        if (updateElements == null) {
            updateElements = new ArrayList();
        }
        localMapAdapter.notifyDataSetChanged();
    }

    public class LocalMapAdapter extends BaseAdapter {

        final OfflineActivity offlineActivity = OfflineActivity.this;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MKOLUpdateElement e = (MKOLUpdateElement) getItem(position);
            
            // Inflates a fresh row for each position and ignores convertView.
            View view = View.inflate(OfflineActivity.this, R.layout.offline_localmap_city, null);
            
            bindUpdateItem(view, e);
            return view;
        }

        @Override
        public int getCount() {
            return updateElements.size();
        }

        @Override
        public Object getItem(int position) {
            return updateElements.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        void bindUpdateItem(View view, final MKOLUpdateElement item) {
            final Button startBtn = (Button) view.findViewById(R.id.start);
            Button deleteBtn = (Button) view.findViewById(R.id.remove);
            TextView titleTextView = (TextView) view.findViewById(R.id.title);
            TextView updateTextView = (TextView) view.findViewById(R.id.update);
            TextView ratioTextView = (TextView) view.findViewById(R.id.ratio);
            
            
            // The listeners get this adapter, the row's element and, for start, the button they
            // may update.
            startBtn.setOnClickListener(new OfflineDownloadClickListener(this, item, startBtn));

            deleteBtn.setOnClickListener(new OfflineDeleteClickListener(this, item));
            
            
            ratioTextView.setText(String.valueOf(item.ratio) + "%");
            titleTextView.setText(item.cityName);
            if (item.update) {
                updateTextView.setText("可更新");
            } else {
                updateTextView.setText("最新");
            }
            
            // A "run" entry gives 下载中, any other entry gives 已暂停, and no entry leaves the layout
            // text. For example, ratio 45 with "stop" shows 已暂停 with the button enabled.
            if (downloadStates.get(String.valueOf(item.cityID)) != null) {
                if (((String) downloadStates.get(String.valueOf(item.cityID))).equals("run")) {
                    startBtn.setText("下载中");
                } else {
                    startBtn.setText("已暂停");
                }
            }
            // A finished package (ratio 100) disables the button and overrides any state label
            // with 完成.
            if (item.ratio != 100) {
                startBtn.setEnabled(true);
            } else {
                startBtn.setEnabled(false);
                startBtn.setText("完成");
            }
        }

    }

    /**
     * 全国城市列表的Adapter
     */
    class CityListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ((ArrayList<CityItem>) cityItems.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Log.i("vvgps", "getChildView ," + "[" + String.valueOf(groupPosition) + "," + String.valueOf(childPosition) + "]");

            LinearLayout cityLayout = (LinearLayout) LinearLayout.inflate(OfflineActivity.this.getBaseContext(), R.layout.offline_allcity_city, null);
            TextView cityTextView = (TextView) cityLayout.findViewById(R.id.txtCity);

            cityTextView.setText(((ArrayList<CityItem>) cityItems.get(groupPosition)).get(childPosition).name);

            return cityLayout;

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on cityItems holding one list per group, an empty list for type-2 cities.
            return ((ArrayList<CityItem>) cityItems.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return provinceItems.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return provinceItems.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LinearLayout group = (LinearLayout) LinearLayout.inflate(OfflineActivity.this.getBaseContext(), R.layout.offline_allcity_province, null);
            TextView provinceTextView = (TextView) group.findViewById(R.id.txtProvince);
            provinceTextView.setText(((CityItem) provinceItems.get(groupPosition)).name);
            return group;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relLeft: {
                finish();
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map manager must be initialised before the MapView and MKOfflineMap are created.
        mapManager = new BMapManager(getApplication());
        mapManager.init(null);

        setContentView(R.layout.activity_offline);
        mapView = new MapView(this);
        mapController = mapView.getController();
        offlineMap = new MKOfflineMap();
        // Registers this activity as the listener, so onGetOfflineMapState gets the download
        // events.
        offlineMap.init(mapController, this);

        initViews();
    }

    @Override
    protected void onDestroy(){
        // Releases the offline map, map view and manager in the reverse order of creation, before
        // the base teardown.
        offlineMap.destroy();
        mapView.destroy();
        mapManager.destroy();
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        // The map view follows the activity's pause and resume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back just finishes; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
