/*
 * Builds every server endpoint as a string constant when the class is first initialised. Host and
 * ports come from AppConfig, BASE_URL combines them into the HTTP root, and each endpoint appends
 * a fixed path to it. Port holds the websocket port with a leading colon and is not part of
 * BASE_URL. These fields are computed at runtime rather than being compile-time constants, so
 * changing ymm.properties or the ymm. system properties before first use changes every URL without
 * rebuilding callers.
 */
package yszj.ymm.base;

/**
 * Server addresses. Host and ports come from ymm.properties (see AppConfig).
 */
public class BaseApi {
    /** Server host, without scheme. */
    public static final String BaseCon = AppConfig.get("host");
    /** Websocket port in ":port" form. */
    public static final String Port = ":" + AppConfig.get("ws_port");
    /** Base of every HTTP address. */
    public static final String BASE_URL = "http://" + BaseCon + ":" + AppConfig.get("http_port");

    /**
     * BaseCon is declared before BASE_URL, so it is set by the time BASE_URL is built, and
     * reordering them would leave BASE_URL with a null host. If the host or http_port key is
     * missing, AppConfig returns null and the concatenation puts the text null inside every
     * address rather than throwing.
     */
    public static final String GET_ACCOUNT_DETAILS = BASE_URL + "/api/account/details";
    /**
     * Like every entry here, this address is fixed once at class initialisation; a system property
     * set after that no longer changes it.
     */
    public static final String GET_STATUS = BASE_URL + "/api/cooperate/status";
    /**
     * This one, GET_ACCOUNT_DETAILS and URL_USER_ACCOUNT each use a different path, so the three
     * account constants are not interchangeable.
     */
    public static final String GET_USER_ACCOUNT = BASE_URL + "/api/account/info";
    /**
     * The after-sale constants share the aftersale segment and differ only in the action at the
     * end.
     */
    public static final String URL_AFTER_SALE_ABOUT = BASE_URL + "/api/aftersale/about";
    public static final String URL_AFTER_SALE_DELIVERY = BASE_URL + "/api/aftersale/delivery";
    public static final String URL_DELETE_AFTER_SALE = BASE_URL + "/api/aftersale/delete";
    public static final String URL_REJECT_AFTER_SALE_LIST = BASE_URL + "/api/aftersale/list";
    public static final String URL_REJECT_AFTER_SALE_VIEW = BASE_URL + "/api/aftersale/view";
    /**
     * Only this constant and URL_CUSTOMER_CENTER use the page prefix; every other path here starts
     * with api.
     */
    public static final String URL_ABOUT_APP = BASE_URL + "/page/about";
    public static final String URL_ADD_GOODS_COLLECTION = BASE_URL + "/api/favorite/goods/add";
    public static final String URL_ADD_NEW_ADDRESS = BASE_URL + "/api/address/save";
    public static final String URL_ADD_SHOP_COLLECTION = BASE_URL + "/api/favorite/shop/add";
    public static final String URL_ADD_TO_SHOP_CART = BASE_URL + "/api/cart/add";
    public static final String URL_ALL_COMMENT = BASE_URL + "/api/goods/comments";
    public static final String URL_BANK_LIST = BASE_URL + "/api/bank/list";
    public static final String URL_BIND_MOBILE = BASE_URL + "/api/user/bind_mobile";
    /**
     * Order actions sit under the order segment; URL_GET_GOODS_FEE belongs there too, ending in
     * freight.
     */
    public static final String URL_CANCEL_ORDER = BASE_URL + "/api/order/cancel";
    public static final String URL_CHECK_NEW_MESSAGE = BASE_URL + "/api/message/check_new";
    public static final String URL_CHECK_VERSION = BASE_URL + "/api/app/version";
    public static final String URL_CONFIRM_RECEIVED = BASE_URL + "/api/order/confirm_received";
    public static final String URL_CUSTOMER_CENTER = BASE_URL + "/page/customer_center";
    public static final String URL_DELETE_ADDRESS = BASE_URL + "/api/address/delete";
    public static final String URL_DELETE_HISTORY = BASE_URL + "/api/search/history/delete";
    public static final String URL_DELETE_ORDER = BASE_URL + "/api/order/delete";
    public static final String URL_DEL_FAV_GOODS = BASE_URL + "/api/favorite/goods/delete";
    public static final String URL_DEL_FAV_SHOP = BASE_URL + "/api/favorite/shop/delete";
    public static final String URL_EDIT_GENDER = BASE_URL + "/api/user/edit_gender";
    public static final String URL_EDIT_LOGIN_PSW = BASE_URL + "/api/user/edit_password";
    public static final String URL_EDIT_NICK_NAME = BASE_URL + "/api/user/edit_nickname";
    public static final String URL_EDIT_PAY_PSW = BASE_URL + "/api/user/edit_pay_password";
    public static final String URL_FAV_SHOP_LIST = BASE_URL + "/api/favorite/shop/list";
    public static final String URL_FEEDBACK = BASE_URL + "/api/feedback";
    public static final String URL_GET_ADDRESS_LIST = BASE_URL + "/api/address/list";
    /**
     * SMS codes use one endpoint per purpose: registration, forgotten password, phone binding,
     * payment password and seller joining each end in their own segment.
     */
    public static final String URL_GET_BIND_CODE = BASE_URL + "/api/sms/bind_code";
    /**
     * Category data comes from two paths: this list and URL_SORT, which ends in sort.
     */
    public static final String URL_GET_CATEGORY = BASE_URL + "/api/category/list";
    public static final String URL_GET_CONFIRM_ORDER = BASE_URL + "/api/order/confirm";
    public static final String URL_GET_DELIVER_INFO = BASE_URL + "/api/order/delivery_info";
    public static final String URL_GET_FAV_GOODS_LIST = BASE_URL + "/api/favorite/goods/list";
    public static final String URL_GET_FORGET_SMS_CODE = BASE_URL + "/api/sms/forget_code";
    public static final String URL_GET_GOODS_FEE = BASE_URL + "/api/order/freight";
    public static final String URL_GET_ORDERS_DETAILS = BASE_URL + "/api/order/details";
    public static final String URL_GET_ORDERS_LIST = BASE_URL + "/api/order/list";
    public static final String URL_GET_PAY_CODE = BASE_URL + "/api/sms/pay_password_code";
    public static final String URL_GET_SELLER_IN_CODE = BASE_URL + "/api/sms/seller_join_code";
    public static final String URL_GET_SHOP_CART_LIST = BASE_URL + "/api/cart/list";
    public static final String URL_GET_SMS_CODE = BASE_URL + "/api/sms/register_code";
    public static final String URL_GET_SPLASH_IMG = BASE_URL + "/api/ad/splash";
    public static final String URL_GOODS_COMMENT = BASE_URL + "/api/order/comment";
    public static final String URL_GOODS_DETAIL = BASE_URL + "/api/goods/detail";
    public static final String URL_GOODS_LIST = BASE_URL + "/api/goods/list";
    public static final String URL_HISTORY_LIST = BASE_URL + "/api/search/history";
    public static final String URL_HOT_LIST = BASE_URL + "/api/search/hot";
    public static final String URL_INDEX = BASE_URL + "/api/index";
    public static final String URL_LOGIN = BASE_URL + "/api/user/login";
    public static final String URL_MESSAGE_LIST = BASE_URL + "/api/message/list";
    public static final String URL_PREPARE_PAY = BASE_URL + "/api/pay/prepare";
    /**
     * The path ends in refund apply although the constant name says info.
     */
    public static final String URL_REFUND_REJECT_INFO = BASE_URL + "/api/refund/apply";
    public static final String URL_REFUND_REJECT_LIST = BASE_URL + "/api/refund/list";
    public static final String URL_REGIST = BASE_URL + "/api/user/register";
    public static final String URL_REMIND_DELIVERY = BASE_URL + "/api/order/remind_delivery";
    public static final String URL_RESET_PSW = BASE_URL + "/api/user/reset_password";
    /**
     * Avatar handling uses two addresses: URL_UPLOAD_AVATAR under upload and this one under user.
     */
    public static final String URL_SAVE_AVATAR = BASE_URL + "/api/user/save_avatar";
    public static final String URL_SAVE_ORDER = BASE_URL + "/api/order/save";
    public static final String URL_SELLER_COMPANY_JOIN_IN = BASE_URL + "/api/seller/join";
    public static final String URL_SELLER_JOIN_IN_GET_SORT = BASE_URL + "/api/seller/categories";
    public static final String URL_SET_DEFAULT_ADDRESS = BASE_URL + "/api/address/set_default";
    public static final String URL_SET_MESSAGE_READ = BASE_URL + "/api/message/read";
    public static final String URL_SHOP = BASE_URL + "/api/shop/detail";
    public static final String URL_SHOP_CART_DELETE = BASE_URL + "/api/cart/delete";
    public static final String URL_SORT = BASE_URL + "/api/category/sort";
    public static final String URL_UPLOAD_AVATAR = BASE_URL + "/api/upload/avatar";
    /**
     * Upload endpoints share the upload segment; multi-file uploads have their own path apart from
     * the avatar upload.
     */
    public static final String URL_UPLOAD_MULTI_FILE = BASE_URL + "/api/upload/files";
    public static final String URL_USER_ACCOUNT = BASE_URL + "/api/user/account";
    public static final String URL_USER_COMMISSION_LIST = BASE_URL + "/api/user/commission_list";
    public static final String URL_USER_DETAILS = BASE_URL + "/api/user/details";
    /**
     * The withdrawal endpoints share the withdraw segment, and URL_WITHDRAW_DETAIL is the fourth
     * of them.
     */
    public static final String URL_USER_WITHDRAW = BASE_URL + "/api/withdraw/apply";
    public static final String URL_USER_WITHDRAW_BANK_LIST = BASE_URL + "/api/withdraw/bank_list";
    public static final String URL_USER_WITHDRAW_LIST = BASE_URL + "/api/withdraw/list";
    public static final String URL_WITHDRAW_DETAIL = BASE_URL + "/api/withdraw/detail";
}
