package com.obmetra.bean;

/**
 * One goods line of an order detail (orderDetailList), filled by Gson or built by the submit
 * screens from the cart.
 */
public class FoodDetailBean {

    private String buyCount;
    private String goodsIcon;
    private String goodsName;
    private String goodsPrice;
    private String id;
    /**
     * Used for the picture when goodsIcon is empty.
     */
    private String img;
    /**
     * "1" marks a line that is still valid and may be refunded.
     */
    private String isValid;
    /**
     * Not sent by the server: whether the user ticked the line for a refund. false until set.
     */
    private boolean select;

    public String getBuyCount() {
        return buyCount;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIsValid() {
        return isValid;
    }

    public boolean isSelect() {
        return select;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public void setGoodsIcon(String goodsIcon) {
        this.goodsIcon = goodsIcon;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
