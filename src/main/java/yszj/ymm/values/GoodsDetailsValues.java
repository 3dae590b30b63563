/*
 * Gathers a goods item's own fields with the lists that come with it: express fees, SKU entries,
 * comments and two GavValues lists. Identity and display fields (id, sid, title, price, main_pic)
 * have setters, so a caller can fill or override them after creation. The description, stock,
 * sales count, favourite flag, share URL and the picture and city arrays are read-only. The lists
 * are held by reference: each getter returns the stored ArrayList, so adding to it changes this
 * object.
 */
package yszj.ymm.values;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The goods object of the detail reply. The attribute, SKU and comment lists and detail_url
 * sit outside it and are set by hand.
 */
public class GoodsDetailsValues implements Serializable {
    private int id;
    private String sid;
    private String title;
    /**
     * Read-only, so it keeps whatever value it was filled with.
     */
    private String desc;
    /**
     * Stored as text, and setPrice accepts any string, including null, without a format check.
     */
    private String price;
    private String stock;
    private String sale_amount;
    /**
     * The favourite flag is kept as text, not as a boolean, so callers compare strings to read it.
     */
    private String is_fav;
    private String main_pic;
    private String share_url;
    /**
     * The array getters return the stored arrays, which are null when absent.
     */
    private String[] detail_pic_list;
    private String[] deliver_from_city;
    private ArrayList<ExpressValues> express_list;
    private ArrayList<GavValues> gavValues;
    /**
     * Shares its element type with gavValues, but the two lists are stored apart and nothing here
     * links them.
     */
    private ArrayList<GavValues> sku_gav_list;
    /**
     * Each SkuValues carries a key, a display name, a price and a market price, all as text.
     */
    private ArrayList<SkuValues> skuValues;
    private ArrayList<GoodesDetailsComment> comment;
    /**
     * Null until setDetail_url runs; no other field is derived from it.
     */
    private String detail_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStock() {
        return stock;
    }

    public String getSale_amount() {
        return sale_amount;
    }

    public String getIs_fav() {
        return is_fav;
    }

    public String getMain_pic() {
        return main_pic;
    }

    public void setMain_pic(String main_pic) {
        this.main_pic = main_pic;
    }

    public String getShare_url() {
        return share_url;
    }

    public String[] getDetail_pic_list() {
        return detail_pic_list;
    }

    public String[] getDeliver_from_city() {
        return deliver_from_city;
    }

    public ArrayList<ExpressValues> getExpress_list() {
        return express_list;
    }

    public void setExpress_list(ArrayList<ExpressValues> express_list) {
        this.express_list = express_list;
    }

    public void setGavValues(ArrayList<GavValues> gavValues) {
        this.gavValues = gavValues;
    }

    public ArrayList<GavValues> getSku_gav_list() {
        return sku_gav_list;
    }

    public void setSku_gav_list(ArrayList<GavValues> sku_gav_list) {
        this.sku_gav_list = sku_gav_list;
    }

    public ArrayList<SkuValues> getSkuValues() {
        return skuValues;
    }

    public void setSkuValues(ArrayList<SkuValues> skuValues) {
        this.skuValues = skuValues;
    }

    public ArrayList<GoodesDetailsComment> getComment() {
        return comment;
    }

    public void setComment(ArrayList<GoodesDetailsComment> comment) {
        this.comment = comment;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }
}
