/*
 * Fragment that lists SD-card files in a grid and tracks which ones the user has picked. loadData
 * sends message 1 to the worker handler; handleMessage then rebuilds fileMap and fileItems, sends
 * 2000 to the main handler and posts AdapterSetupTask to bind the grid. Picks live in
 * FragmentMain's static lists: toggleSelection adds or removes an item's uri and its position
 * string, and syncAdapter later removes the pending positions from the adapter. fileMap is static,
 * so every instance shares it.
 */
package com.dordalix.hbsdrone.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Utils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AdapterSetupTask;
import unnamed.LoadingDialog;
import unnamed.SelectionChangeListener;
import unnamed.ShareGridAdapter;
import unnamed.ShareItemClickListener;
import unnamed.ShareListHandler;

@SuppressWarnings("rawtypes")
public class SDCardListFragmentShare extends ShareBaseFragment {

    /**
     * Replaced on each loadFileList and exposed through getFileMap.
     */
    private static Map fileMap = new HashMap();

    private boolean isViewReady;
    /**
     * Each entry is a map with one "uri" key holding a file name; its index is the grid position
     * that toggleSelection uses.
     */
    private List fileItems;
    private Map currentItem;
    private ShareGridAdapter listAdapter;
    private GridView gridView;
    private boolean needsRefresh;
    private SelectionChangeListener activityListener;

    /**
     * Both start at 0 and loadFileList always sets them equal, so each load stores the new item
     * count in both.
     */
    private int lastCount;
    private int previousCount;

    private final int modeDefault = 0;
    private final int modeSelect = 1;
    private final int modeAll = 2;

    // ViewPager对应的索引
    private int fragmentIndex = -1;
    /**
     * syncAdapter overwrites this from FragmentMain.bottomPanelHidden before reading it.
     */
    private boolean isBusy = false;

    public static GridView getGridView(SDCardListFragmentShare share) {
        return share.gridView;
    }

    public static ShareGridAdapter getListAdapter(SDCardListFragmentShare share) {
        return share.listAdapter;
    }

    public static ShareGridAdapter setListAdapter(SDCardListFragmentShare share,
            ShareGridAdapter listAdapter) {
        return share.listAdapter = listAdapter;
    }

    public static List getFileItems(SDCardListFragmentShare share) {
        return share.fileItems;
    }

    public static Map getFileMap() {
        return fileMap;
    }

    public static boolean setNeedsRefresh(SDCardListFragmentShare share,
            boolean needsRefresh) {
        return share.needsRefresh = needsRefresh;
    }

    public static boolean setBusy(SDCardListFragmentShare share, boolean isBusy) {
        return share.isBusy = isBusy;
    }

    @Override
    public void loadData() {
        if (getWorkerHandler() != null) {
            getWorkerHandler().sendEmptyMessage(1);
        }
    }

    /**
     * Membership is tested by uri. The position is stored as a decimal string, so tapping item 3
     * adds "3" to pendingList and a second tap removes both. The listener gets the full name list
     * either way.
     */
    public void toggleSelection(int i) {
        if (FragmentMain.selectedNames.contains(((Map) fileItems.get(i)).get("uri"))) {
            FragmentMain.selectedNames.remove(((Map) fileItems.get(i)).get("uri"));
            FragmentMain.pendingList.remove("" + i);
        } else {
            FragmentMain.selectedNames.add(String
                    .valueOf(((Map) fileItems.get(i)).get("uri")));
            FragmentMain.pendingList.add("" + i);
        }
        activityListener.onSelectionChanged(FragmentMain.selectedNames);
    }

    /**
     * Calls Utils.loadFile for each selected name on the calling thread after showing the loading
     * dialog, then sends what=1 to messageHandler; returns true whenever fileMap is non-null.
     */
    public boolean commitSelection() {
        boolean result = false;
        int i = 0;
        if (fileMap != null) {
            LoadingDialog.show(getActivity(),"正在加载...",false);
            for (i = 0; i < FragmentMain.selectedNames.size(); i++) {
                Utils.loadFile(String.valueOf(FragmentMain.selectedNames
                        .get(i)));
            }
            result = true;
            Message msg = new Message();
            msg.what = 1;
            messageHandler.sendMessage(msg);
        }
        return result;
    }

