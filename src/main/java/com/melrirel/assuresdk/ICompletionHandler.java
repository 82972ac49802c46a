/*
 * Receives the response body or a JSON status string.
 */
package com.melrirel.assuresdk;

public interface ICompletionHandler {
	public void onCompletion(String response);
}
