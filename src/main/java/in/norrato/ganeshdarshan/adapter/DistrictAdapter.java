package in.norrato.ganeshdarshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.model.DistrictModel;

import java.util.List;
import java.util.Locale;

/**
 * Adapter for a spinner listing district names in the shared common_spinner_item layout.
 */
public class DistrictAdapter extends BaseAdapter {

    private Context context;
    private List<DistrictModel> districtList;
    private LayoutInflater mInflater;
    TextView tvDistrictName;

    public DistrictAdapter(Context context, List<DistrictModel> districts) {
        this.context = context;
        this.districtList = districts;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return districtList.size();
    }

    public Object getItem(int i) {
        return districtList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new view is inflated each call. BaseAdapter's default getDropDownView calls getView,
        // so the drop-down list uses this same row.
        view = mInflater.inflate(R.layout.common_spinner_item, null);

        tvDistrictName = (TextView) view.findViewById(R.id.tvCommonTitle);

        // Locale.US makes the upper-cased name independent of device locale. getDistrictName() must
        // not return null.
        tvDistrictName.setText(districtList.get(position).getDistrictName().toUpperCase(Locale.US));

        return view;
    }

}