    public void loadFileList() {
        try {
            // If the listing throws FileNotFoundException, the exception is printed and neither
            // fileMap nor fileItems is replaced.
            fileMap = Utils.listSdFiles();
            fileItems = new ArrayList();
            if (fileMap != null) {
                if (fileMap.size() > 0 && fileItems.size() > 0) {
                    fileMap.clear();
                    fileItems.clear();
                }
                Iterator iterator = fileMap.keySet().iterator();
                while (iterator.hasNext()) {
                    currentItem = new HashMap();
                    String name = (String) iterator.next();
                    currentItem.put("uri", name);
                    if (fileItems.contains(currentItem)) {
                        fileItems.remove(currentItem);
                    } else {
                        fileItems.add(currentItem);
                    }
                }
                if (lastCount == previousCount) {
                    lastCount = fileItems.size();
                    previousCount = lastCount;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void syncAdapter() {
        // Runs only when the bottom panel is not hidden and FragmentMain.selectedIndices is set.
        boolean hasPendingItem = true;
        isBusy = FragmentMain.bottomPanelHidden;
        if (!(isBusy) && FragmentMain.selectedIndices != null) {
            // Sorted as integers in descending order, so ["2","10","5"] becomes ["10","5","2"];
            // string order would give a different result.
            Collections.sort(FragmentMain.pendingList, new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    return Integer.valueOf((String) b).compareTo(Integer.valueOf((String) a));
                }
            });
            // The outer loop repeats until pendingList is empty.
            while (hasPendingItem) {
                if (FragmentMain.pendingList.size() > 0
                        && FragmentMain.pendingList.size() != 0) {
                    // Each pass reads element i, removes it by value and steps i back, so index 0
                    // is read every time until the list is empty.
                    for (int i = 0; i < FragmentMain.pendingList.size(); i++) {
                        int pendingItemPosition = Integer
                                .valueOf((String) FragmentMain.pendingList
                                        .get(i));
                        FragmentMain.pendingList
                                .remove((String) FragmentMain.pendingList
                                        .get(i));
                        i--;
                        // Positions are removed highest first, so earlier removals do not shift
                        // later ones.
                        listAdapter.removeItem(pendingItemPosition);
                        listAdapter.notifyDataSetChanged();
                    }
                }
                if (FragmentMain.pendingList.size() == 0){
                    hasPendingItem = false;
                }
                // fileMap is the static map; the adapter is refreshed again whenever it holds
                // entries.
                if (fileMap.size() > 0) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            loadFileList();
            getMainHandler().sendEmptyMessage(2000);
            getMainHandler().post(new AdapterSetupTask(this));
            break;
        }
        return false;
    }

    /**
     * Gets the what=1 message sent by commitSelection.
     */
    Handler messageHandler = new ShareListHandler(this);

    public AdapterView.OnItemClickListener itemClickListener = new ShareItemClickListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 reloads the list.
        if (requestCode == 1) {
            needsRefresh = false;
            loadData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setUseWorkerThread(true);
        // The host activity must implement SelectionChangeListener, or this cast throws
        // ClassCastException.
        activityListener = (SelectionChangeListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseWorkerThread(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_fragment_grid_chart_view,
                container, false);
        ViewGroup parent;

        gridView = (GridView) view.findViewById(R.id.gridlistview);

        // A transparent selector removes the grid's pressed highlight.
        gridView.setSelector(new ColorDrawable(0x00000000));
        gridView.setOnItemClickListener(itemClickListener);

        Bundle args = getArguments();
        // fragmentIndex stays -1 when no arguments are supplied.
        if (args != null) {
            fragmentIndex = args.getInt("fragment_index");
        }
        isViewReady = true;
        // loadData does nothing unless the worker handler already exists.
        loadData();
        // With attachToRoot false the inflated view normally has no parent; if one exists, the
        // view is removed from it before being returned.
        parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

}
