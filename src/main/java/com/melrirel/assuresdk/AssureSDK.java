/*
 * Sends one HTTP GET or POST over a network requested from ConnectivityManager (cellular-only when
 * asked) and later hands either the response body or a JSON status string to the caller's
 * ICompletionHandler. invokeUrl files each request under a random UUID in three synchronized maps
 * shared by all requests: the pending callback, the timeout Handler and the NetworkCallback. A
 * timeout message and onAvailable race for the callback, and whichever removes it from
 * activeRequestMap first completes the request, so the other finds null and does nothing. Inside
 * onAvailable, invokeURL picks readFromConnection or readAndWriteFromConnection, and both drain
 * the body through readResponse.
 */
package com.melrirel.assuresdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AssureSDK {
	/**
	 * Gates every debugPrint; when true, URLs, header values and payloads all go to System.out.
	 */
	static boolean debug = false;
	/**
	 * Pending completion handlers by request UUID; removing an entry is how a path claims the
	 * right to complete that request, so each handler is called at most once.
	 */
	static Map<String, ICompletionHandler> activeRequestMap = Collections.synchronizedMap(new HashMap<String, ICompletionHandler>());
	/**
	 * Timeout Handler per request, so onAvailable can find it and cancel the pending timeout
	 * message.
	 */
	static Map<String, Handler> requestOSHandlerMap = Collections.synchronizedMap(new HashMap<String, Handler>());
	/**
	 * NetworkCallback per request, so whichever path completes the request can unregister it from
	 * ConnectivityManager.
	 */
	static Map<String, ConnectivityManager.NetworkCallback>  requestNetworkHandlerMap = Collections.synchronizedMap(new HashMap<String, ConnectivityManager.NetworkCallback>());
	
	/**
	 * Returns at once, and the result arrives later through callback.onCompletion. A requestType
	 * other than "GET" or "POST" yields an UNSUPPORTED_METHOD status, and a null contentPayload on
	 * a connection that reaches readAndWriteFromConnection throws there and is reported as
	 * UNABLE_TO_CONNECT.
	 */
	@SuppressLint({ "NewApi", "HandlerLeak" })
	public static void invokeUrl(final String urlString, final boolean mobileInterface, final String requestType, final Dictionary<String,String> headers, final String contentPayload
			, ICompletionHandler callback, final Context context) {
		// The UUID is the shared key that ties this request's entries in all three maps together.
		final String uuid = UUID.randomUUID().toString();
		
		activeRequestMap.put(uuid, callback);

		debugPrint("Processing request:"+uuid);
		// Check for Android API level 21 or more
		debugPrint("invokeUrl1:"+urlString+", cellularOnly:"+mobileInterface+", method:"+requestType+",body:"+contentPayload);
		String version = Build.VERSION.RELEASE;
		Boolean isSupportedVersion =  false;
		// Below API 21 the request is rejected. On M and later without the write-settings
		// permission, a release string ending in "6.0" is also rejected: "6.0" fails, while
		// "6.0.1" passes because endsWith("6.0") is false.
		if (Build.VERSION.SDK_INT >= 21) {
			isSupportedVersion = true;
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Settings.System.canWrite(context) == false)) {
				if (version.endsWith("6.0")) { //Special case
					isSupportedVersion = false;
				}
			}
		}

		// Completes synchronously, before any network is requested, and drops the map entry so
		// nothing else can fire for this UUID.
		if (isSupportedVersion == false) {
			callback.onCompletion("{\"status\":\"UNSUPPORTED_ON_VERSION\", \"version\":\""+version+"\"}");
			activeRequestMap.remove(uuid);
			return ;
		}

		// Headers are only logged here; readAndWriteFromConnection applies them to the connection.
		if (headers!= null) {
			for (Enumeration keys = headers.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				if (debug) {
					debugPrint(key + ": " + headers.get(key));
				}
			}
		}
			
		try {
			
			// Check with the cellular interface
			debugPrint("invokeUrl:"+urlString);

			final ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
			final NetworkRequest.Builder builder = new NetworkRequest.Builder();
			builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
			// Without mobileInterface, any network with internet capability satisfies the request.
			if (mobileInterface) {
				builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
			}
			// A Handler built with no Looper argument binds to the calling thread's Looper, so
			// invokeUrl needs a Looper thread; otherwise the constructor throws and the outer
			// catch reports UNSUPPORTED_ON_VERSION.
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message inputMessage) {
					requestOSHandlerMap.remove(uuid);
					debugPrint("Got message:"+inputMessage.what);
					// Locks on the class, as the success path does, so checking the callback,
					// unregistering and completing happen as one step against a concurrent
					// onAvailable. The message obj holds the NetworkCallback but is only logged.
					if (inputMessage.what == MESSAGE_CONNECTIVITY_TIMEOUT) {
						synchronized (AssureSDK.class) {
							ICompletionHandler callback = activeRequestMap.remove(uuid);
							if (callback != null) {
								ConnectivityManager.NetworkCallback mNC = requestNetworkHandlerMap.remove(uuid);
								if (mNC != null) {
									debugPrint("Unregistering callback:"+mNC);
									debugPrint("Unregistering callback:"+inputMessage.obj);
									cm.unregisterNetworkCallback(mNC);
								}
								debugPrint("Unable to connect due to timeout");
								callback.onCompletion("{\"status\":\"UNABLE_TO_CONNECT\", \"info\":\"Requested network not available in timeout (15 seconds)\"}");
							}
						}
					}
				}

			};
			requestOSHandlerMap.put(uuid, mHandler);
			debugPrint("mHandler:"+mHandler);

			ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {

				@Override
				public void onAvailable(Network network) {
					debugPrint("onAvailable():"+uuid);
					try {
						// Cancels the timeout before the blocking HTTP call, so the timeout cannot
						// complete the request with UNABLE_TO_CONNECT while the response is still
						// being read.
						Handler mHandler = requestOSHandlerMap.remove(uuid);
						if (mHandler != null) {
							mHandler.removeMessages(MESSAGE_CONNECTIVITY_TIMEOUT);
						}
						// A null NetworkInfo for the granted network takes the else branch and
						// reports an error instead of sending the request.
						NetworkInfo mNetworkInfo = cm.getNetworkInfo(network);
						if (mNetworkInfo != null) {
							debugPrint("TypeName:"+mNetworkInfo.getTypeName());
							debugPrint("Connected:"+mNetworkInfo.isConnected());
							debugPrint("Available:"+mNetworkInfo.isAvailable());
							debugPrint("getSubtypeName:"+mNetworkInfo.getSubtypeName());
							debugPrint("getDetailedState:"+mNetworkInfo.getDetailedState().toString());
							debugPrint("getExtraInfo:" +mNetworkInfo.getExtraInfo());

							debugPrint("invokeUrl():"+uuid+","+urlString);
							// Runs the HTTP exchange synchronously inside the network callback,
							// which blocks that callback until the whole body is read.
							String str = invokeURL(urlString,requestType,headers,contentPayload,network);
							debugPrint("onAvailable is:"+str);
							synchronized (AssureSDK.class) {
								// The NetworkCallback is unregistered before onCompletion, so the
								// caller's handler runs after the network request has been
								// released.
								ICompletionHandler callback = activeRequestMap.remove(uuid);
								if (callback != null) {
									ConnectivityManager.NetworkCallback mNC = requestNetworkHandlerMap.remove(uuid);
									if (mNC != null) {
										debugPrint("Unregistering callback:"+mNC);
										cm.unregisterNetworkCallback(mNC);
										Thread.sleep(500);
									}
									callback.onCompletion(str);
								}
							}
						}
						else {
							// Same claim, unregister and complete sequence as the success path,
							// but without the class lock.
							ICompletionHandler callback = activeRequestMap.remove(uuid);
							if (callback != null) {
								ConnectivityManager.NetworkCallback mNC = requestNetworkHandlerMap.remove(uuid);
								if (mNC != null) {
									debugPrint("Unregistering callback:"+mNC);
									cm.unregisterNetworkCallback(mNC);
									Thread.sleep(100);
								}
								callback.onCompletion("{\"status\":\"UNABLE_TO_CONNECT\", \"info\":\"Error obtaining requested network\"}");
							}
						}
					} catch (Exception ex) {
						debugPrint(uuid+", Error connecting:"+ex.getLocalizedMessage());
						// Any exception from the HTTP call becomes UNABLE_TO_CONNECT. Double
						// quotes in the message turn into single quotes so the JSON string stays
						// closed, e.g. Bad "host" becomes Bad 'host', and a null message becomes
						// the text "null".
						ICompletionHandler callback = activeRequestMap.remove(uuid);
						if (callback != null) {
							ConnectivityManager.NetworkCallback mNC = requestNetworkHandlerMap.remove(uuid);
							if (mNC != null) {
								debugPrint("Unregistering callback:"+mNC);
								cm.unregisterNetworkCallback(mNC);
							}
							callback.onCompletion("{\"status\":\"UNABLE_TO_CONNECT\", \"info\":\""+String.valueOf(ex.getLocalizedMessage()).replace("\"", "'")+"\"}");
						}
					}
					finally {
						debugPrint("activeRequestMap.size()" +activeRequestMap.size());
					}
				}
			};
			
			debugPrint("mNetworkCallback:"+mNetworkCallback);
			// The timeout is scheduled and the callback stored before requestNetwork. If
			// onAvailable arrives at once, it can still cancel the timeout and find the
			// NetworkCallback to unregister.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CONNECTIVITY_TIMEOUT, mNetworkCallback), NETWORK_CONNECTIVITY_TIMEOUT_MS);
			requestNetworkHandlerMap.put(uuid,mNetworkCallback);
			cm.requestNetwork(builder.build(), mNetworkCallback);
			
			return ;
		}
		catch (Exception ex) {
			// Any exception during setup clears all three maps for this UUID and reports
			// UNSUPPORTED_ON_VERSION, whatever the cause.
			Handler mHandler = requestOSHandlerMap.remove(uuid);
			if (mHandler != null) {
				mHandler.removeMessages(MESSAGE_CONNECTIVITY_TIMEOUT);
			}
			requestNetworkHandlerMap.remove(uuid);
			callback = activeRequestMap.remove(uuid);
			if (callback != null) {
				callback.onCompletion("{\"status\":\"UNSUPPORTED_ON_VERSION\", \"version\":\""+version+"\"}");
			}
			return;
		}

	}

	private static void debugPrint(String event) {
		if (debug) {
			System.out.println(event);
		}
	}

	/**
	 * Logs the details of every network ConnectivityManager knows; nothing is printed unless debug
	 * is set.
	 */
	private static void enumerateNetworks(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
		Network []networks = cm.getAllNetworks();
		for(Network n: networks) {
			NetworkInfo mNetworkInfo = cm.getNetworkInfo(n);
			debugPrint("TypeName:"+mNetworkInfo.getTypeName());
			debugPrint("Connected:"+mNetworkInfo.isConnected());
			debugPrint("Available:"+mNetworkInfo.isAvailable());
			debugPrint("getSubtypeName:"+mNetworkInfo.getSubtypeName());
			debugPrint("getDetailedState:"+mNetworkInfo.getDetailedState().toString());
			debugPrint("getExtraInfo:" +mNetworkInfo.getExtraInfo());
		}
	}

	/**
	 * Delay of the timeout message: 15 * 1000 = 15000 ms.
	 */
	static long NETWORK_CONNECTIVITY_TIMEOUT_MS = 15*1000;
	/**
	 * The `what` code that marks the timeout message, both when it is posted and when it is
	 * removed.
	 */
	static final int MESSAGE_CONNECTIVITY_TIMEOUT = 1;

	/**
	 * GET without headers goes to readFromConnection, and GET with headers or POST goes to
	 * readAndWriteFromConnection. Comparison is case-sensitive, so "get" returns
	 * UNSUPPORTED_METHOD without opening a connection. Network.openConnection binds each
	 * connection to the network that was granted.
	 */
	private static String invokeURL(String urlString,String requestType, Dictionary<String,String> headers, String contentPayload, Network activeNetwork) throws IOException {
		debugPrint ("invokeURL:Header size is :"+(headers == null ? 0 : headers.size()));
		URL url = new URL(urlString);
		if(requestType.equals("GET")) {
			if(headers == null || headers.size() == 0) {
				debugPrint ("Header size is :"+(headers == null ? 0 : headers.size()));
				HttpURLConnection conn = (HttpURLConnection) activeNetwork.openConnection(url);
				return readFromConnection(conn,activeNetwork);
			}else {
				HttpURLConnection conn = (HttpURLConnection) activeNetwork.openConnection(url);
				return (readAndWriteFromConnection(conn,requestType,headers,contentPayload, activeNetwork));
			}
		} else if(requestType.equals("POST")) {
			HttpURLConnection conn = (HttpURLConnection) activeNetwork.openConnection(url);
			return (readAndWriteFromConnection(conn,requestType,headers,contentPayload, activeNetwork));
		} else {              // Request type not valid
			return "{\"status\":\"UNSUPPORTED_METHOD\", \"method\":\""+requestType+"\"}";
		}

	}

	/**
	 * Follows redirects by hand, carrying the previous response's Set-Cookie as a Cookie request
	 * header, so the final body comes from the last hop.
	 */
	private static String readFromConnection(HttpURLConnection start,Network activeNetwork) throws IOException {
		InputStream is=null;
		Boolean redirect = false;
		HttpURLConnection conn = start;
		try {
			conn.setReadTimeout(15000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			debugPrint("SetFollowRedirects:"+conn.getInstanceFollowRedirects());
			conn.setInstanceFollowRedirects(true);
			// Start the query
			conn.connect();

			int response = conn.getResponseCode();
			// Only 302, 301 and 303 count as redirects here.
			redirect = (response != HttpURLConnection.HTTP_OK)
					&& (response == HttpURLConnection.HTTP_MOVED_TEMP
					|| response == HttpURLConnection.HTTP_MOVED_PERM
					|| response == HttpURLConnection.HTTP_SEE_OTHER);
			debugPrint("Response Code ... " + response);
			// follow up to 5 redirects manually, passing on the cookie
			int count = 0;
			// count++ < 5 allows at most five extra hops. For 302 then 302 then 200, the loop runs
			// twice and reads the 200 body; if the fifth hop still redirects, its body is read
			// anyway.
			while (redirect && count++ < 5) {

				// Location and Set-Cookie are read before disconnect, because the old connection
				// is dropped right after.
				String newUrl = conn.getHeaderField("Location");

				// get the cookie if needed
				String cookies = conn.getHeaderField("Set-Cookie");
				// open the new connnection again
				conn.disconnect();
				conn = (HttpURLConnection) activeNetwork.openConnection(new URL(newUrl));
				
				conn.setRequestProperty("Cookie", cookies);

				conn.setReadTimeout(15000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				debugPrint("SetFollowRedirects:"+conn.getInstanceFollowRedirects());
				conn.setInstanceFollowRedirects(true);

				conn.connect();

				response = conn.getResponseCode();
				redirect = (response != HttpURLConnection.HTTP_OK)
						&& (response == HttpURLConnection.HTTP_MOVED_TEMP
						|| response == HttpURLConnection.HTTP_MOVED_PERM
						|| response == HttpURLConnection.HTTP_SEE_OTHER);
				debugPrint("Response Code ... " + response);
			}

			is = conn.getInputStream();

			// Read the response
			String str = readResponse(is);
			int retryCount = 0;
			debugPrint("Str:--> "+str+","+str.length()+","+retryCount);
			// A body of two characters or fewer, such as "{}", triggers up to three more
			// readResponse calls on the same stream, and the last result is returned.
			while((str.length() <= 2)&& (retryCount++ < 3)){   // retry while the response is (nearly) empty
					str = readResponse(is);
					debugPrint("Empty response retryCount:--> "+retryCount);
			}
			return str;
		} finally {
			// Make sure the InputStream is closed
			if (is != null) {
				is.close();
			}
			// Disconnects the final connection of the chain; earlier hops were disconnected inside
			// the loop.
			conn.disconnect();
		}
	}


	/**
	 * Applies every header entry as a request property and writes a non-empty payload after
	 * connect. Output is enabled only for POST, so a GET routed here needs an empty payload. The
	 * read timeout here is 10000 ms, against 15000 ms on the GET path.
	 */
	private static String readAndWriteFromConnection(HttpURLConnection start, String requestType, Dictionary<String,String> headers, String contentPayload, Network activeNetwork) throws IOException {
		InputStream is = null;
		HttpURLConnection conn = start;
		try {
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod(requestType);
			conn.setDoInput(true);
			if(requestType.equals("POST")){
				conn.setDoOutput(true);
			}
			conn.setUseCaches(false);
			debugPrint("readAndWriteFromConnection:method"+requestType);
			if (headers != null)
			for (Enumeration keys = headers.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				if (debug) {
					debugPrint(key + ":--> " + headers.get(key));
				}
				conn.setRequestProperty(key, headers.get(key));
			}
			// Start the query
			conn.connect();
			if(contentPayload.isEmpty() == false) {
				conn.getOutputStream().write(contentPayload.getBytes("UTF-8"));
			}
			is = conn.getInputStream();
			// Read the response
			String str = readResponse(is);
			int retryCount = 0;
			// Unlike the GET path, this retries only when the body is exactly empty.
			while(str.isEmpty() &&  (retryCount++ < 3)){   // retry while the response is empty
				str = readResponse(is);
				debugPrint("Empty response retryCount:--> "+retryCount);
			}
			return str;

		} finally {
			// Make sure the InputStream is closed
			if (is != null) {
				is.close();
			}
			conn.disconnect();
		}
	}

	/**
	 * Reads to end of stream in 1024-byte chunks, decoding the whole body with the platform default
	 * charset.
	 */
	private static String readResponse(InputStream is) throws IOException {
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int numRead = 0;
		// Reads until read returns -1 at end of stream; each read blocks for at most the
		// connection's read timeout.
		while ((numRead = is.read(buffer)) != -1) {
			sb.write(buffer, 0, numRead);
		}

		return sb.toString();
	}
}
