package yszj.ymm.activity;

/**
 * 填写退款/退货信息: the form opened from the after-sale choice (Bundle "refundAndRejectValues",
 * kind in Constant.AFTER_SALE_TYPE). The screen itself is RejectedAndAfterSaleDetailsActivity.
 */
public class RefundAndRejectInputInfoActivity extends RejectedAndAfterSaleDetailsActivity {
}
