/*
 * Turns the server's loan-calculator response into the calculator screen by writing straight into
 * views held by CalculatorActivity. On success it hides the progress layout and branches on the
 * string Code. Code "0" fills detailText5 to detailText25 with money figures and appends one
 * inflated row per repayment period. Some figures are copied from the data object and some are
 * derived from Repayment_ALL, Valid_Money, BorrowFactorage, Bail, InterestFactorage and Award.
 * Code "00011" shows the empty-state layout, and any other code toasts ResultMsg. On failure the
 * reload layout appears only if the activity holds no calculation items yet.
 */
package com.drasator.esd.activity;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CalculatorDataHandler extends JsonResponseHandler {
	
	/**
	 * Activity whose layouts, labels and lists both callbacks read and update directly.
	 */
	final CalculatorActivity activity;
	
	CalculatorDataHandler(CalculatorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		// Progress is hidden first on both callbacks, so the spinner goes away whichever way the
		// request ends.
		activity.progressLayout.setVisibility(View.GONE);
		// The reload layout appears only when nothing has been loaded yet; with earlier items
		// present, the toast alone reports the failure.
		if (activity.calculationItems.size() == 0) {
			activity.reloadLayout.setVisibility(View.VISIBLE);
		}	
		Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		activity.progressLayout.setVisibility(View.GONE);
		
		try {
			Log.e("xxx", new String(responseBody));
			System.err.println(new String(responseBody));
			// The body is decoded with the platform default charset and parsed as plain JSON;
			// unlike the other handlers in this package, it is not passed through AesCipher first.
			JSONObject json = new JSONObject(new String(responseBody));
			String code = json.getString("Code");
			// Code is compared as a string, so "00011" is matched literally and not as the number
			// 11.
			if (code.equals("0")) {
				JSONObject dataJson = json.getJSONObject("data");
				// The scroll view is shown before any field is read. If a later getString throws
				// on a missing key, the labels set before that point keep their new text and the
				// rest keep their old text.
				activity.scrollView.setVisibility(View.VISIBLE);
				
				Spanned text5 = Html.fromHtml("借款管理费:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataJson.getString("BorrowFactorage")) + "</font>");
				activity.detailText5.setText(text5);
				
				Spanned text6 = Html.fromHtml("奖励支出:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataJson.getString("Award")) + "</font>");
				activity.detailText6.setText(text6);
			
				double temp = AppUtils.parseDoubleSafe(dataJson.getString("Repayment_ALL"));  // interest is Repayment_ALL - Valid_Money
				double temp2 = AppUtils.parseDoubleSafe(dataJson.getString("Valid_Money"));
				// formatMoney takes a string, so derived doubles are concatenated with an empty
				// string first; e.g. Repayment_ALL 10500 and Valid_Money 10000 give "500.0" before
				// formatting.
				Spanned text7 = Html.fromHtml("利息支出:<font color='#46C1FC'>￥" + AppUtils.formatMoney((temp-temp2)+"") + "</font>");
				activity.detailText7.setText(text7);
				
				// Amount received is Valid_Money minus BorrowFactorage, Bail and Award; e.g. 10000
				// - 100 - 1000 - 50 = 8850. detailText24 shows the same figure with the
				// subtractions in another order.
				Spanned text8 = Html.fromHtml("到账金额:<font color='#46C1FC'>￥" + AppUtils.formatMoney((temp2-AppUtils.parseDoubleSafe(dataJson.getString("BorrowFactorage"))-AppUtils.parseDoubleSafe(dataJson.getString("Bail"))-AppUtils.parseDoubleSafe(dataJson.getString("Award")))+"") + "</font>");
				activity.detailText8.setText(text8);
				
				Spanned text9 = Html.fromHtml("利息管理费:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataJson.getString("InterestFactorage")) + "</font>");
				activity.detailText9.setText(text9);
				
				Spanned text10 = Html.fromHtml("奖励收益:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataJson.getString("Award")) + "</font>");
				activity.detailText10.setText(text10);
				
				// detailText7, detailText11, detailText13 and detailText19 all show the same
				// Repayment_ALL minus Valid_Money difference under different labels.
				Spanned text11 = Html.fromHtml("利息收益:<font color='#46C1FC'>￥" + AppUtils.formatMoney((temp-temp2)+"") + "</font>");
				activity.detailText11.setText(text11);
				
				// Final income is interest minus InterestFactorage plus Award; e.g. 500 - 50 + 50
				// = 500.
				Spanned text12 = Html.fromHtml("最终收益:<font color='#46C1FC'>￥" + AppUtils.formatMoney((temp-temp2-AppUtils.parseDoubleSafe(dataJson.getString("InterestFactorage"))+AppUtils.parseDoubleSafe(dataJson.getString("Award")))+"") + "</font>");
				activity.detailText12.setText(text12);
				
				Spanned text13 = Html.fromHtml("利息收入:<font color='#46C1FC'>￥" + AppUtils.formatMoney((temp-temp2)+"") + "</font>");
				activity.detailText13.setText(text13);
				
				Spanned text14 = Html.fromHtml("投资人奖励:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataJson.getString("Award")) + "</font>");
				activity.detailText14.setText(text14);
				
				Spanned text15 = Html.fromHtml("利息管理费:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataJson.getString("InterestFactorage")) + "</font>");
				activity.detailText15.setText(text15);
				
				Spanned text16 = Html.fromHtml("投资金额:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataJson.getString("Valid_Money")) + "</font>");
				activity.detailText16.setText(text16);
				
				// The guarantor award is the literal "0"; no field of the response feeds it.
				Spanned text17 = Html.fromHtml("担保人奖励:<font color='#46C1FC'>￥" + AppUtils.formatMoney("0") + "</font>");
				activity.detailText17.setText(text17);
				
				// Recovered total is Repayment_ALL minus InterestFactorage plus Award; e.g. 10500
				// - 50 + 50 = 10500.
				Spanned text18 = Html.fromHtml("回收总额:<font color='#46C1FC'>￥" + AppUtils.formatMoney((AppUtils.parseDoubleSafe(dataJson.getString("Repayment_ALL"))-AppUtils.parseDoubleSafe(dataJson.getString("InterestFactorage"))+AppUtils.parseDoubleSafe(dataJson.getString("Award")))+"") + "</font>");
				activity.detailText18.setText(text18);
				
				Spanned text19 = Html.fromHtml("利息支出:<font color='#46C1FC'>￥" + AppUtils.formatMoney((AppUtils.parseDoubleSafe(dataJson.getString("Repayment_ALL"))-AppUtils.parseDoubleSafe(dataJson.getString("Valid_Money")))+"") + "</font>");
				activity.detailText19.setText(text19);
				
				Spanned text20 = Html.fromHtml("投资人奖励:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataJson.getString("Award")) + "</font>");
				activity.detailText20.setText(text20);

				Spanned text21 = Html.fromHtml("管理费:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataJson.getString("BorrowFactorage")) + "</font>");
				activity.detailText21.setText(text21);

				Spanned text22 = Html.fromHtml("借款金额:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataJson.getString("Valid_Money")) + "</font>");
				activity.detailText22.setText(text22);

				Spanned text23 = Html.fromHtml("冻结保证金:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataJson.getString("Bail")) + "</font>");
				activity.detailText23.setText(text23);

				Spanned text24 = Html.fromHtml("到账金额:<font color='#46C1FC'>￥" + AppUtils.formatMoney((AppUtils.parseDoubleSafe(dataJson.getString("Valid_Money"))-AppUtils.parseDoubleSafe(dataJson.getString("Bail"))-AppUtils.parseDoubleSafe(dataJson.getString("BorrowFactorage"))-AppUtils.parseDoubleSafe(dataJson.getString("Award")))+"") + "</font>");
				activity.detailText24.setText(text24);
				
				Spanned text25 = Html.fromHtml("偿还金额:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataJson.getString("Repayment_ALL")) + "</font>");
				activity.detailText25.setText(text25);
				
				// getJSONArray throws if listHt is absent, which skips the period rows after all
				// the labels above are already set; an empty array adds no rows.
				JSONArray dataArray = dataJson.getJSONArray("listHt");
				for (int i = 0; i < dataArray.length(); i ++) {
					// Each period gets a freshly inflated row with no parent; it is attached only
					// by the addView call at the end of the loop, after whatever periodsLayout
					// already holds.
					View item = activity.getLayoutInflater().inflate(R.layout.inflate_calculator_item, null);
					
					TextView titleView = (TextView)item.findViewById(R.id.tv_title);
					TextView dateView = (TextView)item.findViewById(R.id.tv_date);
					TextView valueView1 = (TextView)item.findViewById(R.id.textView1);
					TextView valueView2 = (TextView)item.findViewById(R.id.textView2);
					TextView valueView3 = (TextView)item.findViewById(R.id.textView3);
					TextView valueView4 = (TextView)item.findViewById(R.id.textView4);
					
					// Period titles count from 1, so index 0 is shown as period 1.
					titleView.setText("第" + (i + 1) + "期");
					dateView.setText(AppUtils.formatDateTime(dataArray.getJSONObject(i).getString("Time")));
					valueView1.setText(Html.fromHtml("应还本息:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataArray.getJSONObject(i).getString("CurrentRepaymentInterest")) + "</font>"));
					valueView2.setText(Html.fromHtml("利息:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataArray.getJSONObject(i).getString("Interest")) + "</font>"));
					valueView3.setText(Html.fromHtml("还款本金:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataArray.getJSONObject(i).getString("CurrentRepaymentPrincipal")) + "</font>"));
					valueView4.setText(Html.fromHtml("剩余还款:<font color='#46C1FC'>￥" + AppUtils.formatMoney(dataArray.getJSONObject(i).getString("RemainingPayments")) + "</font>"));
					activity.periodsLayout.addView(item);
				}
			} else if (code.equals("00011")) {
				activity.noDataLayout.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing key ends here: progress is already hidden, but the user
			// sees no message.
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}
	} 

}
