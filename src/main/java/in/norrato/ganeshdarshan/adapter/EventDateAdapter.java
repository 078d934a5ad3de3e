/*
 * Shows one date per row for a list of events, turning each stored date into a readable day
 * heading. Each getView call inflates a new row and formats the date at that position, reading
 * from the caller's list as given.
 */
package in.norrato.ganeshdarshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.model.EventModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventDateAdapter extends BaseAdapter {

    private Context context;
    private List<EventModel> EventList;
    private LayoutInflater mInflater;
    TextView tv_event_date_single;

    public EventDateAdapter(Context context, List<EventModel> events) {
        this.context = context;
        this.EventList = events;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return EventList.size();
    }

    public Object getItem(int i) {
        return EventList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        view = mInflater.inflate(R.layout.list_event_common, null);

        tv_event_date_single = (TextView) view.findViewById(R.id.tv_event_date_single);

        // Only the date part is read, e.g. "2016-09-05" shows as "Mon, 05 Sep 2016", with day and
        // month names taken from the default locale.
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat DesiredFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
        Date date = null;
        try {
            date = sourceFormat.parse(EventList.get(position).getEventDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure date stays null, and the row's text is set to null instead of
        // formatting a null date.
        String formattedDate = date != null ? DesiredFormat.format(date) : null;

        tv_event_date_single.setText(formattedDate);
        return view;
    }

}
