/*
 * Keeps the user out of the contact list until the license is accepted. On start it checks for a
 * marker file on external storage and, if one is found, goes straight to
 * ContactMessageListActivity. Otherwise it loads the license page in a WebView with the phone
 * number and app ID in the query. The page's script calls agreeClicked through the "jsobject"
 * bridge, which clicks a hidden button that runs donePressed. donePressed sends the user to the
 * server in a CheckEulaAsyncTask; on any non-null, non-error reply it opens the contact list,
 * writing the marker only when the reply is a EulaUser.
 */
package com.calvilor.bubbles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.calvilor.domain.DomainObject;
import com.calvilor.domain.ErrorMessageException;
import com.calvilor.domain.EulaUser;
import com.calvilor.domain.EulaUserList;
import com.calvilor.server.CheckEulaAsyncTask;
import com.calvilor.server.GenericAsyncTask;
import com.calvilor.wms.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EULAActivity extends Activity {

	/**
	 * Sent both in the page URL and in the server check.
	 */
	public static final int WMS_APP_ID = 3;
	/**
	 * isEulaAccepted and donePressed spell out the same name as a literal, so renaming the marker
	 * means changing all three.
	 */
	public static final String EULA_MARKER_FILENAME = "wmseulaOK.txt";
	public Button buttonAgree ;
	public Button buttonDisagree ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When accepted, the activity finishes and returns before any layout is set, so it never
		// appears.
		if (isEulaAccepted()) {
			Intent conversation = new Intent(EULAActivity.this, ContactMessageListActivity.class);
			EULAActivity.this.startActivity(conversation);
			EULAActivity.this.finish();
			return;
		}

		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	    setContentView(R.layout.activity_eula);
	    
	    String myNumber = getMyPhoneNumber();
	    
	    // These buttons are created in code and never added to the layout; they serve only as
	    // click targets for JSObject.
	    buttonAgree = new Button(this);
	    buttonAgree.setOnClickListener(new OnClickListener(){
	         @Override
	         public void onClick(View v) {

	        	 donePressed();
	         }
	    });

	    buttonDisagree = new Button(this);
	    buttonDisagree.setOnClickListener(new OnClickListener(){
	         @Override
	         public void onClick(View v) {

	         }
	    });

	    WebView webView = (WebView) findViewById( R.id.webView );

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new MyBrowser());


        // On each touch, requestFocusNodeHref asks the WebView for the link under the finger; the
        // reply arrives in the handler's Bundle under the keys "url", "title" and "src".
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View touchview, MotionEvent motionevent)
            {
                switch(motionevent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        HitTestResult result = ((WebView)touchview).getHitTestResult();
    		           String extra = result.getExtra();
    		           int actionType = result.getType();

                        break;

                    case MotionEvent.ACTION_UP:

                            break;
                }

                Message msg = new Message();
                msg.setTarget(new Handler(){
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        msg.getData().get("url");
                        String title = msg.getData().getString("title");
                        String src = msg.getData().getString("src");
                    }
                });

                webView.requestFocusNodeHref(msg);
                // Returns the activity's onTouchEvent result; when that is false the WebView still
                // handles the touch itself.
                return onTouchEvent(motionevent);
            }
        });

	    Button buttonDone = new Button(this);
	    buttonDone.setOnClickListener(new OnClickListener(){
	         @Override
	         public void onClick(View v) {
	              Toast.makeText(EULAActivity.this, "Button Agree", Toast.LENGTH_LONG).show();
	         }
	    });

        // Page script sees JSObject under the name "jsobject"; from API level 17 a method needs
        // @JavascriptInterface, which agreeClicked carries, before script can call it.
        webView.addJavascriptInterface(new JSObject(), "jsobject");

	    String message = "https://terms-host.example/EULAForm/smartphone/eula.aspx?ph=" +  myNumber + "&appID=" + WMS_APP_ID;
        webView.loadUrl( GenericAsyncTask.withEulaServer(this, message) );
	}
	
	/**
	 * Strips a leading "+" and puts "1" in front of any number not already starting with it. A
	 * null number makes startsWith throw, and that, like a denied telephony permission, ends in
	 * the catch and returns "".
	 */
	public String getMyPhoneNumber(){
	    try {
	        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
	           String phoneNumber = mTelephonyMgr.getLine1Number();
			if (phoneNumber != null && phoneNumber.startsWith("+")){
				phoneNumber = phoneNumber.substring(1);
			}	        	   

			if (!phoneNumber.startsWith("1"))
				phoneNumber = "1" + phoneNumber;
			
	           return phoneNumber;
	    }
	    catch (Exception e) {
	    	return "";
	    }
	}

	public void donePressed(){
		// The server check takes a one-user list built from this device's number and the app ID.
		final EulaUser theUser = new EulaUser();
		theUser.mobilePhoneNumber = getMyPhoneNumber();
		theUser.appID = WMS_APP_ID;

		ArrayList<EulaUser> theUsers = new ArrayList<EulaUser>();
		theUsers.add(theUser);
		
		final EulaUserList aList = new EulaUserList();
		aList.users = theUsers;
		
		String theURL = GenericAsyncTask.withEulaServer(this, "https://terms-host.example/eula/EulaServlet");
		
        CheckEulaAsyncTask checkTask = new CheckEulaAsyncTask(this, theURL, theUser.mobilePhoneNumber, WMS_APP_ID) {
            @Override
            public void onPostExecute(DomainObject result) {
            	super.onPostExecute(result);
                // A missing or error reply shows a toast and leaves the user on the license page.
                if ( result == null){
                    Toast.makeText(getApplicationContext(), "No Response from Server", Toast.LENGTH_LONG).show();
                    return;
                }
                else if (result.isErrorMessageException()){
                    ErrorMessageException errorObj = (ErrorMessageException)result;
                    Toast.makeText(getApplicationContext(), errorObj.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                else if (result.isEulaUser()) {
                	// server says the Eula has been accepted. Write a file to disk and continue

                	String FILENAME = Environment.getExternalStorageDirectory() + File.separator+ "wmseulaOK.txt";
                	// The marker is written only for a EulaUser reply. A failed createNewFile is
                	// ignored, so the app still continues, but isEulaAccepted stays false and the
                	// page shows again on the next start.
                	File aFile = new File(FILENAME);
                	if (!aFile.exists()){
						try {
							aFile.createNewFile();
						} catch (IOException e) {
						}
                	}
                }
				// Reached for every reply that is neither null nor an error, whether or not the
				// marker was written.
				Intent conversation = new Intent(EULAActivity.this, ContactMessageListActivity.class);
				EULAActivity.this.startActivity(conversation);

				EULAActivity.this.finish();
                
            }
        };
        
		checkTask.execute(aList);

	}
	
	public static boolean isEulaAccepted() {
    	String FILENAME = Environment.getExternalStorageDirectory() + File.separator+ "wmseulaOK.txt";
    	File aFile = null;
    	try {
        	aFile = new File(FILENAME);
			return aFile.exists();
		} 
    	catch (Exception e) {
    		// Any failure while checking counts as accepted, so the user is let through.
    		return true;
		}

		
	}

	// Manages the behaviour when URLs are loaded
	private class MyBrowser extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same WebView, and returning true keeps it from opening
			// anywhere else.
			view.loadUrl(url);
			return true;
		}
		
		@Override
	    public void onReceivedError(WebView view, int errorCode,
				                    String description, String failingUrl) 
		{
            Toast.makeText(EULAActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// Returning false lets the WebView handle all key events itself.
			return false;
		}
	}
	
	public class JSObject {
        @JavascriptInterface
        public void agreeClicked(){
        	// Clicking the hidden agree button routes the page's agreement into donePressed.
        	buttonAgree.performClick();
        }

        public void disAgreeClicked(){
        	buttonDisagree.performClick();
        }
    }

}
