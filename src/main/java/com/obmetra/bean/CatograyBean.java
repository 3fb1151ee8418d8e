package com.obmetra.bean;

import java.util.List;

/**
 * One goods category of the mall and group-buy lists, filled by Gson with its goods.
 */
public class CatograyBean {

    /**
     * Not sent by the server: the adapter writes the sum of the goods' num here each time the
     * row is drawn.
     */
    private int count;
    /**
     * Null when the reply has no goodsList. The stored list is returned as is, not copied.
     */
    private List<GoodsListEntity> goodsList;
    private String typeName;

    public int getCount() {
        return count;
    }

    public List<GoodsListEntity> getGoodsList() {
        return goodsList;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
