/*
 * Wraps catalog network calls for categories, brands, brand search and banners in one shared
 * manager that reports results through a callback interface. Each request method builds a
 * disposable observer and subscribes an SDK call with the work on the IO scheduler and the results
 * on the Android main thread. Every subscription goes into one shared CompositeDisposable, so they
 * can be disposed as a group. Each call reads the auth token from the user data store when the
 * request starts, not when the manager is created. The helpers at the end read or reset the brand
 * and favorites lists kept on the SDK singleton.
 */
package com.zenretix.zenretix.lib.catalog

import android.content.Context

import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandBanner
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.catalog.categories.BTCategory
import com.zenretix.sdk.api.catalog.categories.BTCategoryData
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList

/**
 * Handles all API calls related to brands, categories, and banners.
 */
class BTCatalogManager private constructor() {
    /**
     * Every method has an empty default body, so an implementer overrides only the events it cares
     * about. Each request method fires exactly one of its success events or onError.
     * onBrandsComplete carries no data because the brand list calls are Completables.
     */
    interface CatalogManagerCallback {
        fun onCategoriesSuccess(data: ArrayList<BTCategoryData>) {}
        fun onError(errorMessage: String) {}
        fun onBrandSuccess(brand: BTBrandData) {}
        fun onBrandsComplete() {}
        fun onBannersSuccess(banners: ArrayList<BTBrandBanner>) {}
        fun onSearchSuccess(result: ArrayList<BTBrandData>) {}
    }

    //RxJava
    val compositeDisposable = CompositeDisposable()
    /**
     * Looked up on the SDK singleton at each access, so a token or user id that changes after
     * login is picked up by the next request.
     */
    val btUser: BTUserDataStore
        get() = ZenretixSDK.Companion.instance.btUser

