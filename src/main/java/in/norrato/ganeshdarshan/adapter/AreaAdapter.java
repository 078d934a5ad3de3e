/*
 * Gives CommonSpinnerAdapter each AreaModel's area name as the row text, which it then shows
 * upper-cased in the shared layout.
 */
package in.norrato.ganeshdarshan.adapter;

import android.content.Context;

import in.norrato.ganeshdarshan.model.AreaModel;

import java.util.List;

/**
 * Adapter for a spinner listing area names.
 */
public class AreaAdapter extends CommonSpinnerAdapter<AreaModel> {

    public AreaAdapter(Context context, List<AreaModel> areas) {
        super(context, areas);
    }

    @Override
    protected String getTitle(AreaModel item) {
        return item.getAreaName();
    }
}
