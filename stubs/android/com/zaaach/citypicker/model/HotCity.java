// Stand-in for the CityPicker library (com.zaaach.citypicker), which no registry here serves.
// Written from this app's callers (CityUtils): a city of the "热门城市" section.
package com.zaaach.citypicker.model;

public class HotCity extends City {
    public HotCity(String name, String province, String id) {
        super(name, province, "", id, "", "", "");
    }
}
