/*
 * Stand-in for the DFU entry screen no.nordicsemi.android.nrftoolbox.dfu.DfuPrepositionActivity
 * (part of the vendor's nRF Toolbox DFU package, not served here): it hands its intent's extras on
 * to DfuActivity and closes.
 */
package no.nordicsemi.android.nrftoolbox.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DfuPrepositionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent dfu = new Intent(this, DfuActivity.class);
		if (getIntent().getExtras() != null) {
			dfu.putExtras(getIntent().getExtras());
		}
		startActivity(dfu);
		finish();
	}
}
