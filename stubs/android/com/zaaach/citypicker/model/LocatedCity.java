// Stand-in for the CityPicker library (com.zaaach.citypicker), which no registry here serves.
// Written from this app's callers (CityUtils.refreshLocation): the city found by locating the phone.
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    public LocatedCity(String name, String province, String id) {
        super(name, province, "", id, "", "", "");
    }
}
