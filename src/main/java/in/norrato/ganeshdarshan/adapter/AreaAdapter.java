package in.norrato.ganeshdarshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.model.AreaModel;

import java.util.List;
import java.util.Locale;

/**
 * Adapter for a spinner listing area names in the shared common_spinner_item layout.
 */
public class AreaAdapter extends BaseAdapter {

    private Context context;
    private List<AreaModel> areaList;
    private LayoutInflater mInflater;
    TextView tvAreaName;

    public AreaAdapter(Context context, List<AreaModel> areas) {
        this.context = context;
        this.areaList = areas;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return areaList.size();
    }

    public Object getItem(int i) {
        return areaList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new view is inflated each call. BaseAdapter's default getDropDownView calls getView,
        // so the drop-down list uses this same row.
        view = mInflater.inflate(R.layout.common_spinner_item, null);

        tvAreaName = (TextView) view.findViewById(R.id.tvCommonTitle);

        // Locale.US makes the upper-cased name independent of device locale. getAreaName() must
        // not return null.
        tvAreaName.setText(areaList.get(position).getAreaName().toUpperCase(Locale.US));

        return view;
    }

}
