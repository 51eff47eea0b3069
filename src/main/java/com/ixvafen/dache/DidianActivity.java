/*
 * Lets the user search a keyword within one city, pick a place from the matches and store it in
 * MainActivity's shared pickup or destination fields. The search button starts an asynchronous
 * geocode through GeocodeSearch. onGeocodeSearched then fills list and a parallel list of
 * formatted addresses for the ListView. A row tap passes the matching GeocodeAddress to xuanze,
 * which writes the address and its coordinates as text and closes the screen. For a destination it
 * also sets the end point of the shared RouteTask.
 */
package com.ixvafen.dache;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixvafen.base.BaseActivity;
import com.ixvafen.bean.PositionEntity;
import com.ixvafen.gaode.RouteTask;
import com.ixvafen.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the pickup (biaoshi "kaishi") or the destination (biaoshi "xiache") among the places
 * found in the city citycz, and keeps it in MainActivity.
 */
public class DidianActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    ImageView back;
    TextView dangqian;
    EditText guanjianzi;
    Button sousuo;
    ListView didian_list;
    /**
     * Both values come from the intent. citycz limits every geocode query to that city. biaoshi
     * "kaishi" makes xuanze write the pickup, and any other value, null included, writes the
     * destination.
     */
    String citycz, biaoshi;
    GeocodeSearch geocodeSearch;
    /**
     * Holds the last geocode results. ListView row positions index straight into it, so it must
     * always be replaced together with the adapter built from it.
     */
    List<GeocodeAddress> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_didian);
        back = (ImageView) findViewById(R.id.back);
        dangqian = (TextView) findViewById(R.id.dangqian);
        guanjianzi = (EditText) findViewById(R.id.guanjianzi);
        sousuo = (Button) findViewById(R.id.sousuo);
        didian_list = (ListView) findViewById(R.id.didian_list);
        citycz = getIntent().getStringExtra("citycz");
        biaoshi = getIntent().getStringExtra("biaoshi");
        // The label shows the caller's "address" extra after a fixed prefix.
        dangqian.setText("当前位置：" + getIntent().getStringExtra("address"));
        geocodeSearch = new GeocodeSearch(this);
        // Geocode answers arrive through this activity's onGeocodeSearched, so the listener must
        // be set before any search starts.
        geocodeSearch.setOnGeocodeSearchListener(this);
        back.setOnClickListener(this);
        sousuo.setOnClickListener(this);
        didian_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position matches list because onGeocodeSearched builds the adapter's names
                // from the same list, in the same order.
                xuanze(list.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sousuo:
                String keyword = guanjianzi.getText().toString().trim();
                // The keyword is trimmed first, so input of only spaces counts as empty: a toast
                // asks for a keyword and no query is sent.
                if (StringUtil.isEmpty(keyword)) {
                    Toast.makeText(getApplicationContext(), "请输入地点关键字", Toast.LENGTH_SHORT).show();
                } else {
                    // The search is asynchronous and restricted to citycz; its results reach
                    // onGeocodeSearched.
                    geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(keyword, citycz));
                }
                break;
        }
    }

    /**
     * 选中地点：保存为上车点或目的地后返回
     */
    private void xuanze(GeocodeAddress address) {
        LatLonPoint point = address.getLatLonPoint();
        // A pickup goes into the MainActivity statics as text, for example latitude 39.9 becomes
        // "39.9". isshow is set to "no" so the pickup stops following the map centre.
        if ("kaishi".equals(biaoshi)) {
            MainActivity.shangche = address.getFormatAddress();
            MainActivity.shangchelat = point.getLatitude() + "";
            MainActivity.shangchelng = point.getLongitude() + "";
            MainActivity.isshow = "no";
        } else {
            // A destination is written to the statics and also set as the end point of the shared
            // RouteTask, tagged with citycz. The start point and the route search are left to
            // other callers.
            MainActivity.quna = address.getFormatAddress();
            MainActivity.qunalat = point.getLatitude() + "";
            MainActivity.qunalng = point.getLongitude() + "";
            RouteTask.getInstance(this).setEndPoint(new PositionEntity(address.getFormatAddress(), point.getLatitude(), point.getLongitude(), citycz));
        }
        // The screen closes right after storing, so only one pick is made per visit.
        finish();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
        // Only result code 1000 with a non-null result counts as success. Anything else shows a
        // failure toast and keeps the previous list and rows.
        if (resultCode != 1000 || geocodeResult == null) {
            Toast.makeText(getApplicationContext(), "搜索失败", Toast.LENGTH_SHORT).show();
            return;
        }
        list = geocodeResult.getGeocodeAddressList();
        // An empty result shows a "nothing found" toast but still falls through, so an empty
        // adapter is set and old rows are cleared.
        if (list.isEmpty()) {
            Toast.makeText(getApplicationContext(), "没有找到相关地点", Toast.LENGTH_SHORT).show();
        }
        ArrayList<String> names = new ArrayList<>();
        for (GeocodeAddress address : list) {
            names.add(address.getFormatAddress());
        }
        didian_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
    }
}
