package in.norrato.ganeshdarshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.model.CityModel;

import java.util.List;
import java.util.Locale;

/**
 * Adapter for a spinner listing city names in the shared common_spinner_item layout.
 */
public class CityAdapter extends BaseAdapter {

    private Context context;
    private List<CityModel> cityList;
    private LayoutInflater mInflater;
    TextView tvCityName;

    public CityAdapter(Context context, List<CityModel> cities) {
        this.context = context;
        this.cityList = cities;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return cityList.size();
    }

    public Object getItem(int i) {
        return cityList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new view is inflated each call. BaseAdapter's default getDropDownView calls getView,
        // so the drop-down list uses this same row.
        view = mInflater.inflate(R.layout.common_spinner_item, null);

        tvCityName = (TextView) view.findViewById(R.id.tvCommonTitle);

        // Locale.US makes the upper-cased name independent of device locale. getCityName() must
        // not return null.
        tvCityName.setText(cityList.get(position).getCityName().toUpperCase(Locale.US));

        return view;
    }

}
