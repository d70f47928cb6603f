/*
 * Read-only view of an article: cover, title, content, time and HTML as text, and views and source
 * id as numbers.
 */
package com.zennoren.apk.xcnet.bean.face;

/**
 * An article as news lists show it. Java for the same reason as IGoods.
 */
public interface INews {

    String getNewsCover();

    String getNewsTitle();

    String getNewsContent();

    String getNewsTime();

    String getNewsHtml();

    int getNewsView();

    int getNewsSrcId();
}
