/*
 * Holds one image display flag, which is false until set; its accessors keep the field's spelling.
 */
package us.zenmelia.ketistudent.obj;

import java.io.Serializable;

// 是否显示图片，有无图片模式
public class DisplayImageObj implements Serializable {
    private boolean disPlay;

    public boolean isDisPlay() {
        return disPlay;
    }

    public void setDisPlay(boolean disPlay) {
        this.disPlay = disPlay;
    }

}
