/*
 * Holds one more-apps entry as four String fields that are filled through setters and read back
 * through getters. Nothing is checked, so each field stays null until it is set.
 */
package talsavel.lyricalvideostatus.technology.model;

/**
 * One entry of the more-apps list: its id, icon, image and store link.
 */
public class GSMoreapp {
    private String id;
    private String icon;
    private String imgurl;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
