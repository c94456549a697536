/*
 * Fills the inherited share card from the file record chosen in RecordActivity rather than from a
 * database record; the layout, share and save all come from RecordShareFragment.
 */
package com.elnotix.ui;

import com.elnotix.bean.RecordFoot;
import com.elnotix.file.FileRecord;
import com.elnotix.util.RecordUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The share card of a file flight record (RecordActivity.clickItem: head, items, foot, time, folder),
 * laid over FormatRecordShowActivity; the card and its bindings are those of RecordShareFragment.
 */
public class FileRecordShareFragment extends RecordShareFragment {

    /** Parses a record folder's name (less FileRecord.RECORD_SUFFIX) into its time. */
    public static SimpleDateFormat sdf = new SimpleDateFormat(FileRecord.DIR_PATTERN, Locale.US);

    @Override
    void showRecord() {
        List<Object> item = RecordActivity.clickItem;
        RecordFoot foot = (RecordFoot) item.get(2);
        // num counts the half-second samples, so (num - 1) / 2 gives whole seconds, e.g. "121"
        // gives 60; an empty count gives 0, and so does "0", since -1 / 2 truncates to 0.
        int num = foot.getNum().isEmpty() ? 0 : (int) Double.parseDouble(foot.getNum());
        showCard((String) item.get(3), foot.getCity(), foot.getSumDis(), RecordUtil.formatSecond((num - 1) / 2));
    }
}
