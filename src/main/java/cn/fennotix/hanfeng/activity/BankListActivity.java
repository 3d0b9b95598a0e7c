/*
 * Shows the bank names from the bank_list string array as a plain list and returns the tapped one
 * to the screen that started it.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;

import com.telnonix.BaseActivity;

//银行列表，选中的银行名称返回给支付页
public class BankListActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_left;
    private TextView nav_title;
    private ListView bank_list;
    private String[] banks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        bank_list = (ListView) findViewById(R.id.bank_list);

        nav_title.setText("选择银行");
        btn_left.setOnClickListener(this);

        // Kept in a field so the click handler can map the tapped position back to its name.
        banks = getResources().getStringArray(R.array.bank_list);//银行名称
        bank_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, banks));
        bank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("bank", banks[position]);
                // The name is returned under the extra key bank. Leaving with btn_left sets no
                // result, so the caller gets the platform's default cancelled code instead of
                // 1004.
                setResult(1004, intent);//支付页按1004取银行名称
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
