/*
 * A popup slides up from the bottom so the user can pick one value per attribute group of a goods
 * item and set a quantity. It then either passes the chosen SKU and quantity to a listener or
 * opens ConfirmOrderActivity. The constructor stores tag before initview, which uses it to choose
 * one of two button rows, and setdata builds a row of clickable value views for each group. Each
 * value click runs changeStatus, which updates the shared textSelectedList and idkey through
 * checkCanSelect, toggles highlights through change and refreshes the labels through setSku.
 * addcart reads that same state and will not proceed while any group lacks a value.
 */
package yszj.ymm.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import yszj.ymm.R;
import yszj.ymm.activity.ConfirmOrderActivity;
import yszj.ymm.utils.ToastUtils;
import yszj.ymm.values.GavValues;
import yszj.ymm.values.Gav_List_Values;
import yszj.ymm.values.GoodsDetailsValues;
import yszj.ymm.values.SkuValues;

public class Popu_From_Buttom extends PopupWindow {

    private Context                      mContext;
    private View                         view;
    private TextView                     btn_buy;
    private LinearLayout                 pop_btom_relsku;
    private ImageView                    pop_btom_img;
    private TextView                     pop_btom_textprice, popu_txt_add, popu_txt_num, popu_txt_jian;
    private TextView                     pop_btom_textname;
    private TextView                     pop_btom_textselect;
    private TextView                     pop_btom_textoldprice;
    private onAddShopCartInter           onAddShopCartInter;

    private GoodsDetailsValues           detailsValues = null;
    private ArrayList<GavValues>         gavValuesArrayList;

    /**
     * Maps each group name to its value TextViews in display order; index i here matches index i
     * of the same group's list in textVeiwMap.
     */
    private HashMap<String, List<TextView>>                  textList = new HashMap<>();
    /**
     * Maps each group name to one map per value, holding its "id" and a "selected" flag; only
     * groups with at least one value get an entry.
     */
    private HashMap<String, List<HashMap<String, Object>>>      textVeiwMap = new HashMap<>();
    /**
     * Holds one map per group, in the order the groups were built, with its "name" and its chosen
     * value "id", where "0" means nothing is chosen yet. This order fixes the order of ids inside
     * idkey.
     */
    private List<HashMap<String, Object>>      textSelectedList = new ArrayList<>();
    private TextView pop_btom_textaddshopcart;
    private LinearLayout pop_btom_line1,pop_btom_line2;
    /**
     * Holds the chosen value ids of all groups joined with "_" in textSelectedList order. It is
     * rebuilt on each value click and matched against SkuValues.getKey(); for example, ids "3" and
     * "7" give "3_7".
     */
    private String idkey ="";
    /**
     * Holds the quantity to order; the minus button keeps it at 1 or more and the plus button
     * stops it at the stock.
     */
    private  int count=1;
    private TextView pop_btom_textbuy;
    /**
     * Chooses the visible button row in initview and the action in addcart: 0 and 1 pass the SKU
     * to the listener, and 2 opens the order screen.
     */
    private int tag=0 ;//add,buy

    /**
     * tag = 0 添加购物车
     * tag = 1 点击规则
     * tag =2  执行购买
     * @param mContext
     * @param gavValues
     */
    public Popu_From_Buttom(Context mContext, GoodsDetailsValues gavValues, int tag) {
        super();
        // tag has to be set before initview, which reads it to pick the visible button row.
        this.tag=tag;
        this.mContext = mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.popu_from_buttom, null);
        this.detailsValues = gavValues;
        initview();
        setdata();


