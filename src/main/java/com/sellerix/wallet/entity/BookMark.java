/*
 * Carries a bookmark's name, URL and icon for BookMarkAdapter's rows, plus the row id, which the
 * row itself does not show.
 */
package com.sellerix.wallet.entity;

/** A row of tb_bookmark (MsHelper.queryBookMarkList). */
public class BookMark {
    private int id;
    private String name;
    private String url;
    /**
     * Passed to ImageUtil.loadImageOrPlaceholder when the row binds.
     */
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
