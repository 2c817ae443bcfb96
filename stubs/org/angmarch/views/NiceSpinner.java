/*
 * Stand-in for org.angmarch.views.NiceSpinner (the "nicespinner" Android library). No package
 * registry reachable from this project serves that library, so this small replacement is written
 * from its callers in com.fenrania.road, with only the members they use:
 * a TextView that shows the chosen item and drops the adapter's list on click,
 * setAdapter, getSelectedIndex, setSelectedIndex (which tells the OnItemSelectedListener, as
 * android.widget.Spinner does), setOnItemSelectedListener, and the list from an XML string array
 * (app:entries, declared in src/main/res/values/attrs_nicespinner.xml) for spinners that get no
 * adapter in code.
 */
package org.angmarch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.fenrania.road.R;

public class NiceSpinner extends TextView {

    private ListAdapter adapter;
    private int selectedIndex = 0;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ListPopupWindow popupWindow;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NiceSpinner);
        CharSequence[] entries = typedArray.getTextArray(R.styleable.NiceSpinner_entries);
        typedArray.recycle();
        if (entries != null) {
            setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, entries));
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /**
     * Shows item 0; the listener is told only by setSelectedIndex or a pick from the list.
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        selectedIndex = 0;
        if (adapter != null && adapter.getCount() > 0) {
            setText(String.valueOf(adapter.getItem(0)));
        } else {
            setText(null);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Shows the item and tells the listener, even when the index is the one already chosen.
     * An index outside the list changes nothing.
     */
    public void setSelectedIndex(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        selectedIndex = position;
        setText(String.valueOf(adapter.getItem(position)));
        if (onItemSelectedListener != null) {
            AdapterView<?> parent = popupWindow == null ? null : popupWindow.getListView();
            onItemSelectedListener.onItemSelected(parent, this, position, adapter.getItemId(position));
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private void showDropDown() {
        if (adapter == null || !isEnabled()) {
            return;
        }
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(getContext());
            popupWindow.setAnchorView(this);
            popupWindow.setModal(true);
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setSelectedIndex(position);
                    popupWindow.dismiss();
                }
            });
        }
        popupWindow.setAdapter(adapter);
        popupWindow.show();
        popupWindow.setSelection(selectedIndex);
    }
}
