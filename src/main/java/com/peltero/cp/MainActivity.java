/*
 * The launcher screen fills its content area with the mall fragment, pointed at the mall home
 * page.
 */
package com.peltero.cp;

import android.os.Bundle;

import com.peltero.cp.base.BaseActivity;
import com.peltero.cp.base.WebAddressUtil;
import com.peltero.cp.mall.ui.FragMall;

/**
 * The launcher: it hosts the mall tab on the mall home.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores it and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragMall mall = new FragMall();
            Bundle args = new Bundle();
            // Uses the H5_ADDRESS JSON shape that WebActivity parses; with absoluteUrl set and no
            // param names, getUrl uses the address as it is.
            args.putString("H5_ADDRESS", "{\"absoluteUrl\":\"" + WebAddressUtil.getMallHome() + "\"}");
            mall.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mall).commit();
        }
    }
}
