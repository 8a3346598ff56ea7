/*
 * Copies the device's SMS messages into the ContactDataSource store on one worker thread, then
 * marks the import done in shared preferences and moves on. The worker runs open, import and close
 * in that order. It then posts the view, preference and navigation steps to the main looper.
 */
package com.calvilor.bubbles;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.calvilor.db.ContactDataSource;
import com.calvilor.wms.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a progress bar while a background thread imports the SMS messages,
 * then opens ContactMessageListActivity.
 */
public class ImportActivity extends Activity {	
	/**
	 * Key in the MY_PREFS_NAME file, written true only after importSMSMessages returns.
	 */
	public static final String PREFS_HAS_IMPORT_BEEN_DONE="hasImportBeenDone";
	public static final String MY_PREFS_NAME = "MyPrefsFile";

	private Handler handler;
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import);
		// Bound to the main looper so the completion runnable can change views and start the next
		// activity.
		handler = new Handler(Looper.getMainLooper());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        
		// The manifest keeps this screen through a rotation, so the import starts only once.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(new ImportSMSTask());
		executorService.shutdown(); // its thread ends once the import is done
	}
	
	private class ImportSMSTask implements Runnable {

		@Override
		public void run() {
			ContactDataSource datasource = ContactDataSource.createNewInstance(ImportActivity.this);
			// If importSMSMessages throws, close and the posted completion are skipped, and the
			// screen stays on the progress bar.
			datasource.open();
			datasource.importSMSMessages(ImportActivity.this);
			datasource.close();
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					SharedPreferences.Editor editor = getSharedPreferences(ImportActivity.MY_PREFS_NAME, MODE_PRIVATE).edit();
					editor.putBoolean(PREFS_HAS_IMPORT_BEEN_DONE, true);
					// apply writes to disk in the background, while the new value is visible to
					// readers at once.
					editor.apply();
					
					Intent intent = new Intent(ImportActivity.this, ContactMessageListActivity.class);
					intent.putExtra(ContactMessageListActivity.EXTRA_FORCE_DISPLAY_MESSAGES,"1");
					startActivity(intent);
					// Finishing removes the import screen, so Back from the message list does not
					// return to it.
					ImportActivity.this.finish();
				}
			});
		}
	}
}
