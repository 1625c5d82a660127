package com.weldator.launcher.pro.upgrade.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.weldator.stubs.billing.BillingService;
import com.weldator.themestore.R;
import com.weldator.themestore.ThemeStoreUtils;

/**
 * Offers the pro upgrade. The buy button asks the billing service for the purchase; the screen
 * closes once it is paid for, and says so when it is not.
 */
public class ProUpgradeActivity extends Activity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_upgrade_activity);
        findViewById(R.id.buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (BillingService.purchase(ThemeStoreUtils.PRO_SKU)) {
            finish();
        } else {
            Toast.makeText(this, R.string.pro_upgrade_unpaid, Toast.LENGTH_SHORT).show();
        }
    }
}
