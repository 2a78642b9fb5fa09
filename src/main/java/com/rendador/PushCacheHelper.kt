/*
 * Keeps pending push messages as a JSON list of PushInfoCache in a file named by
 * FileIo.getDataDir() plus the .pushData suffix, and keeps the last shown push in a second file.
 * cachePush appends an entry, removeCachedPush deletes entries by pushId, and purgeExpiredCaches
 * drops stale entries and resends the rest to JPushService through startCachedPush. Every change
 * is queued on BackgroundExecutor. Each change reads and parses the whole list, then rewrites the
 * file, so a task sees only what earlier writes left there.
 */
package com.rendador

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melrevik.os.AppContext
import com.melrevik.os.push.medium.PushInfo
import com.melrevik.os.push.model.PushInfoCache
import com.melrevik.os.push.view.JPushService
import com.melrevik.targetsdk.BuddyIntentSender
import com.melrevik.ui.dumpclean.DateUtils

/**
 * 推送缓存类
 * desc: 将推送信息缓存至本地
 */
class PushCacheHelper {

    companion object {
        private val pushDataSuffix = ".pushData"

        /**
         * The file that saveShownPush writes.
         */
        private val shownPushSuffix = ".shownPush"

        fun getPushDataSuffix(): String {
            return pushDataSuffix
        }

        /**
         * cacheTime is stamped now and the purge later judges the entry's age from it; delay is
         * only carried through to the resend intent as an extra.
         */
        fun cachePush(mPushInfo: PushInfo?,delay:Long) {
            if (mPushInfo == null) {
                return
            }
            val cache = PushInfoCache().also {
                it.mPushInfo = mPushInfo
                it.cacheTime = System.currentTimeMillis()
                it.delayTime = delay
            }
            BackgroundExecutor.execute(SaveCacheTask(cache))
        }

        fun removeCachedPush(info: PushInfo?) {
            if (info == null) {
                return
            }
            BackgroundExecutor.execute(RemoveCacheTask(info))
        }

        /**
         * Keeps the push as the last one shown, in its own file beside the pending cache; each
         * call replaces the one before.
         */
        fun saveShownPush(info: PushInfo?) {
            if (info == null) {
                return
            }
            // Serialising on the caller's thread fixes the saved content at call time; only the
            // file write is deferred.
            val json = Gson().toJson(info)
            BackgroundExecutor.execute(Runnable { FileIo.write(FileIo.getDataDir() + shownPushSuffix, json) })
        }

        fun purgeExpiredCaches() {
            BackgroundExecutor.execute(PurgeExpiredTask, 2000)
        }

        internal class SaveCacheTask(private val cache: PushInfoCache) : Runnable {
            /**
             * Subclassing TypeToken keeps the generic List<PushInfoCache?> type, so Gson builds
             * PushInfoCache objects instead of untyped maps.
             */
            class CacheListToken : TypeToken<List<PushInfoCache?>?>() {}

            override fun run() {
                var caches: MutableList<PushInfoCache>? = null
                val dataJson = FileIo.read(FileIo.getDataDir() + getPushDataSuffix())
                if (!TextUtils.isEmpty(dataJson)) {
                    val token = CacheListToken()
                    val type = token.type
                    try {
                        caches = Gson().fromJson(dataJson, type)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
                // An empty or unparsable file starts a fresh list, so bad content is overwritten
                // by a list holding only the new entry; a file holding [A] becomes [A, B].
                if (caches == null) {
                    caches = ArrayList()
                }
                caches.add(cache)
                val result = Gson().toJson(caches)
                FileIo.write(FileIo.getDataDir() + getPushDataSuffix(), result)
            }
        }

        internal class RemoveCacheTask(private val info: PushInfo) : Runnable {
            class CacheListToken : TypeToken<List<PushInfoCache?>?>() {}

            override fun run() {
                var caches: MutableList<PushInfoCache>? = null
                val dataJson = FileIo.read(FileIo.getDataDir() + getPushDataSuffix())
                if (!TextUtils.isEmpty(dataJson)) {
                    val token = CacheListToken()
                    val type = token.type
                    try {
                        caches = Gson().fromJson(dataJson, type)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
                // Without a parsed list nothing is written, and the file stays as it was.
                if (caches != null) {
                    val it = caches.iterator()
                    while (it.hasNext()) {
                        val cache = it.next()
                        if (cache == null) {
                            continue
                        }
                        val pushInfo = cache.mPushInfo
                        // Every entry with a matching pushId is removed, not only the first; null
                        // entries are skipped and written back.
                        if (pushInfo != null && pushInfo.pushId == info.pushId) {
                            it.remove()
                        }

                    }
                    val result = Gson().toJson(caches)
                    FileIo.write(FileIo.getDataDir() + getPushDataSuffix(), result)
                }
            }
        }

        /**
         * A single shared object, so each purgeExpiredCaches call queues the same Runnable
         * instance.
         */
        internal object PurgeExpiredTask : Runnable {
            internal class CacheListToken : TypeToken<List<PushInfoCache?>?>()

            override fun run() {
                var caches: MutableList<PushInfoCache>? = null
                val dataJson = FileIo.read(FileIo.getDataDir() + getPushDataSuffix())
                if (!TextUtils.isEmpty(dataJson)) {
                    val token = CacheListToken()
                    val type = token.type
                    try {
                        caches = Gson().fromJson(dataJson, type)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
                if (caches != null) {
                    val it = caches.iterator()
                    while (it.hasNext()) {
                        val cache = it.next()
                        // Null entries, entries without push info and entries for which
                        // DateUtils.isWithinDays(1, cacheTime) is false are dropped from the list.
                        if (cache == null
                            || cache.mPushInfo == null  //没有推送信息
                            || !DateUtils.isWithinDays(1, cache.cacheTime)
                        ) {
                            it.remove()
                            continue
                        }
                        //进行推送
                        startCachedPush(cache)
                    }
                    // Kept entries are written back after being started, so a later purge starts
                    // them again until they are removed or drop out by age.
                    val result = Gson().toJson(caches)
                    FileIo.write(FileIo.getDataDir() + getPushDataSuffix(), result)
                }
            }
        }

        fun startCachedPush(pushCache: PushInfoCache) {
            BackgroundExecutor.post(StartCachedPushTask(pushCache))
        }

        internal class StartCachedPushTask(private val pushCache: PushInfoCache) : Runnable {
            override fun run() {
                // startCachedPush is public, so the push info is checked here as well as in the
                // purge.
                if (pushCache.mPushInfo == null) {
                    return
                }
                // Besides the push, the intent carries iscache=true and the entry's stored
                // cacheTime and delayTime for JPushService to read.
                val intent = Intent(AppContext.getContext(), JPushService::class.java)
                    .also {
                        it.putExtra("com.melrevik.extra.pushInfo", pushCache.mPushInfo as Parcelable)
                        it.putExtra("com.melrevik.extra.iscache", true)
                        it.putExtra("com.melrevik.extra.cachetime", pushCache.cacheTime)
                        it.putExtra("com.melrevik.extra.delaytime",pushCache.delayTime)
                    }

                BuddyIntentSender.send(AppContext.getContext(), intent)
            }
        }
    }
}
