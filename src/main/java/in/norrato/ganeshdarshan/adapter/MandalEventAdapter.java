/*
 * Lists mandals for event selection. Each row shows an optional tag, the upper-cased name, the
 * first address line and an area line. getView inflates a new row per position and reads straight
 * from the caller's list, whose size is the row count and whose index is the item id.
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

public class MandalEventAdapter extends BaseAdapter {

    private Context context;
    private List<MandalModel> mandalList;
    private LayoutInflater mInflater;

    /**
     * These fields point at the widgets of the last row built and are rebound on every getView
     * call.
     */
    TextView tv_eventmandal_selectedmandal;
    TextView tv_eventmandal_selectedaddress;
    TextView tv_eventmandal_selectedarea;
    TextView tv_eventmandal_selectedmandaltag;
    TextView tv_eventmandal_selectedstatecity;

    public MandalEventAdapter(Context context, List<MandalModel> mandals) {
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
        view = mInflater.inflate(R.layout.list_event_mandal_item, null);

        tv_eventmandal_selectedmandal = (TextView) view.findViewById(R.id.tv_eventmandal_selectedmandal);
        tv_eventmandal_selectedaddress = (TextView) view.findViewById(R.id.tv_eventmandal_selectedaddress);
        tv_eventmandal_selectedarea = (TextView) view.findViewById(R.id.tv_eventmandal_selectedarea);
        tv_eventmandal_selectedmandaltag = (TextView) view.findViewById(R.id.tv_eventmandal_selectedmandaltag);

        // The tag view is hidden when the tag is empty; because each row is freshly inflated, a
        // hidden tag never carries over into another row.
        if (!mandalList.get(position).getTagName().isEmpty()) {
            tv_eventmandal_selectedmandaltag.setText(mandalList.get(position).getTagName().toUpperCase(Locale.US));
        } else {
            tv_eventmandal_selectedmandaltag.setVisibility(View.GONE);
        }
        // Upper-casing with Locale.US keeps tag and name letters the same on every device locale,
        // while the address and area lines keep their stored case.
        tv_eventmandal_selectedmandal.setText(mandalList.get(position).getMandalName().toUpperCase(Locale.US));
        tv_eventmandal_selectedaddress.setText(mandalList.get(position).getAddress1());
        // The area line is built as area, then ", ", district, "-" and state, e.g. area A in
        // district D of state S gives "A, D-S".
        tv_eventmandal_selectedarea.setText(mandalList.get(position).getArea() + ", " + mandalList.get(position).getDistrictName() + "-" + mandalList.get(position).getStateName());

        return view;
    }

}
