/*
 * Binds a list of event records to list rows and lets each row share an invitation. getView
 * inflates a fresh row on every call, fills the name, mandal, address and location lines, and
 * reformats the stored date and time for display. It also wires the row's invite button to a send
 * chooser. The adapter keeps the caller's list itself, so getCount, getItem and getView follow its
 * current contents, and the item id is simply the position.
 */
package in.norrato.ganeshdarshan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.model.EventModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class EventAdapter extends BaseAdapter {

    private Context context;
    private List<EventModel> EventList;
    private LayoutInflater mInflater;
    /**
     * These view fields are shared across calls and point only at the widgets of the most recently
     * built row; each getView call overwrites them before it uses them.
     */
    TextView tv_event_eventname;
    TextView tv_event_mandalname;
    TextView tv_event_address;
    TextView tv_event_area;
    TextView tv_event_datetime;
    Button btn_event_invite;

    public EventAdapter(Context context, List<EventModel> events) {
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
        // The recycled view passed in is ignored, so no widget state from another position carries
        // into this row.
        view = mInflater.inflate(R.layout.list_mandal_event_item, null);

        tv_event_eventname = (TextView) view.findViewById(R.id.tv_event_eventname);
        tv_event_mandalname = (TextView) view.findViewById(R.id.tv_event_mandalname);
        tv_event_address = (TextView) view.findViewById(R.id.tv_event_address);
        tv_event_area = (TextView) view.findViewById(R.id.tv_event_area);
        tv_event_datetime = (TextView) view.findViewById(R.id.tv_event_datetime);
        btn_event_invite = (Button) view.findViewById(R.id.btn_event_invite);

        tv_event_eventname.setText(EventList.get(position).getEventName());
        tv_event_mandalname.setText(EventList.get(position).getMandalName());
        tv_event_address.setText(EventList.get(position).getEventAddress() + ", " + EventList.get(position).getEventArea());
        // The location line is built as city, then ", ", district, "-" and state, e.g. city C in
        // district D of state S gives "C, D-S".
        tv_event_area.setText(EventList.get(position).getEventCity() + ", " + EventList.get(position).getEventDistrict() + "-" + EventList.get(position).getEventState());

        // Date and time are joined with a space and parsed as one value, then shown using day and
        // month names from the default locale, e.g. "2016-09-05" and "10:30:00" become "Mon, 05
        // Sep 2016 10:30 AM".
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat DesiredFormat = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm aaa");
        String formattedDate = null;

        try {
            formattedDate = DesiredFormat.format(sourceFormat.parse(EventList.get(position).getEventDate() + " " + EventList.get(position).getEventTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        tv_event_datetime.setText(formattedDate);

        // The listener needs an effectively final copy of the date, which is taken now, while the
        // other event fields are read from the list again at click time.
        final String finalFormattedDate = formattedDate;
        btn_event_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Invitation");
                String sAux = "\nHi,\n I would like to invite for " + EventList.get(position).getEventName() + " at " + EventList.get(position).getMandalName()
                        ;
                sAux += "\nDate&Time : " + finalFormattedDate + " \n";
                sAux += "\nAddress : " + EventList.get(position).getEventAddress() + " ," + EventList.get(position).getEventArea() + " \n" + EventList.get(position).getEventDistrict() + ", " + EventList.get(position).getEventCity() + "-" + EventList.get(position).getEventState();
                sAux += "\n\n\nShare via:\nGanesh Darshan\n\n Download from https://download.example/app";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                // The chooser is started with FLAG_ACTIVITY_NEW_TASK, which Android requires when
                // the given context is not an Activity.
                context.startActivity(Intent.createChooser(i, "Invite via").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        return view;
    }

}
