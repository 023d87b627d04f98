/*
 * Relays favourite-toggle results from the repository to the UI and starts a toggle only for
 * logged-in users. init subscribes favObserver forever, each result is copied into favResultData
 * and read through favResults, and onCleared detaches it.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.login.LoginModuleApi
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.playerui.repository.PlayerFavSongRepository

class PlayerSongFavorViewModel(
        val favSongRepository: PlayerFavSongRepository = PlayerFavSongRepository()
) : MusicBaseViewModel() {

    companion object {
        private val TAG = "PlayerSongFavorViewModel"
    }

    private val favResultData: MutableLiveData<Result<PlayerFavSongRepository.FavResult>?> = MutableLiveData()

    val favResults: LiveData<Result<PlayerFavSongRepository.FavResult>?> = favResultData

    /**
     * Resolved on the first login check, not at construction.
     */
    private val loginApi: Lazy<LoginModuleApi> = lazy { Global.getLoginModuleApi() }

    private val favObserver: Observer<Result<PlayerFavSongRepository.FavResult>?> = Observer {
        postFavResult(it)
    }

    init {
        favSongRepository.favResultLiveData.observeForever(favObserver)
    }

    private fun postFavResult(result: Result<PlayerFavSongRepository.FavResult>?) {
        // Null results pass through unchanged; assigning value needs the main thread.
        favResultData.value = result
    }

    override fun onCleared() {
        super.onCleared()
        favSongRepository.favResultLiveData.removeObserver(favObserver)
    }

    private fun getLoginApi(): LoginModuleApi = loginApi.value

    fun isFavorite(info: SongInfo?): Boolean {
        return favSongRepository.shouldFavorite(info)
    }

    /**
     * The callback fires only when logged out, with false; a toggle's outcome arrives through
     * favResults instead.
     */
    fun favorSong(songInfo: SongInfo, callback: (progress: Boolean) -> Unit) {
        if (getLoginApi().isLoggedIn()) {
            favSongRepository.toggleFavorite(songInfo)
        } else {
            callback.invoke(false)
        }
    }
}
