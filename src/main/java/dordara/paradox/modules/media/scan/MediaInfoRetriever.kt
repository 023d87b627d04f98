/*
 * Builds MediaInfo records for audio tracks, either from a MediaStore cursor row or from a file
 * read with MediaMetadataRetriever and an ID3 parser. Both extract methods gather the raw title,
 * artist, album, track and duration, then pass them to fill, which applies fallbacks, splits
 * artist strings, builds the AlbumInfo and Media, and sets sort keys. Track numbers are encoded as
 * disc * 1000 + track. setLocale must be called before any extract reaches fill, because fill
 * force-unwraps localeName.
 */
package dordara.paradox.modules.media.scan

import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import com.tencent.qqmusic.component.id3parser.ID3Parser
import com.tencent.qqmusic.innovation.common.util.HanziToPinyin
import org.apache.commons.io.FilenameUtils
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern
import dordara.paradox.data.flags.MediaFlags
import dordara.paradox.data.entity.AlbumInfo
import dordara.paradox.data.entity.ArtistInfo
import dordara.paradox.data.entity.Media
import dordara.paradox.data.entity.MediaInfo

class MediaInfoRetriever(context: IScanContext) {

	/**
	 * Matches a single '/' followed by a non-slash character, so "A/B" splits into "A" and "B". In
	 * "A//B" only the second slash matches, giving "A/" and "B". A trailing slash does not split.
	 */
	private val artistSplitter: Pattern = Pattern.compile("(?![^/])/(?=[^/])")
	/**
	 * Both locale fields stay null until setLocale is called.
	 */
	private var locale: Locale? = null
	private var localeName: String? = null

	/**
	 * ThreadLocal gives each thread its own ID3Parser, created on that thread's first get, so
	 * concurrent extract(File) calls do not share a parser.
	 */
	private val id3Parser: ThreadLocal<ID3Parser> by lazy {
		val instance = object : ThreadLocal<ID3Parser>() {
			override fun initialValue(): ID3Parser = ID3Parser()
		}
		instance
	}

	private val scanContext: IScanContext = context

	/**
	 * The id is the hash of the trimmed name, so equal names on different tracks get the same id.
	 * Distinct names can still collide.
	 */
	private fun extractArtist(artistString: String): ArtistInfo {
		val artistInfo = ArtistInfo()
		artistInfo.name = artistString.trim()
		artistInfo.id = artistInfo.name!!.hashCode().toLong()
		return artistInfo
	}

	/**
	 * Strings without '/' yield one entry. Split pieces are trimmed by extractArtist, so "A / B"
	 * gives "A" and "B".
	 */
	private fun extractArtistList(artistString: String): List<ArtistInfo> {
		val artists = ArrayList<ArtistInfo>()
		if (artistString.contains('/')) {
			for (item in artistString.split(artistSplitter)) {
				artists.add(extractArtist(item))
			}
		}
		else {
			artists.add(extractArtist(artistString))
		}

		return artists
	}

	private fun fill(
		mediaUri: String,
		title: String?,
		duration: Long,
		artist: String?,
		albumArtist: String?,
		albumTitle: String?,
		trackNumber: Int,
		mediaInfo: MediaInfo
	) {
		// An empty title is replaced by the file name of mediaUri without its extension.
		val spannedTitle = if (TextUtils.isEmpty(title))
			FilenameUtils.getBaseName(mediaUri)
		else
			title!!
		val spannedAlbum = if (TextUtils.isEmpty(albumTitle))
			"Unknown album"
		else
			albumTitle!!

		// Album artist falls back to artist and artist falls back to album artist. For example, an
		// empty artist with album artist "X" sets both to "X", and if both are empty both become
		// "Unknown artist".
		val spannedAlbumArtist = if (TextUtils.isEmpty(albumArtist)) {
			artist
		}
		else
			albumArtist
		val spannedArtist =
			if (TextUtils.isEmpty(artist)) spannedAlbumArtist
			else artist
		val albumArtistName =
			if (TextUtils.isEmpty(spannedAlbumArtist))
				"Unknown artist"
			else
				spannedAlbumArtist!!
		val artistName =
			if (TextUtils.isEmpty(spannedArtist))
				"Unknown artist"
			else
				spannedArtist!!

		mediaInfo.title = spannedTitle.trim()
		mediaInfo.duration = duration
		// OR keeps any flags already set on mediaInfo.
		mediaInfo.flags = mediaInfo.flags or MediaFlags.defaultFlags()
		val artists = extractArtistList(artistName)
		mediaInfo.artists = artists

		val albumInfo = AlbumInfo()
		val albumArtists = extractArtistList(albumArtistName)
		albumInfo.albumArtists = albumArtists
		albumInfo.title = spannedAlbum.trim()
		albumInfo.computeId()
		mediaInfo.albumInfo = albumInfo

		val media = Media()
		media.timestamp = System.currentTimeMillis()
		mediaInfo.store = media
		mediaInfo.trackNumber = trackNumber

		// Only an exact match with zh_CN converts names to pinyin. Any other locale sorts by the
		// raw title and leaves the album and artist sort keys unset.
		if (locale == Locale.SIMPLIFIED_CHINESE) {
			mediaInfo.sortKey = HanziToPinyin.toPinyin(spannedTitle).trim()
			albumInfo.sortKey = HanziToPinyin.toPinyin(spannedAlbum).trim()
			artists.forEach { info -> info.sortKey = HanziToPinyin.toPinyin(info.name).trim() }
			albumArtists.forEach { info -> info.sortKey = HanziToPinyin.toPinyin(info.name).trim() }
		} else {
			mediaInfo.sortKey = spannedTitle
		}

		// Throws if setLocale has not been called yet.
		val localeName = this.localeName!!
		mediaInfo.sortLocale = localeName
		albumInfo.sortLocale = localeName
		artists.forEach { info -> info.sortLocale = localeName }
		albumArtists.forEach { info -> info.sortLocale = localeName }
	}

