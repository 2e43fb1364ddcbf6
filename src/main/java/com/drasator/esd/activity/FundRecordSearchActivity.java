/*
 * Lets the user choose a record type and optional start and end dates, then opens
 * SearchRequestActivity with flag 6, the two date strings and the chosen type id. Type names and
 * ids arrive as parallel lists in the extras "type1" and "type2", and selectedTypeIndex ties the
 * chosen name to its id. Setting or clearing a date and choosing a type are handled by separate
 * listener objects that are given this activity; the search reads the results back from the button
 * texts and typeText.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.R;

import java.util.ArrayList;
import java.util.Calendar;

public class FundRecordSearchActivity extends Activity implements OnClickListener {

	Button startDateButton, endDateButton;
	TextView typeText;

	private int defaultIndex = 0;
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * These are taken once, when the activity is constructed, and seed both date pickers; month is
	 * zero-based, as Calendar.MONTH returns and DatePickerDialog expects.
	 */
	private int year = calendar.get(Calendar.YEAR);
	private int month = calendar.get(Calendar.MONTH);
	private int day = calendar.get(Calendar.DAY_OF_MONTH);

	/**
	 * typeNames and typeIds must stay index-aligned: the name at position i is paired with the id
	 * at position i.
	 */
	ArrayList<String> typeNames = null;
	private ArrayList<String> typeIds = null;

	/**
	 * Starts at 0, but a search is allowed only after typeText has been filled.
	 */
	int selectedTypeIndex = 0;

	Handler handler = new FundRecordSearchHandler(this);

	private OnDateSetListener startDateListener = new FundRecordStartDateListener(this);
	private OnDateSetListener endDateListener = new FundRecordEndDateListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_record_search);
		initViews();
	}

	private void initViews() {
		@SuppressWarnings("unchecked")
		ArrayList<String> temp11 = (ArrayList<String>) getIntent()
				.getSerializableExtra("type1");
		typeNames = temp11;

		@SuppressWarnings("unchecked")
		ArrayList<String> temp22 = (ArrayList<String>) getIntent()
				.getSerializableExtra("type2");
		typeIds = temp22;

		// The "type1" extra is required, because the list is dereferenced here.
		Log.e("xxx", typeNames.size() + "");

		typeText = (TextView) findViewById(R.id.tv_type);
		startDateButton = ((Button) findViewById(R.id.btn_date_start));
		endDateButton = ((Button) findViewById(R.id.btn_date_end));

	}

	private void showSelectTypeDialog() {
		new AlertDialog.Builder(this)
				.setTitle("类型")
				.setItems(typeNames.toArray(new String[]{}),
						new FundRecordTypeSelectListener(this)).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ibtn_back:
				finish();
				break;
			case R.id.btn_date_start:
				DatePickerDialog startDialog = new DatePickerDialog(this,
						startDateListener, year, month, day);
				// The neutral "clear" button has its own listener for the start picker and for the
				// end picker.
				startDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清空",
						new FundRecordSearchPositiveListener(this));
				startDialog.show();
				break;
			case R.id.btn_date_end:
				DatePickerDialog endDialog = new DatePickerDialog(this,
						endDateListener, year, month, day);
				endDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清空",
						new FundRecordSearchNegativeListener(this));
				endDialog.show();
				break;
			case R.id.ll_type:
				showSelectTypeDialog();
				break;
			case R.id.btn_search:
				String startDate = startDateButton.getText().toString();
				String endDate = endDateButton.getText().toString();
				// An empty type label blocks the search, while empty date texts are passed through
				// as empty strings.
				if (typeText.getText().toString().isEmpty()) {
					Toast.makeText(this, "请选择类型", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(this, SearchRequestActivity.class);
				intent.putExtra("flag", 6);
				intent.putExtra("date_start", startDate);
				intent.putExtra("date_end", endDate);
				// For example, if the second name was picked, selectedTypeIndex is 1 and
				// typeIds.get(1) is sent.
				intent.putExtra("typeid", typeIds.get(selectedTypeIndex));
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
