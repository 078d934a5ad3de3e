/*
 * Supplies upper-cased mandal names to a list or spinner, one name per row, read from the caller's
 * list as given. BaseAdapter's getDropDownView falls back to getView, so the same row layout
 * serves both the closed and the open spinner.
 */
package in.norrato.ganeshdarshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.model.MandalModel;

import java.util.List;
import java.util.Locale;

public class MandalAdapter extends BaseAdapter {

    private Context context;
    private List<MandalModel> mandalList;
    private LayoutInflater mInflater;
    TextView tvMandalName;

    public MandalAdapter(Context context, List<MandalModel> mandals) {
        this.context = context;
        this.mandalList = mandals;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mandalList.size();
    }

    public Object getItem(int i) {
        return mandalList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call, and the view passed in is not reused.
        view = mInflater.inflate(R.layout.common_spinner_item, null);

        tvMandalName = (TextView) view.findViewById(R.id.tvCommonTitle);

        // Locale.US keeps the upper-casing independent of the device locale.
        tvMandalName.setText(mandalList.get(position).getMandalName().toUpperCase(Locale.US));

        return view;
    }

}
