/*
 * One city with id, name, code and districts; SearchActivity lists the chosen city's districts and
 * picks one by index.
 */
package us.zenmelia.ketistudent.obj;

import java.util.ArrayList;

/**
 * 市，含下属区县
 */
public class City {
    private String id;
    private String name;
    private String code;
    private ArrayList<District> district;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<District> getDistrict() {
        return district;
    }
}
