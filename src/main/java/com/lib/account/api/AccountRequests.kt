/*
 * Issues the account HTTP calls through a freshly built AccountApi and turns the reactive results
 * into RequestCallback calls. Each request runs on the IO scheduler. User info is delivered on the
 * main thread, while logout results stay on IO. Each onSuccess or onFail is followed by
 * onCompleted.
 */
package com.lib.account.api

import com.lib.account.AccountPrefs
import com.lib.account.AccountServiceImpl
import com.lib.account.data.UserInfoData
import com.lib.main_service.IMainService
import com.lib.remote.RemoteConfig
import com.lib.remote.RemoteServiceFactory
import com.lib.remote.RequestCallback
import app.config.AppContext
import mainthread.MainThreadSchedulers
import observers.ApiObserver
import schedulers.WorkerSchedulers
import service.ServiceLocator

object AccountRequests {

    @JvmStatic
    fun getUserInfo(callback: RequestCallback<UserInfoData>, checkReport: Boolean = true) {
        val observable = createApi().getUserInfo(AccountServiceImpl.userInfoApiUrl)
            .subscribeOn(WorkerSchedulers.io())
            .observeOn(MainThreadSchedulers.main())

        observable.subscribe(object : ApiObserver<UserInfoData>() {
            override fun onFail(code: Int, msg: String?) {
                callback.onFail(code, msg)
                callback.onCompleted()
            }

            // After the success callback, this notifies ServiceLocator and, when checkReport is
            // true (the default), asks IMainService to run checkReport; onCompleted comes last,
            // after these side effects.
            override fun onNext(data: UserInfoData) {
                callback.onSuccess(data)
                ServiceLocator.getInstance().setFirstGetUidIsEmpty()
                if (checkReport) {
                    IMainService.getInstance().checkReport()
                }
                callback.onCompleted()
            }
        })
    }

    @JvmStatic
    fun logout(callback: RequestCallback<Any>) {
        // The ticket is read now, before the caller clears the account; the request runs later.
        val observable = createApi().logout(AccountServiceImpl.logoutApiUrl, AccountPrefs.getString(AccountPrefs.ticketKey))
            .subscribeOn(WorkerSchedulers.io())
            .observeOn(WorkerSchedulers.io())

        // Observed on IO, so these callbacks run off the main thread, and callers must switch
        // threads before touching UI.
        observable.subscribe(object : ApiObserver<Any>() {
            override fun onNext(data: Any) {
                callback.onSuccess(data)
                callback.onCompleted()
            }

            override fun onFail(code: Int, msg: String?) {
                callback.onFail(code, msg)
                callback.onCompleted()
            }
        })
    }

    /**
     * A new service is built on every call; the cast requires optRemoteConfig to return a
     * RemoteConfig.
     */
    fun createApi(): AccountApi {
        return RemoteServiceFactory.create(
            AppContext.ctx(),
            AccountApi::class.java,
            IMainService.getInstance().optRemoteConfig() as RemoteConfig
        )
    }
}
