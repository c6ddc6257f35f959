/*
 * Stand-in for the wallet behind the route /invite/walletPre, a billing service that is not in this
 * program. It answers unpaid: it says so and closes. Only a test's own call to setPaid(true) makes
 * it pay; then it sends the broadcast that its wallet_pay_ectrance extra names.
 */
package com.peltero.cp.stub;

import android.content.Intent;
import android.os.Bundle;

import com.peltero.cp.base.BaseActivity;

public class WalletActivity extends BaseActivity {
    private static boolean paid;

    public static void setPaid(boolean paid) {
        WalletActivity.paid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paid && "wallet_cmd_pay".equals(getIntent().getStringExtra("wallet_cmd"))) {
            sendBroadcast(new Intent(getIntent().getStringExtra("wallet_pay_ectrance")));
            setResult(RESULT_OK);
        } else {
            showToast("未支付");
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
