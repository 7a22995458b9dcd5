/*
 * One province with id, name, code and cities; SearchActivity lists it in the province picker and
 * keeps the chosen one for the city picker.
 */
package us.zenmelia.ketistudent.obj;

import java.util.ArrayList;

/**
 * 省，含下属的市
 */
public class Dist {
    private String id;
    private String name;
    private String code;
    private ArrayList<City> city;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<City> getCity() {
        return city;
    }
}
