/*
 * Receives a loaded avatar bitmap from Glide, keeps it on the main activity, then chains two Rx
 * steps: the activity's getAvatarImageData completable, and, once that completes, a
 * profile-picture upload for the current user. Both steps run on the io scheduler and deliver
 * results on the main thread. Both subscriptions are added to the activity's mainViewDisposable,
 * so disposing that container cancels any step still pending. Errors in either step are swallowed.
 */
package com.zenretix.zenretix.main

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

internal class AvatarImageTarget(private val activity: BTMainViewActivity) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.avatarBitmap = resource

        if (activity.avatarBitmap != null) {
            activity.mainViewDisposable.add(activity.getAvatarImageData
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : DisposableCompletableObserver() {
                        override fun onComplete() {
                            // Runs only after getAvatarImageData completes. avatarImageData must
                            // be non-null by then, since the !! throws otherwise. The user id and
                            // auth token come from the activity's btUser.
                            activity.mainViewDisposable.add(BTUser().updateProfilePicture(activity, activity.btUser.id, activity.avatarImageData!!, activity.btUser.authToken)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                                        override fun onSuccess(userData: BTUserData) {
                                            // The pending avatar marker is cleared only on
                                            // success; a failed upload or data step leaves it set.
                                            ZenretixSDK.getInstance().pendingAvatarImageToUpload = ""
                                        }

                                        override fun onError(e: Throwable) {
                                            // Do nothing
                                        }
                                    }))
                        }

                        override fun onError(e: Throwable) {
                            // Do nothing
                        }
                    }))
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // Do nothing
    }
}
