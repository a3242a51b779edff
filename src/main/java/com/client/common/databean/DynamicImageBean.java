package com.client.common.databean;

/**
 * One picture (or video cover) of a post: its address and pixel size. Posts keep their pictures as
 * a JSON array of these. A Java bean: fastjson builds it through its no-argument constructor (a
 * Kotlin class with several constructors would need kotlin-reflect).
 */
public class DynamicImageBean {
    private String url;
    private int width;
    private int height;

    public DynamicImageBean() {
    }

    public DynamicImageBean(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
