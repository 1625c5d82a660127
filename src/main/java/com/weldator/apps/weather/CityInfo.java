package com.weldator.apps.weather;

/**
 * A city of the bundled city list (asset cities.db): the name it is shown and saved under, its
 * province, and its English name, which the weather query uses.
 */
public final class CityInfo {
    public final String name;
    public final String province;
    public final String en;

    /** The Taiwanese name and the province id and English name are not kept. */
    public CityInfo(String name, String provinceName, String nameTw, String namePinyin, String provinceId,
            String provinceNameEn) {
        this.name = name;
        this.province = provinceName;
        this.en = namePinyin;
    }
}