        setOutsideTouchable(true);
        // Every touch on the root view is consumed. An ACTION_UP above the top edge of pop_layout
        // dismisses the popup; for example, a release at y 120 dismisses it when pop_layout starts
        // at 300.
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.popu_frombuttom_anim);
    }

    private void initview() {
        pop_btom_img = (ImageView) view.findViewById(R.id.pop_btom_img);
        pop_btom_relsku = (LinearLayout) view.findViewById(R.id.pop_btom_relsku);
        // btn_buy and pop_btom_textbuy are looked up by the same id, so both refer to one view.
        btn_buy = (TextView) view.findViewById(R.id.pop_btom_textbuy);
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tag is 2 only for this click; line1, the row holding this button, belongs to tag
                // 0, so its add-to-cart click still adds to the cart afterwards.
                tag=2;
                addcart();
                tag=0;
            }
        });
        pop_btom_textprice = (TextView) view.findViewById(R.id.pop_btom_textprice);
        pop_btom_textname = (TextView) view.findViewById(R.id.pop_btom_textname);
        pop_btom_textoldprice = (TextView) view.findViewById(R.id.pop_btom_textoldprice);
        pop_btom_textoldprice.setVisibility(View.GONE);
        pop_btom_textselect = (TextView) view.findViewById(R.id.pop_btom_textselect);
        pop_btom_textselect.setVisibility(View.GONE);

        popu_txt_jian = (TextView) view.findViewById(R.id.popu_txt_jian);
        // popu_txt_num is assigned further down, which works because this listener only reads it
        // when clicked.
        popu_txt_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decrement stops at 1, so a press at count 1 leaves the count at 1.
                if(count>1){
                    --count ;
                }else {
                    count=1;
                }
                popu_txt_num.setText(count+"");
            }
        });
        popu_txt_num = (TextView) view.findViewById(R.id.popu_txt_num);
        popu_txt_num.setText(count+"");

        popu_txt_add = (TextView) view.findViewById(R.id.popu_txt_add);
        popu_txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stock string is parsed on each press. With stock "3", count goes 1, 2, 3,
                // and a fourth press only shows the shortage toast; a stock that is not an integer
                // string makes parseInt throw NumberFormatException.
                if(count>=Integer.parseInt(detailsValues.getStock())){
                    ToastUtils.ToastShortMessage(mContext, "库存不足...");
                }else {
                    ++count ;
                    popu_txt_num.setText(count+"");
                }

            }
        });
        pop_btom_textaddshopcart = (TextView) view.findViewById(R.id.pop_btom_textaddshopcart);
        pop_btom_textbuy= (TextView) view.findViewById(R.id.pop_btom_textbuy);
        pop_btom_line1= (LinearLayout) view.findViewById(R.id.pop_btom_line1);
        // Both rows route to addcart, which acts on whatever tag holds at the time of the click.
        pop_btom_line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               addcart();
            }
        });
        pop_btom_line2= (LinearLayout) view.findViewById(R.id.pop_btom_line2);
        pop_btom_line2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addcart();
            }
        });
        // tag 0 shows the first row, and tags 1 and 2 show the second; any other tag leaves both
        // rows as the layout defines them.
        if(tag==0){
            pop_btom_line1.setVisibility(View.VISIBLE);
            pop_btom_line2.setVisibility(View.GONE);
        }else if(tag==1||tag==2){
            pop_btom_line1.setVisibility(View.GONE);
            pop_btom_line2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An entry still holding "0" means that group is unchosen, and it stops every action. When the
     * goods have no attribute groups, textSelectedList is empty and the check passes.
     */
    private void addcart(){
        boolean allChosen  =true ;
        for(int j=0 ; j<textSelectedList.size() ; j++){
            HashMap<String,Object> mp = textSelectedList.get(j);
            String name =mp.get("name").toString();
            String id =mp.get("id").toString();
            if(id.equals("0")){
                allChosen = false ;
                break;
            }
        }
        if (!allChosen) {
            ToastUtils.ToastShortMessage(mContext, "请选择商品属性!");
        } else {
            // For tag 0 or 1 the SKU matching idkey is looked up. If none matches, for example
            // when there are no groups and idkey is still "", the listener gets an empty SKU. In
            // both cases the popup closes.
            if (tag == 0 || tag == 1) {
                SkuValues skuValues = getSkuIdByKey(idkey);
                if (skuValues != null) {
                    // The listener gets the SKU's key_name rather than its key, plus the quantity
                    // as text.
                    onAddShopCartInter.onAdd(String.valueOf(skuValues.getKey_name()), String.valueOf(count));
                    dismiss();
                } else {
                    onAddShopCartInter.onAdd("",String.valueOf(count));
                    dismiss();
                }
            } else if (tag == 2) {
                // tag 2 opens the order screen with the goods' sid, id and quantity, and the popup
                // stays open.
                Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                intent.putExtra("type","goods");
                intent.putExtra("sid",detailsValues.getSid());
                intent.putExtra("amount",count);
                intent.putExtra("gid",detailsValues.getId());

                SkuValues skuValues = getSkuIdByKey(idkey);
                if (skuValues != null) {
                    // cart joins goods id, quantity and SKU key_name with dots; for example, id
                    // "12", count 2 and key_name "color:red_size:L" give "12.2.color:red_size:L".
                    // When no SKU matches, the cart and sku_id extras are left out.
                    String cart = detailsValues.getId()+"."+count+"."+skuValues.getKey_name();
                    intent.putExtra("cart",cart);
                    intent.putExtra("sku_id", String.valueOf(skuValues.getKey_name()));
                }
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Fills the header from detailsValues and builds the attribute picker. Each group gets a name
     * label and then a horizontal row of value views, all appended to pop_btom_relsku in group
     * order.
     */
    private void setdata() {

        gavValuesArrayList = detailsValues.getSku_gav_list();

        String imgpath = detailsValues.getMain_pic();
        // The image is loaded only when a main picture path exists.
        if (imgpath != null) {
            Glide.with(mContext).
                    load(imgpath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(pop_btom_img);
        }
        //商品库存
        pop_btom_textname.setText("库存: "+detailsValues.getStock());

        ArrayList<SkuValues> skulist = detailsValues.getSkuValues();
        // When there is at least one SKU, the goods price is shown and the first SKU's key_name
        // supplies the group names for the select prompt. The old-price label is made visible
        // here, but its text is only set once a SKU is matched.
        if (skulist != null&&skulist.size()>0) {
            pop_btom_textoldprice.setVisibility(View.VISIBLE);

            pop_btom_textprice.setText("¥ " +detailsValues.getPrice());

            SkuValues skuValues = skulist.get(0);
            setSku(skuValues,true);
        }


        if (gavValuesArrayList != null) {
            for (int i = 0; i < gavValuesArrayList.size(); i++) {
                GavValues gavValues = gavValuesArrayList.get(i);
                List<HashMap<String, Object>> maplist = new ArrayList<HashMap<String, Object>>();
                List<TextView> viewList = new ArrayList<>();
                HashMap<String,Object> selectedMap = new HashMap<>();

                LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsL.setMargins(0, 10, 0, 10);//4个参数按顺序分别是左上右下
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setLayoutParams(paramsL);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams paramsP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsP.setMargins(0, 5, 0, 5);//4个参数按顺序分别是左上右下
                TextView textname = new TextView(mContext);
                textname.setText(gavValues.getName() + ":");
                textname.setTextColor(mContext.getResources().getColor(R.color.qianhui));
                textname.setTextSize(17);
                textname.setPadding(3, 0, 3, 0);
                textname.setLayoutParams(paramsP);
                pop_btom_relsku.addView(textname);
                ArrayList<Gav_List_Values> list_values = gavValues.getV_list();
                // A group with no values still gets a label and an empty row. It gets no entries
                // in textList, textVeiwMap or textSelectedList, so it never blocks addcart.
                if (list_values != null && list_values.size() > 0) {

                    for (int j = 0; j < list_values.size(); j++) {
                        HashMap<String,Object> gavmapobject = new HashMap<>();
                        LinearLayout.LayoutParams paramsC = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        paramsC.setMargins(20, 5, 10, 5);//4个参数按顺序分别是左上右下
                        Gav_List_Values gav_list_values = list_values.get(j);
                        TextView textchild = new TextView(mContext);
                        textchild.setText(gav_list_values.getValue());
                        textchild.setTextColor(mContext.getResources().getColor(R.color.bgColor_overlay_black));
                        textchild.setTextSize(16);
                        textchild.setBackground(mContext.getResources().getDrawable(R.drawable.style_rel));
                        textchild.setLayoutParams(paramsC);
                        // The change is posted to the view's queue, so changeStatus runs after the
                        // current click dispatch finishes.
                        textchild.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        changeStatus(view);
                                    }
                                });
                            }
                        });
                        // The tag joins group name and value id with "_", so group "size" with id
                        // "7" gives "size_7". changeStatus splits it and reads parts 0 and 1, so
                        // neither part may contain "_".
                        textchild.setTag(gavValues.getName() +"_"+gav_list_values.getId());

                        gavmapobject.put("id",gav_list_values.getId());
                        gavmapobject.put("selected",false);
                        maplist.add(gavmapobject);
                        viewList.add(textchild);
                        linearLayout.addView(textchild);
                    }
                    textList.put(gavValues.getName(), viewList);
                    textVeiwMap.put(gavValues.getName(), maplist);

                    selectedMap.put("name",gavValues.getName());
                    selectedMap.put("id","0");
                    textSelectedList.add(selectedMap);
                }
                pop_btom_relsku.addView(linearLayout);
            }
        }
    }


    /**
     * Updates the price labels and the selection summary. With isFrist set, it lists the group
     * names found in the SKU's key_name. Otherwise a non-null SKU shows its prices and values, and
     * null rebuilds the summary from textSelectedList.
     */
    private void setSku(SkuValues skuValues ,boolean isFrist){
        String con ="";
        if(isFrist){

            String price = skuValues.getMarket_price();
            pop_btom_textselect.setVisibility(View.VISIBLE);
            // Each "_"-separated part of key_name must contain ":", or substring throws. The text
            // before the last ":" is the group name, so "color:red_size:L" gives "color  size  ".
            String[] parts = skuValues.getKey_name().split("_");
            for (int i = 0; i < parts.length; i++) {
                con = con + parts[i].substring(0,parts[i].lastIndexOf(":"))+"  ";
            }
            pop_btom_textselect.setText("请选择:  " + con);
        }else {
            if(skuValues!=null){

                String marketprice = skuValues.getMarket_price();
                // The market price is shown struck through only when present; otherwise the label
                // keeps its earlier text.
                if(!TextUtils.isEmpty(marketprice)){
                    pop_btom_textoldprice.setText("¥ " +marketprice);
                    pop_btom_textoldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                if(!TextUtils.isEmpty(skuValues.getPrice())){
                    pop_btom_textprice.setText("¥ " +skuValues.getPrice());
                }

                pop_btom_textselect.setVisibility(View.VISIBLE);
                String[] parts = skuValues.getKey_name().split("_");
                for (int i = 0; i < parts.length; i++) {
                    // Here the text after the last ":" is kept, so "color:red_size:L" gives "red
                    // L  ".
                    con = con + parts[i].substring(parts[i].lastIndexOf(":")+1)+"  ";
                }
                pop_btom_textselect.setText("已选择:  " + con);
            }else {
                // Unchosen groups show their name and chosen ones show the value text from
                // getSkuName. The request prefix is used only when no group is chosen; for
                // example, color unchosen and size chosen as L gives "color  L  " under the chosen
                // prefix.
                int unchosen =0;
                for(int j=0 ; j<textSelectedList.size() ; j++){
                    HashMap<String,Object> mp = textSelectedList.get(j);
                    String name =mp.get("name").toString();
                    String id =mp.get("id").toString();
                    if(id.equals("0")){
                            con = con+name +"  ";
                        unchosen++;
                    }else {
                        con = con+getSkuName(id)+"  ";
                    }
                }
                if(unchosen==textSelectedList.size()){
                    pop_btom_textselect.setText("请选择:  " + con);
                }else {
                    pop_btom_textselect.setText("已选择:  " + con);
                }
            }
        }

    }

    /**
     * Searches each group's values for the id and returns the first match's display text, or null
     * when no value has it.
     */
    private String getSkuName(String id){
        for(int i=0 ;i<gavValuesArrayList.size() ; i++){
            GavValues gavValues = gavValuesArrayList.get(i);

            ArrayList<Gav_List_Values> list_values = gavValues.getV_list();
            for(int j=0 ; list_values != null && j<list_values.size() ; j++){
                if(list_values.get(j).getId().equals(id)){
                    return list_values.get(j).getValue();
                }
            }
        }
        return  null;
    }

    /**
     * Performs a linear search for the SKU whose key equals k, and returns null when the list is
     * null or no key matches. k must be non-null.
     */
    private SkuValues getSkuIdByKey(String k){
        ArrayList<SkuValues> skulist = detailsValues.getSkuValues();
        if (skulist != null) {
            for (int i = 0; i < skulist.size(); i++) {
                String key = skulist.get(i).getKey();
                if (k.equals(key)) {
                    return skulist.get(i);
                }
            }
        } else {
            return null;
        }
        return null ;
    }

    /**
     * Handles one value click by recording the choice. Once every group has a value, it accepts
     * the choice only if some SKU has the resulting key.
     */
    private void changeStatus(View view) {
        boolean hasKey = false ;
        String[] viewkey = view.getTag().toString().split("_");
        String keyname = viewkey[0];
        String selectid = viewkey[1];
        // idkey is cleared here and rebuilt by checkCanSelect, which must run before the SKU
        // lookup below.
        idkey = "";

        // checkCanSelect has already stored selectid as the group's id. A click on an already
        // selected value therefore still sets it, and change below then resets it to "0".
        boolean ischeck = checkCanSelect(keyname,selectid);

        if (ischeck) {

            ArrayList<SkuValues> skulist = detailsValues.getSkuValues();
            if (skulist != null) {
                for (int i = 0; i < skulist.size(); i++) {
                    String key = skulist.get(i).getKey();
                    if (idkey.equals(key)) {
                        hasKey =true ;
                        // This call sets the prices; the setSku(null, false) that follows replaces
                        // its summary text.
                        setSku(skulist.get(i),false);
                        break;
                    }
                }
            }
            if(hasKey){

                change(keyname,selectid,true);
                setSku(null,false);
            }else {
                ToastUtils.ToastShortMessage(mContext,"暂不支持该规格!");
                // With select false, the group's id goes back to "0" and the clicked value stays
                // unhighlighted.
                change(keyname, selectid, false);
                setSku(null,false);
            }
        }else {
            // While some group is still unchosen, no SKU lookup happens and the click only toggles
            // the value.
            change(keyname, selectid, true);
            setSku(null,false);
        }
    }

    /**
     * Stores selectid in the entry for keyname, rebuilds idkey from all entries in list order, and
     * returns true only when no entry is "0". For example, with color at "3" and a click on size
     * value "7", idkey becomes "3_7" and the result is true; with color still at "0", it becomes
     * "0_7" and the result is false.
     */
    private boolean checkCanSelect( String keyname ,  String selectid) {
        boolean isCanCheck =true ;
        for(int i=0 ; i<textSelectedList.size();i++){
            HashMap<String,Object>  map = textSelectedList.get(i);
            String name =map.get("name").toString();
            if(name.equals(keyname)){
                map.put("id",selectid);
            }
            String id = map.get("id").toString();
            if(id.equals("0")){
                isCanCheck=false;
            }

            // The first id starts the key and each later id is appended after "_"; the last two
            // branches do the same thing.
            if(i==0){
                idkey = id;
            }else if(i== (textSelectedList.size()-1)){
                idkey = idkey+"_"+id;
            }else {
                idkey = idkey+"_"+id;
            }

        }
        return isCanCheck;
    }

    /**
     * Within group keyname, toggles the clicked value and unhighlights the rest. A deselect, or select
     * false, resets the group's id to "0".
     */
    private void change(String keyname, String selectid,boolean select) {
        // keyname comes from a value view's tag, and only groups with values are registered, so
        // both lists exist and share indexes.
        List<HashMap<String, Object>> valueMaps = textVeiwMap.get(keyname);
        List<TextView> viewList = textList.get(keyname);
        for (int i = 0; i < valueMaps.size(); i++) {
            HashMap<String, Object> map = valueMaps.get(i);
            if (map.get("id").equals(selectid)) {
                boolean isselected = Boolean.parseBoolean(map.get("selected").toString());

                if (isselected) {
                    map.put("selected", false);
                    viewList.get(i).setBackground(mContext.getResources().getDrawable(R.drawable.style_rel));
                    viewList.get(i).setTextColor(mContext.getResources().getColor(R.color.bgColor_overlay_black));
                    for(int j=0 ; j<textSelectedList.size() ;j++){
                        HashMap<String,Object>  mp = textSelectedList.get(j);
                        String name =mp.get("name").toString();
                        if(name.equals(keyname)){
                            mp.put("id","0");
                        }
                    }
                } else {
                    // The group id was already set by checkCanSelect; here the value is only
                    // highlighted when select is true.
                    if(select){
                        map.put("selected", true);
                        viewList.get(i).setBackground(mContext.getResources().getDrawable(R.drawable.style_rel_selected));
                        viewList.get(i).setTextColor(mContext.getResources().getColor(R.color.btn_blue2));
                    }else {
                        for(int j=0 ; j< textSelectedList.size() ; j++){
                            HashMap<String,Object>  mp = textSelectedList.get(j);
                            String name =mp.get("name").toString();
                            if(name.equals(keyname)){
                                mp.put("id","0");
                            }
                        }
                    }
                }
            } else {
                // Every other value in the group is unhighlighted, so at most one value per group
                // stays selected.
                map.put("selected", false);
                viewList.get(i).setBackground(mContext.getResources().getDrawable(R.drawable.style_rel));
                viewList.get(i).setTextColor(mContext.getResources().getColor(R.color.bgColor_overlay_black));
            }
        }
    }

    /**
     * Must be called before any tag 0 or 1 add action, because addcart calls the listener without
     * a null check.
     */
    public void setOnAddShopCartInter(Popu_From_Buttom.onAddShopCartInter onAddShopCartInter) {
        this.onAddShopCartInter = onAddShopCartInter;
    }

    /**
     * Receives the matched SKU's key_name, or "" when none matched, and the quantity as a decimal
     * string.
     */
    public interface onAddShopCartInter {
        void onAdd(String skuid, String goodsnum);
    }
}
