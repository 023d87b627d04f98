package com.tencent.qqmusicplayerprocess.songinfo

/** A song entry that a player play list (qplayer MusicPlayList) can hold. */
interface ISongInfo
