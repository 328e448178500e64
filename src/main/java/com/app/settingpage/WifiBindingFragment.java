/*
 * Lists nearby Wi‑Fi networks as a grid so the user can pick one and send its password to the
 * hosting settings activity. A scan is read, networks whose SSID contains any name from
 * ConstVar.SPEAKER_SUFIX_NAMES are dropped, and the rest are sorted strongest first. One grid Item
 * is built per remaining network, in the same order. That shared order lets a tapped grid position
 * index straight back into the scan list. The refresh button repeats the whole pipeline, and the
 * next button leaves for the card screen.
 */
package com.app.settingpage;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;

import com.app.teanacloud.CardActivityExt;
import com.app.teanacloud.Neutral.R;
import com.ui.dialog.EditDialog;
import com.ui.view.gridview.CoolDragAndDropGridView;
import com.ui.view.gridview.Item;
import com.ui.view.gridview.ItemAdapter;
import com.ui.view.gridview.SimpleScrollingStrategy;
import com.util.ConstVar;
import com.util.WifiUtil;
import com.util.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class WifiBindingFragment extends Fragment implements CoolDragAndDropGridView.DragAndDropListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    private final String TAG = "WifiBindingFragment";
    private SettingActivityExt mRootActivity;
    private CoolDragAndDropGridView mCoolDragAndDropGridView;
    private ItemAdapter mItemAdapter;
    /**
     * Filtered, strongest-first scan results; grid position i always refers to element i here, and
     * onItemClick relies on that.
     */
    private List<ScanResult> mWifiList;
    private Button mRefreshBtn = null;
    private Button mGotoNext = null;
    /**
     * One Item per entry of mWifiList, built in the same order; cleared and refilled on each
     * refresh.
     */
    private List<Item> mItems = new LinkedList<Item>();
    private WifiUtil mWifiUtil = null;
    private final static String HOME_URL = "http://192.168.169.254/TeanaCloud.asp";

    public WifiBindingFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a SettingActivityExt, otherwise this cast throws; it is later
        // used for toasts, dialogs and password submission.
        mRootActivity = (SettingActivityExt) getActivity();
        mWifiUtil = new WifiUtil();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wifi_binding, container, false);
        mCoolDragAndDropGridView = (CoolDragAndDropGridView) v
                .findViewById(R.id.coolDragAndDropGridView);
        ScrollView scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        mRefreshBtn = (Button) v.findViewById(R.id.refresh_btn);
        mGotoNext = (Button) v.findViewById(R.id.goto_next);
        mRefreshBtn.setOnClickListener(this);
        mGotoNext.setOnClickListener(this);
        mWifiUtil.startScan();
        mWifiList = mWifiUtil.getWifiList();
        // Filtering runs before sorting and item building, so removed networks never get a grid
        // cell.
        filterWifi();
        // Sorts by signal level, descending: a network at -45 comes before one at -80, so the
        // strongest appears first.
        Collections.sort(mWifiList, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                return Integer.valueOf(rhs.level).compareTo(Integer.valueOf(lhs.level));
            }
        });
        for (int i = 0; i < mWifiList.size(); i++) {
            // Each cell gets a signal icon chosen from the level, with the SSID as label and the
            // BSSID alongside.
            mItems.add(new Item(chooseWifiIcon(mWifiList.get(i).level), 3, mWifiList.get(i).SSID,
                    mWifiList.get(i).BSSID));
        }
        mItemAdapter = new ItemAdapter(mRootActivity, mItems);
        mCoolDragAndDropGridView.setAdapter(mItemAdapter);

        mCoolDragAndDropGridView.setScrollingStrategy(new SimpleScrollingStrategy(scrollView));
        mCoolDragAndDropGridView.setDragAndDropListener(this);
        mCoolDragAndDropGridView.setOnItemLongClickListener(this);
        mCoolDragAndDropGridView.setOnItemClickListener(this);
        return v;
    }

    /**
     * Removes in place every scan result whose SSID contains any configured name, compared
     * case-insensitively, so a name "box" removes an SSID "MyBOX-12".
     */
    private void filterWifi() {
        // @Wifi名字维护
        if (null == mWifiList || mWifiList.size() == 0) {
            mWifiList = new ArrayList<>();
            return;
        }

        for (int i = 0; i < ConstVar.SPEAKER_SUFIX_NAMES.length; i++) {
            for (int j = 0; j < mWifiList.size(); j++) {
                if (mWifiList.get(j).SSID.toLowerCase()
                        .contains(ConstVar.SPEAKER_SUFIX_NAMES[i].toLowerCase())) {
                    mWifiList.remove(mWifiList.get(j));
                    // Stepping j back rechecks the element that shifted into the removed slot,
                    // which would otherwise be skipped.
                    j--;
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false, so a long press is not consumed and does nothing here.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The dialog is titled with the tapped network's SSID; position is valid for mWifiList
        // because items mirror its order.
        final EditDialog ed = new EditDialog(mRootActivity, mWifiList.get(position).SSID);
        ed.setOnSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_yes:
                        // An empty password only shows a hint; a non-empty one is handed with the
                        // SSID to the activity for submission.
                        if (TextUtils.isEmpty(ed.getEditText().getText()))
                            util.showToast(mRootActivity, R.string.add_null_hint);
                        else {
                            mRootActivity.androidSubmitWifiData(mWifiList.get(position).SSID, ed
                                    .getEditText().getText().toString());
                        }

                        // The dialog closes in both branches, so an empty entry needs a new tap to
                        // retry.
                        ed.dismiss();
                        break;
                    case R.id.btn_no:
                        ed.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        ed.show();
        ed.setEditTitle(R.string.input_password);

    }

    @Override
    public void onDragItem(int selectedIndex) {
    }

    @Override
    public void onDraggingItem(int draggingIndex, int destinationIndex) {
    }

    @Override
    public void onDropItem(int dragIndex, int dropIndex) {
    }

    @Override
    public boolean isDragAndDropEnabled(int position) {
        // Dragging is disabled for every position, which is why the drag callbacks above are
        // empty.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_btn:
                mWifiUtil.startScan();
                // The old list is emptied and the field then points to a fresh scan result, which
                // goes through the same filter, sort and item build as at creation.
                mWifiList.clear();
                mWifiList = mWifiUtil.getWifiList();
                filterWifi();
                Collections.sort(mWifiList, new Comparator<ScanResult>() {
                    @Override
                    public int compare(ScanResult lhs, ScanResult rhs) {
                        return Integer.valueOf(rhs.level).compareTo(Integer.valueOf(lhs.level));
                    }
                });
                mItems.clear();
                for (int i = 0; i < mWifiList.size(); i++) {
                    mItems.add(new Item(chooseWifiIcon(mWifiList.get(i).level), 3, mWifiList.get(i).SSID,
                            mWifiList.get(i).BSSID));
                }
                // A new adapter is set rather than notifying the old one, so the grid redraws from
                // the rebuilt mItems.
                mItemAdapter = new com.ui.view.gridview.ItemAdapter(mRootActivity, mItems);
                mCoolDragAndDropGridView.setAdapter(mItemAdapter);
                break;
            case R.id.goto_next:
                Intent intent = new Intent();
                // Opens the card screen and finishes the settings activity, so Back does not
                // return here.
                intent.setClass(mRootActivity, CardActivityExt.class);
                mRootActivity.startActivity(intent);
                mRootActivity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Maps a level to one of five icons by its absolute value: -105 gives signal1, -95 signal2,
     * -75 signal3, -60 signal4, and -50 (not above 50) signal5.
     */
    private int chooseWifiIcon(int level) {
        int imageId = 0;
        if (Math.abs(level) > 100) {
            imageId = R.drawable.conn_signal1;
        } else if (Math.abs(level) > 90) {
            imageId = R.drawable.conn_signal2;
        } else if (Math.abs(level) > 70) {
            imageId = R.drawable.conn_signal3;
        } else if (Math.abs(level) > 50) {
            imageId = R.drawable.conn_signal4;
        } else {
            imageId = R.drawable.conn_signal5;
        }
        return imageId;
    }
}
