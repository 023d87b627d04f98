package com.tencent.qqmusic.qqmusicwatch.usecase.player

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import javax.inject.Inject

class SetPlayListUseCase @Inject constructor(val repository: PlayerRepository) {
    /**
     * List, index and position go to PlayerRepository.setPlayList unchanged; nothing is
     * validated here.
     */
    operator fun invoke(list: List<SongInfo>, index: Int, position: Long) {
        repository.setPlayList(list, index, position)
    }
}
