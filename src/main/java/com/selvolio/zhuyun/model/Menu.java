/*
 * Holds one entry of the more menu as two Android resource ids, a string resource for the title
 * and a drawable for the icon.
 */
package com.selvolio.zhuyun.model;

/**
 * 更多菜单中的一项：标题的字符串资源和图标的图片资源
 */
public class Menu {
    private int title;
    private int icon;

    public Menu(int title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
