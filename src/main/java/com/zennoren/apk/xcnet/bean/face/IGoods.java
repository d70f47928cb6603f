/*
 * Read-only view of a goods: text for title, cover, prices, sales, stock and ids, a red pack rate
 * both as a number and formatted, and free, hot and capture flags.
 */
package com.zennoren.apk.xcnet.bean.face;

/**
 * A goods as lists and posters show it. Java, so that Kotlin callers may read the getters as
 * properties (goods.goodsTitle, goods.isCapture).
 */
public interface IGoods {

    String getGoodsTitle();

    String getGoodsCover();

    String getGoodsPrice();

    String getGoodsMenPrice();

    String getGoodsSales();

    String getGoodsInventory();

    String getGoodsIds();

    int getSrcid();

    int getRedPackRate();

    String formatRedPackRate();

    boolean isFree();

    boolean isHot();

    boolean isCapture();
}
