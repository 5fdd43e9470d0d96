/*
 * Plain data holder for one listed app: its display name, the link opened on click, and the icon
 * URL loaded into the list. AppDataParser fills it from the JSON fields application_name,
 * application_link and icon_link.
 */
package com.ralviria.photo_editor.Splash_Exit.parser.model;

public class AppItem {
    private String name;
    private String link;
    private String iconLink;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
