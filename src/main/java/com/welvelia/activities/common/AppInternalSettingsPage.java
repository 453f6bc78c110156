package com.welvelia.activities.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.FilesStorage;

import java.io.File;

/**
 * Internal settings page, opened from Main's settings icon: the content server (live, test or
 * demo), the application type (MZA, TEAM or OTHER), the organization id, the kind of refresh, and
 * clearing the database. Save puts the choices into the application settings and XCO_SYSTEM row 1
 * (AppConstants.updateXCOData), which Main reads back at the next start, with a full refresh kept in
 * the page's preferences; Don't save leaves them.
 */
public class AppInternalSettingsPage extends Activity {

	/** Refresh kinds, in the order of the choices offered. */
	private static final int REFRESH_NORMAL = 0;
	private static final int REFRESH_ALL_CONTENT = 1;
	private static final int REFRESH_GET_ALL = 2;
	/** Private preferences: a full refresh asked for by Save, kept until Main has done it. */
	static final String PREFERENCES_NAME = "AppInternalSettingsPage";
	static final String PREF_FULL_REFRESH = "FullRefresh";

	private CApplicationData appData = CApplicationData.getInstance();
	private String hostURL;
	private String applicationType;
	private int refreshKind;

	private View btnLive, btnTest, btnDemo, btnMZA, btnSports, btnOther;
	private Button btnRefresh;
	private EditText etNewId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appsettings);

		hostURL = appData.appSettings.getHostURL();
		applicationType = appData.appSettings.getApplicationType();
		if (appData.appSettings.isFullRefresh()) {
			refreshKind = REFRESH_GET_ALL;
		} else if (appData.appSettings.getRefreshOnEveryRestart() == 1) {
			refreshKind = REFRESH_ALL_CONTENT;
		} else {
			refreshKind = REFRESH_NORMAL;
		}

		btnLive = findViewById(R.id.btnLive);
		btnTest = findViewById(R.id.btnTest);
		btnDemo = findViewById(R.id.btnDemo);
		btnLive.setOnClickListener(hostListener);
		btnTest.setOnClickListener(hostListener);
		btnDemo.setOnClickListener(hostListener);
		showHost();

		btnMZA = findViewById(R.id.btnmza);
		btnSports = findViewById(R.id.btnsports);
		btnOther = findViewById(R.id.btnother);
		btnMZA.setOnClickListener(typeListener);
		btnSports.setOnClickListener(typeListener);
		btnOther.setOnClickListener(typeListener);
		showApplicationType();

		TextView tvCurrentId = (TextView) findViewById(R.id.tvCurrentId);
		tvCurrentId.setText(getString(R.string.strCurrentID) + " " + appData.appSettings.getOrganizationID());
		TextView tvNewId = (TextView) findViewById(R.id.tvNewId);
		tvNewId.setText(R.string.strNewID);
		etNewId = (EditText) findViewById(R.id.etNewId);
		etNewId.setText(appData.appSettings.getOrganizationID());

		// Shown only: nothing stores another application key.
		EditText etAppKey = (EditText) findViewById(R.id.etAppKey);
		etAppKey.setText(appData.appSettings.getApplicationKey());
		etAppKey.setEnabled(false);

		TextView tvSimulator = (TextView) findViewById(R.id.tvSimulator);
		tvSimulator.setText(R.string.txtEmulatorId);
		TextView tvSimulatorID = (TextView) findViewById(R.id.tvSimulatorID);
		tvSimulatorID.setText(AppConstants.DEVICE_ID);

		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		showRefreshKind();
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] kinds = { getString(R.string.strNormalRefreshes), getString(R.string.strRefereshAllContent),
						getString(R.string.strRefereshGetAll) };
				new AlertDialog.Builder(AppInternalSettingsPage.this).setSingleChoiceItems(kinds, refreshKind,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								refreshKind = which;
								showRefreshKind();
								dialog.dismiss();
							}
						}).show();
			}
		});

		findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(AppInternalSettingsPage.this).setTitle(R.string.ClearDataBase)
						.setMessage(R.string.strClearAllAppContent)
						.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								clearDatabase();
							}
						}).setNegativeButton(R.string.txtCancel, null).show();
			}
		});

		findViewById(R.id.btnYesSetting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveSettings();
			}
		});

		findViewById(R.id.btnNoSetting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private View.OnClickListener hostListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == btnLive) {
				hostURL = getString(R.string.strLiveHostURL);
			} else if (v == btnTest) {
				hostURL = getString(R.string.strTestHostURL);
			} else {
				hostURL = getString(R.string.strDemoHostURL);
			}
			showHost();
		}
	};

	private View.OnClickListener typeListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == btnMZA) {
				applicationType = getString(R.string.strAppTypeMZA);
			} else if (v == btnSports) {
				applicationType = getString(R.string.strAppTypeTEAM);
			} else {
				applicationType = getString(R.string.strAppTypeOTHER);
			}
			showApplicationType();
		}
	};

	/** Marks the server button whose host string is the chosen host URL. */
	private void showHost() {
		btnLive.setBackgroundResource(getString(R.string.strLiveHostURL).equalsIgnoreCase(hostURL)
				? R.drawable.liveselected : R.drawable.live_btn);
		btnTest.setBackgroundResource(getString(R.string.strTestHostURL).equalsIgnoreCase(hostURL)
				? R.drawable.testselected : R.drawable.test_btn);
		btnDemo.setBackgroundResource(getString(R.string.strDemoHostURL).equalsIgnoreCase(hostURL)
				? R.drawable.demoselected : R.drawable.demo_btn);
	}

	/** Marks the application type button chosen. */
	private void showApplicationType() {
		btnMZA.setBackgroundResource(getString(R.string.strAppTypeMZA).equalsIgnoreCase(applicationType)
				? R.drawable.mza_sel : R.drawable.mza_btn);
		btnSports.setBackgroundResource(getString(R.string.strAppTypeTEAM).equalsIgnoreCase(applicationType)
				? R.drawable.sports_sel : R.drawable.sports_btn);
		btnOther.setBackgroundResource(getString(R.string.strAppTypeOTHER).equalsIgnoreCase(applicationType)
				? R.drawable.other_sel : R.drawable.other_btn);
	}

	private void showRefreshKind() {
		if (refreshKind == REFRESH_GET_ALL) {
			btnRefresh.setText(R.string.strRefereshGetAll);
		} else if (refreshKind == REFRESH_ALL_CONTENT) {
			btnRefresh.setText(R.string.strRefereshAllContent);
		} else {
			btnRefresh.setText(R.string.strNormalRefreshes);
		}
	}

	/**
	 * Deletes the application's folder (database, images, audio, video, HTML files) and builds a
	 * new empty database in its place, so that the next start downloads everything afresh.
	 */
	private void clearDatabase() {
		deleteDir(new File(AppConstants.getAppDirPath(Main.strAppName)));
		FilesStorage.CreateStorageDirs(Main.strAppName);
		new DatabaseHelper(this).checkDBFilePresentCopyFromAssetsIfNot(Main.strAppName);
		Toast.makeText(this, R.string.strDatabaseCleared, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Refuses an organization id that is empty or not a number; otherwise stores the choices and
	 * tells that the application must be restarted, closing on OK.
	 */
	private void saveSettings() {
		String organizationID = etNewId.getText().toString().trim();
		try {
			// updateXCOData stores the id as an int.
			Integer.parseInt(organizationID);
		} catch (NumberFormatException e) {
			new AlertDialog.Builder(this).setTitle(R.string.txtInvalidEntry).setMessage(R.string.txtOnlyNumber)
					.setPositiveButton(R.string.Ok, null).show();
			return;
		}

		// Another application type or organization needs the programs' whole content, as "get all" does.
		boolean fullRefresh = refreshKind == REFRESH_GET_ALL
				|| !applicationType.equalsIgnoreCase(appData.appSettings.getApplicationType())
				|| !organizationID.equals(appData.appSettings.getOrganizationID());
		appData.appSettings.setOrganizationID(organizationID);
		appData.appSettings.setHostURL(hostURL);
		appData.appSettings.setApplicationType(applicationType);
		appData.appSettings.setRefreshOnEveryRestart(refreshKind == REFRESH_NORMAL ? 0 : 1);
		if (fullRefresh) {
			appData.appSettings.setFullRefresh();
		} else {
			appData.appSettings.clearFullRefresh();
		}
		AppConstants.updateXCOData();
		getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).edit().putBoolean(PREF_FULL_REFRESH, fullRefresh).commit();

		new AlertDialog.Builder(this).setTitle(R.string.strRequireRestart)
				.setMessage(getString(R.string.strRestartQequire) + "\n" + getString(R.string.strPressOkBtnToExit))
				.setCancelable(false).setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	/**
	 * Deletes a file, or a folder with everything in it. A missing one is left alone; returns
	 * whether dir is gone.
	 */
	public static boolean deleteDir(File dir) {
		String[] children = dir.list();
		if (children != null) {
			for (String child : children) {
				deleteDir(new File(dir, child));
			}
		}
		return dir.delete() || !dir.exists();
	}
}
