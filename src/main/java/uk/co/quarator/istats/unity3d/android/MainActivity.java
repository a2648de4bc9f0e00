/*
 * A Unity player activity whose public methods create an EchoClient and forward user action and
 * view events to it. A startEchoClient overload must run before sendCustomEvent or viewEvent,
 * because those use the echo field with no null check. onPause and onResume check for null and
 * send deactivated and activated events only once a client exists. Label arguments arrive as JSON
 * object strings and are copied into string maps.
 */
package uk.co.quarator.istats.unity3d.android;

import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.quarator.echo.EchoClient;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.CacheTxMode;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Null until startEchoClient runs, and each later call replaces it with a new client.
	 */
	EchoClient echo = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void startEchoClient (String counter,String producername,String producerid, String siteName, String url) {
		HashMap<String,String> config = new HashMap();
		config.put("debug",producerid);
		config.put("comscore.site",siteName);
		config.put("comscore.url", url);
		// Stores "no-cache", which CacheTxMode.fromString maps back to NOCACHE and so to
		// TransmissionMode.DISABLED.
		config.put("comscore.cache_tx",    CacheTxMode.NOCACHE.toString());
	echo = new EchoClient (counter, ApplicationType.MOBILE_APP, producername, this.getApplicationContext(), config);
	// Sends the first activation here, because onResume sends one only when a client already
	// exists.
	echo.appActivatedEvent(null);
	}
	public void startEchoClient (String counter,String producername) {
		HashMap<String,String> config = new HashMap();
	// Empty config, so no comScore keys or "debug" value are set.
	echo = new EchoClient (counter, ApplicationType.MOBILE_APP, producername, this.getApplicationContext(), config);
	echo.appActivatedEvent(null);
	}

	// You can send custom Echo events through here
	public void sendCustomEvent(String name, String type, String keypairs) {
		Log.d ("ECHO","got name="+name+" type="+type+" keypairs="+keypairs); 
		HashMap<String,String> Mykeypairs = new HashMap();

		try {
			// Android's getString coerces values, so {"a":"x","n":3} gives a=x and n=3. On a
			// JSONException the error is logged and the event is still sent with whatever pairs
			// were copied, which is none if the string failed to parse.
			JSONObject jObject = new JSONObject (keypairs);
			@SuppressWarnings("unchecked")
			Iterator<String> jKeys = jObject.keys();  
			while(jKeys.hasNext()) {
				String new_key = jKeys.next();
				Log.d ("ECHO","key = "+new_key);
				Mykeypairs.put (new_key,jObject.getString(new_key));
				Log.d ("ECHO","value = "+jObject.getString(new_key));
			}
		} catch (JSONException e1) {
			Log.d ("ECHO",e1.toString());
			e1.printStackTrace();
		}
		Log.d ("ECHO","about to post to echo "+Mykeypairs.toString());
		echo.userActionEvent (type,name, Mykeypairs);
	}

	public void sendCustomEvent(String name, String type) {
		// Sends an empty map rather than null.
		HashMap<String,String> Mykeypairs = new HashMap();
		Log.d ("ECHO","about to post to echo "+Mykeypairs.toString());
		echo.userActionEvent (type,name, Mykeypairs);
	}
	public void viewEvent ( String countername, String keypairs) {
		Log.d ("ECHO","got countername="+countername+" keypairs="+keypairs); 
		HashMap<String,String> Mykeypairs = new HashMap();

		try {
			// Parsing and error handling match sendCustomEvent.
			JSONObject jObject = new JSONObject (keypairs);
			@SuppressWarnings("unchecked")
			Iterator<String> jKeys = jObject.keys();  
			while(jKeys.hasNext()) {
				String new_key = jKeys.next();
				Log.d ("ECHO","key = "+new_key);
				Mykeypairs.put (new_key,jObject.getString(new_key));
				Log.d ("ECHO","value = "+jObject.getString(new_key));
			}
		} catch (JSONException e1) {
			Log.d ("ECHO",e1.toString());
			e1.printStackTrace();
		}
		Log.d ("ECHO","about to post to echo "+Mykeypairs.toString());
		echo.viewEvent (countername, Mykeypairs);
	}
	public void viewEvent (String countername) {
		HashMap<String,String> Mykeypairs = new HashMap();
		Log.d ("ECHO","about to post to echo "+ Mykeypairs.toString());
		echo.viewEvent (countername, Mykeypairs);
	}
	@Override
	protected void onPause() {
		// Guarded so that pausing before startEchoClient runs sends nothing.
		if (echo != null) {
			Log.d ("ECHO","about to deactivate event");	
			echo.appDeactivatedEvent(null);
		}
		super.onPause();
	}


	@Override
	protected void onResume() {
		// Each resume after a client exists sends another activated event, which pairs with the
		// deactivation in onPause.
		if (echo != null) {
			Log.d ("ECHO","about to activate event");	
			echo.appActivatedEvent(null);
		}
		super.onResume();   
	}


}
