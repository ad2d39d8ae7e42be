/*
 * Looks up a city name for a "lat,lng" string through an HTTP address service and pulls it out of
 * the JSON reply. getAddress runs the Retrofit call synchronously and passes the parsed body to
 * getCityAddress, which picks the first locality component of the first result.
 */
package com.belmevik.library.userlocation;

import android.content.Context;

import com.belmevik.library.client.ApiClient;
import com.belmevik.library.utils.AppConstant;
import com.belmevik.library.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Response;

public class GeoLocationModel implements GeoLocationContract.GeoLocationModel {
    private Context context;
    private GeoLocationPresenter geoLocationPresenter;
    /**
     * Starts as "" and stays "" when the call fails or the status is not 200, because
     * GeoLocationAsyn builds a new model for each lookup.
     */
    String loc = "";
    private String TAG = GeoLocationModel.class.getSimpleName();

    public GeoLocationModel(GeoLocationPresenter geoLocationPresenter, Context context) {
        this.geoLocationPresenter = geoLocationPresenter;
        this.context = context;
    }

    @Override
    public String getAddress(String locations) {
        // Called off the main thread (GeoLocationAsyn), so the reply is waited for and the value
        // returned is the city it names.
        try {
            Response<String> orders = ApiClient.get(AppConstant.BASE_URL_ADDRESS).create(ApiClient.ApiInterface.class).
                    getUserAddress(locations).execute();
            // Only an exact 200 is parsed. Other statuses, network errors and malformed JSON all
            // leave loc unchanged.
            if (orders.code() == 200) {
                JSONObject jsonObject = new JSONObject(orders.body());
                // loc becomes null here when the reply holds no locality.
                loc = getCityAddress(jsonObject);
                Logger.e(TAG, "locations " + loc);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return loc;
    }

    /**
     * For example,
     * {"results":[{"address_components":[{"long_name":"A","types":["route"]},{"long_name":"B","types":["locality","political"]}]}]}
     * returns "B". Null is returned when "results" is missing or empty, when no component has the
     * locality type, or when a required key is absent.
     */
    protected static String getCityAddress(JSONObject jSon) {
        JSONArray address;
        if (jSon.has("results")) {
            try {
                address = jSon.getJSONArray("results");
                if (address.length() > 0) {
                    // Only the first result is examined; later results are ignored even if they
                    // hold a locality.
                    address = address.getJSONObject(0).getJSONArray("address_components");
                    for (int i = 0; i < address.length(); i++) {
                        JSONObject add = address.getJSONObject(i);
                        JSONArray types = add.getJSONArray("types");
                        for (int j = 0; j < types.length(); j++) {
                            String type = types.getString(j);
                            if (type.equals("locality")) {
                                return add.getString("long_name");
                            }
                        }
                    }
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }
}
