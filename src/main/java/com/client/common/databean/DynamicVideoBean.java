package com.client.common.databean;

/**
 * The video of a post: its cover, its address and its pixel size, kept as JSON in the post. A Java
 * bean for the same reason as DynamicImageBean.
 */
public class DynamicVideoBean {
    private String thumb;
    private String url;
    private int width;
    private int height;

    public DynamicVideoBean() {
    }

    public DynamicVideoBean(String thumb, String url, int width, int height) {
        this.thumb = thumb;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
