package com.pritario.xiaoqi.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province of the area asset (assets/area/cityCode.json) with its cities. Java, so that Kotlin
 * callers may read both name and getName().
 */
public class UserInfoAreaBean implements Serializable {
    private long code;
    private String name;
    public List<CitieBean> cities = new ArrayList<>();

    public long getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** A city: its code and name. */
    public static class CitieBean implements Serializable {
        public long citycode;
        private String name;

        public String getName() {
            return name;
        }
    }
}
