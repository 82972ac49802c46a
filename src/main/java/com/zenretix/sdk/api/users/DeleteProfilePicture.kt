/*
 * Deletes a user's profile picture with a bodiless request type 3 to the user's profile-picture
 * path. DeleteProfilePictureCallback reads user and context from this instance to turn the
 * response into the emitted BTUserData.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class DeleteProfilePicture(val user: BTUser,
                                    val context: Context,
                                    val user_id: String,
                                    val auth_token: String): SingleOnSubscribe<BTUserData> {

    override fun subscribe(emitter: SingleEmitter<BTUserData>) {

        try {
            // Exceptions raised while starting the request fail the Single through tryOnError.
            BTApiRequest.sendRequest(
                context,
                3,
                null,
                "/users/" + user_id + "/profile-picture",
                auth_token,
                DeleteProfilePictureCallback(this, emitter)
            )
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }

    }

}
