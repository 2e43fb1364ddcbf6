/*
 * Shows the basic-information tab of one loan listing. A ListView carries two unselectable
 * headers, a summary card and a tab strip, above an adapter-backed list. onCreateView must run
 * first, because initViews sets every view field that onJsonLoaded later writes to. onJsonLoaded
 * builds a Borrow from the response's "Data" object and fills the summary card, the asset totals
 * and the thumbnails, then hands the HTML project content to a background thread along with a
 * handler. Both radio groups share one check listener, and onHiddenChanged resets both to the
 * first tab when the fragment is shown again.
 */
package com.drasator.esd.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.activity.JsonCallback;
import com.drasator.esd.activity.ProjectDetailsActivity;
import com.drasator.esd.domain.Borrow;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.FadeInOnceListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 散标详情基本信息视图
 */
public class ProjectDetailsBidInfoFragment extends Fragment implements
        JsonCallback {
    private ListView listView;
    private LinearLayout headerView;
    private TextView nameView;
    private TextView typeBadge;
    private TextView rateView;
    private ProgressBar rateBar;
    private TextView borrowerView;
    private TextView moneyView;
    private TextView yearRateView;
    private TextView periodView;
    private TextView repaymentView;
    private TextView minMoneyView;
    private TextView maxMoneyView;
    private TextView autoVerifyView;
    private TextView prepayView;
    private TextView dateView;
    /**
     * Package-visible, like several fields below. onJsonLoaded writes either a login prompt or the
     * listing's rendered HTML content here.
     */
    TextView contentView;
    /**
     * Receives the six-line asset summary built from the AssetDetails object.
     */
    TextView assetView;
    /**
     * Set by a cast in initViews, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    ProjectDetailsActivity activity;
    /**
     * Made visible only when a logged-in user views a listing of type 1, 3 or 5 that has at least
     * one image.
     */
    LinearLayout imageSection;
    /**
     * Thumbnail ImageViews are appended here, one for each Borrow_Image entry.
     */
    LinearLayout imageContainer;
    /**
     * Tab strip from the fragment's own layout, separate from typeHeadGroup inside the list
     * header; both use checkListener.
     */
    RadioGroup typeGroup;
    /**
     * Backing list for the adapter; onCreateView seeds it with a single null entry.
     */
    ArrayList<Object> items = new ArrayList<>();
    private ProjectDetailsBidInfoAdapter adapter;
    private LinearLayout typeHeadView;
    /**
     * Null until the first onJsonLoaded call, then rebuilt on each call.
     */
    private Borrow borrow = null;
    /**
     * Always two decimal places with at least one integer digit, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat percentFormat = new DecimalFormat("#0.00");
    /**
     * Holds the whole response, outer wrapper included, so the content step can read the Data
     * object from it again.
     */
    private JSONObject data = null;
    protected ImageLoader imageLoader = ImageLoader
            .getInstance();
    /**
     * Package-visible and passed unchanged to every displayImage call.
     */
    DisplayImageOptions imageOptions;
    /**
     * One listener instance is shared by all thumbnails.
     */
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener = new FadeInOnceListener();
    private RadioGroup typeHeadGroup;
    
    /**
     * Built at field initialisation, so both radio groups receive the same instance, constructed
     * with this fragment.
     */
    RadioGroup.OnCheckedChangeListener checkListener = new ProjectDetailsBidInfoRadioListener(
            this);
    
 
    /**
     * Only listView and typeGroup come from the root view; the summary widgets are looked up in
     * the separately inflated header layout.
     */
    private void initViews(View view) {
        activity = (ProjectDetailsActivity) getActivity();

        listView = (ListView) view.findViewById(R.id.listview);

        // Inflated without a parent; the ListView becomes its parent once it is added as a header.
        headerView = (LinearLayout) LinearLayout.inflate(getActivity(),
                R.layout.inflate_project_details_header,
                null);
        typeHeadView = (LinearLayout) LinearLayout.inflate(getActivity(),
                R.layout.inflate_project_details_type_head,
                null);
        typeHeadGroup = (RadioGroup) typeHeadView.findViewById(R.id.rg_type);
        typeGroup = (RadioGroup) view.findViewById(R.id.ll_type1);
        nameView = (TextView) headerView.findViewById(R.id.tvBorrow_Name);
        typeBadge = (TextView) headerView.findViewById(R.id.tvBorrow_Type);
        rateView = (TextView) headerView.findViewById(R.id.tvInvestRate);
        rateBar = (ProgressBar) headerView.findViewById(R.id.pbInvestRate);
        borrowerView = (TextView) headerView.findViewById(R.id.textView1);
        moneyView = (TextView) headerView.findViewById(R.id.textView2);
        yearRateView = (TextView) headerView.findViewById(R.id.textView3);
        periodView = (TextView) headerView.findViewById(R.id.textView4);
        repaymentView = (TextView) headerView.findViewById(R.id.textView5);
        minMoneyView = (TextView) headerView.findViewById(R.id.textView6);
        maxMoneyView = (TextView) headerView.findViewById(R.id.textView7);
        autoVerifyView = (TextView) headerView.findViewById(R.id.textView8);
        prepayView = (TextView) headerView.findViewById(R.id.textView9);
        dateView = (TextView) headerView.findViewById(R.id.textView10);

        // Both headers are added before setAdapter, which older platform releases require. The
        // false flag makes them unselectable, and list positions 0 and 1 belong to them.
        listView.addHeaderView(headerView, null, false);
        listView.addHeaderView(typeHeadView, null, false);

        // The adapter and the scroll listener both receive this fragment.
        adapter = new ProjectDetailsBidInfoAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ProjectDetailsBidInfoScrollListener(this));
    }

    /**
     * The listeners are attached only after initViews, because both radio groups are null until it
     * runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project_details,
                container, false);

        initViews(rootView);

        typeHeadGroup.setOnCheckedChangeListener(checkListener);
        typeGroup.setOnCheckedChangeListener(checkListener);
        // The loop runs once (i = 0 only), so a single null entry gives the adapter one row before
        // any JSON arrives.
        for (int i = 0; i < 1; i++) {
            items.add(null);
        }
        adapter.notifyDataSetChanged();
        return rootView;
    }

    /**
     * The raw response is stored in data before json is rebound to its Data object. A missing key
     * or wrong type throws JSONException and stops the method at that point, so widgets already
     * set keep their new text and later ones keep their old text.
     */
    @Override
    public void onJsonLoaded(JSONObject json) {
        data = json;

        try {
            json = json.getJSONObject("Data");

            // Every field is read with getString, so a missing key aborts here before any widget
            // changes.
            borrow = new Borrow();
            borrow.setUserId(json.getString("User_ID"));
            borrow.setBorrowId(json.getString("Borrow_ID"));
            borrow.setBorrowType(json.getString("Borrow_Type"));
            borrow.setBorrowName(json.getString("Borrow_Name"));
            borrow.setBorrowBorrower(json.getString("User_Name"));
            borrow.setBorrowRepaymentStyle(json.getString("Repayment_Style"));
            borrow.setBorrowRepaymentStatus(json.getString("Prepayment_Status"));
            borrow.setBorrowPeriod(json.getString("Borrow_Limit"));
            borrow.setBorrowYearRate(json.getString("Year_Rate"));
            borrow.setBorrowMoney(json.getString("Valid_Money"));
            borrow.setInvestTotalMoney(json.getString("Invest_Money"));
            borrow.setAutoVerify(json.getString("Auto_Verify"));

            // Types 0, 1, 2, 3 and 5 all get the red badge, while 4, 6 and 7 each get their own
            // text and colour. Any other value leaves the badge as it was.
            switch (borrow.getBorrowType()) {
            case "0":
                typeBadge.setText("优");
                typeBadge.setBackgroundResource(R.drawable.shape_red_bg);
                break;
            case "1":
                typeBadge.setText("优");
                typeBadge.setBackgroundResource(R.drawable.shape_red_bg);
                break;
            case "2":
                typeBadge.setText("优");
                typeBadge.setBackgroundResource(R.drawable.shape_red_bg);
                break;
            case "3":
                typeBadge.setText("优");
                typeBadge.setBackgroundResource(R.drawable.shape_red_bg);
                break;
            case "4":
                typeBadge.setText("净");
                typeBadge.setBackgroundResource(R.drawable.shape_blue_bg);
                break;
            case "5":
                typeBadge.setText("优");
                typeBadge.setBackgroundResource(R.drawable.shape_red_bg);
                break;
            case "6":
                typeBadge.setText("娱");
                typeBadge.setBackgroundResource(R.drawable.shape_green_bg);
                break;
            case "7":
                typeBadge.setText("财");
                typeBadge.setBackgroundResource(R.drawable.shape_yellow_bg);
                break;
            }

            nameView.setText(borrow.getBorrowName());

            // Invested share of the valid amount, as a percent: Invest_Money 2500 and Valid_Money
            // 10000 give 2500 / 10000 * 100 = 25, shown as "25.00%".
            rateView.setText(percentFormat
                    .format((AppUtils.parseDoubleSafe(borrow
                            .getInvestTotalMoney()) / AppUtils
                            .parseDoubleSafe(borrow.getBorrowMoney())) * 100)
                    + "%");

            // The same ratio is truncated toward zero for the bar, so 99.9 becomes 99 and the bar
            // fills only at a full 100.
            rateBar.setProgress((int) ((AppUtils.parseDoubleSafe(borrow
                    .getInvestTotalMoney()) / AppUtils
                    .parseDoubleSafe(borrow.getBorrowMoney())) * 100));
            borrowerView.setText(borrow.getBorrowBorrower());
            moneyView.setText("￥" + AppUtils.formatMoney(borrow.getBorrowMoney()));
            yearRateView.setText(AppUtils.formatDecimal(borrow
                    .getBorrowYearRate()) + "%");
            // Repayment style "3" counts the term in days and any other style in months:
            // Borrow_Limit 30 gives "30天" with style 3 and "30个月" with style 0.
            periodView
                    .setText(borrow.getBorrowRepaymentStyle().equals("3") ? borrow
                            .getBorrowPeriod() + "天"
                            : borrow.getBorrowPeriod() + "个月");
            // Repayment_Style is read again, this time as an int; getInt also accepts a numeric
            // string. Values outside 0–4 leave the previous text.
            switch (json.getInt("Repayment_Style")) {
            case 0:
                repaymentView.setText("月等额本息");
                break;

            case 1:
                repaymentView.setText("季等额本息");
                break;

            case 2:
                repaymentView.setText("月到期还款");
                break;
            case 3:
                repaymentView.setText("天到期还本息");
                break;
            case 4:
                repaymentView.setText("月还息到期还本");
                break;
            }
            // The comparison depends on formatMoney rendering zero as exactly "0.00", which shows
            // as no limit; any other amount gets a yuan sign.
            minMoneyView
                    .setText(AppUtils.formatMoney(json.getString("Min_Money"))
                            .equals("0.00") ? "不限制" : "￥"
                            + AppUtils.formatMoney(json.getString("Min_Money")));
            maxMoneyView
                    .setText(AppUtils.formatMoney(json.getString("Max_Money"))
                            .equals("0.00") ? "不限制" : "￥"
                            + AppUtils.formatMoney(json.getString("Max_Money")));

            // Only the exact string "0" counts as off; any other value shows as enabled.
            autoVerifyView.setText(borrow.getAutoVerify().equals("0") ? "未开启"
                    : "已开启");

            prepayView.setText(borrow.getBorrowRepaymentStatus()
                    .equals("0") ? "未开启" : "已开启");

            dateView.setText(AppUtils.formatDateTime(json.getString("CREATE_DATE")));

            // This already throws if AssetDetails is absent, before the asset text is built.
            Log.e("xxx", json.getJSONObject("AssetDetails").toString());

            // Builds six newline-separated lines, each a label, a yuan sign and a formatted
            // amount. "User.netvalue" is looked up as one literal key, dot included.
            String assetInfo = "投资总额：￥"
                    + AppUtils.formatMoney(json.getJSONObject("AssetDetails")
                            .getString("Borrow_Invest"));
            assetInfo += "\n借款总额：￥"
                    + AppUtils.formatMoney(json.getJSONObject("AssetDetails")
                            .getString("Borrow_Valid_Money"));
            assetInfo += "\n净值总额：￥"
                    + AppUtils.formatMoney(json.getJSONObject("AssetDetails")
                            .getString("User.netvalue"));
            assetInfo += "\n已还总额：￥"
                    + AppUtils.formatMoney(json.getJSONObject("AssetDetails")
                            .getString("Borrow_Repayment"));
            assetInfo += "\n待还总额：￥"
                    + AppUtils.formatMoney(json.getJSONObject("AssetDetails")
                            .getString("Borrow_WaitRepayment"));

            assetInfo += "\n待收总额：￥"
                    + AppUtils.formatMoney(json.getJSONObject("AssetDetails")
                            .getString("Borrow_Duein"));

            assetView.setText(assetInfo);

            // 图片部分
            if (BaseApplication.getInstance().userInfo != null) {
                // 判斷是否有圖片
                if (borrow.getBorrowType().equals("1")
                        || borrow.getBorrowType().equals("3")
                        || borrow.getBorrowType().equals("5")) {
                    // Only a logged-in user viewing type 1, 3 or 5 reaches this point. A missing
                    // Borrow_Image array throws, and that also skips the content step below.
                    JSONArray arr = json.getJSONArray("Borrow_Image");
                    if (arr.length() != 0) {
                        imageSection.setVisibility(View.VISIBLE);

                        // Every click listener gets this same array. It is complete once the loop
                        // ends, so any later click can reach every URL.
                        final String[] imageUrls = new String[arr.length()];

                        // 遍歷加載圖片
                        for (int i = 0; i < arr.length(); i++) {
                            imageUrls[i] = arr.getJSONObject(i).getString(
                                    "SmallImageUrl");
                            // 創建ImageButton
                            ImageView imageButton = (ImageView) LayoutInflater
                                    .from(getActivity())
                                    .inflate(R.layout.inflate_imagebutton, null);

                            // A 48 dp square converted to pixels by screen density (48 * 2.0 = 96
                            // px at density 2), with an 8 dp gap to the right of each thumbnail.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    (int) (48 * getActivity().getResources()
                                            .getDisplayMetrics().density),
                                    (int) (48 * getActivity().getResources()
                                            .getDisplayMetrics().density));
                            params.setMargins(
                                    0,
                                    0,
                                    (int) (8 * getActivity().getResources()
                                            .getDisplayMetrics().density), 0);
                            imageButton.setLayoutParams(params);
                            // Stores the thumbnail's index as text, e.g. "2" for the third image.
                            imageButton.setContentDescription(i + "");
                            // 加載圖片
                            imageLoader.displayImage(arr.getJSONObject(i)
                                            .getString("SmallImageUrl"),
                                    imageButton, imageOptions, imageListener);

                            imageContainer.addView(imageButton);
                            // 設置點擊事件
                            imageButton
                                    .setOnClickListener(new ProjectDetailsImageClickListener(
                                            this, imageUrls, imageButton));

                        }
                    }
                }
            }

            // Logged-out users see only a login prompt; the content text and the background thread
            // are skipped.
            if (BaseApplication.getInstance().userInfo == null) {
                contentView.setText("登录以后可以查看项目详情");
            } else {
                // 项目内容
                String content;
                // ContentFlag decides which field holds the HTML: ProjectContent when true,
                // Borrow_Content otherwise.
                if (data.getJSONObject("Data").getBoolean("ContentFlag")) {
                    content = data.getJSONObject("Data").getString(
                            "ProjectContent");
                } else {
                    content = data.getJSONObject("Data").getString(
                            "Borrow_Content");
                }

                // The HTML is shown at once, then the same string and a handler built from this
                // fragment go to a new background thread.
                contentView.setText(Html.fromHtml(content));

                ProjectDetailsHtmlHandler handler = new ProjectDetailsHtmlHandler(
                        this);
                new Thread(new ProjectDetailsHtmlRunnable(this, content,
                        handler)).start();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

   

    /**
     * Called with false when the fragment becomes visible again. Checking radioButton1 in both
     * groups also fires checkListener for each group whose selection changes.
     */
    @Override
    public void onHiddenChanged(boolean isSelectfinshValue) {
        if (!isSelectfinshValue) {
            ((RadioButton) typeHeadGroup.findViewById(R.id.radioButton1))
                    .setChecked(true);
            ((RadioButton) typeGroup.findViewById(R.id.radioButton1))
                    .setChecked(true);
        }
    }
}
