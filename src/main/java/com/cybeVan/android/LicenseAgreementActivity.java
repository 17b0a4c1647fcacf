package com.cybeVan.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LicenseAgreementActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.license_agreement_activity);
	}

	/**
	 * Empty on purpose, so Back cannot leave the agreement screen.
	 */
	@Override
	public void onBackPressed() {

	}
}
