/*
 * Read-only after-sale record holding an int id, a status code with its text, and a type code with
 * its text. It also holds the shop as a RefundRejectShop and one RefundItem describing the goods.
 */
package yszj.ymm.values;

/**
 * An after-sale record; type 1 = refund, 2 = return.
 */
public class RefundValues {
    private int id;
    /**
     * The code and its status_str text are held separately, and nothing here keeps them
     * consistent; the same holds for type and type_str.
     */
    private int status;
    private String status_str;
    private int type;
    private String type_str;
    private RefundRejectShop shop;
    private RefundItem refundItem;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_str() {
        return status_str;
    }

    public int getType() {
        return type;
    }

    public String getType_str() {
        return type_str;
    }

    public RefundRejectShop getShop() {
        return shop;
    }

    public RefundItem getRefundItem() {
        return refundItem;
    }

    /**
     * Nested goods part holding a picture, title, SKU name, money as text and an int count. It has
     * no setters and, like the outer record, is not serializable.
     */
    public static class RefundItem {
        private String main_pic;
        private String title;
        private String sku_key_name;
        private String money;
        private int amount;

        public String getMain_pic() {
            return main_pic;
        }

        public String getTitle() {
            return title;
        }

        public String getSku_key_name() {
            return sku_key_name;
        }

        public String getMoney() {
            return money;
        }

        public int getAmount() {
            return amount;
        }
    }
}
