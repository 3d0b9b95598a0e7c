// Stand-in for the CityPicker library (com.zaaach.citypicker), which no registry here serves.
// Written from this app's callers (CityUtils): told the picked city; onLocate asks the app to locate again.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();
}
