package us.zenmelia.ketistudent.obj;

import java.io.Serializable;

/**
 * 地区
 */
public class Area implements Serializable {
}