	/**
	 * Returns null when the DATA column is absent. Other missing columns become null, or -1 for
	 * track and duration.
	 */
	fun extract(cursor: Cursor): MediaInfo? {
		val titleIdx = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
		val title = if (titleIdx != -1) cursor.getString(titleIdx) else null

		val dataIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
		return if (dataIdx != -1) {
			val uri = cursor.getString(dataIdx)
			val albumIdx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)
			val album = if (albumIdx != -1) cursor.getString(albumIdx) else null
			val artistIdx = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
			val artist = if (artistIdx != -1) cursor.getString(artistIdx) else null
			val albumArtistIdx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ARTIST)
			val albumArtist = if (albumArtistIdx != -1) cursor.getString(albumArtistIdx) else null
			val trackIdx = cursor.getColumnIndex(MediaStore.Audio.Media.TRACK)
			// For example, track 5 becomes 1005, while 2003 and 0 stay unchanged.
			val track = if (trackIdx != -1) {
				val trackNum = cursor.getInt(trackIdx)
				// plain track numbers are placed on disc 1 (disc * 1000 + track)
				if (trackNum in 1..999) trackNum + 1000 else trackNum
			} else {
				-1
			}
			val durationIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)
			val duration: Long = if (durationIdx != -1) cursor.getLong(durationIdx) else -1
			val info = MediaInfo()
			info.uri = uri
			fill(uri, title, duration, artist, albumArtist, album, track, info)
			return info
		} else null
	}

	@Throws(IOException::class)
	fun extract(mediaFile: File): MediaInfo? {
		// When cancelled, the file is not read and whatever onScanFinished returns is passed back.
		if (scanContext.isCancelled) {
			return scanContext.onScanFinished()
		}

		var mediaInfo: MediaInfo? = null

		val retriever = MediaMetadataRetriever()
		try {
			retriever.setDataSource(mediaFile.absolutePath)

			val fileName = mediaFile.absolutePath
			val parser = id3Parser.get()!!
			val id3MetaData = parser.parseFile(fileName)
			val title = id3MetaData.title
			val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
			val artist = id3MetaData.artist
			val albumArtist = id3MetaData.artist
			val album = id3MetaData.album
			val trackStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER)
			// "3/12" gives 3. A missing or unparsable value defaults to 1, and disc is parsed the
			// same way.
			val trackInDisc = trackStr?.substringBefore('/')?.trim()?.toIntOrNull() ?: 1
			val discStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER)
			val disc = discStr?.substringBefore('/')?.trim()?.toIntOrNull() ?: 1
			// disc number in the thousands, track number below
			val trackNo = trackInDisc + 1000 * (if (disc != 0) disc else 1)

			mediaInfo = MediaInfo()
			mediaInfo.uri = fileName
			// A missing or non-numeric duration becomes 0 here, whereas the cursor path uses -1.
			fill(fileName, title, tryParse(durationStr, 0), artist, albumArtist, album, trackNo, mediaInfo)
		} catch (e: Throwable) {
			Log.e(TAG, "extract: failed for path=${mediaFile.absoluteFile},e=$e")
			return null
		} finally {
			retriever.release()
		}
		return mediaInfo
	}

	fun setLocale(locale: Locale) {
		this.locale = locale
		// displayName is rendered in the default display language, and that text becomes every
		// sortLocale value.
		this.localeName = locale.displayName
	}

	companion object {
		private const val TAG: String = "MediaInfoRetriever"

		/**
		 * The getter builds a new array on each access. Its columns are the ones extract(Cursor)
		 * looks up.
		 */
		val projection: Array<String>
			get() = arrayOf(
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ARTIST,
				MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.DURATION)

		/**
		 * Null, empty or non-numeric input returns defaultValue instead of throwing.
		 */
		private fun tryParse(string: String?, defaultValue: Long): Long {
			if (string.isNullOrEmpty())
				return defaultValue

			return try {
				string.toLong()
			} catch (e: NumberFormatException) {
				defaultValue
			}
		}
	}
}
