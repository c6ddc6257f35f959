/*
 * Stand-in for the sign-in screen behind the route /user/LoginVC, another part of the app that is
 * not in this program. Its sign-in button signs the merchant typed in into UserInstance (user info
 * and shop) with a new access token, sends broad_cast_me_refresh and closes.
 */
package com.peltero.cp.stub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peltero.cp.base.BaseActivity;
import com.peltero.cp.base.bean.ShopVip;
import com.peltero.cp.base.bean.UserInfo;
import com.peltero.cp.base.bean.UserInstance;

import java.util.UUID;

public class LoginActivity extends BaseActivity {
    public EditText merchantNo;
    public EditText parentMerchantNo;
    public EditText merchantName;
    public EditText shopName;
    public Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        merchantNo = field(layout, "商户编号");
        parentMerchantNo = field(layout, "上级商户编号");
        merchantName = field(layout, "商户名称");
        shopName = field(layout, "店铺名称");
        signIn = new Button(this);
        signIn.setText("登录");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = new UserInfo();
                userInfo.setMerchantNo(merchantNo.getText().toString());
                userInfo.setParentMerchantNo(parentMerchantNo.getText().toString());
                userInfo.setAccessToken(UUID.randomUUID().toString());
                ShopVip shopVip = new ShopVip();
                shopVip.setMerchantName(merchantName.getText().toString());
                shopVip.setShopName(shopName.getText().toString());
                UserInstance.get().setUserInfo(userInfo);
                UserInstance.get().setShopVip(shopVip);
                sendBroadcast(new Intent("broad_cast_me_refresh"));
                finish();
            }
        });
        layout.addView(signIn);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String hint) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        layout.addView(editText);
        return editText;
    }
}
