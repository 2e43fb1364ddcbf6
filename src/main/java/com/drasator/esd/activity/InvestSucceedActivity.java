/*
 * Shows the result of a successful investment, built from the JSON string in the "data" extra, and
 * controls where the user goes next. The text reads the Data object's Borrow_Type, Borrow_Name,
 * Invest_Money and Valid_Money and shows the two amounts in color. Any button click finishes this
 * screen. "Continue" also reopens the investment list and sends the broadcast that makes a running
 * list reload page 1. The back key is swallowed, so the buttons are the only way out.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资成功Activity
 */
public class InvestSucceedActivity extends Activity implements View.OnClickListener {

    private TextView descView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                Intent intent = new Intent();
                intent.setClass(InvestSucceedActivity.this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_continue:
                Intent intent2 = new Intent();
                intent2.setClass(InvestSucceedActivity.this, InvestListActivity.class);
                startActivity(intent2);
                // Sent after starting the list screen; an existing InvestListActivity receives
                // this action and reloads page 1.
                sendBroadcast(new Intent("com.bhe.InvestSucceed.updata"));
                break;

            default:
                break;
        }
        // Runs for every click, including ids not matched above, so this screen always closes
        // after a tap.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_succeed);
        descView = (TextView) findViewById(R.id.tv_desc);
        // 从Intent中获取投资成功结果
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        try {
            JSONObject object = new JSONObject(data);
            // 解析最外层JSON
            object = object.getJSONObject("Data");
            String typeString = "";

            // "1", "3" and "5" map to 优质标, "4", "6" and "7" map to 净财专区, and any other value (e.g.
            // "2") maps to 财富标.
            switch (object.getString("Borrow_Type")) {
                case "1":
                    typeString = "优质标";
                    break;
                case "3":
                    typeString = "优质标";
                    break;
                case "4":
                    typeString = "净财专区";
                    break;
                case "5":
                    typeString = "优质标";
                    break;
                case "6":
                    typeString = "净财专区";
                    break;
                case "7":
                    typeString = "净财专区";
                    break;

                default:
                    typeString = "财富标";
                    break;
            }
            String descriptionString = "恭喜，您已成功投资"
                    + typeString
                    + "\""
                    + object.getString("Borrow_Name")
                    + "\"，本次申请投资金额<font color='#46C1FC'>￥"
                    + AppUtils.formatMoney(object.getString("Invest_Money"))
                    + "</font>，实际投资金额<font color='#46C1FC'>￥"
                    + AppUtils.formatMoney(object.getString("Valid_Money"))
                    + "</font>";
            // The text is parsed as HTML so that the font tags color both amounts.
            Spanned span = Html.fromHtml(descriptionString);
            descView.setText(span);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false skips Activity's default back handling, so the back key does not
            // close this screen.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
