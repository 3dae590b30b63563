/*
 * Shows a shop's categories as plain text rows. The presenter's v_Category reply fills two
 * parallel lists, the full values and their names. A row tap opens GoodsListActivity with that
 * category's id and name plus the shop id.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.ShopCategoryPresenterImpl;
import yszj.ymm.values.ShopCategoryValues;
import yszj.ymm.view.ShopCategoryView;

/**
 * 店铺分类: the categories of the shop in the "sid" extra. A tap lists that category's goods of
 * this shop.
 */
public class ShopCategory extends BaseActivity implements View.OnClickListener, ShopCategoryView,
        AdapterView.OnItemClickListener {
    private ImageView btnLeft;
    private TextView btnRight, tvTitle, tv_status;
    private ListView mListView;
    private ArrayAdapter<String> adapter;
    /**
     * Row texts for the ArrayAdapter; entry i is the name of dataList entry i.
     */
    private List<String> nameList = new ArrayList<>();
    private ArrayList<ShopCategoryValues> dataList = new ArrayList<>();
    private ShopCategoryPresenterImpl shopCategoryPresenter;
    private String sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_category);
        sid = getIntent().getStringExtra("sid");
        // The views and adapter are set up before the request so that a reply has something to
        // fill.
        initViews();
        shopCategoryPresenter = new ShopCategoryPresenterImpl(this);
        shopCategoryPresenter.getShopData(sid);
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnLeft.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("店铺分类");
        tv_status = (TextView) findViewById(R.id.tv_status);
        initStatusBar(tv_status);

        mListView = (ListView) findViewById(R.id.list_category);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nameList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void v_Category(ArrayList<ShopCategoryValues> CategoryValues) {
        // Both lists are rebuilt together from the reply in the same order, so row positions match
        // dataList indices. A second reply replaces the rows rather than adding to them.
        dataList.clear();
        dataList.addAll(CategoryValues);
        nameList.clear();
        for (ShopCategoryValues values : dataList) {
            nameList.add(values.getName());
        }
        // The adapter holds nameList itself, so it has to be told when that list changes in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // With a sid and no keywords the goods list asks for this shop category (scid).
        Intent intent = new Intent(this, GoodsListActivity.class);
        // Position i is valid for dataList because the rows are built one-to-one from it.
        intent.putExtra("category", dataList.get(i).getId());
        intent.putExtra("sid", sid);
        intent.putExtra("categoryName", dataList.get(i).getName());
        startActivity(intent);
    }
}
