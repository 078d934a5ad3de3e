/*
 * Wraps the caller's list without copying it, so the count and rows follow that list; changes to
 * it appear only after notifyDataSetChanged.
 */
package in.norrato.ganeshdarshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.norrato.ganeshdarshan.R;

import java.util.List;
import java.util.Locale;

/**
 * Spinner adapter showing one upper-cased name per row in the shared common_spinner_item layout,
 * as MandalAdapter does; subclasses say which name.
 */
public abstract class CommonSpinnerAdapter<T> extends BaseAdapter {

    private List<T> itemList;
    private LayoutInflater mInflater;

    public CommonSpinnerAdapter(Context context, List<T> items) {
        this.itemList = items;
        this.mInflater = LayoutInflater.from(context);
    }

    protected abstract String getTitle(T item);

    public int getCount() {
        return itemList.size();
    }

    public Object getItem(int i) {
        return itemList.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call rather than reusing the view passed in; with a null
        // parent the layout's root layout params are dropped.
        view = mInflater.inflate(R.layout.common_spinner_item, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvCommonTitle);
        // Locale.US keeps upper-casing the same whatever the device locale is.
        tvTitle.setText(getTitle(itemList.get(position)).toUpperCase(Locale.US));
        return view;
    }
}
