/*
 * Carries one video as ten String fields, each set on its own through a setter. Database copies
 * every field into a column of the same name. The tests build instances with only id, name, tag,
 * status and the two URLs set, which leaves the other four fields null.
 */
package talsavel.lyricalvideostatus.technology.model;

import java.io.Serializable;

/**
 * One video as the API describes it. Serializable, because screens pass it to each other under
 * the "array" extra.
 */
public class ModelVideoList implements Serializable {
    /**
     * Used as the primary key in Database and as the notification and server id in the tests. It
     * stays a String even when its value is numeric.
     */
    private String id;
    private String name;
    private String imgurl;
    private String videourl;
    private String tag;
    /**
     * The downloads, view and share counts are held as text, not numbers, so any arithmetic on
     * them has to parse them first.
     */
    private String downloads;
    private String view;
    private String share;
    private String status;
    private String datetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
