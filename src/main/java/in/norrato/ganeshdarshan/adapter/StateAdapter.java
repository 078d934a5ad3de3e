/*
 * Gives CommonSpinnerAdapter each StateModel's state name as the row text, which it then shows
 * upper-cased in the shared layout.
 */
package in.norrato.ganeshdarshan.adapter;

import android.content.Context;

import in.norrato.ganeshdarshan.model.StateModel;

import java.util.List;

/**
 * Adapter for a spinner listing state names.
 */
public class StateAdapter extends CommonSpinnerAdapter<StateModel> {

    public StateAdapter(Context context, List<StateModel> states) {
        super(context, states);
    }

    @Override
    protected String getTitle(StateModel item) {
        return item.getStateName();
    }
}
