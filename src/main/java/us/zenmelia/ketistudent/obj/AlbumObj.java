/*
 * One album picture: its image url and album_id, read-only through getters.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 相册里的一张图片
 */
public class AlbumObj {
    private String url;
    private String album_id;

    public String getUrl() {
        return url;
    }

    public String getAlbum_id() {
        return album_id;
    }
}