    /**
     * Passing a null callback still sends the request and keeps its subscription, but the result
     * is dropped.
     */
    fun getCategories(context: Context, callBack: CatalogManagerCallback?) {
        val disposableSingleObserver: DisposableSingleObserver<ArrayList<BTCategoryData>> =
            object : DisposableSingleObserver<ArrayList<BTCategoryData>>() {
                override fun onSuccess(data: ArrayList<BTCategoryData>) {
                    if (callBack != null) callBack.onCategoriesSuccess(data)
                }

                // Only a BTException supplies its own localized message to the caller. Any other
                // Throwable, such as a network or parsing error, is replaced by the fixed generic
                // text, so the UI never shows a raw exception message.
                override fun onError(e: Throwable) {
                    var msg = "We're having trouble processing your request. " +
                            "Please contact support@app.example if you " +
                            "continue to have this issue."
                    if(e is BTException){
                        msg = e.localizedMessage
                    }
                    if (callBack != null) callBack.onError(msg)
                }
            }
        // The operator order does not matter here: subscribeOn moves the subscription and the
        // network call onto Schedulers.io(), and observeOn delivers onSuccess and onError on the
        // main thread, so callbacks may touch views directly.
        compositeDisposable.add(
            BTCategory().getCategories(context, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(disposableSingleObserver)
        )
    }

    /**
     * Same flow as getCategories, but it calls the brief endpoint. It reports through the same
     * onCategoriesSuccess event, so a callback cannot tell which of the two variants answered.
     */
    fun getCategoriesBrief(context: Context, callBack: CatalogManagerCallback?) {
        val disposableSingleObserver: DisposableSingleObserver<ArrayList<BTCategoryData>> =
            object : DisposableSingleObserver<ArrayList<BTCategoryData>>() {
                override fun onSuccess(data: ArrayList<BTCategoryData>) {
                    if (callBack != null) callBack.onCategoriesSuccess(data)
                }

                override fun onError(e: Throwable) {
                    var msg = "We're having trouble processing your request. " +
                            "Please contact support@app.example if you " +
                            "continue to have this issue."
                    if(e is BTException){
                        msg = e.localizedMessage
                    }
                    if (callBack != null) callBack.onError(msg)
                }
            }
        compositeDisposable.add(
            BTCategory().getCategoriesBrief(context, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(disposableSingleObserver)
        )
    }

    /**
     * The source emits no brand list, only completion or an error. This manager's no-argument
     * getAllBrands returns the SDK's shared brand list.
     */
    fun getAllBrands(context: Context, callBack: CatalogManagerCallback?) {
        val disposableCompletableObserver: DisposableCompletableObserver =
            object : DisposableCompletableObserver() {
                override fun onComplete() {
                    if (callBack != null) callBack.onBrandsComplete()
                }

                override fun onError(e: Throwable) {
                    var msg = "We're having trouble processing your request. " +
                            "Please contact support@app.example if you " +
                            "continue to have this issue."
                    if(e is BTException){
                        msg = e.localizedMessage
                    }
                    if (callBack != null) callBack.onError(msg)
                }
            }
        compositeDisposable.add(
            BTBrand().getAllBrands(context, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(disposableCompletableObserver)
        )
    }

    /**
     * Brief variant of getAllBrands. It also ends in onBrandsComplete with no data.
     */
    fun getAllBrandsBrief(context: Context, callBack: CatalogManagerCallback?) {
        val disposableCompletableObserver: DisposableCompletableObserver =
            object : DisposableCompletableObserver() {
                override fun onComplete() {
                    if (callBack != null) callBack.onBrandsComplete()
                }

                override fun onError(e: Throwable) {
                    var msg = "We're having trouble processing your request. " +
                            "Please contact support@app.example if you " +
                            "continue to have this issue."
                    if(e is BTException){
                        msg = e.localizedMessage
                    }
                    if (callBack != null) callBack.onError(msg)
                }
            }
        compositeDisposable.add(
            BTBrand().getAllBrandsBrief(context, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(disposableCompletableObserver)
        )
    }

    /**
     * The keyword is passed to the SDK unchanged, and an empty or blank keyword is not filtered
     * out here. Results arrive through onSearchSuccess, separate from the category and brand
     * events.
     */
    fun searchBrandsBrief(context: Context, keyword: String, callBack: CatalogManagerCallback?) {
        val disposableSingleObserver: DisposableSingleObserver<ArrayList<BTBrandData>> =
            object : DisposableSingleObserver<ArrayList<BTBrandData>>() {
                override fun onSuccess(result: ArrayList<BTBrandData>) {
                    if (callBack != null) callBack.onSearchSuccess(result)
                }

                override fun onError(e: Throwable) {
                    var msg = "We're having trouble processing your request. " +
                            "Please contact support@app.example if you " +
                            "continue to have this issue."
                    if(e is BTException){
                        msg = e.localizedMessage
                    }
                    if (callBack != null) callBack.onError(msg)
                }
            }
        compositeDisposable.add(
            BTBrand().searchBrandsBrief(context, keyword, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(disposableSingleObserver)
        )
    }

    /**
     * On success the brand is marked as a favorite before the callback sees it.
     */
    fun getBrand(context: Context, brandId: String, callBack: CatalogManagerCallback?) {
        val disposableSingleObserver: DisposableSingleObserver<BTBrandData> =
            object : DisposableSingleObserver<BTBrandData>() {
                override fun onSuccess(brand: BTBrandData) {
                    // Favorites are checked on the main thread when the response arrives, so a
                    // favorite added while the request is in flight still counts. The flag is only
                    // ever set to true here, never cleared: a brand whose id is not in the list
                    // keeps whatever value the response gave it.
                    if (isBrandInFavorites(brand.id)) {
                        brand.isSelectedFavorite = true
                    }
                    if (callBack != null) callBack.onBrandSuccess(brand)
                }

                override fun onError(e: Throwable) {
                    var msg = "We're having trouble processing your request. " +
                            "Please contact support@app.example if you " +
                            "continue to have this issue."
                    if(e is BTException){
                        msg = e.localizedMessage
                    }
                    if (callBack != null) callBack.onError(msg)
                }
            }
        compositeDisposable.add(
            BTBrand().getBrand(context, brandId, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(disposableSingleObserver)
        )
    }

    /**
     * Unlike the other requests, this one also sends the stored user id along with the token.
     */
    fun getBanners(context: Context, callBack: CatalogManagerCallback?) {
        val disposableSingleObserver: DisposableSingleObserver<ArrayList<BTBrandBanner>> =
            object : DisposableSingleObserver<ArrayList<BTBrandBanner>>() {
                override fun onSuccess(banners: ArrayList<BTBrandBanner>) {
                    if (callBack != null) callBack.onBannersSuccess(banners)
                }

                override fun onError(e: Throwable) {
                    var msg = "We're having trouble processing your request. " +
                            "Please contact support@app.example if you " +
                            "continue to have this issue."
                    if(e is BTException){
                        msg = e.localizedMessage
                    }
                    if (callBack != null) callBack.onError(msg)
                }
            }
        // BTUser() here is the SDK's user API object, distinct from the btUser data store property
        // that supplies the id and token.
        compositeDisposable.add(
            BTUser().getBanners(context, btUser.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(disposableSingleObserver)
        )
    }



    /**
     * Replaces the shared list with a new empty list instead of clearing it in place, so a
     * reference taken earlier from getAllBrands() keeps its old contents.
     */
    fun clearSharedBrands() {
        ZenretixSDK.Companion.instance.sharedAllBrands = ArrayList<BTBrandData>()
    }

    /**
     * Returns the SDK's list itself, not a copy, so changes a caller makes to it are seen by every
     * other reader.
     */
    fun getAllBrands(): ArrayList<BTBrandData> {
        return ZenretixSDK.Companion.instance.sharedAllBrands
    }

    fun getFavoriteBrandIds(): ArrayList<String> {
        return ZenretixSDK.Companion.instance.sharedFavorites
    }

    /**
     * Linear contains on the shared id list, so a check on n favorites costs O(n). An id that
     * appears twice still just returns true.
     */
    fun isBrandInFavorites(brandId: String): Boolean {
        return getFavoriteBrandIds().contains(brandId)
    }

    companion object {
        /**
         * Created eagerly with the companion object. The private constructor keeps this the only
         * instance, so all callers share one CompositeDisposable.
         */
        val instance = BTCatalogManager()
        // callers reach it both as instance and as getInstance()
        @JvmName("sharedInstance") fun getInstance() = instance
    }
}
