/*
 * Gives CommonSpinnerAdapter each DistrictModel's district name as the row text, which it then
 * shows upper-cased in the shared layout.
 */
package in.norrato.ganeshdarshan.adapter;

import android.content.Context;

import in.norrato.ganeshdarshan.model.DistrictModel;

import java.util.List;

/**
 * Adapter for a spinner listing district names.
 */
public class DistrictAdapter extends CommonSpinnerAdapter<DistrictModel> {

    public DistrictAdapter(Context context, List<DistrictModel> districts) {
        super(context, districts);
    }

    @Override
    protected String getTitle(DistrictModel item) {
        return item.getDistrictName();
    }
}
