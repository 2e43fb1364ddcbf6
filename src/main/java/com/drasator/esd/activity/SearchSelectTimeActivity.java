/*
 * Search-criteria screen. The flag extra picks the date label, and flag 5 also hides the keyword
 * row. Two date pickers with a clear button feed the start and end buttons, and search forwards
 * the flag, both button texts and the keyword to SearchRequestActivity.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

import java.util.Calendar;

/**
 * 选择时间
 */
public class SearchSelectTimeActivity extends Activity implements
		View.OnClickListener {

	private TextView explainView;
	Button startDateButton;
	Button endDateButton;
	private EditText keyInput;

	/**
	 * Read once in initViews; it picks the label in onCreate and is passed on unchanged when
	 * searching.
	 */
	private int flag = 0;

	// 获取当前系统时间，新建startDatePickerDialog、endDatePickerDialog用
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * The date is taken when the activity is built. These private fields are never reassigned
	 * here, so both pickers always open at that date, not at the last one picked. Calendar months
	 * are 0-based, which is the form DatePickerDialog expects.
	 */
	private int year = calendar.get(Calendar.YEAR);
	private int month = calendar.get(Calendar.MONTH);
	private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

	Handler handler = new SelectTimeHandler(this);

	// 选择开始时间
	private DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener(this);

	// 选择结束时间
	private DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener(this);

	// 初始化各对象
	private void initViews() {
		// A missing extra gives 0, the ongoing-investment label.
		flag = getIntent().getIntExtra("flag", 0);

		explainView = (TextView) findViewById(R.id.tv_explain);
		startDateButton = (Button) findViewById(R.id.btn_date_start);
		endDateButton = (Button) findViewById(R.id.btn_date_end);
		keyInput = (EditText) findViewById(R.id.et_key);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_date_start:

			// A new dialog is built on every tap. The clear listener is attached as the neutral
			// button before show.
			DatePickerDialog startDatePickerDialog = new DatePickerDialog(this,
					startDateListener, year, month, dayOfMonth);
			// 设置清空按钮和监听
			startDatePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
					"清空", new FirstSearchTimeClickListener(this));
			startDatePickerDialog.show();

			// The keyboard opened by the key field is hidden once the picker is on screen.
			AppUtils.hideKeyboard(SearchSelectTimeActivity.this, v);
			break;
		case R.id.btn_date_end:

			DatePickerDialog endDatePickerDialog = new DatePickerDialog(this,
					endDateListener, year, month, dayOfMonth);
			// 设置清空按钮和监听
			endDatePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清空",
					new SecondSearchTimeClickListener(this));
			endDatePickerDialog.show();

			AppUtils.hideKeyboard(SearchSelectTimeActivity.this, v);
			break;
		case R.id.btn_search:

			// Dates are whatever text the buttons currently show; nothing is parsed or checked
			// here, so an untouched button sends its layout text.
			String startStr = startDateButton.getText().toString();
			String endStr = endDateButton.getText().toString();

			Intent intent = new Intent();
			intent.setClass(SearchSelectTimeActivity.this,
					SearchRequestActivity.class);
			// SearchRequestActivity uses this flag to pick the matching result fragment.
			intent.putExtra("flag", flag);
			intent.putExtra("date_start", startStr);
			intent.putExtra("date_end", endStr);
			intent.putExtra("key", keyInput.getText().toString());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_invest_borrow);
		initViews();

		// Flag 6 and any other unlisted value keep the label from the layout.
		switch (flag) {
		case 0:
			// 投资管理-进行中
			explainView.setText("选择投标时间");
			break;
		case 1:
			// 投资管理-待回款
			explainView.setText("应收款时间");
			break;
		case 2:
			// 投资管理-已回款
			explainView.setText("实际收款时间");
			break;
		case 3:
			// 借款管理-未还款
			explainView.setText("应还款时间");
			break;
		case 4:
			// 借款管理-已还款
			explainView.setText("实际还款时间");
			break;
		case 5:
			// 提现记录
			explainView.setText("选择提现时间");
			// Withdrawal search has no keyword row, so the key sent is the field's empty text
			// unless it was filled earlier.
			findViewById(R.id.ll_key).setVisibility(View.GONE);
			break;
		}
	}
}
