/*
 * Lets the user rate the shop of one order and attach up to nine pictures to each ordered
 * product's review, then submits the whole review. The order arrives in the intent either as an
 * Order under "info" or as OrderDetails under "orderDetails", from which setInitialData rebuilds
 * an Order; setInitialData also builds one picture list per item and the appraiseInfo request
 * before initView and the adapter use them. Picture lists are edited through PopupWindows, which
 * launches ImageGridActivity, and results are merged in onActivityResult into the list chosen by
 * fatherPosition. Submitting uploads each item's pictures in turn, with uploadIndex shared by
 * submitImageData, the presenter callbacks and tijiao, then posts appraiseInfo as JSON; success
 * closes the screen.
 */
package yszj.ymm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yszj.ymm.R;
import yszj.ymm.adapter.ProductEvaluationAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.base.BaseApi;
import yszj.ymm.imagepick.ImagePicker;
import yszj.ymm.imagepick.bean.ImageItemT;
import yszj.ymm.imagepick.ui.ImageGridActivity;
import yszj.ymm.imagepick.util.GlideImageLoader;
import yszj.ymm.presenter.ProductEvaluationPresenterImpl;
import yszj.ymm.utils.ImageUtils;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.AppraiseInfoEntity;
import yszj.ymm.values.Comment;
import yszj.ymm.values.FileUri;
import yszj.ymm.values.Order;
import yszj.ymm.values.Order1;
import yszj.ymm.values.OrderDetails;
import yszj.ymm.values.OrderItem;
import yszj.ymm.values.Shop1;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.ProductEvaluationView;
import yszj.ymm.view.RatingBar;
import yszj.ymm.widget.svprogress.SVProgressHUD;

public class ProductEvaluationActivity extends BaseActivity implements View.OnClickListener, ProductEvaluationView {
    private ImageView img_back;
    private TextView tv_title;
    private TextView btn_next;
    private ListView listview;
    private TextView shop_name;
    private ImageView img_right;
    private RatingBar ratingBar;
    private ImageView img_logo;
    private ProductEvaluationAdapter adapter;
    private int fatherPosition;// 判断父类的 ，用于判断是哪个评论的图片被点击了
    private PopupWindows popunWin;
    /**
     * Request body for the review; filled with defaults in setInitialData, updated by the rating
     * bar and upload callbacks, and serialized by Gson in tijiao.
     */
    private AppraiseInfoEntity appraiseInfo = new AppraiseInfoEntity();
    private Order order;
    private OrderDetails orderDetails;
    private ProductEvaluationPresenterImpl productEvaluationPresenter;
    private SVProgressHUD mSVProgressHUD;

