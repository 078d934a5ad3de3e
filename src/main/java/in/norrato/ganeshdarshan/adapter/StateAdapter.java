package in.norrato.ganeshdarshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.model.StateModel;

import java.util.List;
import java.util.Locale;

/**
 * Adapter for a spinner listing state names in the shared common_spinner_item layout.
 */
public class StateAdapter extends BaseAdapter {

    private Context context;
    private List<StateModel> stateList;
    private LayoutInflater mInflater;
    TextView tvStateName;

    public StateAdapter(Context context, List<StateModel> states) {
        this.context = context;
        this.stateList = states;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return stateList.size();
    }

    public Object getItem(int i) {
        return stateList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new view is inflated each call. BaseAdapter's default getDropDownView calls getView,
        // so the drop-down list uses this same row.
        view = mInflater.inflate(R.layout.common_spinner_item, null);

        tvStateName = (TextView) view.findViewById(R.id.tvCommonTitle);

        // Locale.US makes the upper-cased name independent of device locale. getStateName() must
        // not return null.
        tvStateName.setText(stateList.get(position).getStateName().toUpperCase(Locale.US));

        return view;
    }

}
