/*
 * Gives CommonSpinnerAdapter each CityModel's city name as the row text, which it then shows
 * upper-cased in the shared layout.
 */
package in.norrato.ganeshdarshan.adapter;

import android.content.Context;

import in.norrato.ganeshdarshan.model.CityModel;

import java.util.List;

/**
 * Adapter for a spinner listing taluka names.
 */
public class CityAdapter extends CommonSpinnerAdapter<CityModel> {

    public CityAdapter(Context context, List<CityModel> cities) {
        super(context, cities);
    }

    @Override
    protected String getTitle(CityModel item) {
        return item.getCityName();
    }
}