    /**
     * Only assigned from the camera result (request 101) in onActivityResult.
     */
    private ArrayList<ImageItemT> images = new ArrayList<ImageItemT>();
    /**
     * One picture list per order item, in the same index order as order.getOrderItemDataList(); a
     * trailing entry named "-1" is the add-picture placeholder, not an image.
     */
    private List<ArrayList<ImageItemT>> imageItemList = new ArrayList<>();
    /**
     * Index of the item whose pictures are being uploaded; runs from 0 up to imageItemList.size(),
     * which tijiao treats as finished.
     */
    private int uploadIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_evaluation);
        // Either extra may be absent; setInitialData fills order from orderDetails when "info" is
        // missing.
        order = (Order) getIntent().getSerializableExtra("info");
        orderDetails = (OrderDetails) getIntent().getSerializableExtra("orderDetails");
        productEvaluationPresenter = new ProductEvaluationPresenterImpl(this);
        mSVProgressHUD = new SVProgressHUD(this);
        // The select limit of 9 matches the 9-picture checks in onActivityResult.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(true);// 多选还是单选
        imagePicker.setCrop(false);        // 允许裁剪（单选才有效）
        imagePicker.setShowCamera(false);  // 显示拍照按钮
        imagePicker.setSelectLimit(9);    // 选中数量限制
        // setInitialData must run first: initView reads order.getOrderShop() and
        // appraiseInfo.getShop(), and the adapter receives the lists and map it builds.
        setInitialData();
        initView();
        // The adapter is given the same imageItemList and appraiseInfo instances, so changes made
        // here and in the adapter affect the submitted data.
        adapter = new ProductEvaluationAdapter(this, this, order, imageItemList, appraiseInfo);
        listview.setAdapter(adapter);
    }

    private void initView() {
        img_back = (ImageView) this.findViewById(R.id.img_back);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        btn_next = (TextView) this.findViewById(R.id.btn_next);
        listview = (ListView) this.findViewById(R.id.listview);
        shop_name = (TextView) this.findViewById(R.id.shop_name);
        img_right = (ImageView) this.findViewById(R.id.img_right);
        ratingBar = (RatingBar) this.findViewById(R.id.rb);
        img_logo = (ImageView) this.findViewById(R.id.img_logo);
        tv_title.setText("评价");
        btn_next.setText("提交");
        btn_next.setVisibility(View.VISIBLE);
        img_right.setVisibility(View.GONE);
        shop_name.setText(order.getOrderShop().getName());

        img_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        Glide.with(mContext).load(order.getOrderShop().getLogo())
                .placeholder(R.mipmap.img_shop).error(R.mipmap.img_shop).into(img_logo);
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The float rating is truncated, so 4.5 is stored as "4"; until the bar reports a
                // change, the shop score is never set by this class.
                appraiseInfo.getShop().setScore(String.valueOf((int) ratingCount));
            }
        });
    }

    /**
     * Builds the initial state: each item starts with only the placeholder, and each comment
     * defaults to score "5", empty content, anonymous "1" and an empty picture list.
     */
    private void setInitialData() {
        if (order == null) {
            order = new Order();
            order.setNo(orderDetails.getNo());
            order.setOrderShop(orderDetails.getOrderShop());
            order.setOrderItemDataList(orderDetails.getOrderItemDataList());
            order.setStatus(orderDetails.getStatus());
            order.setStatus_str(orderDetails.getStatus_str());
            order.setAmount_money(orderDetails.getAmount_money());
            order.setDeliver_fee(orderDetails.getDeliver_fee());
        }

        for (int i = 0; i < order.getOrderItemDataList().size(); i++) {
            ArrayList<ImageItemT> imageAll = new ArrayList<>();
            ImageItemT imageItemT = new ImageItemT() ;
            imageItemT.name ="-1" ;
            imageAll.add(imageItemT) ;
            imageItemList.add(imageAll) ;
        }

        Order1 order1 = new Order1();
        order1.setOrder_no(order.getNo());

        Shop1 shop = new Shop1();
        shop.setSid(String.valueOf(order.getOrderShop().getId()));
        Map<String, Comment> goods_comment = new HashMap<>();

        // The map key is the order item id while gid holds the product id;
        // v_onPostUploadMutilFileSuccess looks comments up by the order item id.
        for (int i = 0; i < order.getOrderItemDataList().size(); i++) {
            Comment comment = new Comment();
            comment.setGid(String.valueOf(order.getOrderItemDataList().get(i).getOrderProduct().getId()));
            comment.setScore("5");
            comment.setContent("");
            comment.setIs_anonymous("1");
            List<String> stringList = new ArrayList<>();
            comment.setImg_list(stringList);
            goods_comment.put(String.valueOf(order.getOrderItemDataList().get(i).getId()), comment);
        }
        appraiseInfo.setGoods_comment(goods_comment);
        appraiseInfo.setOrder(order1);
        appraiseInfo.setShop(shop);
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        } else if (v == btn_next) {
            // The progress dialog is dismissed when the submit succeeds or fails.
            mSVProgressHUD.showWithStatus("提交中...");
            submitImageData();
        }
    }

    /**
     * 添加图片
     */
    public void onClinkGridview(int fatherPosition, int sonPosition, View parent) {
        // Remembers which item's grid was tapped so onActivityResult and process_data edit that
        // item's list; each call creates and shows a new popup.
        this.fatherPosition = fatherPosition;
        popunWin = new PopupWindows(this, parent);
    }

    private void tijiao() {
        // Advances to the next item. With 3 items, the third completed upload makes uploadIndex 3 and
        // sends the JSON; lower values upload the next item.
        uploadIndex++;
        if (uploadIndex == imageItemList.size()) {
            Gson gson = new Gson();
            String str = gson.toJson(appraiseInfo);
            // This is the only call that posts the review; its outcome arrives at
            // getProductEvaluationSuccess or getProductEvaluationFail.
            productEvaluationPresenter.setParameter(BaseApi.URL_GOODS_COMMENT, str);
        }else if (uploadIndex<imageItemList.size()){
            submitImageData();
        }
    }

    @Override
    public void v_onPostUploadMutilFileSuccess(ArrayList<FileUri> fileUris) {
        // uploadIndex still points at the item that was just uploaded, so the URIs must be added before
        // tijiao increments it.
        for (int j = 0; j < fileUris.size(); j++) {
            // Looks up the comment by the order item id at uploadIndex, the same key used when the
            // map was built.
            appraiseInfo.getGoods_comment().get(String.valueOf(order.getOrderItemDataList()
                    .get(uploadIndex).getId())).getImg_list().add(fileUris.get(j).getUri());
        }
        tijiao();
    }

    @Override
    public void v_onPostUploadMutilFileFail(StatusValues error) {
        // uploadIndex still points at the item that failed, so 提交 again resumes from it.
        mSVProgressHUD.dismiss();
        ToastUtils.ToastShortMessage(this, error.getError_message());
    }

    @Override
    public void getProductEvaluationSuccess() {
        mSVProgressHUD.dismiss();
        finish();
    }

    @Override
    public void getProductEvaluationFail(StatusValues error) {
        mSVProgressHUD.dismiss();
        // 提交 again uploads every item's pictures anew.
        uploadIndex = 0;
        // Without clearing, a retry would append the re-uploaded URIs after the ones already
        // stored.
        for (Comment comment : appraiseInfo.getGoods_comment().values()) {
            comment.getImg_list().clear();
        }
        ToastUtils.ToastShortMessage(this, error.getError_message());
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /*
* 处理数据
* */
    private ArrayList<ImageItemT> process_data() {
        // Removes the last entry of the chosen item's list in place, which is the "-1" placeholder
        // while one is present, so the picker receives only picked images; resultCode 11111 puts
        // the placeholder back if the picker returns without a result.
        if (imageItemList.get(fatherPosition).size() == 1) {
            imageItemList.get(fatherPosition).remove(0) ;
        } else {
            imageItemList.get(fatherPosition).remove(imageItemList.get(fatherPosition).size() - 1);
        }
        return imageItemList.get(fatherPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1004 is the picker's result code; request 100 comes from the album button and 101 from
        // the camera button.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItemT> images = (ArrayList<ImageItemT>) data.getSerializableExtra("extra_result_items");
                // The album result replaces the item's whole list, because the picker was handed
                // the current pictures by process_data.
                imageItemList.get(fatherPosition).clear() ;
                for (int i =0; i<images.size(); i++) {
                    imageItemList.get(fatherPosition).add(images.get(i)) ;
                }
                // The placeholder is added back only while fewer than 9 pictures are chosen, so a
                // full list shows no add button.
                if (imageItemList.get(fatherPosition).size() !=9) {
                    ImageItemT imageItemT = new ImageItemT() ;
                    imageItemT.name ="-1" ;
                    imageItemList.get(fatherPosition).add(imageItemT) ;
                }

            } else if (data != null && requestCode == 101) {
                images = (ArrayList<ImageItemT>) data.getSerializableExtra("extra_result_items");
                // Inserts before the placeholder; with 8 pictures plus placeholder (9) and 1 new
                // photo the size becomes 10, and the removal below drops the placeholder, leaving
                // 9 pictures.
                imageItemList.get(fatherPosition).addAll(imageItemList.get(fatherPosition).size()-1, images) ;// 添加到倒数第二个
                if (imageItemList.get(fatherPosition).size() >9) {// 判断大于9，就删除 最后一个数据 ，
                    imageItemList.get(fatherPosition).remove(imageItemList.get(fatherPosition).size() - 1);
                }
            }
        } else if (resultCode == 11111) {// 返回的时候重新设置数据值
            // Restores the placeholder that process_data removed before launching the picker.
            ImageItemT imageItemT = new ImageItemT() ;
            imageItemT.name ="-1" ;
            imageItemList.get(fatherPosition).add(imageItemT);
        }
        // Hands the updated lists to the adapter after every result, including unrecognised codes.
        adapter.setData(imageItemList);
    }

    private void submitImageData() {
        // 最后一项是"-1"占位（添加按钮）时不上传
        int count = imageItemList.get(uploadIndex).size();
        if (count > 0 && "-1".equals(imageItemList.get(uploadIndex).get(count - 1).name)) {
            count--;
        }
        // For a list [a, b, "-1"] count is 2 and two files are uploaded; for 9 pictures with no
        // placeholder all 9 are uploaded.
        File[] files = new File[count];
        for (int i = 0; i < files.length; i++) {
            // Each picture path is passed through ImageUtils.saveBitmap, and the path it returns
            // becomes the uploaded File.
            files[i] = new File(ImageUtils.saveBitmap(this, imageItemList.get(uploadIndex).get(i).path));
        }
        // An item without pictures is skipped by advancing straight to the next item, or to the
        // final post when it is the last item.
        if (files.length==0){
            tijiao();
        }else {
            productEvaluationPresenter.v_postUploadMultiFile(BaseApi.URL_UPLOAD_MULTI_FILE, files);
        }
    }


    /**
     * Full-screen picture-source menu; it shows itself from its constructor, and its buttons open
     * the camera, open the album or close it.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent) {
            View view = View
                    .inflate(mContext, R.layout.dialog_picture, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.layout_bottom);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            setFocusable(false);
            setOutsideTouchable(false);
            setContentView(view);
            // Shown at the bottom of the tapped view before the buttons are wired, so the
            // listeners are attached to an already visible window.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button bt1 = (Button) view
                    .findViewById(R.id.dialog_modif_1);
            Button bt2 = (Button) view
                    .findViewById(R.id.dialog_modif_2);
            Button bt3 = (Button) view
                    .findViewById(R.id.dialog_modif_3);
            View backview = (View) view.findViewById(R.id.back_view);
            // Because the window is neither focusable nor outside-touchable, tapping this backing
            // view is how a tap outside the menu closes it.
            backview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera capture uses request 101, whose result is appended to the existing
                    // pictures rather than replacing them.
                    Intent intent = new Intent(ProductEvaluationActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true); // 是否是直接调取相机
                    startActivityForResult(intent, 101);
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductEvaluationActivity.this, ImageGridActivity.class);
                    // process_data strips the placeholder from the stored list itself, not from a
                    // copy, before it is sent as the picker's starting selection.
                    intent.putExtra("IMAGES", process_data()); // 传递过去
                    startActivityForResult(intent, 100);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
