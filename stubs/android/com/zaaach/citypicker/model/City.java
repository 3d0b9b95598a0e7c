// Stand-in for the CityPicker library (com.zaaach.citypicker), which no registry here serves.
// Written from this app's callers (CityUtils, JiPiaoActivity): one city as the server lists it.
package com.zaaach.citypicker.model;

public class City {
    private String name;
    private String province;
    private String pinyin;
    private String id;

    public City(String name, String province, String pinyin, String id, String code, String city2, String city3) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getId() {
        return id;
    }
}
