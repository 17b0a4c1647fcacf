package com.cybeVan.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class LicenseAgreementActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.license_agreement_activity);

		// Accepting is the only way out: it is recorded, so the agreement is not shown again.
		findViewById(R.id.license_agreement_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Preferences.setShowEULA(LicenseAgreementActivity.this, false);
				finish();
			}
		});
	}

	/**
	 * Empty on purpose, so Back cannot leave the agreement screen.
	 */
	@Override
	public void onBackPressed() {

	}
}
