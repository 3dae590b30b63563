/*
 * A picker that loads a bank list and returns the chosen bank's name to the caller. Each onResume
 * asks a BankPresenterImpl for the list, and v_getBankListSuccess shows it and copies it into
 * sourceDateList. Typing in the search box runs BankFilter over that copy; its results replace
 * dataList and the adapter, so the ListView and onItemClick always share one list. A tapped row is
 * returned as "bank_name" with RESULT_OK, and the screen finishes.
 */
package yszj.ymm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yszj.ymm.Constant;
import yszj.ymm.R;
import yszj.ymm.adapter.BankAdapter;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.presenter.BankPresenterImpl;
import yszj.ymm.values.Bank;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.BankView;

public class UserSelectBankActivity extends BaseActivity implements BankView, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ImageView btnLeft;
    private TextView tvTitle, btnRight;
    private ListView mListView;
    private BankAdapter bankAdapter;
    /**
     * The rows on screen; replaced by each load and each filter result, and read by onItemClick at
     * the tapped position.
     */
    private List<Bank> dataList = new ArrayList<>();
    /**
     * The full bank list the filter searches; it is refilled in place and never reassigned.
     */
    private List<Bank> sourceDateList = new ArrayList<>();
    private BankPresenterImpl bankPresenter;
    private EditText edContent;
    private ImageButton imgClear;
    private BankFilter filter;
    private TextView tv_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select_bank);
        initViews();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the bank list is fetched again each time the screen comes back.
        initDate();
    }

    private void initDate() {
        bankPresenter = new BankPresenterImpl(this);
        bankPresenter.getBankList();
    }

    private void initViews() {
        btnLeft = (ImageView) findViewById(R.id.img_back);
        btnRight = (TextView) findViewById(R.id.btn_next);
        btnRight.setText("保存");
        // The right-hand button is hidden, and onClick has no case for it.
        btnRight.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("选择银行");
        tv_status = (TextView) findViewById(R.id.tv_status);
        // On KitKat and later the status bar turns translucent and tv_status fills the space under
        // it; earlier versions hide it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        // Values other than 23 are used directly; at 23 the platform's status_bar_height is read
        // by reflection, and Constant.STATUS_HEIGHT remains if that throws.
        if (Constant.STATUS_HEIGHT != 23) {
            Log.d("AA", "此时的ConStant.STATUS_HEIGHT为：" + Constant.STATUS_HEIGHT);
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = Constant.STATUS_HEIGHT;
            tv_status.setLayoutParams(layoutParams);
        } else {
            int statusHeight = Constant.STATUS_HEIGHT;
            try {
                @SuppressWarnings("rawtypes")
                Class clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusHeight = getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = tv_status.getLayoutParams();
            layoutParams.height = statusHeight;
            tv_status.setLayoutParams(layoutParams);
        }
        edContent = (EditText) findViewById(R.id.ed_search_content);
        imgClear = (ImageButton) findViewById(R.id.img_search_clear);
        mListView = (ListView) findViewById(R.id.list_data);
        mListView.setOnItemClickListener(this);

        edContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text. Every change, including the
                // clear button emptying the box, reruns the filter, and an empty query brings back
                // the full list.
                if (s.length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.GONE);
                }
                getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        imgClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search_clear:
                // Clearing the text fires onTextChanged with length 0, which hides this button and
                // restores the unfiltered list.
                edContent.getText().clear();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // dataList holds the rows the adapter shows, filtered or not, so position i names the
        // tapped bank: with two filtered rows, position 1 returns the second one.
        intent.putExtra("bank_name", dataList.get(i).getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void v_getBankListSuccess(ArrayList<Bank> list) {
        // A null or empty result keeps the previous dataList, but the adapter is still rebuilt
        // over it.
        if (list != null && list.size() > 0) {
            dataList = list;
            // Refilled in place rather than reassigned, because BankFilter holds a reference to
            // this exact list object.
            sourceDateList.clear();
            sourceDateList.addAll(list);
        }
        bankAdapter = new BankAdapter(this, dataList);
        mListView.setAdapter(bankAdapter);
    }

    @Override
    public void v_getBankListFail(StatusValues statusValues) {

    }

    /**
     * The filter is created once, over sourceDateList, which always holds the latest bank list.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new BankFilter(sourceDateList);
        }
        return filter;
    }

    /**
     * Runs performFiltering off the main thread and publishResults on it, as android.widget.Filter
     * does, and swaps the result into dataList and a new adapter.
     */
    private class BankFilter extends Filter {

        private List<Bank> original;

        public BankFilter(List<Bank> list) {
            original = list;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty query returns the source list itself, so dataList then points at
            // sourceDateList.
            if (constraint == null || constraint.length() == 0) {
                results.values = original;
                results.count = original.size();
            } else {
                List<Bank> mList = new ArrayList<>();
                String query = constraint.toString();
                original.size();
                for (int i = 0; i < original.size(); i++) {
                    Bank bank = original.get(i);
                    // Banks with an empty name are skipped. The match is a case-sensitive
                    // substring test: "Bank" matches "China Bank" but not "bank of x".
                    if (!TextUtils.isEmpty(bank.getName())) {
                        if (bank.getName().indexOf(query)>-1) {
                            mList.add(original.get(i));
                        }
                    }
                }
                results.values = mList;
                results.count = mList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The adapter is rebuilt over the result so that onItemClick's dataList.get(i) indexes
            // the filtered rows.
            dataList = (List<Bank>) results.values;
            if (dataList != null) {
                bankAdapter = new BankAdapter(UserSelectBankActivity.this, dataList);
                mListView.setAdapter(bankAdapter);
            }
        }

    }
}
