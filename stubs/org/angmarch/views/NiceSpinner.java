// Stand-in for nice-spinner's org.angmarch.views.NiceSpinner (not served): a platform Spinner that
// shows the attached list and tells the item listener when the user picks another entry.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners hear only a pick that differs from the entry last shown; attachDataSource marks entry
 * 0 shown, so the Spinner's initial selection of it calls nobody.
 */
public class NiceSpinner extends Spinner {
    private final List<AdapterView.OnItemClickListener> listeners = new ArrayList<>();
    private int shown;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == shown) return;
                shown = position;
                for (AdapterView.OnItemClickListener l : listeners) l.onItemClick(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public <T> void attachDataSource(List<T> items) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shown = 0;
        setAdapter(adapter);
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listeners.add(listener);
    }
}
